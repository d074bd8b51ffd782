/*
 * Saves, clears and checks the gesture lock pattern through LockerPreference. Checking converts
 * the drawn cells to the same string and compares it with the stored string for exact equality, so
 * the order of the cells matters.
 */
package com.evbevan.calculator.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evbevan.calculator.preference.LockerPreference;
import com.evbevan.calculator.view.LockPatternView;

import java.util.List;

/**
 * 手势密码的保存与校验。图案按点的序号（行 * 3 + 列）连成字符串，存在 LockerPreference 的 pattern 中，
 * 空串表示没有设置。
 */
public class LockPatternUtils {

	private final LockerPreference mPreference;

	public LockPatternUtils(Context context) {
		mPreference = LockerPreference.getInstance(context);
	}

	public boolean noPatternSaved() {
		return TextUtils.isEmpty(mPreference.getPattern());
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		mPreference.savePattern(patternToString(pattern));
	}

	public void clearLock() {
		mPreference.savePattern("");
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		// With no saved pattern the check always fails, even for an empty drawing.
		return !noPatternSaved() && mPreference.getPattern().equals(patternToString(pattern));
	}

	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			// Each cell adds one digit from 0 to 8. For example, row 1, column 2 gives 5, and the
			// path (0,0),(1,1),(2,2) gives "048". An empty list gives the same empty string that
			// clearLock writes.
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}
}
