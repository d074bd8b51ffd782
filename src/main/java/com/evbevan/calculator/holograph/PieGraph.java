/*
 * Draws a ring chart of PieSlice values that the user can spin by dragging, and keeps the slice
 * under the bottom of the ring (canvas angle 90) as the selected one. Each slice's sweep is its
 * share of totalValue times 360, and slices are laid out clockwise from startAngle. onDraw
 * rebuilds every slice's path and region from that state on each frame. Drag moves change
 * startAngle directly. Releasing the touch calls scrollToCategoryDegree, which computes
 * targetAngle and starts a Timer; its scrollTask steps startAngle toward the target from a
 * background thread and asks for redraws with postInvalidate.
 */
package com.evbevan.calculator.holograph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Ring-shaped pie graph whose slices can be rotated by touch;
 * the selected slice is scrolled to the bottom (90 degrees).
 */
public class PieGraph extends View {
	
	
	/**
	 * Degrees startAngle moves per timer tick; with the 2 ms period set in scrollToCategoryDegree,
	 * a 90-degree turn takes about 90 ticks.
	 */
	private static final float SKIP_DEGREE = 1f;
	/**
	 * Non-null only while a scroll animation runs; scrollToCategoryDegree checks it so that one
	 * timer at a time drives startAngle, and scrollTask sets it back to null when it finishes.
	 */
	private Timer timer;
	
	/**
	 * Runs on the Timer's background thread, so it redraws with postInvalidate rather than
	 * invalidate. Each tick moves startAngle one step toward targetAngle. When the next step would
	 * reach or pass the target, it snaps exactly onto it and cancels the timer, so there is no
	 * overshoot. Either angle may lie outside 0..360 here, because scrollToCategoryDegree shifts
	 * one of them by 360 to take the short way round.
	 */
	class scrollTask extends TimerTask {

		@Override
		public void run() {
			if (targetAngle > startAngle) {
				if(startAngle + SKIP_DEGREE >= targetAngle){
					timer.cancel();
					timer = null;
					startAngle = targetAngle;
					postInvalidate();
				}else{
					startAngle += SKIP_DEGREE;
					postInvalidate();	
				}
			} else {
				if(startAngle - SKIP_DEGREE <= targetAngle){
					timer.cancel();
					timer = null;
					startAngle = targetAngle;
					postInvalidate();
				}else{
					startAngle -= SKIP_DEGREE;
					postInvalidate();	
				}
			}
		}
		
	}

	/*
	 * Use this interface to detect when a user has
	 * clicked on a slice of the pie
	 */
	public interface OnSliceClickedListener {
		public void onClick(int index);
		
		/**
		 * Called from onDraw on every redraw with the selected index, not only when the selection
		 * changes.
		 */
		public void onSelectedSliceChanged(int index);
	}

	private static final String TAG = "PIE";

	private Paint paint = new Paint(); // Used for filling and drawing
	private Path path = new Path();

	private ArrayList<PieSlice> slices = new ArrayList<PieSlice>();

	private float totalValue = 0;

	private OnSliceClickedListener listener;

	/**
	 * Canvas angle where the first slice begins; 0 is the right side and angles grow clockwise, so
	 * 90 is the bottom where the selected slice is centred.
	 */
	private float startAngle = 0;
	
	private float targetAngle = 0;

	float innerRadius;
	float radius;
	float midX, midY;
	
	// The thickness of the ring.
	private int thickness = 100;
	
	//thickness的比例，目前设置为1/4.
	private int thicknessRate = 4;
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Touch angle at the previous down or move event; each move rotates the ring by the difference
	 * from it.
	 */
	private float current_degree = 0;
	private int indexSelected = 0;
	private float deta_degree;
	public PieGraph(Context context) {
		super(context);
	}

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Takes effect on the next draw, because onDraw derives the thickness from width divided by
	 * this rate.
	 */
	public void setThicknessRate(int rate){
		thicknessRate = rate;
	}
	
	@Override
	protected void onFinishInflate() {
		mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
		super.onFinishInflate();
	}
	@Override
	public void onDraw(Canvas canvas) {
		// Geometry is recomputed on every draw. With width 400 and rate 4 the ring is 100 px
		// thick, and the inner radius is the smaller half-dimension minus 100.
		thickness = getWidth()/thicknessRate;
		midX = getWidth() / 2;
		midY = getHeight() / 2;
		radius = (midX < midY) ? midX : midY;
		innerRadius = radius - thickness;
		canvas.drawColor(Color.TRANSPARENT);
		paint.reset();
		paint.setAntiAlias(true);
		path.reset();
		int i = 0;

		float currentAngle = this.startAngle;

		// A single slice with (almost) no value: draw the whole ring in its color.
		if (slices.size() == 1 &&
			!(slices.get(0).getValue() >= 0.00001)){
			Path p = new Path();
			paint.setColor(slices.get(i).getColor());
			RectF outterRec = new RectF(midX - radius, midY - radius, midX
					+ radius, midY + radius);
			// Upper arc
			p.arcTo(outterRec, 0, 359);
			outterRec = new RectF(midX - innerRadius, midY - innerRadius, midX
					+ innerRadius, midY + innerRadius);
			// The inner arc runs backwards from where the outer arc ended, so closing the path
			// gives a ring band rather than a filled disc.
			p.arcTo(outterRec, 359, -359);
			p.close();
			canvas.drawPath(p, paint);
			// Lower arc
			p = new Path();
			outterRec = new RectF(midX - radius, midY - radius, midX + radius,
					midY + radius);
			// A 359-degree arc leaves a 1-degree gap; this short band from 354 to 365 covers that
			// gap with overlap so the ring looks closed.
			p.arcTo(outterRec, 354, 11);
			outterRec = new RectF(midX - innerRadius, midY - innerRadius, midX
					+ innerRadius, midY + innerRadius);
			p.arcTo(outterRec, 360 + 5, -11);
			p.close();
			canvas.drawPath(p, paint);
			// Only this gap patch is stored as the slice path; the region is the bounding square
			// of the ring.
			slices.get(i).setPath(p);
			Region r = new Region((int) (midX - radius),
					(int) (midY - radius), (int) (midX + radius),
					(int) (midY + radius));
			slices.get(i).setRegion(r);// sets the region for the slice
			return;
		}

		for (PieSlice slice : slices) {
			Path p = new Path();
			paint.setColor(slice.getColor());
			float value = slice.getValue();
			// Example: values 1 and 3 give sweeps of 90 and 270 degrees.
			float degreeStep = (value / totalValue) * 360;
			// A slice filling nearly the whole ring is drawn as a 359-degree band plus a patch.
			// The patch starts 5 degrees before the band's end and sweeps the remainder plus 10
			// degrees, about 11 in all, so the seam is covered.
			if(degreeStep >= 359.99F){
				RectF outterRec = new RectF(midX - radius, midY - radius, midX
						+ radius, midY + radius);
				// Upper arc
				p.arcTo(outterRec, currentAngle, 359);
				outterRec = new RectF(midX - innerRadius, midY - innerRadius,
						midX + innerRadius, midY + innerRadius);
				p.arcTo(outterRec, currentAngle + 359, -359);
				p.close();
				canvas.drawPath(p, paint);
				slice.setPath(p);
				Region r = new Region((int) (midX - radius),
						(int) (midY - radius), (int) (midX + radius),
						(int) (midY + radius));
				slice.setRegion(r);// sets the region for the slice

				// Lower arc
				currentAngle = currentAngle + 359 - 5;
				float sweep = degreeStep - 359 + 10;
				p = new Path();
				outterRec = new RectF(midX - radius, midY - radius, midX
						+ radius, midY + radius);
				p.arcTo(outterRec, currentAngle,
						sweep);
				outterRec = new RectF(midX - innerRadius, midY - innerRadius,
						midX + innerRadius, midY + innerRadius);
				p.arcTo(outterRec, currentAngle + sweep, -sweep);
				p.close();
				canvas.drawPath(p, paint);
			}else{
				p.arcTo(new RectF(midX - radius, midY - radius, midX + radius,
						midY + radius), currentAngle, degreeStep);
				p.arcTo(new RectF(midX - innerRadius, midY - innerRadius, midX
						+ innerRadius, midY + innerRadius), currentAngle
						+ degreeStep, -degreeStep);
				p.close();
				slice.setPath(p);
				Region r = new Region((int) (midX - radius),
						(int) (midY - radius), (int) (midX + radius),
						(int) (midY + radius));
				slice.setRegion(r);// sets the region for the slice
				canvas.drawPath(p, paint);
			}
			// Reports the selected slice on every draw, so a listener follows the selection live
			// while the user drags.
			if (indexSelected == i) {
				if(listener != null)
					listener.onSelectedSliceChanged(indexSelected);
			}
			currentAngle = currentAngle + degreeStep;
			i++;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent pMotionEvent) {
		// Returns true for every event so that this view keeps receiving the move and up events of
		// the same gesture.
		switch (pMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down_x = pMotionEvent.getX();
			down_y = pMotionEvent.getY();
			current_degree = detaDegree(down_x, down_y);
			break;
		case MotionEvent.ACTION_MOVE:
			float move_degree = 0;
			move_x = pMotionEvent.getX();
			move_y = pMotionEvent.getY();
			move_degree = detaDegree(move_x, move_y);
			// Rotates by how far the finger has turned around the centre since the last event,
			// then wraps startAngle back into 0..360.
			startAngle += move_degree - current_degree;
			if (startAngle >= 360) {
				startAngle = startAngle
						- 360;
			} else if (startAngle < 0) {
				startAngle += 360;
			}
			
			current_degree = move_degree;
			{/*有效的选择匹配分类算法*/
				// Finds the slice covering the bottom (90 degrees). A slice starting at or before
				// 90 matches if it reaches 90. One starting after 90 matches only if it wraps past
				// 360 and reaches 90 again. Example: start 300 with a 180-degree sweep ends at
				// 480, and 480 − 360 = 120 ≥ 90.
				float currentAngle = this.startAngle;
				for (int i = 0; i < slices.size(); i++) {
					float degreeStep = slices.get(i).getValue() * 360
							/ totalValue;
					float selectStart = currentAngle;
					float selectEnd = degreeStep + selectStart;
					if (selectStart <= 90) {
						if (90 <= selectEnd) {
							indexSelected = i;
							postInvalidate();
							break;
						}
					} else if (selectEnd - 360 >= 90) {
						indexSelected = i;
						postInvalidate();
					}
					currentAngle += slices.get(i).getValue() * 360 / totalValue;
					currentAngle = currentAngle >= 360 ? currentAngle - 360
							: currentAngle;
				}
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// An up event at exactly the down position counts as a tap and centres the tapped
			// slice; after any drag, whichever slice is under the bottom is centred instead.
			if(pMotionEvent.getX() == down_x && pMotionEvent.getY() == down_y ){
				float degree_click = detaDegree(pMotionEvent.getX(), pMotionEvent.getY());
				scrollToCategoryDegree(degree_click);
			}else{
				scrollToCategoryDegree(90);
			}
			break;
		}
		return true;
	}
	
	/**
	 * Finds the slice covering the given canvas angle, sets targetAngle so that the slice's
	 * midpoint lands at 90, and starts the animation.
	 */
	private void scrollToCategoryDegree(float degree){
		if (slices.isEmpty()) {
			return;
		}
		float currentAngle = this.startAngle;
		for (int i = 0; i < slices.size(); i++) {
			float degreeStep = slices.get(i).getValue() * 360 / totalValue;
			float selectStart = currentAngle;
			float selectEnd = degreeStep + selectStart;
			if(selectStart > degree){
				if (selectEnd - 360 >= degree) {
					indexSelected = i;
					break;
				}
			}else{
				if(degree <= selectEnd){
					indexSelected = i;
					break;
				}				
			}
			currentAngle += slices.get(i).getValue() * 360 / totalValue;
			currentAngle = currentAngle >= 360 ? currentAngle - 360 : currentAngle;
		}
		
		//目标类别居中
		float selectedEnd = slices.get(indexSelected).getValue() * 360 / totalValue + currentAngle;
		// After the break, currentAngle is still the start of the selected slice, so this is its
		// midpoint. Example: startAngle 0, values 1 and 3, tap at 45. Slice 0 spans 0..90 with
		// midpoint 45, so targetAngle = 0 + (90 − 45) = 45.
		float currentDegree = selectedEnd - (selectedEnd - currentAngle) / 2;
		if (currentDegree > 360){
			currentDegree = currentDegree - 360;
		}
		targetAngle = startAngle + (90 - currentDegree);
		targetAngle = targetAngle >= 360 ? targetAngle - 360 : targetAngle;
		targetAngle = targetAngle < 0 ? targetAngle + 360 : targetAngle;
		startAngle = startAngle >= 360 ? startAngle - 360 : startAngle;
		startAngle = startAngle < 0 ? startAngle + 360 : startAngle;
		
		// The rotation takes the short way: if the target is more than 180 degrees ahead or
		// behind, one angle is shifted by 360. Example: start 350 and target 10 give startAngle
		// −10, and the ring turns 20 degrees forward.
		if(Math.abs(targetAngle - startAngle) >= 0.01){
			if(targetAngle - startAngle > 180){
				targetAngle = targetAngle - 360;
			}else if(startAngle - targetAngle > 180){
				startAngle = startAngle - 360;
			}
			if(timer == null){
				timer = new Timer(true);
				// Daemon timer, first run after 2 ms and then every 2 ms.
				timer.schedule(new scrollTask(), 2, 2);
			}
		}		
	}
	
	/**
	 * Screen positions of the last down and move events; the down position is compared on up to
	 * detect a tap.
	 */
	private float down_x, down_y, move_x, move_y;
	/**
	 * Returns a point's angle around the centre in degrees, clockwise from the right with y
	 * pointing down, matching the arc angles used in onDraw. For example, an offset of (10, 10)
	 * gives 45 and (10, −10) gives 315. A point straight above the centre gives −90 rather than
	 * 270.
	 */
	private float detaDegree(float x, float y) {
		float degree = 0;
		float x_distance = x - midX;
		float y_distance = y - midY;
		double degree_tmp = 0;
		if (x_distance != 0) {
			double tan = Math.abs(y_distance / x_distance);
			if (x_distance > 0) {
				if (y_distance >= 0) {
					degree_tmp = Math.atan(tan);
				} else {
					degree_tmp = 2 * Math.PI - Math.atan(tan);
				}
			} else {
				if (y_distance >= 0) {
					degree_tmp = Math.PI - Math.atan(tan);
				} else {
					degree_tmp = Math.PI + Math.atan(tan);
				}
			}
		} else {
			if (y_distance > 0) {
				degree_tmp = Math.PI / 2;
			} else {
				degree_tmp = 0 - Math.PI / 2;
			}
		}
		degree = (float) (degree_tmp * 180 / Math.PI);
		return degree;
	}

	/**
	 * Consumes flings and centres the tapped slice on a single tap, using the same angle lookup as
	 * onTouchEvent.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        
        @Override
        public boolean onFling(MotionEvent pE1, MotionEvent pE2, float pVelocityX, float pVelocityY) {
        	
            return true;// stop flinging
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	float degree_click = detaDegree(e.getX(), e.getY());
        	scrollToCategoryDegree(degree_click);
        	return super.onSingleTapUp(e);
        }
    }
	public float getTotal() {
		return totalValue;
	}

	public ArrayList<PieSlice> getSlices() {
		return slices;
	}

	/**
	 * Replaces the list, recomputes totalValue from it and selects the first slice.
	 */
	public void setSlices(ArrayList<PieSlice> slices) {
		this.slices = slices;
		totalValue = 0;
		for (PieSlice slice : slices) {
			totalValue = totalValue + slice.getValue();
		}
		indexSelected = 0;
		this.postInvalidate();
	}
	
	public PieSlice getSlice(int index) {
		return slices.get(index);
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		totalValue = totalValue + slice.getValue();
		// Resets the rotation so the first slice is centred at the bottom. A first value of 1 out
		// of a total of 4 spans 90 degrees, so startAngle = 90 − 45 = 45 and the slice covers
		// 45..135.
		startAngle = 90 - slices.get(0).getValue() * 360 / totalValue
					/ 2;
		indexSelected = 0;
		this.postInvalidate();
	}

	public void setOnSliceClickedListener(OnSliceClickedListener listener) {
		this.listener = listener;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
		this.postInvalidate();
	}
	
	public void removeSlices(){
		// Empties the list in place, so a list handed to setSlices is emptied as well.
		for(int i = slices.size() -1;i >= 0;i--)
		{
			slices.remove(i);
		}
		totalValue = 0;
		this.postInvalidate();
	}
}
