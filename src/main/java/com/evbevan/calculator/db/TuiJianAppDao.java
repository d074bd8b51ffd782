/*
 * Keeps a local copy of recommended-app records in the tuijianapp table, each row holding nine
 * text fields named by the T_PART constants. TuijianDBHelper builds the table from these same
 * constants. insert writes one record with an id chosen by the caller, select reads every record
 * back as a TuiJianModel, and deletetable empties the table. The database handle comes from the
 * caller and is never closed here.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbevan.calculator.entity.TuiJianModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 推荐应用
 * 
 */
public class TuiJianAppDao {
    
    /**
     * These names also define the table schema in TuijianDBHelper, so renaming one changes the
     * schema and the queries together.
     */
    public static final String TABLE_NAME = "tuijianapp";
    
    public static final String T_PART_ID = "id";
    public static final String T_PART_Name = "appclassuid";//应用类型id
    public static final String T_PART_Name2 = "appname";
    public static final String T_PART_Name3 = "appicon";
    public static final String T_PART_Name4 = "appdown";
    public static final String T_PART_Name5 = "appcompany";
    public static final String T_PART_Name6 = "appclassname";
    public static final String T_PART_Name7 = "applink";
    public static final String T_PART_Name8= "appsort";

    private SQLiteDatabase db;

    public TuiJianAppDao(SQLiteDatabase db) {
        this.db = db;
    }
    //插入推荐应用
    public long  insert(String id,String appclassuid,String appname,String appicon,String appdown,String appcompany,String appclassname,String applink,String appsort){
        ContentValues values = new ContentValues();
        values.put(T_PART_ID, id);
        values.put(T_PART_Name, appclassuid);
        values.put(T_PART_Name2, appname);
        values.put(T_PART_Name3, appicon);
        values.put(T_PART_Name4, appdown);
        values.put(T_PART_Name5, appcompany);
        values.put(T_PART_Name6, appclassname);
        values.put(T_PART_Name7 ,applink);
        values.put(T_PART_Name8, appsort);
        return db.insert(TABLE_NAME, null, values);
    };
  //----------------查询推荐应用------------    
    public List<TuiJianModel> select(  ){

        List<TuiJianModel> tuijiangs = new ArrayList<TuiJianModel>();
        Cursor cursor=null;
        try {
            // No ordering is requested, so rows come back in whatever order SQLite yields.
            cursor = db.query(TABLE_NAME,getColumns(), null, null, null, null, null);

            if(cursor!=null){
                while (cursor.moveToNext()) {
                    TuiJianModel tuijianlist = parseEntity(cursor);// getString(cursor.getColumnIndex(name)) 得到这个对象
                    tuijiangs.add(tuijianlist);
                }
            }
                   
        
        } catch (Exception e) {
        }
        finally{
            // Closing in finally frees the cursor on both success and error.
            if(cursor!=null){
                  cursor.close();
               }
        }
       return tuijiangs;
    }
    /**
     * Expects a cursor holding every column named in getColumns, since each field is read by
     * column name.
     */
    private TuiJianModel parseEntity(Cursor cursor){
        TuiJianModel tuijiangs = new TuiJianModel();
        tuijiangs.setId(cursor.getString(cursor.getColumnIndex(T_PART_ID)));
        tuijiangs.setAppclassuid(cursor.getString(cursor.getColumnIndex(T_PART_Name)));
        tuijiangs.setAppname(cursor.getString(cursor.getColumnIndex(T_PART_Name2)));
        tuijiangs.setAppicon(cursor.getString(cursor.getColumnIndex(T_PART_Name3)));
        tuijiangs.setAppdown(cursor.getString(cursor.getColumnIndex(T_PART_Name4)));
        tuijiangs.setAppcompany(cursor.getString(cursor.getColumnIndex(T_PART_Name5)));
        tuijiangs.setAppclassname(cursor.getString(cursor.getColumnIndex(T_PART_Name6)));
        tuijiangs.setApplink(cursor.getString(cursor.getColumnIndex(T_PART_Name7)));
        tuijiangs.setSort(cursor.getString(cursor.getColumnIndex(T_PART_Name8)));
        return tuijiangs;
    }
    /**
     * All nine columns, including id, are listed so parseEntity can fill every field.
     */
    public String[] getColumns() {
        return new String[] { T_PART_ID, T_PART_Name,T_PART_Name2,T_PART_Name3,T_PART_Name4,T_PART_Name5,T_PART_Name6,T_PART_Name7,T_PART_Name8 };
        
    }
  //删除所欲表的内容
    public void  deletetable(){
        // A delete with no where clause removes every row and reports no count.
        db.execSQL("delete from "+TABLE_NAME);

    }
}
