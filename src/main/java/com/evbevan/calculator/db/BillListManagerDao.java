/*
 * Reads and writes rows of the bill_manager table through a database taken from the shared
 * BillDBHelper instance. The constructor opens a writable handle at once. Each query or write goes
 * through open(), which reuses that handle while it is open and otherwise asks the helper again
 * without storing the result. getBillLists feeds insert and updateName, which refuse to write when
 * an equal entity is already stored. Delete and both updates match rows by bill_name.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbevan.calculator.entity.BillListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *  对账单列表的增删
 *
 */
public class BillListManagerDao {

	private BillDBHelper helper;
	private Context context;
	private SQLiteDatabase db;

	public BillListManagerDao(Context context) {
		this.context = context;
		helper = BillDBHelper.getInstance(this.context); // 创建helper
		db = helper.getWritableDatabase();
	}

	/**
	 * After close() has set db to null, every later call lands on helper.getWritableDatabase()
	 * again.
	 */
	private SQLiteDatabase open() {
		if (null != db && db.isOpen()) {
			return db;
		}
		return helper.getWritableDatabase();
	}

	public void close() {
		if (null != db) {
			db.close();
			db = null;
		}
	}

	/**
	 * Rows come back with the newest id first, and then the last one (lowest id) is moved to the
	 * front, so ids 5,4,3 become 3,5,4.
	 */
	public List<BillListEntity> getBillLists(){
		List<BillListEntity> list = new ArrayList<BillListEntity>();
		Cursor cursor = null;
		try{
			String sql = "select * from bill_manager order by id desc";
			cursor = open().rawQuery(sql, null);
			while (cursor.moveToNext()){
				BillListEntity bill = new BillListEntity();
				bill.setFirstClick(cursor.getInt(cursor.getColumnIndex("bill_first_click")));
				bill.setOrder(cursor.getInt(cursor.getColumnIndex("bill_order")));
				bill.setName(cursor.getString(cursor.getColumnIndex("bill_name")));
				bill.setType(cursor.getInt(cursor.getColumnIndex("bill_type")));
				list.add(bill);
			}
		}catch (Exception ex){
			// On a read error, the rows read so far are returned without that reordering.
			ex.printStackTrace();
			return list;
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		// 在这里将最后那个本地 对调到第一个 显示
		int size = list.size();
		// With zero or one row there is nothing to move.
		if (size > 1){
			BillListEntity entity = list.get(size - 1);
			list.remove(size - 1);
			list.add(0,entity);
		}
		return list;
	}

	public boolean insert(BillListEntity bill){
		List<BillListEntity> list = getBillLists();
		// 判断是否存在
		for (int i=0;i<list.size();i++){
			// A match under BillListEntity.equals against any stored row returns false without
			// writing.
			if(bill.equals(list.get(i))){
				return false;
			}
		}
		ContentValues values = new ContentValues();
		values.put("bill_first_click",bill.getFirstClick());
		values.put("bill_order",bill.getOrder());
		values.put("bill_name",bill.getName());
		values.put("bill_type", bill.getType());
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
		// success.
		long count = open().insert("bill_manager",null,values);
		if(count > 0){
			return true;
		}
		return false;
	}

	public boolean delete(BillListEntity bill){
		// Every row with this name is removed, so rows with duplicate names go together.
		int count = open().delete("bill_manager","bill_name=?",new String[]{bill.getName()});
		if(count > 0){
			return true;
		}
		return false;
	}

	public boolean updateName(BillListEntity bill,String oldName){
		List<BillListEntity> list = getBillLists();
		// 判断是否存在
		for (int i=0;i<list.size();i++){
			// The check uses the entity carrying the new name; rows are then found by oldName and
			// renamed.
			if(bill.equals(list.get(i))){
				return false;
			}
		}
		ContentValues values = new ContentValues();
		values.put("bill_name",bill.getName());
		int count = open().update("bill_manager",values,"bill_name=?",new String[]{oldName});
		if(count > 0) {
			return true;
		}
		return false;
	}

	public boolean updateFirstClick(String name, int firstClick){
		ContentValues values = new ContentValues();
		values.put("bill_first_click",firstClick);
		int count = open().update("bill_manager",values,"bill_name=?",new String[]{name});
		if(count > 0){
			return true;
		}
		return false;
	}

}
