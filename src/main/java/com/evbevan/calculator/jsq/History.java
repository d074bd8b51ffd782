/*
 * List of past expressions plus a browsing index. enter appends and moves the index one past the
 * end, and up and down step the index, so browsing always starts again from the newest entry after
 * something is added.
 */
package com.evbevan.calculator.jsq;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 算过的算式，旧的在前；方向键上下在其中翻看，变化时通知观察的 Adapter。
 */
public class History {

	private final List<String> mEntries = new ArrayList<String>();
	/** 正在看的条目，等于 size() 时表示当前输入 */
	private int mPos;
	private BaseAdapter mObserver;

	public void setObserver(BaseAdapter observer) {
		mObserver = observer;
	}

	void enter(String expression) {
		mEntries.add(expression);
		mPos = mEntries.size();
		if (mObserver != null) {
			mObserver.notifyDataSetChanged();
		}
	}

	/** 上一条算式，已到最早一条时为 null */
	String up() {
		// Example: with entries [a, b] and the index at 2, up gives b, a second up gives a, and a
		// third up gives null with the index left at 0.
		return mPos == 0 ? null : mEntries.get(--mPos);
	}

	/** 下一条算式，过了最新一条为空的输入，再往下为 null */
	String down() {
		if (mPos >= mEntries.size()) {
			return null;
		}
		mPos++;
		// Stepping from the last entry to index size gives an empty string, so the display clears
		// back to a fresh input.
		return mPos == mEntries.size() ? "" : mEntries.get(mPos);
	}

	int size() {
		return mEntries.size();
	}

	String get(int position) {
		return mEntries.get(position);
	}
}
