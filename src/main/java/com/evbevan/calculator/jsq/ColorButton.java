/*
 * Button that draws its own label centred and a smaller hint string offset toward its top, using
 * text positions that measureText caches whenever the size or text changes. The hint paint starts
 * as a copy of the button's paint and follows its typeface. On each draw, onDraw sets the hint's
 * colour and size from resources and shrinks it proportionally when it would not fit.
 */
package com.evbevan.calculator.jsq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.evbevan.calculator.R;

@SuppressLint("Instantiatable")
class ColorButton extends Button {
    /**
     * Field initialisers run after the Button constructor, so a setTypeface call made during that
     * constructor sees this field as null; that is why setTypeface checks it.
     */
    final Paint mHintPaint = new Paint(getPaint());
    float mTextX;
    float mTextY;
    static final int CLICK_FEEDBACK_DURATION = 350;
    static final int CLICK_FEEDBACK_INTERVAL = 10;
    int  CLICK_FEEDBACK_COLOR;
    long mAnimStart;
    private Context mContext;

	@SuppressLint("Instantiatable")
    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void setTypeface(Typeface tf) {
    	
        if (mHintPaint != null && mHintPaint.getTypeface() != tf) {
            mHintPaint.setTypeface(tf);
        }

        super.setTypeface(tf);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        measureText();
    }

    private void measureText() {
        final Paint p = getPaint();
        // Centres the label. With height 100, ascent −30 and descent 8, the baseline is (100 + 30
        // − 8) / 2 = 61.
        mTextX = (getWidth() - p.measureText(getText().toString())) / 2.0f;
        mTextY = (getHeight() - p.ascent() - p.descent()) / 2.0f;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        measureText();
    }

    @Override
    public void onDraw(Canvas canvas) {
        mHintPaint.setColor(mContext.getResources().getColor(R.color.button_hint_text));
        final CharSequence hintText = getHint();
        if (hintText != null) {
            // The hint size is a resource percentage of the label size; for example, 50 gives half
            // size.
            mHintPaint.setTextSize((getPaint().getTextSize() *
                    getContext().getResources().getInteger(R.integer.button_hint_text_size_percent))
                    / 100.0f);
            final int offsetX = getContext().getResources().getDimensionPixelSize(
                    R.dimen.button_hint_offset_x);
            final int offsetY = (int) ((mTextY + getContext().getResources().getDimensionPixelSize(
                    R.dimen.button_hint_offset_y) - mHintPaint.getTextSize()) / 2.0f) - getPaddingTop();
            final float hintTextWidth = mHintPaint.measureText(hintText.toString());
            final float maxHintTextWidth = getWidth() - getPaddingLeft() - getPaddingRight() -
                    mTextX - offsetX;
            final float textSize = mHintPaint.getTextSize();
            // Scales the hint down proportionally to fit: a 120 px hint with 60 px of room is
            // drawn at half size.
            if (hintTextWidth > maxHintTextWidth) {
                mHintPaint.setTextSize(textSize * maxHintTextWidth / hintTextWidth);
            }
            canvas.drawText(getHint(), 0, getHint().length(), mTextX + offsetX, mTextY - offsetY,
                    mHintPaint);
        }
        getPaint().setColor(getCurrentTextColor());
        final CharSequence text = getText();
        // The label is drawn 4 px below the computed baseline.
        canvas.drawText(text, 0, text.length(), mTextX, mTextY + 4.0f, getPaint());
    }
}
