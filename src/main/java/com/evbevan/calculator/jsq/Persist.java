/*
 * Fills a new History from the database in the constructor, entering each row's get_process text.
 * Because enter resets the browsing index, up starts from the newest stored expression.
 */
package com.evbevan.calculator.jsq;

import android.content.Context;

import com.evbevan.calculator.db.CalHistoryDBHelper;
import com.evbevan.calculator.entity.CalculatorHistoryModel;

import java.util.List;

/**
 * 载入已保存的计算记录（cal_history_db 的 calculator_history 表），作为方向键翻看的 History。
 */
public class Persist {

	public History history = new History();

	public Persist(Context context) {
		// 表中最新的在前，History 中旧的在前
		List<CalculatorHistoryModel> rows = new CalHistoryDBHelper(context).getAllCalHistory();
		for (int i = rows.size() - 1; i >= 0; i--) {
			history.enter(rows.get(i).get_process());
		}
	}
}
