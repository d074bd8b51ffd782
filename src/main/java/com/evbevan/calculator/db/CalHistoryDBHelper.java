/*
 * Stores calculator history as process and result text pairs in its own SQLite database.
 * insertACalculator adds a row, getAllCalHistory reads all rows newest first, delACalculator
 * removes one row by id, and clearCalHistory empties the table. getAllCalHistory and
 * clearCalHistory close the database they fetched, so the next call reopens it through the helper.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evbevan.calculator.entity.CalculatorHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class CalHistoryDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cal_history_db";

	private static final int version = 1;

	public CalHistoryDBHelper(Context context) {
		super(context, DATABASE_NAME, null, version);
	}

	public void dbClose() {
		this.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// An exception while creating the table is printed and swallowed, so the helper still
		// finishes opening.
		try {
			db.execSQL("Create table " + "calculator_history"
					+ "(id integer primary key autoincrement, "
					+ "process varchar(512), " + "result varchar(256)"
					+ ");");

		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("sql", "onUpgrade" + Integer.toString(oldVersion) + "to"
				+ Integer.toString(newVersion));
		// An upgrade discards all stored history and rebuilds an empty table.
		db.execSQL(" DROP TABLE IF EXISTS calculator_history;");
		onCreate(db);
	}

	public boolean insertACalculator(String process, String result) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		ContentValues iniValues = new ContentValues();
		iniValues.put("process", process);
		iniValues.put("result",  result);
		long count = sqLiteDatabase.insert("calculator_history", null, iniValues);
		// insert gives -1 on failure, so only a positive row id means a row was written.
		return count > 0 ? true : false;
	}

	public void delACalculator(CalculatorHistoryModel m) {
		// The model's numeric id is placed directly into the SQL text.
		String sql = "delete from calculator_history where id = " + m.get_id();
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		sqLiteDatabase.execSQL(sql);
	}

	public List<CalculatorHistoryModel> getAllCalHistory() {
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		String sql = "select * from calculator_history order by id desc";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		List<CalculatorHistoryModel> mlist = new ArrayList<CalculatorHistoryModel>();
		while (cursor.moveToNext()) {
			mlist.add(new CalculatorHistoryModel(cursor.getInt(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("process")),
					cursor.getString(cursor.getColumnIndex("result"))));
		}
		sqLiteDatabase.close();
		return mlist;
	}

	public int clearCalHistory() {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		// A null where clause deletes every row, and the number of rows removed is returned.
		int count = sqLiteDatabase.delete("calculator_history", null, null);
		sqLiteDatabase.close();
		return count;
	}
}
