/*
 * A 3×3 gesture pattern input view. Touch events turn the finger position into grid cells through
 * addHit, which appends each newly hit cell (and a skipped middle cell) to mPattern through
 * addCell. addCell fires onPatternStart on the first cell and onPatternCellAdded on every cell.
 * ACTION_UP ends the gesture and hands a copy of the pattern to onPatternDetected, and
 * ACTION_CANCEL clears it. onDraw redraws the lines and circles from mPattern, in the colour
 * chosen by mDisplayMode, plus a line to the finger while a gesture is in progress.
 */
package com.evbevan.calculator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件：手指依次划过的点连成图案，抬起时交给 OnPatternListener.onPatternDetected。
 * 划过两点之间未选中的中间点时，中间点一并加入。
 */
public class LockPatternView extends View {

    /**
     * 九宫格中的一个点，按行列定位；同一位置始终是同一个对象。
     */
    public static class Cell {
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * 图案的显示方式：Wrong 用红色显示，直到下一次绘制或 clearPattern。
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * There is one shared Cell per grid position. Cell does not override equals, so contains in
     * mPattern matches by identity, which only works because every lookup goes through this table.
     */
    private static final Cell[][] CELLS = new Cell[3][3];

    static {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                CELLS[i][j] = new Cell(i, j);
            }
        }
    }

    private static final int COLOR_CIRCLE = 0x80FFFFFF;
    private static final int COLOR_CORRECT = 0xFF2A8BE0;
    private static final int COLOR_WRONG = 0xFFE0473A;

    /**
     * Each cell can appear at most once, so the list holds at most 9 entries.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mOnPatternListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mTactileFeedbackEnabled = true;
    private boolean mPatternInProgress;
    private float mTouchX;
    private float mTouchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        mPatternInProgress = false;
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The view is measured as a square using the smaller of the two offered sizes.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // For example, a 900 px wide view has cells 300 px wide, centres at 150, 450 and 750, and
        // a radius of 90.
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    private float centerX(Cell cell) {
        return (cell.column + 0.5f) * cellWidth();
    }

    private float centerY(Cell cell) {
        return (cell.row + 0.5f) * cellHeight();
    }

    private float radius() {
        // The circle radius is 30% of the smaller cell dimension.
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 新的一次绘制先清掉上次留下的图案
                if (!mPattern.isEmpty()) {
                    clearPattern();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                }
                // The touch-down point can already select the first cell, so a gesture may start
                // on a dot without moving.
                addHit();
                break;
            case MotionEvent.ACTION_MOVE:
                addHit();
                break;
            case MotionEvent.ACTION_UP:
                addHit();
                mPatternInProgress = false;
                // The listener gets a copy, so later changes to mPattern do not change what it
                // received. A gesture that hit no cell reports nothing.
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the pattern and reports it as cleared, not as
                // detected.
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * 触点落在某个未选中的点上时把它（以及与上一点之间的中间点）加入图案。
     */
    private void addHit() {
        // Integer division picks the grid cell under the finger. For example, in a 900 px view, x
        // = 450 gives column 1.
        int column = (int) (mTouchX / cellWidth());
        int row = (int) (mTouchY / cellHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        Cell cell = CELLS[row][column];
        float dx = mTouchX - centerX(cell);
        float dy = mTouchY - centerY(cell);
        // A cell counts as hit only within about 1.22 radii of its centre (the squared distance is
        // compared with 1.5 r²). Cells already in the pattern are ignored.
        if (dx * dx + dy * dy > radius() * radius() * 1.5f || mPattern.contains(cell)) {
            return;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            // A middle cell exists only when both the row sums and the column sums are even. For
            // example, (0,0) to (2,2) adds (1,1), and (0,0) to (0,2) adds (0,1), but (0,0) to
            // (1,2) adds nothing.
            if ((last.row + row) % 2 == 0 && (last.column + column) % 2 == 0) {
                Cell middle = CELLS[(last.row + row) / 2][(last.column + column) / 2];
                if (!mPattern.contains(middle)) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
    }

    /**
     * The first cell of a gesture switches on mPatternInProgress and fires onPatternStart before
     * the cell is added.
     */
    private void addCell(Cell cell) {
        if (mPattern.isEmpty()) {
            mPatternInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
        mPattern.add(cell);
        if (mTactileFeedbackEnabled) {
            // FLAG_IGNORE_VIEW_SETTING vibrates even if haptic feedback is turned off on this
            // view; only setTactileFeedbackEnabled can stop it.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r / 6);
        mPaint.setColor(color);
        // Lines between selected cells are drawn first, so the circles drawn afterwards cover
        // their ends.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), mPaint);
        }
        // The trailing line to the finger appears only during a gesture; after ACTION_UP the
        // pattern stays drawn without it.
        if (mPatternInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }

        // Unselected dots are drawn white with a radius of r/6; selected ones take the mode colour
        // with a radius of r/3.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Cell cell = CELLS[i][j];
                boolean selected = mPattern.contains(cell);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(r / 10);
                mPaint.setColor(selected ? color : COLOR_CIRCLE);
                canvas.drawCircle(centerX(cell), centerY(cell), r, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(selected ? color : Color.WHITE);
                canvas.drawCircle(centerX(cell), centerY(cell), selected ? r / 3 : r / 6, mPaint);
            }
        }
    }
}
