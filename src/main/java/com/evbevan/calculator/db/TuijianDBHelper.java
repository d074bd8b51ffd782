/*
 * Creates the sztuijian.db database with the tuijianapp table, building its column names from
 * TuiJianAppDao's constants so the schema and the DAO's queries stay in step.
 */
package com.evbevan.calculator.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TuijianDBHelper extends SQLiteOpenHelper {

    static String dbName = "sztuijian.db";
    static int version = 3;

    /**
     * id is a plain INTEGER rather than a primary key, so rows with the same id can coexist.
     */
    final String CREATE_FLOW_TABLE_SQL ="create table if not exists "
        + TuiJianAppDao.TABLE_NAME + "(id INTEGER "
        + "," + TuiJianAppDao.T_PART_Name + " varchar(50), "
        + TuiJianAppDao.T_PART_Name2 + " varchar(50)," 
        + TuiJianAppDao.T_PART_Name3 + " varchar(200),"
        + TuiJianAppDao.T_PART_Name4 + " varchar(300),"
        + TuiJianAppDao.T_PART_Name5 + " varchar(500),"  
        + TuiJianAppDao.T_PART_Name6 + " varchar(100)," 
        + TuiJianAppDao.T_PART_Name7 + " varchar(100),"
        + TuiJianAppDao.T_PART_Name8 + " varchar(100)"
        + ")";
    
    public TuijianDBHelper(Context context) {
        super(context, dbName, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FLOW_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Acts only when moving to version 3 from below 10: it drops flow_table and runs the
        // create statement. Because of "if not exists", any existing tuijianapp rows are kept.
        if (oldVersion < 10 && newVersion == 3) {
            db.execSQL("drop table " + "flow_table");
            db.execSQL(CREATE_FLOW_TABLE_SQL);
        }
    }
}
