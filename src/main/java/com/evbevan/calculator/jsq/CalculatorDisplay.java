/*
 * Thin wrapper that always works on whichever child is currently showing. Every child must be an
 * EditText or the cast in getEditText throws, and setTextSize sets every child so that switching
 * views keeps the size.
 */
package com.evbevan.calculator.jsq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ViewSwitcher;

/**
 * 计算器的显示区：布局中 id 为 display，内含 distext1、distext2 两个编辑框，
 * 显示其中当前的一个，Logic 在其中编辑算式、显示结果。
 */
public class CalculatorDisplay extends ViewSwitcher {

	public CalculatorDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	EditText getEditText() {
		return (EditText) getCurrentView();
	}

	void setText(CharSequence text) {
		EditText editText = getEditText();
		editText.setText(text);
		// The caret goes after the new text, so later inserts, which Logic places at the caret,
		// append at the end.
		editText.setSelection(text.length());
	}

	void setTextSize(float sp) {
		for (int i = 0; i < getChildCount(); i++) {
			((EditText) getChildAt(i)).setTextSize(sp);
		}
	}
}
