/*
 * Draws one or more data series as connected points in a custom view and caches the whole picture
 * in a bitmap. onDraw rebuilds that bitmap only when shouldUpdate is set or no bitmap exists yet.
 * Points are spaced evenly across the width by the first line's point count. Y values are scaled
 * between the minimum and maximum over all lines, or a range given through setRangeY. During a
 * rebuild each shown point also gets a circular path and a square region, which onTouchEvent tests
 * to select a point and show its value bubble on press, and to report the line and point index to
 * the listener on release.
 */
package com.evbevan.calculator.holograph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evbevan.calculator.R;
import com.evbevan.calculator.utils.PxdpExchange;

import java.util.ArrayList;
import java.util.List;

public class LineGraph extends View {

	private Bitmap fullImage;

	private OnPointClickedListener listener;

	/**
	 * Running index over the shown points of all lines in draw order, where -1 selects none;
	 * onDraw and onTouchEvent count the same way so the index matches.
	 */
	private int indexSelected = -1;

	/**
	 * Set by setRangeY; from then on getMinY and getMaxY return the stored range instead of
	 * scanning the points.
	 */
	private boolean isMaxYUserSet = false;

	private int lineToFill = -1;

	private ArrayList<Line> lines = new ArrayList<Line>();

	/**
	 * Hold the last computed bounds; each getter scan overwrites them, except for Y while a user
	 * range is set.
	 */
	private double maxX = 0.0, maxY = 0.0, minX = 0.0, minY = 0.0;

	Paint paint = new Paint();

	private NinePatchDrawable popup = (NinePatchDrawable) getResources()
			.getDrawable(R.drawable.popup);

	/**
	 * Marks the cached bitmap stale; set by line changes and by touch down and up, and cleared
	 * after a rebuild.
	 */
	private boolean shouldUpdate = false;

	private int textSize;

	public LineGraph(Context context) {
		this(context, null);
	}

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text size is 11dp, but never below 15px.
		textSize = PxdpExchange.dip2px(context, 11);
		if (textSize < 15) {
			textSize = 15;
		}
	}

	/**
	 * 设置折线图上的数据文字大小
	 * 
	 * @param textsize
	 */
	public void setTextSize(int textsize) {
		textSize = textsize;
	}

	public int getTextSize() {
		return textSize;
	}

	public void removeAllLines() {
		while (lines.size() > 0) {
			lines.remove(0);
		}
		shouldUpdate = true;
		postInvalidate();
	}

	public void addLine(Line line) {
		lines.add(line);
		shouldUpdate = true;
		postInvalidate();
	}

	public ArrayList<Line> getLines() {
		return lines;
	}

	public void setLineToFill(int lineToFill) {
		this.lineToFill = lineToFill;
		shouldUpdate = true;
		postInvalidate();

	}

	public int getLineToFill() {
		return lineToFill;
	}

	/**
	 * Replaces the list without marking the cache stale, so the new lines appear at the next
	 * rebuild.
	 */
	public void setLines(ArrayList<Line> lines) {
		this.lines = lines;
	}

	public Line getLine(int index) {
		return lines.get(index);
	}

	public int getSize() {
		return lines.size();
	}

	/**
	 * Fixes both Y bounds used for scaling; isMaxYUserSet is never cleared in this class.
	 */
	public void setRangeY(double minY, double maxY) {
		this.minY = minY;
		this.maxY = maxY;
		isMaxYUserSet = true;
	}

	/**
	 * 取最大Y轴坐标数据
	 */
	public double getMaxY() {
		if (isMaxYUserSet) {
			return maxY;
		} else {
			// find max
			maxY = lines.get(0).getPoint(0).getY();
			for (Line line : lines) {
				List<LinePoint> linePoints = line.getPoints();
				for (LinePoint linePoint : linePoints) {
					if (linePoint.getY() > maxY) {
						maxY = linePoint.getY();
					}
				}
			}
			return maxY;
		}
	}

	public double getMinY() {
		if (isMaxYUserSet) {
			return minY;
		} else {
			// find min
			double m = lines.get(0).getPoint(0).getY();

			for (Line line : lines) {
				List<LinePoint> linePoints = line.getPoints();
				for (LinePoint linePoint : linePoints) {
					if (linePoint.getY() < m) {
						m = linePoint.getY();
					}
				}
			}
			minY = m;
			return minY;
		}
	}

	public double getMaxX() {
		// find max
		double m = lines.get(0).getPoint(0).getX();

		for (Line line : lines) {
			List<LinePoint> linePoints = line.getPoints();
			for (LinePoint linePoint : linePoints) {
				if (linePoint.getX() > m) {
					m = linePoint.getX();
				}
			}
		}
		maxX = m;
		return maxX;
	}

	public double getMinX() {
		// find min
		double m = lines.get(0).getPoint(0).getX();
		for (Line line : lines) {
			List<LinePoint> linePoints = line.getPoints();
			for (LinePoint linePoint : linePoints) {
				if (linePoint.getX() < m) {
					m = linePoint.getX();
				}
			}
		}
		minX = m;
		return minX;
	}

	public int getIndexSelected() {
		return indexSelected;
	}

	public void setIndexSelected(int indexSelected) {
		this.indexSelected = indexSelected;
	}

	@SuppressWarnings("unused")
	@Override
	public void onDraw(Canvas canvas) {
		if (fullImage == null || shouldUpdate) {
			fullImage = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas fullCanvas = new Canvas(fullImage);
			// Six pixels, used both as the bottom margin and as the width of each vertical bar.
			int padding = 48 / 8;

			// The top 30% of the height stays free for the value bubble: with height 400,
			// graphheight = 400 - 6 - 120 = 274.
			double ypadding = (double) getHeight() * 0.3;

			double graphwidth = getWidth() - 1 * padding;
			double graphheight = getHeight() - 1 * padding - ypadding;

			int numPoints = 0;
			if (lines.size() > 0) {
				numPoints = lines.get(0).getSize();
			}

			// 每个数据点的像宽度
			double xIntervalWidth = 0d;
			if (numPoints == 0) {
				xIntervalWidth = 0;
			} else {
				// Each point gets an equal slot and is drawn at the slot centre: width 600 with 6
				// points gives 100 px slots at x = 50, 150, ..., 550.
				xIntervalWidth = (double) getWidth() / (double) numPoints;
			}

			// 点序号跨所有折线累计
			int i = 0;
			// i is not reset per line; the first point of each line (j == 0) starts that line's
			// path at its own first position.
			for (Line line : lines) {
				double xPos = xIntervalWidth / 2;
				double lastXPos = 0;
				double lastYPos = 0;
				// These are the bounds over all lines, so every line shares one Y scale.
				double minValueCurrentLine = getMinY();
				double maxValueCurrentLine = getMaxY();

				paint.reset();
				paint.setColor(line.getColor());
				// Integer division: a text size of 15 gives a 1 px stroke and 25 gives 2.
				paint.setStrokeWidth(textSize / 10);
				paint.setAntiAlias(true);

				for (int j = 0; j < line.getPoints().size(); j++) {
					LinePoint point = line.getPoints().get(j);
					// valY is 0 at the minimum and 1 at the maximum; with height 400 the maximum
					// lands at y = 400 - 6 - 274 = 120 and the minimum at 394.
					double valY = (point.getY() - minValueCurrentLine)
							/ (maxValueCurrentLine - minValueCurrentLine);
					// 当前页最大值与最小值相等，显示为0
					if ((maxValueCurrentLine
							- minValueCurrentLine) < 0.0001) {
						// With a flat range the quotient is discarded, so every point sits on the
						// bottom line.
						valY = 0;
					}
					if (j == 0) {
						lastYPos = getHeight() - padding - valY
								* graphheight;
						xPos = xIntervalWidth / 2;
						lastXPos = xPos;

						// 画竖线
						paint.reset();
						paint.setColor(Color.parseColor("#fee4bf"));
						paint.setStrokeWidth(padding);
						paint.setAntiAlias(true);
						// Each point gets a light vertical bar down to the bottom edge, drawn
						// after the segment ending there so the bar overlays it.
						fullCanvas
								.drawLine((float) lastXPos,
										(float) lastYPos,
										(float) lastXPos, getHeight(), paint);
					} else {
						xPos = lastXPos + xIntervalWidth;
						double yPos = getHeight() - padding - valY
								* graphheight;

						paint.reset();
						paint.setColor(line.getColor());
						paint.setStrokeWidth(textSize / 10);
						paint.setAntiAlias(true);
						fullCanvas.drawLine((float) lastXPos,
								(float) lastYPos, (float) xPos,
								(float) yPos, paint);

						// 画竖线
						paint.reset();
						paint.setColor(Color.parseColor("#fee4bf"));
						paint.setStrokeWidth(padding);
						paint.setAntiAlias(true);
						fullCanvas.drawLine((float) xPos, (float) yPos,
								(float) xPos, getHeight(), paint);

						lastXPos += xIntervalWidth;
						lastYPos = yPos;
					}
					i++;
				}
			}

			// This second pass draws markers over the lines and bars, and count numbers only shown
			// points, in the same index space as indexSelected.
			int count = 0;
			for (Line line : lines) {
				double xPos = 0d;
				getMaxX();
				getMinX();
				double minValueCurrentLine = getMinY();
				double maxValueCurrentLine = getMaxY();

				paint.setColor(line.getColor());
				paint.setStrokeWidth(3);
				paint.setAntiAlias(true);
				paint.setStrokeCap(Paint.Cap.ROUND);

				double valY = 0d;
				if (line.isShowingPoints()) {
					for (LinePoint point : line.getPoints()) {

						valY = (point.getY() - minValueCurrentLine)
								/ (maxValueCurrentLine - minValueCurrentLine);

						// 当前页最大值与最小值相等，显示为0
						if ((maxValueCurrentLine
								- minValueCurrentLine) < 0.0001) {
							valY = 0;
						}

						// The same slot rule as the first pass, so markers land on the line
						// vertices; reaching the first point restarts x.
						if (point != line.getPoint(0)) {

							xPos += xIntervalWidth;
						} else {

							xPos = xIntervalWidth / 2;
						}

						double yPos = getHeight() - padding - valY
								* graphheight;

						// 未设置颜色时使用默认灰色
						if (point.getColor() == 0) {

							paint.setColor(Color.parseColor("#8a8a8a"));
						} else {
							paint.setColor(point.getColor());
						}

						float circleR = point.getR();
						if (circleR < 1) {

							circleR = 1;
						}

						fullCanvas.drawCircle((float) xPos, (float) yPos,
								circleR, paint);

						// 画小圆周围页面色填充
						if (point.getHollow() == true) {

							// A hollow point gets a white centre of half the radius.
							paint.setColor(Color.WHITE);
							fullCanvas.drawCircle((float) xPos, (float) yPos,
									circleR / 2, paint);
						}

						Path circle = new Path();
						circle.addCircle((float) xPos, (float) yPos,
								(float) xIntervalWidth / 2.0f,
								Path.Direction.CW);

						// The hit square has side xIntervalWidth and the circle radius half of it,
						// so with 100 px slots the clickable area is a 50 px circle.
						point.setRegion(new Region((int) (xPos - xIntervalWidth
								/ 2), (int) (yPos - xIntervalWidth / 2), (int) ((xIntervalWidth / 2) + xPos), (int) ((xIntervalWidth / 2) + yPos)));
						point.setPath(circle);

						if (indexSelected == count && listener != null) {
							paint.reset();
							paint.setTextSize(textSize);
							paint.setAntiAlias(true);
							paint.setColor(Color.WHITE);

							String str = point.getY() + "元";
							Rect bounds = new Rect();
							// Only the first character is measured, for a text height that lifts
							// the bubble and text above the marker; the bubble spans the text
							// width plus 14 px on each side.
							paint.getTextBounds(str, 0, 1, bounds);

							// 画气泡背景图片
							popup.setBounds(
									(int) (xPos - paint.measureText(str) / 2 - 7 * 2),
									(int) (yPos - circleR * 2 + bounds.top
											- bounds.bottom - textSize),
									(int) (xPos + paint.measureText(str) / 2 + 7 * 2),
									(int) (yPos - circleR));
							popup.draw(fullCanvas);

							// 画文字
							fullCanvas
									.drawText(
											str,
											(int) (xPos - paint.measureText(str) / 2),
											(int) (yPos - circleR
													+ bounds.top - bounds.bottom),
											paint);

						}

						count++;
					}

				}
			}

			shouldUpdate = false;
		}
		// Between rebuilds, drawing is only this copy of the cached bitmap.
		canvas.drawBitmap(fullImage, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point p = new Point();
		p.x = (int) event.getX();
		p.y = (int) event.getY();
		Region region = new Region();

		int countLine = 0;
		int count = 0;
		for (Line line : lines) {
			int ctl = 0;
			for (LinePoint point : line.getPoints()) {

				// Points that have no path and region yet, such as before the first draw, cannot
				// be hit.
				if (point.getPath() != null && point.getRegion() != null) {

					// setPath clips the circle to the square, so the hit area is the circle.
					region.setPath(point.getPath(), point.getRegion());

					if (region.contains(p.x, p.y)
							&& event.getAction() == MotionEvent.ACTION_DOWN) {
						// A press selects by the running shown-point index; a release reports the
						// line index and ctl, which counts every point of the line.
						indexSelected = count;
					} else if (event.getAction() == MotionEvent.ACTION_UP
							&& region.contains(p.x, p.y) && listener != null) {

						listener.onClick(countLine, ctl);
					}

				}
				ctl++;
				if (line.isShowingPoints()) {
					count++;
				}
			}
			countLine++;
		}

		// Press and release both rebuild the bitmap so the bubble follows indexSelected; a press
		// outside every point keeps the previous selection.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP) {
			shouldUpdate = true;
			postInvalidate();
		}
		// Every event is consumed, so this view keeps receiving the gesture through its release.
		return true;
	}

	public void setOnPointClickedListener(OnPointClickedListener listener) {
		this.listener = listener;
	}

	public void setMinY(double val) {

	}

	public interface OnPointClickedListener {
		/**
		 * lineIndex is the position in lines, and valueIndex is the position within that line's
		 * points.
		 */
		void onClick(int lineIndex, int valueIndex);
	}

}
