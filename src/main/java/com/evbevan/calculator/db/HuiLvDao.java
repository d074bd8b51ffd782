/*
 * Reads and writes rows of the huilv table, each pairing a money value with a moneyto value. It
 * works through a database handle passed in by the caller, and this class never closes it.
 * reInsertRate replaces the row for one money value, selectAhuilv looks up the moneyto stored for
 * one, and selecthuilv returns all pairs as HuiLvModel objects.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbevan.calculator.entity.HuiLvModel;

import java.util.ArrayList;
import java.util.List;

public class HuiLvDao {
    
    private SQLiteDatabase db;
    
    public HuiLvDao(SQLiteDatabase db){
        this.db = db;
    }
    
    public static final String T_Name2 = "huilv";
    public static final String T_PART_ID = "id";
    public static final String T_PART_Name3 = "money";
    public static final String T_PART_Name4 = "moneyto";
   
    public long inserthuilv(String  money,String moneyto){
        long id;
        ContentValues values = new ContentValues();
        values.put(T_PART_Name3, money);
        values.put(T_PART_Name4, moneyto);
        // The result is the new row id, or -1 if the insert failed.
        id = db.insert(T_Name2, null, values);
        return id;
    };
    //删除所欲表的内容
    public void  deletetable(){
        // A null where clause removes every row.
        db.delete(T_Name2, null, null);
        System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    }
    //重新插入
    public long reInsertRate(String  money,String moneyto){
        long id;
        // Deleting before inserting keeps, through this path, one row per money value. The new row
        // gets a fresh id.
        db.delete(T_Name2, T_PART_Name3 + "=?", new String[] { money });
        ContentValues values = new ContentValues();
        values.put(T_PART_Name3, money);
        values.put(T_PART_Name4, moneyto);
        id = db.insert(T_Name2, null, values);
        return id;
    }
  //查询指定币种的汇率
    public String  selectAhuilv(String  money){
          Cursor cursor = db.query(T_Name2, new String[] {T_PART_Name4 }, T_PART_Name3
                  + "=?", new String[] { money }//查询条件的值
                  , null, null, null);
          if(cursor != null){
              try {
              // Only the first matching row is read, and its moneyto is returned. When no row
              // matches, the loop never runs and null is returned.
              while (cursor.moveToNext()) {
                  return cursor.getString(cursor.getColumnIndex(T_PART_Name4));
                  
              }
              } finally {
                  cursor.close();
              }
          }
          return null;
          }
    
    
    public List<HuiLvModel> selecthuilv(  ){
        // 遍历数据库
        List<HuiLvModel> huilvs = new ArrayList<HuiLvModel>();
        Cursor cursor = db.query(T_Name2,getColums(), null, null, null, null, null);
       
        if(cursor== null) return null;
        while (cursor.moveToNext()) {
            HuiLvModel huilv = GetEntityByCursor(cursor);// getString(cursor.getColumnIndex(name)) 得到这个对象
            huilvs.add(huilv);
        }
        cursor.close();
       return huilvs;
    }
    private HuiLvModel GetEntityByCursor(Cursor cursor) {
        HuiLvModel huilv = new HuiLvModel();
        huilv.setMoney(cursor.getString(cursor.getColumnIndex(HuiLvDao.T_PART_Name3)));//存入币种名
        huilv.setMoneyto(cursor.getString(cursor.getColumnIndex(HuiLvDao.T_PART_Name4)));
        return huilv;
        
    }
    /**
     * Only the two data columns are listed, so models built from these cursors carry no id.
     */
    public String[] getColums() {
        return new String[] { T_PART_Name3,T_PART_Name4 };
    }
}
