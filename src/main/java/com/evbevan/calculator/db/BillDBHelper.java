/*
 * Stores bookkeeping records in an Android SQLite database: it declares the table schemas, creates
 * them on first open, migrates older files one version step at a time, and offers insert, update,
 * delete, list and sum methods over the bill, bill_category and bill_main_category tables. Callers
 * share one instance through getInstance, and each method opens the database through
 * SQLiteOpenHelper's getWritableDatabase or getReadableDatabase. Queries split records by the sign
 * of kind: kind > 0 and kind < 0 form two groups, and rows with kind 0 fall in neither. Categories
 * are linked by text, not ids: bill.category holds a bill_category name, and
 * bill_category.category holds a bill_main_category category. The two report methods build their
 * entries from the category lists and the per-category sums.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evbevan.calculator.entity.BillCategoryEntity;
import com.evbevan.calculator.entity.BillCategoryReportsEntity;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class BillDBHelper extends SQLiteOpenHelper {
	/**
	 * Schema version handed to SQLiteOpenHelper; when a stored file has a lower version, onUpgrade
	 * runs every step up to this number, so raising it needs a matching case there and a matching
	 * statement in onCreate.
	 */
	private static final int version = 8;
	private static final int STEP = 20;
	/**
	 * Shared instance, created lazily by getInstance and then returned to every caller.
	 */
	private static BillDBHelper helper;
	/**
	 * Column order matters beyond this statement: upgrade step 4 copies old rows with "select
	 * *,null", which fills the 13 older columns in order and puts null into image_path, the last
	 * one.
	 */
	private static final String CREATE_BILL = "Create table bill"
			+"(id integer primary key autoincrement,"
			+ " time NUMERIC(38,0), "
			+ "kind integer,"
			+ "category varchar(100), "
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100),"
			+ "categoryIIIcon varchar(100), "
			+ "transfer_from varchar(100),"
			+ "transfer_to varchar(100),"
			+ "desc varchar(400), "
			+ "value decimal(18,2), "
			+ "borrow_date varchar(100),"
			+ "repay_date varchar(100), "
			+ "image_path varchar(100)"
			+ ")";
	
	//插入bill_manager表和travel表以及decoration表
	private static final String CREATE_BILL_MANAGER = "Create table bill_manager"
			+"(id integer primary key autoincrement,"
			+ "bill_first_click integer,"
			+ "bill_order integer,"
			+ "bill_name varchar(100),"
			+ "bill_type integer)";
	/**
	 * Same record layout as bill minus categoryIIIcon, plus travel_name; created both in onCreate
	 * and in upgrade step 5.
	 */
	private static final String CREATE_BILL_TRAVEL ="Create table travel"
			+ "(id integer primary key autoincrement,"
			+ "time NUMERIC(38,0),"
			+ "travel_name varchar(100),"
			+ "kind integer,"
			+ "category varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100),"
			+ "transfer_from varchar(100),"
			+ "transfer_to varchar(100),"
			+ "value decimal(18,2),"
			+ "borrow_date varchar(100),"
			+ "repay_date varchar(100),"
			+ "desc varchar(400),"
			+ "image_path varchar(100))";
	/**
	 * Record table that adds decoration_name and an integer key column; created in onCreate and
	 * upgrade step 6.
	 */
	private static final String CREATE_BILL_DECORATION ="Create table decoration"
			+ "(id integer primary key autoincrement,"
			+ "time NUMERIC(38,0),"
			+ "decoration_name varchar(100),"
			+ "kind integer,"
			+ "category varchar(100),"
			+ "key integer,"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100),"
			+ "transfer_from varchar(100),"
			+ "transfer_to varchar(100),"
			+ "value decimal(18,2),"
			+ "borrow_date varchar(100),"
			+ "repay_date varchar(100),"
			+ "desc varchar(400),"
			+ "image_path varchar(100))";
	/**
	 * Record table with favour_name; created in onCreate and upgrade step 7.
	 */
	private static final String CREATE_BILL_FAVOUR = "Create table favour"
			+ "(id integer primary key autoincrement,"
			+ "time NUMERIC(38,0),"
			+ "favour_name varchar(100),"
			+ "kind integer,"
			+ "category varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100),"
			+ "transfer_from varchar(100),"
			+ "transfer_to varchar(100),"
			+ "value decimal(18,2),"
			+ "borrow_date varchar(100),"
			+ "repay_date varchar(100),"
			+ "desc varchar(400),"
			+ "image_path varchar(100))";
	/**
	 * From here on the statements use "if not exists", so running them against a file that already
	 * has the table does not throw.
	 */
	private static final String CREATE_BILL_BUSINESS = "Create table if not exists business"
			+ "(id integer primary key autoincrement,"
			+ "time NUMERIC(38,0),"
			+ "name varchar(100),"
			+ "kind integer,"
			+ "category varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100),"
			+ "transfer_from varchar(100),"
			+ "transfer_to varchar(100),"
			+ "value decimal(18,2),"
			+ "borrow_date varchar(100),"
			+ "repay_date varchar(100),"
			+ "desc varchar(400),"
			+ "image_path varchar(100))";
	
	private static final String CREATE_BILL_BABY = "Create table if not exists baby"
			+ "(id integer primary key autoincrement,"
			+ "time NUMERIC(38,0),"
			+ "name varchar(100),"
			+ "kind integer,"
			+ "category varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100),"
			+ "transfer_from varchar(100),"
			+ "transfer_to varchar(100),"
			+ "value decimal(18,2),"
			+ "borrow_date varchar(100),"
			+ "repay_date varchar(100),"
			+ "desc varchar(400),"
			+ "image_path varchar(100))";
	
	private static final String CREATE_BILL_CAR = "Create table if not exists car"
			+ "(id integer primary key autoincrement,"
			+ "time NUMERIC(38,0),"
			+ "name varchar(100),"
			+ "kind integer,"
			+ "category varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100),"
			+ "transfer_from varchar(100),"
			+ "transfer_to varchar(100),"
			+ "value decimal(18,2),"
			+ "borrow_date varchar(100),"
			+ "repay_date varchar(100),"
			+ "desc varchar(400),"
			+ "image_path varchar(100))";
	
	/**
	 * Category table for decoration records; besides the bill_category layout it carries the
	 * integer key also found in decoration_category_children.
	 */
	private static final String CREATE_DECORATION_CATEGORY ="Create table decoration_category"
			+ "(id integer primary key autoincrement,"
			+ "kind integer,"
			+ "common integer,"
			+ "order_code integer,"
			+ "category varchar(100),"
			+"name varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100),"
			+ "key integer)";
	/**
	 * Child rows keyed by the same integer key as decoration_category, with a userAdd flag.
	 */
	private static final String CREATE_DECORATION_CATEGORY_CHILDREN ="Create table decoration_category_children"
			+"(id integer primary key autoincrement,"
			+"key integer,"
			+ "userAdd integer,"
			+ "name varchar(100))";
	
	
	/**
	 * Same column layout as bill_category without categoryIIIcon.
	 */
	private static final String CREATE_TRAVEL_CATEGORY ="Create table travel_category"
			+ "(id integer primary key autoincrement,"
			+ "kind integer,"
			+ "common integer,"
			+ "order_code integer,"
			+ "category varchar(100),"
			+ "name varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100))";
	
	private static final String CREATE_FAVOUR_CATEGORY = "Create table favour_category"
			+ "(id integer primary key autoincrement,"
			+ "kind integer,"
			+ "common integer,"
			+ "order_code integer,"
			+ "category varchar(100),"
			+ "name varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100))";
			
	
	private static final String CREATE_BUSINESS_CATEGORY = "Create table if not exists business_category"
			+ "(id integer primary key autoincrement,"
			+ "kind integer,"
			+ "common integer,"
			+ "order_code integer,"
			+ "category varchar(100),"
			+ "name varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100))";
	
	private static final String CREATE_CAR_CATEGORY = "Create table if not exists car_category"
			+ "(id integer primary key autoincrement,"
			+ "kind integer,"
			+ "common integer,"
			+ "order_code integer,"
			+ "category varchar(100),"
			+ "name varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100))";
	
	private static final String CREATE_BABY_CATEGORY = "Create table if not exists baby_category"
			+ "(id integer primary key autoincrement,"
			+ "kind integer,"
			+ "common integer,"
			+ "order_code integer,"
			+ "category varchar(100),"
			+ "name varchar(100),"
			+ "categoryIcon varchar(100),"
			+ "categoryIIcon varchar(100))";
			

	/**
	 * Creates the helper on the first call only; later calls return that same object and ignore
	 * the context they pass in.
	 */
	public static BillDBHelper getInstance(Context context)
	{
		if(helper==null)
			helper = new BillDBHelper(context);
		return helper;
	}
	
	/**
	 * Names the file DATABASE_NAME with no cursor factory; the file is not opened here but on the
	 * first getReadableDatabase or getWritableDatabase call, which is when onCreate or onUpgrade
	 * runs.
	 */
	public BillDBHelper(Context context) {
		super(context, DATABASE_NAME, null, version);
	}
	
	/**
	 * Closes the database the helper holds open; a later getReadableDatabase or
	 * getWritableDatabase opens it again.
	 */
	public void dbClose()
	{
		this.close();
	}	

	/**
	 * Runs only when the database file does not exist yet and builds every table at the current
	 * schema. A RuntimeException from any execSQL skips the remaining statements and is printed,
	 * not rethrown.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("---mcnk---","---db 1---");
		try
		{
			db.execSQL(CREATE_BILL);
			Log.d("---mcnk---","---db 2---");
			// Sub-category table: category holds the owning main category text, name is what
			// bill.category refers to, common and order_code drive the "common" lists and their
			// sort.
			db.execSQL("Create table bill_category(id integer primary key autoincrement, kind integer,common integer,order_code integer,category varchar(100),name varchar(100),categoryIcon varchar(100),categoryIIcon varchar(100),categoryIIIcon varchar(100));");
			Log.d("---mcnk---","---db 3---");
			// getMainCategoryList reads this table by column position, so the order id, category,
			// user_add, kind must stay as declared.
			db.execSQL("Create table bill_main_category(id integer primary key autoincrement, category varchar(100), user_add integer, kind integer);");
			Log.d("---mcnk---","---db 4---");
			db.execSQL("Create table unit_conversion" + "(id integer primary key autoincrement, category varchar(20), cn varchar(20)," +
				"en varchar(20),base varchar(100));");
			
			Log.d("---mcnk---","This is onCreate method");
			
			// Tables added in upgrade steps 5 to 8 are also created here, so a fresh install ends
			// with the same tables as an upgraded one.
			db.execSQL(CREATE_BILL_MANAGER);
			db.execSQL(CREATE_BILL_TRAVEL);
			db.execSQL(CREATE_TRAVEL_CATEGORY);
			
			db.execSQL(CREATE_BILL_DECORATION);
			db.execSQL(CREATE_DECORATION_CATEGORY);
			db.execSQL(CREATE_DECORATION_CATEGORY_CHILDREN);
			
			db.execSQL(CREATE_BILL_FAVOUR);
			db.execSQL(CREATE_FAVOUR_CATEGORY);
			
			db.execSQL(CREATE_BILL_BUSINESS);
			db.execSQL(CREATE_BUSINESS_CATEGORY);
			db.execSQL(CREATE_BILL_CAR);
			db.execSQL(CREATE_CAR_CATEGORY);
			db.execSQL(CREATE_BILL_BABY);
			db.execSQL(CREATE_BABY_CATEGORY);
		}
		catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies each schema step in sequence from oldVersion+1 up to newVersion; for example old 5
	 * and new 8 run cases 6, 7 and 8 in that order. The loop variable shadows the static version
	 * field.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("---mcnk---","This is onUpdate method");
		for (int version = oldVersion + 1; version <= newVersion; version++) {

			switch (version) {
				case 4:
					// Rebuild bill with the image_path column, keeping existing rows
					db.execSQL(CREATE_TEMP_BILL);
					db.execSQL(CREATE_BILL);
					db.execSQL(INSERT_DATA);
					db.execSQL(DROP_BILL);
					break;
				// Steps 5 to 7 use plain "Create table", so they throw if the table already
				// exists.
				case 5:
					db.execSQL(CREATE_BILL_MANAGER);
					db.execSQL(CREATE_BILL_TRAVEL);
					db.execSQL(CREATE_TRAVEL_CATEGORY);
					break;
				case 6:
					db.execSQL(CREATE_BILL_DECORATION);
					db.execSQL(CREATE_DECORATION_CATEGORY);
					db.execSQL(CREATE_DECORATION_CATEGORY_CHILDREN);
					break;
				case 7:
					db.execSQL(CREATE_BILL_FAVOUR);
					db.execSQL(CREATE_FAVOUR_CATEGORY);
					break;
				// Step 8 statements all carry "if not exists", so repeating this step leaves
				// existing tables untouched.
				case 8:
					db.execSQL(CREATE_BILL_BUSINESS);
					db.execSQL(CREATE_BUSINESS_CATEGORY);
					db.execSQL(CREATE_BILL_CAR);
					db.execSQL(CREATE_CAR_CATEGORY);
					db.execSQL(CREATE_BILL_BABY);
					db.execSQL(CREATE_BABY_CATEGORY);
					break;
					
					
				// Versions with no case, such as 2 and 3, change nothing.
				default:
					break;
			}
		}
	}
	/**
	 * Insert a row of data to the table unit_conversion
	 */
	public boolean insertUnit(String category,String cn,String en,String base){
		ContentValues v = new ContentValues();
		v.put("category", category);
		v.put("cn", cn);
		v.put("en", en);
		v.put("base", base);
		SQLiteDatabase db = this.getWritableDatabase();
		long ret = db.insert("unit_conversion", null, v);
		return ret > 0;
	}
	
	/**
	 * A null where clause deletes every row of bill and returns how many were removed.
	 */
	public int clearBill()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete("bill", null, null);
	}
	
	/**
	 * Writes no image_path, borrow_date or repay_date, so those columns stay null for the new row;
	 * returns true when insert yields a positive row id.
	 */
	public boolean insert_a_transfer_bill(BillEntity bill){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("time",bill.getTime());
		v.put("kind", bill.getKind());
		v.put("category", bill.getCategory());
		v.put("categoryIcon", bill.getCategoryIcon());
		v.put("categoryIIcon", bill.getCategoryIIcon());
		v.put("categoryIIIcon", bill.getCategoryIIIcon());
		v.put("transfer_from",bill.getFrom());
		v.put("transfer_to",bill.getTo());
		v.put("desc",bill.getDesc());
		v.put("value",bill.getValue());
		long ret = db.insert("bill", null, v);
		return ret > 0;
	}
	
	/**
	 * Updates the row matched by id; image_path, borrow_date and repay_date are absent from the
	 * values and so keep their stored contents. True when at least one row changed.
	 */
	public boolean modify_a_transfer_bill(BillEntity bill){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("time",bill.getTime());
		v.put("kind", bill.getKind());
		v.put("category", bill.getCategory());
		v.put("categoryIcon", bill.getCategoryIcon());
		v.put("categoryIIcon", bill.getCategoryIIcon());
		v.put("categoryIIIcon", bill.getCategoryIIIcon());
		v.put("transfer_from",bill.getFrom());
		v.put("transfer_to",bill.getTo());
		v.put("desc",bill.getDesc());
		v.put("value",bill.getValue());
		long ret = db.update("bill", v, "id=?", new String[]{""+bill.getId()});
		return ret > 0;
	}
	
	/**
	 * The three icon parameters are ints but their columns are varchar, so SQLite stores them as
	 * text under the columns' text affinity.
	 */
	public boolean insert_a_bill(long time,int kind,String category,int categoryIcon,int categoryIIcon,int categoryIIIcon,double value){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("time",time);
		v.put("kind", kind);
		v.put("category", category);
		v.put("categoryIcon", categoryIcon);
		v.put("categoryIIcon", categoryIIcon);
		v.put("categoryIIIcon", categoryIIIcon);
		v.put("value",value);
		long ret = db.insert("bill", null, v);
		return ret > 0;
	}
	
	/**
	 * Writes every bill column except id, which the table's autoincrement assigns.
	 */
	public boolean insert_a_bill(BillEntity bill){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("time",bill.getTime());
		v.put("kind", bill.getKind());
		v.put("category", bill.getCategory());
		v.put("image_path", bill.getImagePath());
		v.put("categoryIcon", bill.getCategoryIcon());
		v.put("categoryIIcon", bill.getCategoryIIcon());
		v.put("categoryIIIcon", bill.getCategoryIIIcon());
		v.put("transfer_from",bill.getFrom());
		v.put("transfer_to",bill.getTo());
		v.put("borrow_date", bill.get_borrow_date());
		v.put("repay_date", bill.get_repay_date());
		v.put("desc",bill.getDesc());
		v.put("value",bill.getValue());
		long ret = db.insert("bill", null, v);
		return ret > 0;
	}
	
	/**
	 * Overwrites every column but id on the row whose id matches; returns false if no row has that
	 * id.
	 */
	public boolean modify_a_bill(BillEntity bill){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("time",bill.getTime());
		v.put("kind", bill.getKind());
		v.put("category", bill.getCategory());
		v.put("image_path",bill.getImagePath());
		v.put("categoryIcon", bill.getCategoryIcon());
		v.put("categoryIIcon", bill.getCategoryIIcon());
		v.put("categoryIIIcon", bill.getCategoryIIIcon());
		v.put("transfer_from",bill.getFrom());
		v.put("transfer_to",bill.getTo());
		v.put("borrow_date", bill.get_borrow_date());
		v.put("repay_date", bill.get_repay_date());
		v.put("desc",bill.getDesc());
		v.put("value",bill.getValue());
		long ret = db.update("bill", v, "id=?", new String[]{""+bill.getId()});
		return ret > 0;
	}
	
	/**
	 * Changes only image_path on the row with this id and leaves all other columns as they are.
	 */
	public boolean modify_a_bill(int id,String image_path){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("image_path",image_path);
		long ret = db.update("bill", v, "id=?", new String[]{""+id});
		return ret > 0;
	}
	
	
	/**
	 * Deletes the row whose id matches; nothing reports whether a row existed.
	 */
	public void del_a_bill(BillEntity bill){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "delete from bill where id = "+bill.getId()+"";
		db.execSQL(sql);
	}

	/**
	 * "limit 0,1" means offset 0, count 1, so this is the row with the greatest time; null when
	 * bill is empty. Among rows with equal time, whichever SQLite returns first wins.
	 */
	public BillEntity get_last_bill(){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bill order by time desc limit 0,1;";
		Cursor c = db.rawQuery(sql, null);
		BillEntity result = null;
		if(c.moveToNext())
			result = new BillEntity(c.getInt(c.getColumnIndex("id")),c.getLong(c.getColumnIndex("time")),c.getInt(c.getColumnIndex("kind")), c.getString(c.getColumnIndex("category")),c.getString(c.getColumnIndex("image_path")),c.getString(c.getColumnIndex("categoryIcon")),c.getString(c.getColumnIndex("categoryIIcon")),c.getString(c.getColumnIndex("categoryIIIcon")),c.getString(c.getColumnIndex("transfer_from")),c.getString(c.getColumnIndex("transfer_to")),
					c.getString(c.getColumnIndex("desc")), c.getDouble(c.getColumnIndex("value")),c.getString(c.getColumnIndex("borrow_date")),
					c.getString(c.getColumnIndex("repay_date")));
		if(c!=null)
			c.close();
		return result;
	}
	/**
	 * Returns null when no row has this id; on a hit it builds the entity and closes the database
	 * handle before returning.
	 */
	public BillEntity get_a_bill(int id){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bill where id = "+id;
		Cursor c = db.rawQuery(sql, null);
		BillEntity result;
		if(c.moveToNext())
			result = new BillEntity(c.getInt(c.getColumnIndex("id")),c.getLong(c.getColumnIndex("time")),c.getInt(c.getColumnIndex("kind")), c.getString(c.getColumnIndex("category")),c.getString(c.getColumnIndex("image_path")),c.getString(c.getColumnIndex("categoryIcon")),c.getString(c.getColumnIndex("categoryIIcon")),c.getString(c.getColumnIndex("categoryIIIcon")),c.getString(c.getColumnIndex("transfer_from")),c.getString(c.getColumnIndex("transfer_to")),
				c.getString(c.getColumnIndex("desc")), c.getDouble(c.getColumnIndex("value")),c.getString(c.getColumnIndex("borrow_date")),
				c.getString(c.getColumnIndex("repay_date")));
		else
		{
			return null;
		}
		db.close();
		return result;
	}
	/**
	 * Both bounds are inclusive: with start 1000 and end 2000, rows at time 1000 and 2000 are
	 * returned. Newest first.
	 */
	public List<BillEntity> getBillList(long start,long end){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bill where time >= "+start+" AND time <= "+end+" order by time desc";
		Cursor c = db.rawQuery(sql, null);
		List<BillEntity> list = new ArrayList<BillEntity>();
		while(c.moveToNext())
			list.add(new BillEntity(c.getInt(c.getColumnIndex("id")),c.getLong(c.getColumnIndex("time")),c.getInt(c.getColumnIndex("kind")), c.getString(c.getColumnIndex("category")),c.getString(c.getColumnIndex("image_path")),c.getString(c.getColumnIndex("categoryIcon")),c.getString(c.getColumnIndex("categoryIIcon")),c.getString(c.getColumnIndex("categoryIIIcon")),c.getString(c.getColumnIndex("transfer_from")),c.getString(c.getColumnIndex("transfer_to")),
				c.getString(c.getColumnIndex("desc")), c.getDouble(c.getColumnIndex("value")),c.getString(c.getColumnIndex("borrow_date")),
				c.getString(c.getColumnIndex("repay_date"))));
		return list;
	}
	/**
	 * Matches category exactly and keeps only kind > 0 rows inside the inclusive time range; the
	 * category text goes in as a bound argument rather than being spliced into the SQL.
	 */
	public List<BillEntity> getShouruBillListWithSubcategory(String category,long start,long end){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bill where time >= "+start+" AND time <= "+end+" AND category == ? AND kind > 0 order by time desc";
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(category)});
		List<BillEntity> list = new ArrayList<BillEntity>();

		while(c.moveToNext()) {
			list.add(new BillEntity(c.getInt(c.getColumnIndex("id")), c.getLong(c.getColumnIndex("time")), c.getInt(c.getColumnIndex("kind")), c.getString(c.getColumnIndex("category")), c.getString(c.getColumnIndex("image_path")), c.getString(c.getColumnIndex("categoryIcon")), c.getString(c.getColumnIndex("categoryIIcon")), c.getString(c.getColumnIndex("categoryIIIcon")), c.getString(c.getColumnIndex("transfer_from")), c.getString(c.getColumnIndex("transfer_to")),
					c.getString(c.getColumnIndex("desc")), c.getDouble(c.getColumnIndex("value")), c.getString(c.getColumnIndex("borrow_date")),
					c.getString(c.getColumnIndex("repay_date"))));
		}
		if(c!=null)
			c.close();
		return list;
	}
	/**
	 * Same as the kind > 0 variant but keeps only kind < 0 rows.
	 */
	public List<BillEntity> getZhichuBillListWithSubcategory(String category,long start,long end){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bill where time >= "+start+" AND time <= "+end+" AND category == ? AND kind < 0 order by time desc";
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(category)});
		List<BillEntity> list = new ArrayList<BillEntity>();
		while(c.moveToNext())
			list.add(new BillEntity(c.getInt(c.getColumnIndex("id")),c.getLong(c.getColumnIndex("time")),c.getInt(c.getColumnIndex("kind")), c.getString(c.getColumnIndex("category")),c.getString(c.getColumnIndex("image_path")),c.getString(c.getColumnIndex("categoryIcon")),c.getString(c.getColumnIndex("categoryIIcon")),c.getString(c.getColumnIndex("categoryIIIcon")),c.getString(c.getColumnIndex("transfer_from")),c.getString(c.getColumnIndex("transfer_to")),
				c.getString(c.getColumnIndex("desc")), c.getDouble(c.getColumnIndex("value")),c.getString(c.getColumnIndex("borrow_date")),
				c.getString(c.getColumnIndex("repay_date"))));
		if(c!=null)
			c.close();
		return list;
	}
	/**
	 * Looks up the sub-categories of the main category for this kind, then fetches each
	 * sub-category's bills in turn. The result is grouped by sub-category in bill_category order,
	 * each group newest first, not sorted by time overall. kind > 0 selects the kind > 0 query;
	 * any other kind, including 0, selects the kind < 0 one.
	 */
	public List<BillEntity> getBillListWithMaincategory(int kind,String category,long start,long end){
		SQLiteDatabase db = this.getReadableDatabase();
		List<BillCategoryEntity> cates = this.getCategoryList(kind, category);
		List<BillEntity> list = new ArrayList<BillEntity>();
		for (int i = 0; i < cates.size(); i++) {
			String cate = cates.get(i).getName();
			if(kind > 0){
				List<BillEntity> list1 = this.getShouruBillListWithSubcategory(cate, start, end);
				if(list1!=null || list1.size() > 0){
					list.addAll(list1);
				}
			}else{
				List<BillEntity> list2 = this.getZhichuBillListWithSubcategory(cate, start, end);
				if(list2!=null || list2.size() > 0){
					list.addAll(list2);
				}
			}
			
		}
		return list;
	}

	/**
	 * Every bill row regardless of kind or time, newest first.
	 */
	public List<BillEntity> getAllBillList(){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bill order by time desc";
		Cursor c = db.rawQuery(sql, null);
		List<BillEntity> list = new ArrayList<BillEntity>();
		while(c.moveToNext())
			list.add(new BillEntity(c.getInt(c.getColumnIndex("id")),c.getLong(c.getColumnIndex("time")),c.getInt(c.getColumnIndex("kind")), c.getString(c.getColumnIndex("category")),c.getString(c.getColumnIndex("image_path")),c.getString(c.getColumnIndex("categoryIcon")),c.getString(c.getColumnIndex("categoryIIcon")),c.getString(c.getColumnIndex("categoryIIIcon")),c.getString(c.getColumnIndex("transfer_from")),c.getString(c.getColumnIndex("transfer_to")),
				c.getString(c.getColumnIndex("desc")), c.getDouble(c.getColumnIndex("value")),c.getString(c.getColumnIndex("borrow_date")),
				c.getString(c.getColumnIndex("repay_date"))));
		
		return list;
	}
	/**
	 * Returns a growing prefix, not one page: page 1 gives up to 15 rows, page 2 up to 30, and
	 * page 0 gives "limit 0,0", an empty list.
	 */
	public List<BillEntity> getBillList(int page){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bill order by time desc limit 0,"+(page*15);
		Cursor c = db.rawQuery(sql, null);
		List<BillEntity> list = new ArrayList<BillEntity>();
		while(c.moveToNext())
			list.add(new BillEntity(c.getInt(c.getColumnIndex("id")),c.getLong(c.getColumnIndex("time")),c.getInt(c.getColumnIndex("kind")), c.getString(c.getColumnIndex("category")),c.getString(c.getColumnIndex("image_path")),c.getString(c.getColumnIndex("categoryIcon")),c.getString(c.getColumnIndex("categoryIIcon")),c.getString(c.getColumnIndex("categoryIIIcon")),c.getString(c.getColumnIndex("transfer_from")),c.getString(c.getColumnIndex("transfer_to")),
				c.getString(c.getColumnIndex("desc")), c.getDouble(c.getColumnIndex("value")),c.getString(c.getColumnIndex("borrow_date")),
				c.getString(c.getColumnIndex("repay_date"))));
		return list;
	}
	
	/**
	 * SUM without GROUP BY always yields exactly one row; over no matching rows its value is NULL.
	 * The sum adds value as stored, for kind < 0 rows in the inclusive range.
	 */
	public double getPeriodZhichu(long start,long end) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select sum(value) from bill where kind < 0 AND time >= "+start+" AND time <= "+end;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			return cursor.getDouble(0);
		}else{
			return 0;
		}
	}
	
	/**
	 * Adds up value for kind < 0 rows whose category equals the given name inside the inclusive
	 * range; result starts at 0 and is read from the single SUM row.
	 */
	public double getPeriodZhichuWithCategory(long start,long end,String 
			category) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select sum(value) from bill where kind < 0 AND category = ? AND time >= "+start+" AND time <= "+end;
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(category)});
		double result = 0;
		if(c.moveToFirst())
			result = c.getDouble(0);
		
		if(c!=null)
			c.close();
		
		return result;
	}
	
	/**
	 * Total of value over all kind < 0 rows, with no time limit.
	 */
	public double getAllZhichu() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select sum(value) from bill where kind < 0";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			return cursor.getDouble(0);
		}else{
			return 0;
		}
	}


	/**
	 * Total of value over kind > 0 rows in the inclusive time range.
	 */
	public double getPeriodShouru(long start,long end) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select sum(value) from bill where kind > 0 AND time >= "+start+" AND time <= "+end;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			return cursor.getDouble(0);
		}else{
			return 0;
		}
	}
	
	
	/**
	 * Per-category total for kind > 0 rows; the name is a bound argument, so it is matched
	 * exactly.
	 */
	public double getPeriodShouruWithCategory(long start,long end,String category) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select sum(value) from bill where kind > 0 AND category = ? AND time >= "+start+" AND time <= "+end;
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(category)});
		double result = 0;
		if(c.moveToFirst())
			result = c.getDouble(0);
		
		if(c!=null)
			c.close();
		
		return result;
	}
	
	/**
	 * Total of value over all kind > 0 rows, with no time limit.
	 */
	public double getAllShouru() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select sum(value) from bill where kind > 0";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			return cursor.getDouble(0);
		}else{
			return 0;
		}
	}
	
	/**
	 * Adds one row to bill_main_category; the table's id is assigned automatically. Returns true
	 * when insert gives a positive row id.
	 */
	public boolean insert_a_main_category(BillMainCategoryEntity category){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("category", category.getCategory());
		v.put("user_add", category.get_user_add());
		v.put("kind", category.getKind());
		long ret = db.insert("bill_main_category", null, v);
		return ret > 0;
	}
	
	/**
	 * An id of -1 marks an entity without a stored id, so the row is matched by category text and
	 * kind instead. Sub-category rows and bills are not touched here;
	 * delCategorysFromDbWithMainCategory handles those.
	 */
	public void delAMainCategoryFromDb(BillMainCategoryEntity category) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "delete from bill_main_category where id = "+category.getId();
		Object[] args = new Object[0];
		if(category.getId()==-1){
			sql = "delete from bill_main_category where category = ? "
					+ "AND kind = "+category.getKind();
			args = new Object[]{category.getCategory()};
		}
		db.execSQL(sql, args);
	}
	
	/**
	 * Reads columns by position 0 to 3, relying on the declared order id, category, user_add,
	 * kind. There is no ORDER BY, so rows come back in whatever order SQLite returns.
	 */
	public List<BillMainCategoryEntity> getMainCategoryList(int kind){
		String sql = "select * from bill_main_category where kind = "+kind;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cu = db.rawQuery(sql, null);
		List<BillMainCategoryEntity> list = new ArrayList<BillMainCategoryEntity>();
		while(cu.moveToNext())
			list.add(new BillMainCategoryEntity(cu.getInt(0),cu.getString(1),cu.getInt(2),cu.getInt(3)));
		
		
		return list;
	}
	
	/**
	 * First rewrites every bill whose category equals the old name, matching on name alone with no
	 * kind filter, then updates the bill_category row by the old entity's id. Icons map the same
	 * way as in insert_a_category: getGrayId to categoryIcon, getBlackIcon to categoryIIcon,
	 * getWhiteIcon to categoryIIIcon.
	 */
	public void MdyCategory(BillCategoryEntity category,BillCategoryEntity category_new){

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "update bill set category = ? , "
				+ "categoryIcon = ? , "
				+ "categoryIIcon = ? , "
				+ "categoryIIIcon = ?"
				+ " where category = ?";
		db.execSQL(sql, new Object[]{category_new.getName(), category_new.getGrayId(),
				category_new.getBlackIcon(), category_new.getWhiteIcon(), category.getName()});
		
		sql = "update bill_category set "
				+ "kind = "+category_new.getKind()+" , "
				+ "common = "+category_new.getCommon()+" , "
				+ "order_code = "+category_new.getOrder()+" , "
				+ "category = ? , "
				+ "name = ? , "
				+ "categoryIcon = ? , "
				+ "categoryIIcon = ? , "
				+ "categoryIIIcon = ?"
				+ " where id = "+category.getId();
		db.execSQL(sql, new Object[]{category_new.getCategory(), category_new.getName(),
				category_new.getGrayId(), category_new.getBlackIcon(), category_new.getWhiteIcon()});
		
	}
	
	/**
	 * Renames the main category in both places it is stored as text: the category column of its
	 * sub-categories, then the main row itself. Bills hold sub-category names, so they need no
	 * change.
	 */
	public void MdyMainCategoryName(BillMainCategoryEntity category, String name){

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "update bill_category set category = ? where category = ?";
		db.execSQL(sql, new Object[]{name, category.getCategory()});

		sql = "update bill_main_category set category = ? where category = ?";
		db.execSQL(sql, new Object[]{name, category.getCategory()});
	}
	
	/**
	 * Looks for a bill_category row with this name across all kinds and main categories; the first
	 * row found is enough to return true.
	 */
	public boolean isTheCategoryExist(String category){
	    	SQLiteDatabase db = this.getReadableDatabase();
	    	String sql = "select * from bill_category where name == ?";
	    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(category)});
			if(cursor.moveToFirst()){
				return true;
			}else{
				return false;
			}
	} 
	
	/**
	 * Stores a sub-category; order_code later sorts the common lists in ascending order.
	 */
	public boolean insert_a_category(BillCategoryEntity category){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("kind", category.getKind());
		v.put("common", category.getCommon());
		v.put("order_code", category.getOrder());
		v.put("category", category.getCategory());
		v.put("name", category.getName());
		v.put("categoryIcon", category.getGrayId());
		v.put("categoryIIcon", category.getBlackIcon());
		v.put("categoryIIIcon", category.getWhiteIcon());
		long ret = db.insert("bill_category", null, v);
		return ret > 0;
	}
	
	/**
	 * The quoted '1' literals are compared with INTEGER columns, so SQLite converts them to the
	 * number 1 before comparing. Sorted by order_code ascending.
	 */
	public List<BillCategoryEntity> getShouRuDisplayCommonCategoryList(){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bill_category where kind == '1' AND common == '1' order by order_code ASC";
		Cursor c = db.rawQuery(sql, null);
		List<BillCategoryEntity> list = new ArrayList<BillCategoryEntity>();
		while(c.moveToNext())
			list.add(new BillCategoryEntity(c.getInt(c.getColumnIndex("id")),
					c.getInt(c.getColumnIndex("kind")), c.getInt(c
							.getColumnIndex("common")), c.getInt(c
							.getColumnIndex("order_code")), c.getString(c
							.getColumnIndex("category")), c.getString(c
							.getColumnIndex("name")), c.getString(c
							.getColumnIndex("categoryIcon")), c.getString(c
							.getColumnIndex("categoryIIcon")), c.getString(c
							.getColumnIndex("categoryIIIcon"))));
		return list;
	}
	
	/**
	 * kind 1 picks rows whose main category is '常用', ignoring the common flag; every other kind
	 * picks rows with common = 1. Both are sorted by order_code.
	 */
	public List<BillCategoryEntity> getCommonCategoryList(int kind){
		String sql = "";
		SQLiteDatabase db = this.getReadableDatabase();
		if(kind == 1){
			sql = "select * from bill_category where kind == "+kind+" AND category == '常用' order by order_code ASC";
		}else{
			sql = "select * from bill_category where kind == "+kind+" AND common == '1' order by order_code ASC";
		}
		
		Cursor cursor = db.rawQuery(sql, null);
		List<BillCategoryEntity> list = new ArrayList<BillCategoryEntity>();
		while(cursor.moveToNext()){
			list.add(new BillCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")),cursor.getInt(cursor.getColumnIndex("kind")),cursor.getInt(cursor.getColumnIndex("common")),
					cursor.getInt(cursor.getColumnIndex("order_code")),cursor.getString(cursor.getColumnIndex("category")),cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("categoryIcon")),cursor.getString(cursor.getColumnIndex("categoryIIcon")),cursor.getString(cursor.getColumnIndex("categoryIIIcon"))));
		}
		return list;
	}

	/**
	 * Sub-categories of one main category for one kind, in whatever order SQLite returns them.
	 */
	public List<BillCategoryEntity> getCategoryList(int kind,String maincategory){
		String sql = "select * from bill_category where kind == "+kind+" AND category == ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(maincategory)});
		List<BillCategoryEntity> list = new ArrayList<BillCategoryEntity>();
		while(cursor.moveToNext()){
			list.add(new BillCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")),cursor.getInt(cursor.getColumnIndex("kind")),cursor.getInt(cursor.getColumnIndex("common")),
					cursor.getInt(cursor.getColumnIndex("order_code")),cursor.getString(cursor.getColumnIndex("category")),cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("categoryIcon")),cursor.getString(cursor.getColumnIndex("categoryIIcon")),cursor.getString(cursor.getColumnIndex("categoryIIIcon"))));
		}
		return list;
	}
	
	
	
	/**
	 * Clears the common flag without deleting the row. With id -1 the row is matched by main
	 * category and name, not by kind.
	 */
	public void delAcategoryFromCommon(BillCategoryEntity category){
		SQLiteDatabase db = this.getReadableDatabase();
		
		String sql = "update bill_category set common = 0 where id = "+category.getId();
		Object[] args = new Object[0];
		if(category.getId()==-1){
			sql = "update bill_category set common = 0 where category = ? AND name = ?";
			args = new Object[]{category.getCategory(), category.getName()};
		}
		db.execSQL(sql, args);
	}
	
	/**
	 * Deletes the sub-category, matched by id or, when id is -1, by main category, name and kind,
	 * then moves its bills to the default category through delCategoryForBill.
	 */
	public void delAcategoryFromDb(BillCategoryEntity category){
	    SQLiteDatabase db = this.getReadableDatabase();
	    String sql = "delete from bill_category where id = "+category.getId();
	    Object[] args = new Object[0];
	    if(category.getId()==-1){
	    	sql = "delete from bill_category where category = ? AND name = ? AND kind = "+category.getKind();
	    	args = new Object[]{category.getCategory(), category.getName()};
	    }
	    db.execSQL(sql, args);
	    
	    delCategoryForBill(category);
	 }
	
	/**
	 * Every bill of the same kind that uses this sub-category name is moved to category '一般' with
	 * the fixed icon names 'in_g_18', 'in_b_18' and 'in_w_18'.
	 */
	public void delCategoryForBill(BillCategoryEntity category){
	    SQLiteDatabase db = this.getReadableDatabase();
	    String sql = "update bill set category = '一般' , categoryIcon = 'in_g_18' , categoryIIcon = 'in_b_18' , categoryIIIcon = 'in_w_18' where category = ? AND kind="+category.getKind();
	    db.execSQL(sql, new Object[]{category.getName()});
	}
	
	/**
	 * Renames only the bill_category row; bill rows keep the old name, unlike MdyCategory, which
	 * rewrites them too.
	 */
	public void MdyCategoryName(BillCategoryEntity category, String name){

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "update bill_category set name = ? where id = "+category.getId();
		Object[] args = new Object[]{name};
		if(category.getId()==-1){
			sql = "update bill_category set name = ? where category = ? AND name = ?";
			args = new Object[]{name, category.getCategory(), category.getName()};
		}
		db.execSQL(sql, args);
	}
	
	/**
	 * The order is written as a quoted literal, but the INTEGER column stores it as a number, so
	 * ORDER BY order_code still sorts numerically.
	 */
	public void MdyCategoryOrder(BillCategoryEntity category, int order){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "update bill_category set order_code = '"+order+"' where id = "+category.getId();
		Object[] args = new Object[0];
		if(category.getId()==-1){
			sql = "update bill_category set order_code = '"+order+"' where category = ? AND name = ?";
			args = new Object[]{category.getCategory(), category.getName()};
		}
		db.execSQL(sql, args);
	}
	
	/**
	 * Reads the sub-categories before deleting them, because delCategoryForBill needs each name
	 * and kind; afterwards the sub-category rows go in one statement. The bill_main_category row
	 * itself is left in place.
	 */
	public void delCategorysFromDbWithMainCategory(String category, int kind){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bill_category where kind == "+kind+" AND category == ?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(category)});
		List<BillCategoryEntity> templist = new ArrayList<BillCategoryEntity>();
		while(cursor.moveToNext()){
			templist.add(new BillCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")),cursor.getInt(cursor.getColumnIndex("kind")),cursor.getInt(cursor.getColumnIndex("common")),
					cursor.getInt(cursor.getColumnIndex("order_code")),cursor.getString(cursor.getColumnIndex("category")),cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("categoryIcon")),cursor.getString(cursor.getColumnIndex("categoryIIcon")),cursor.getString(cursor.getColumnIndex("categoryIIIcon"))));
		}
		
		for (int i = 0; i < templist.size(); i++) {
			delCategoryForBill(templist.get(i));
		}
		db.execSQL("delete from bill_category where category = ? AND kind == "+kind, new Object[]{category});

		
	}
	
	/**
	 * Sets the common flag to 1, matching by id or, for id -1, by main category and name.
	 */
	public void AddAcategoryFromCommon(BillCategoryEntity category){
		SQLiteDatabase db = this.getReadableDatabase();
		
		
		String sql = "update bill_category set common = 1 where id = "+category.getId();
		Object[] args = new Object[0];
		if(category.getId()==-1){
			sql = "update bill_category set common = 1 where category = ? AND name = ?";
			args = new Object[]{category.getCategory(), category.getName()};
		}
		db.execSQL(sql, args);
	}
	
	/**
	 * Builds one entry per group with its sum and the period total totalM: first the fixed names
	 * '一般', '借入', '收款' (kind 1) or '一般', '借出', '还款' (other kinds), then each main category with
	 * its sub-category sums added together. Entries at or below 0.001 are dropped. Example: kind
	 * 1, total 100, main M with subs A = 30 and B = 20 gives the entry (M, 50, 100). Only kind 1
	 * uses the kind > 0 sums; every other kind, including 0, uses the kind < 0 ones.
	 */
	public List<BillCategoryReportsEntity> getBillMainCategoryReports(int kind,long start,long end){
		List<BillCategoryReportsEntity> Reportlist = new ArrayList<BillCategoryReportsEntity>();
		double totalM = 0;
		double cValue = 0;
		if(kind == 1){
			totalM = getPeriodShouru(start, end);
			cValue = getPeriodShouruWithCategory(start, end, "一般");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("一般",cValue,totalM));
			}
			cValue = getPeriodShouruWithCategory(start, end, "借入");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("借入",cValue,totalM));
			}
			cValue = getPeriodShouruWithCategory(start, end, "收款");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("收款",cValue,totalM));
			}
		}else{
			totalM = getPeriodZhichu(start, end);
			cValue = getPeriodZhichuWithCategory(start, end, "一般");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("一般",cValue,totalM));
			}
			cValue = getPeriodZhichuWithCategory(start, end, "借出");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("借出",cValue,totalM));
			}
			cValue = getPeriodZhichuWithCategory(start, end, "还款");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("还款",cValue,totalM));
			}
		}
		
		// cValue is reset for each main category so its sub-category sums do not carry over into
		// the next one.
		List<BillMainCategoryEntity> mainList = getMainCategoryList(kind);
		for (int i = 0; i < mainList.size(); i++) {
			String mainName = mainList.get(i).getCategory();
			List<BillCategoryEntity> tempList = getCategoryList(kind, mainName);
			cValue = 0;
			for (int j = 0; j < tempList.size(); j++) {
				String cname = tempList.get(j).getName();
				if(kind == 1){
					cValue = cValue + getPeriodShouruWithCategory(start, end, cname);
				}else{
					cValue = cValue + getPeriodZhichuWithCategory(start, end, cname);
				}
			}
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity(mainName,cValue,totalM));
			}
			
		}

		return Reportlist;
	}
	
	/**
	 * All sub-categories of one kind across every main category; the cursor is closed before the
	 * list is returned.
	 */
	public List<BillCategoryEntity> getCategoryList(int kind){
		String sql = "select * from bill_category where kind == "+kind;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		List<BillCategoryEntity> templist = new ArrayList<BillCategoryEntity>();
		while(c.moveToNext())
			templist.add(new BillCategoryEntity(c.getInt(c.getColumnIndex("id")),
					c.getInt(c.getColumnIndex("kind")), c.getInt(c
							.getColumnIndex("common")), c.getInt(c
							.getColumnIndex("order_code")), c.getString(c
							.getColumnIndex("category")), c.getString(c
							.getColumnIndex("name")), c.getString(c
							.getColumnIndex("categoryIcon")), c.getString(c
							.getColumnIndex("categoryIIcon")), c.getString(c
							.getColumnIndex("categoryIIIcon"))));
		
		if(c!=null)
			c.close();

		return templist;
	}
	/**
	 * Same fixed leading entries and 0.001 cut-off as getBillMainCategoryReports, but each
	 * sub-category becomes its own entry. Example: kind -1, total 80, sub A with 25 gives (A, 25,
	 * 80).
	 */
	public List<BillCategoryReportsEntity> getBillSubCategoryReports(int kind,long start,long end){
		List<BillCategoryReportsEntity> Reportlist = new ArrayList<BillCategoryReportsEntity>();
		double totalM = 0;
		double cValue = 0;
		if(kind == 1){
			totalM = getPeriodShouru(start, end);
			cValue = getPeriodShouruWithCategory(start, end, "一般");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("一般",cValue,totalM));
			}
			cValue = getPeriodShouruWithCategory(start, end, "借入");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("借入",cValue,totalM));
			}
			cValue = getPeriodShouruWithCategory(start, end, "收款");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("收款",cValue,totalM));
			}
		}else{
			totalM = getPeriodZhichu(start, end);
			cValue = getPeriodZhichuWithCategory(start, end, "一般");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("一般",cValue,totalM));
			}
			cValue = getPeriodZhichuWithCategory(start, end, "借出");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("借出",cValue,totalM));
			}
			cValue = getPeriodZhichuWithCategory(start, end, "还款");
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity("还款",cValue,totalM));
			}
		}
		
		

		List<BillCategoryEntity> templist = this.getCategoryList(kind);
		for (int i = 0; i < templist.size(); i++) {
			String cname = templist.get(i).getName();
			if(kind == 1){
				cValue = getPeriodShouruWithCategory(start, end, cname);
			}else{
				cValue = getPeriodZhichuWithCategory(start, end, cname);
			}
			if(cValue > 0.001){
				Reportlist.add(new BillCategoryReportsEntity(cname,cValue,totalM));
			}
		}
		
		
		return Reportlist;
	}
	
	/**
	 * Closes whichever of the two is present; the database is closed only if it is still open.
	 */
	public void closeDatabase(Cursor cursor,SQLiteDatabase db){
		if(cursor!=null){
			cursor.close();
		}
		if(db!=null && db.isOpen()){
			db.close();
		}
	}
	
	/**
	 * Closes the cursor when it is not null.
	 */
	public void closeCursor(Cursor cursor){
		if(cursor!=null){
			cursor.close();
		}
	}
	
	
	/**
	 * Final statement of upgrade step 4, run after the rows are copied into the new bill.
	 */
	private static final String DROP_BILL = "drop table _temp_bill";
	/**
	 * Appends null for image_path after the 13 old columns, so _temp_bill must hold bill's columns
	 * minus image_path, in the same order.
	 */
	private static final String INSERT_DATA = "insert into bill select *,null from _temp_bill";
	/**
	 * First statement of upgrade step 4; renaming keeps the old rows while freeing the name bill
	 * for the new schema.
	 */
	private static final String CREATE_TEMP_BILL = "alter table bill rename to _temp_bill";
	/**
	 * File name handed to SQLiteOpenHelper in the constructor.
	 */
	private static final String DATABASE_NAME = "bill_db";


}
