/*
 * Creates a SQLite database holding two tables: mylisijilv with two text columns, and huilv with
 * money and moneyto columns, the table HuiLvDao reads and writes.
 */
package com.evbevan.calculator.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDBHelper extends SQLiteOpenHelper {

    static String dbName = "lishijisuan.db";
    static int version = 1;
    
    /**
     * "if not exists" lets the statement run again during an upgrade without failing when the
     * table is already there.
     */
    final String CREATE_FLOW_TABLE_SQL = "create table if not exists " 
            + "mylisijilv" + "(id INTEGER primary key autoincrement"
            + "," + "jisuangongsi" + " varchar(50),"
            + "jieguo" + " varchar(20)"
            + ")";

    final String CREATE_FLOW_TABLE_SQL_HUILV = "create table if not exists " 
            + "huilv" + "(id INTEGER primary key autoincrement"
            + "," + "money" + " varchar(10),"
            + "moneyto" + " varchar(40)"
            + ")";
    
    public HistoryDBHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL(CREATE_FLOW_TABLE_SQL);
      db.execSQL(CREATE_FLOW_TABLE_SQL_HUILV);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a move from below 10 to exactly 10 drops flow_table and recreates both tables. Any
        // other version change leaves the schema untouched.
        if (oldVersion < 10 && newVersion == 10) {
            db.execSQL("drop table " + "flow_table");
            db.execSQL(CREATE_FLOW_TABLE_SQL);
            db.execSQL(CREATE_FLOW_TABLE_SQL_HUILV);
        }
    }
}
