/*
 * Reads and writes two SQLite tables through one shared SQLiteDatabase handle. The travel_category
 * table holds named categories, each with a kind, a common flag, an order code, a main category
 * and two icon names. The travel table holds bill rows keyed by id and grouped by travel_name.
 * Each database call goes through open(), which reuses the handle taken in the constructor while
 * that handle is open. Category edits carry over to bills by name: renaming a category, or
 * deleting it, rewrites the category and icon columns of the matching travel rows. The report
 * methods build on the per-category sum queries and turn a kind, a time range and a travel name
 * into lists of labelled totals.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevan.calculator.entity.BillCategoryReportsEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.TravelCategoryEntity;
import com.evbevan.calculator.entity.TravelEntity;

import java.util.ArrayList;
import java.util.List;

public class TravelDao {

    private static final String TAG = "traveldao";
    /**
     * Handle opened in the constructor. After close() sets it to null, open() stops returning this
     * field and asks the helper on each call.
     */
    private SQLiteDatabase db;
    private BillDBHelper helper;

    /**
     * Calls getWritableDatabase at construction, so any create or upgrade work of the helper runs
     * on the calling thread. A failure to open the database surfaces from this constructor.
     */
    public TravelDao(Context context, BillDBHelper helper) {
        this.helper = helper;
        this.db = helper.getWritableDatabase();
    }

    /**
     * Returns the cached handle while it is still open. Otherwise it returns whatever the helper
     * gives back, without storing that handle in db.
     */
    public SQLiteDatabase open() {
        if (db != null && db.isOpen()) {
            return db;
        }
        return helper.getWritableDatabase();
    }

    /**
     * Closes the shared handle and clears the field, so a second call does nothing. Later calls on
     * this object go through open(), which falls back to the helper.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Counts every row of travel_category, whatever its kind. A count query yields exactly one
     * row, so moveToFirst succeeds when the table exists. Any exception, such as a missing table,
     * is printed and the method returns 0.
     */
    public int getSize(){
        try{
            Cursor cursor = open().rawQuery(
                    "select count(*) from travel_category", null);

            if (cursor.moveToFirst()){
                return cursor.getInt(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Stores the entity's order in order_code, its gray icon in categoryIcon and its white icon in
     * categoryIIcon. The list queries below read the columns back in the same pairing. No id is
     * put, so the table assigns it.
     */
    public boolean insert_a_category(TravelCategoryEntity travelCategoryEntity) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("kind", travelCategoryEntity.getKind());
        contentValues.put("common", travelCategoryEntity.getCommon()); // 0:不显示 1:显示
        contentValues.put("order_code", travelCategoryEntity.getOrder());
        contentValues.put("category", travelCategoryEntity.getCategory());
        contentValues.put("name", travelCategoryEntity.getName());
        contentValues.put("categoryIcon",travelCategoryEntity.getGrayIcon());
        contentValues.put("categoryIIcon",travelCategoryEntity.getWhiteIcon());
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success.
        long newRowId = open().insert("travel_category", null, contentValues);
        if (newRowId > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Selects the rows of kind 1 whose common flag is 1, ordered by order_code ascending, and logs
     * how many were found.
     */
    public List<TravelCategoryEntity> getShouRuDisplayCommonCategoryList() {
        String sql_code = "select * from travel_category  where kind == '1' AND common == '1' order by order_code ASC";
        Cursor cursor = open().rawQuery(sql_code, null);
        List<TravelCategoryEntity> list = new ArrayList<TravelCategoryEntity>();
        while (cursor.moveToNext()) {
            // The arguments follow the column order id, kind, common, order_code, category, name,
            // categoryIcon, categoryIIcon. Every category query in this class maps rows the same
            // way, so a change to a column has to be made in each copy.
            TravelCategoryEntity tmp = new TravelCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon"))
            );
            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d(TAG, "getShouRuDisplayCommonCategoryList: " + list.size());
        return list;
    }


    /**
     * For kind 1 the filter is the main category '常用', and the common flag is ignored. For any
     * other kind the filter is common == 1. Example: kind -1 returns the rows of kind -1 whose
     * common flag is 1, sorted by order_code.
     */
    public List<TravelCategoryEntity> getCommonCategoryList(int kind) {
        String sql_code = null;
        Cursor cursor = null;
        if (kind == 1) {            //当kind=1时，取“常用”类别，否则按具体情况取值
            sql_code = "select * from travel_category  where kind == " + kind + " AND category == '常用' order by order_code ASC";
            cursor = open().rawQuery(sql_code, null);
        } else {
            sql_code = "select * from travel_category  where kind == " + kind + " AND common == '1' order by order_code ASC";
            cursor = open().rawQuery(sql_code, null);
        }

        List<TravelCategoryEntity> list = new ArrayList<TravelCategoryEntity>();
        while (cursor.moveToNext()) {
            TravelCategoryEntity tmp = new TravelCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon"))
            );
            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Takes the same kind 1 branch as the one-argument overload. For other kinds no common filter
     * is applied, so every row of that kind is returned in order_code order.
     */
    public List<TravelCategoryEntity> getCommonCategoryList(int kind, boolean unCommon) {
        String sql_code = null;
        Cursor cursor = null;
        if (kind == 1) {            //当kind=1时，取“常用”类别，否则按具体情况取值
            sql_code = "select * from travel_category  where kind == " + kind + " AND category == '常用' order by order_code ASC";
            cursor = open().rawQuery(sql_code, null);
        } else {
            sql_code = "select * from travel_category  where kind == " + kind + " order by order_code ASC";
            cursor = open().rawQuery(sql_code, null);
        }

        List<TravelCategoryEntity> list = new ArrayList<TravelCategoryEntity>();
        while (cursor.moveToNext()) {
            TravelCategoryEntity tmp = new TravelCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon"))
            );
            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // 根据类型返回该类型下的所有数据
    public List<TravelCategoryEntity> getCategoryList(int kind) {
        // The query has no ORDER BY, so callers get rows in whatever order SQLite returns them.
        Cursor cursor = open().rawQuery("select * from travel_category  where kind == " + kind, null);

        List<TravelCategoryEntity> list = new ArrayList<TravelCategoryEntity>();
        while (cursor.moveToNext()) {
            TravelCategoryEntity tmp = new TravelCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon"))
            );
            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // 根据类型，主类目 返回该主类目下的所有数据
    public List<TravelCategoryEntity> getCategoryList(int kind, String category) {
        // The kind goes into the SQL text and the main category is bound as a parameter. Both
        // report methods and getBillListWithMaincategory use this to list the subcategories under
        // one main category.
        Cursor cursor = open().rawQuery("select * from travel_category  where kind == " + kind + " AND category == ?",
                new String[]{String.valueOf(category)});

        List<TravelCategoryEntity> list = new ArrayList<TravelCategoryEntity>();
        while (cursor.moveToNext()) {
            TravelCategoryEntity tmp = new TravelCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon"))
            );
            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // 用新子类目替换旧子类目，修改子类目名称和图标
    public void MdyCategory(TravelCategoryEntity category_old, TravelCategoryEntity category_new) {
        // Bills are matched by the old category's name in the travel table's category column,
        // across all kinds and travel names. Each matching bill takes the new name and both new
        // icons.
        String mdy_str = category_new.getName();
        String mdy_ico = category_new.getGrayIcon();

        // 更新记账本里的子类目名称和图标
        open().execSQL("update travel set category = ? , categoryIcon = ? , categoryIIcon = ? where category = ?",
                new Object[]{mdy_str, mdy_ico, category_new.getWhiteIcon(), category_old.getName()}
        );

        // The category row is found by the old entity's id, so category_old must carry a real row
        // id. Numeric fields are written into the SQL text and the four strings are bound.
        open().execSQL("update travel_category set kind = " + category_new.getKind() +
                " , common = " + category_new.getCommon() +
                " , order_code = " + category_new.getOrder() +
                " , category = ? , name = ? , categoryIcon = ? , categoryIIcon = ?" +
                " where id = " + category_old.getId(),
                new Object[]{category_new.getCategory(), category_new.getName(), category_new.getGrayIcon(), category_new.getWhiteIcon()}
        );
    }

    // 修改子类目排序
    public void MdyCategoryOrder(TravelCategoryEntity category, int order) {
        // Updates by id by default. Example: order 3 with id 12 gives "set order_code=3 where
        // id=12". An id of -1 switches to matching on main category plus name, which updates every
        // row sharing that pair.
        String sql_cmd = "update travel_category set order_code=" + order + " where id=" + category.getId();
        Object[] args = new Object[0];
        if (category.getId() == -1) {
            sql_cmd = "update travel_category set order_code = '" + order + "'" + " where category = ?" +
                    " AND name = ?";
            args = new Object[]{category.getCategory(), category.getName()};
        }
        // Logs the final SQL text, which still shows the ? marks in the category-and-name branch.
        Log.d(TAG, "MdyCategoryOrder: " + sql_cmd);
        open().execSQL(sql_cmd, args);
    }

    // 将子类目加入到常用账目
    public void AddAcategoryFromCommon(TravelCategoryEntity category) {
        // Setting common to 1 puts the row into getShouRuDisplayCommonCategoryList, and into the
        // common == 1 branch of getCommonCategoryList. An id of -1 falls back to matching category
        // and name, as in MdyCategoryOrder.
        String sql_cmd = "update travel_category set common = 1 where id = " + category.getId();
        Object[] args = new Object[0];
        if (category.getId() == -1) {
            sql_cmd = "update travel_category set common = 1 where category = ?" +
                    " AND name = ?";
            args = new Object[]{category.getCategory(), category.getName()};
        }
        open().execSQL(sql_cmd, args);
    }

    // 将子类目从常用账目中移除
    public void delAcategoryFromCommon(TravelCategoryEntity category) {
        // Inverse of AddAcategoryFromCommon: sets common to 0, using the same id or
        // category-and-name matching.
        String sql_cmd = "update travel_category set common = 0 where id = " + category.getId();
        Object[] args = new Object[0];
        if (category.getId() == -1) {
            sql_cmd = "update travel_category set common = 0 where category = ?" +
                    " AND name = ?";
            args = new Object[]{category.getCategory(), category.getName()};
        }
        open().execSQL(sql_cmd, args);
    }

    // 删除某个账目类型，并把其账单归入“一般”
    public void delAcategoryFromDb(TravelCategoryEntity category) {
        // The branch for id -1 also filters by kind, unlike the flag updates above.
        String sql_cmd = "delete from travel_category  where id = " + category.getId();
        Object[] args = new Object[0];
        if (category.getId() == -1) {
            sql_cmd = "delete from travel_category where category = ?" +
                    " AND name = ? AND kind = " + category.getKind();
            args = new Object[]{category.getCategory(), category.getName()};
        }
        open().execSQL(sql_cmd, args);
        // Runs after the row is removed, whichever branch removed it. It moves bills that used
        // this name, under the same kind, onto the '一般' category.
        delCategoryForBill(category);
    }

    // 把属于该子类目的账单改为“一般”类目
    public void delCategoryForBill(TravelCategoryEntity category) {
        // Bills are matched by the category's name and kind across every travel_name. Each
        // matching bill gets the fixed category '一般' and a fixed pair of icon names.
        String sql_cmd = "update travel set category = '一般' , categoryIcon = 'in_g_18' , categoryIIcon = 'in_b_18' where category = ?" +
                " AND kind=" + category.getKind();

        open().execSQL(sql_cmd, new Object[]{category.getName()});
    }

    // 检查数据表中是否已经存在同名的子类目了
    public boolean isTheCategoryExist(String name) {
        // The name match spans every kind and main category, so a name used under one kind counts
        // as existing for all kinds. The cursor is closed on both return paths.
        Cursor cursor = open().rawQuery("select * from travel_category where name == ?", new String[]{String.valueOf(name)});

        if (cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return true;        // 包含该名字
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    // 清除所有账单
    public int clearBill() {
        // Removes every bill row of every travel_name; the category table is left untouched.
        return open().delete("travel", null, null);

    }

    // 插入一条账单
    public boolean insert_a_bill(TravelEntity travelEntity) {
        // Uses the same column mapping as modify_a_bill. No id is put, so the table assigns one.
        ContentValues contentValues = new ContentValues();

        contentValues.put("time", travelEntity.getTime());
        contentValues.put("travel_name", travelEntity.getTravelName());
        contentValues.put("kind", travelEntity.getKind());
        contentValues.put("category", travelEntity.getCategory());
        contentValues.put("image_path", travelEntity.getImagePath());
        contentValues.put("categoryIcon", travelEntity.getCategoryIcon());
        contentValues.put("categoryIIcon", travelEntity.getCategoryIIcon());

        contentValues.put("transfer_from", travelEntity.getFrom());
        contentValues.put("transfer_to", travelEntity.getTo());
        contentValues.put("borrow_date",travelEntity.get_borrow_date());
        contentValues.put("repay_date",travelEntity.get_repay_date());
        contentValues.put("desc", travelEntity.getDesc());
        contentValues.put("value", travelEntity.getValue());

        // Only a positive row id counts as success, since insert returns -1 on failure.
        long newRowId = open().insert("travel", null, contentValues);
        if (newRowId > 0) {
            return true;
        } else {
            return false;
        }
    }

    // 修改一条账单
    public boolean modify_a_bill(TravelEntity travelEntity) {

        // Overwrites every data column of the row whose id matches, so each field of the entity is
        // written exactly as it is, including empty ones.
        ContentValues contentValues = new ContentValues();
        // 定义内容值
        contentValues.put("time", travelEntity.getTime());
        contentValues.put("travel_name", travelEntity.getTravelName());
        contentValues.put("kind", travelEntity.getKind());
        contentValues.put("category", travelEntity.getCategory());
        contentValues.put("image_path", travelEntity.getImagePath());
        contentValues.put("categoryIcon", travelEntity.getCategoryIcon());
        contentValues.put("categoryIIcon", travelEntity.getCategoryIIcon());

        contentValues.put("transfer_from", travelEntity.getFrom());
        contentValues.put("transfer_to", travelEntity.getTo());
        contentValues.put("borrow_date",travelEntity.get_borrow_date());
        contentValues.put("repay_date",travelEntity.get_repay_date());
        contentValues.put("desc", travelEntity.getDesc());
        contentValues.put("value", travelEntity.getValue());

        // 更新设置的条件
        String whereClause = "id=?";
        // 占位符参数
        String[] whereArgs = {travelEntity.getId() + ""};
        // update returns the number of rows changed, so false means no row had this id.
        int num = open().update("travel", contentValues, whereClause, whereArgs);
        if (num > 0) {
            return true;
        }
        return false;
    }

    /**
     * Changes only image_path for this id and leaves the other columns as they are. Returns false
     * when no row matched.
     */
    public boolean modify_a_bill(int id, String imagePath) {

        ContentValues contentValues = new ContentValues();
        // 定义内容值
        contentValues.put("image_path", imagePath);

        // 更新设置的条件
        String whereClause = "id=?";
        // 占位符参数
        String[] whereArgs = {id + ""};
        int num = open().update("travel", contentValues, whereClause, whereArgs);
        if (num > 0) {
            return true;
        }
        return false;
    }

    // 读取所有账单
    public List<TravelEntity> getBills(String travelName) {
        // Returns every bill of one travel_name. The query has no ORDER BY, so the order is
        // whatever SQLite returns.
        List<TravelEntity> list = new ArrayList<TravelEntity>();
        String sql = "select * from travel where travel_name =?";
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(travelName)});
        while (cursor.moveToNext()) {
            // The arguments follow the TravelEntity constructor order: id, time, travel_name,
            // kind, category, image_path, both icons, transfer_from, transfer_to, desc, value,
            // borrow_date, repay_date. Here desc and value come before the two dates, unlike in
            // the insert and update mappings. Each bill query repeats this mapping.
            TravelEntity tmp = new TravelEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("travel_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),

                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),

                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date"))
            );

            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // 获取前N页的数据显示
    public List<TravelEntity> getBills(String travelName, int pageNumber) {
        // The limit grows with pageNumber instead of moving an offset, so each call returns the
        // newest pageNumber * 15 bills from the start. Example: pageNumber 3 gives "limit 0,45",
        // which covers pages one to three together. pageNumber 0 gives an empty list.
        Cursor cursor = open().rawQuery("select * from travel where travel_name =? order by time desc limit 0," +
                (pageNumber * 15), new String[]{String.valueOf(travelName)});
        List<TravelEntity> list = new ArrayList<TravelEntity>();
        while (cursor.moveToNext()) {
            TravelEntity tmp = new TravelEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("travel_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),

                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),

                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date"))
            );

            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // 获取某个时间段内的所有账单
    public List<TravelEntity> getBills(long beginTime, long endTime, String travelName) {
        // Both ends of the range are inclusive and compared as numbers, and results come newest
        // first. Example: begin 100 and end 200 keep bills at time 100 and at time 200.
        String query_str = "select * from travel  where travel_name =? AND time >= " + beginTime + " AND time <= " + endTime + " order by time desc";
        Cursor cursor = open().rawQuery(query_str, new String[]{String.valueOf(travelName)});
        List<TravelEntity> list = new ArrayList<TravelEntity>();
        while (cursor.moveToNext()) {
            TravelEntity tmp = new TravelEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("travel_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),

                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),

                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date"))
            );

            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // 获取最新的一条账单
    public TravelEntity get_last_bill(String travelName) {
        // The query limits the result to one row, so the loop runs at most once. The method
        // returns null when the travel has no bills.
        Cursor cursor = open().rawQuery("select * from travel where travel_name =? order by time desc limit 0,1;",
                new String[]{String.valueOf(travelName)});

        TravelEntity tmp = null;
        while (cursor.moveToNext()) {
            tmp = new TravelEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("travel_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),

                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),

                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date"))
            );
            break;
        }
        if (cursor != null) {
            cursor.close();
        }
        return tmp;
    }

    // 删除一条账单
    public void del_a_bill(TravelEntity travelEntity) {
        // Deletes by the entity's id only; the other fields of the entity are not read.
        open().execSQL("delete from travel where id = " + travelEntity.getId());
    }

    // 查询一条账单
    public TravelEntity get_a_bill(int id) {
        // Returns null when no row has this id. The cursor is closed on both branches.
        String sql_str = "select * from  travel where id = " + id;
        Cursor cursor = open().rawQuery(sql_str, null);
        TravelEntity tmp = null;
        if (cursor.moveToNext()) {
            tmp = new TravelEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("travel_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),

                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),

                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date"))
            );
            if (cursor != null) {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        return tmp;
    }

    // 获取某一分类下的支出账单列表
    public List<TravelEntity> getZhichuBillListWithSubcategory(String subcategory, long beginTime, long endTime, String travelName) {
        // Keeps bills with a negative kind, an exact category match, the given travel and a time
        // within the inclusive range, newest first. The two bound values follow the order of the ?
        // marks: subcategory first, then travelName.
        String query_str = "select * from travel where time >= " + beginTime + " AND time <= " + endTime + " AND category == ? AND kind < 0" +
                " AND travel_name=? order by time desc";
        Cursor cursor = open().rawQuery(query_str, new String[]{String.valueOf(subcategory), String.valueOf(travelName)});
        List<TravelEntity> list = new ArrayList<TravelEntity>();
        while (cursor.moveToNext()) {

            TravelEntity tmp = new TravelEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("travel_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),

                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),

                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date"))
            );

            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // 获取某一分类下的收入账单列表
    public List<TravelEntity> getShouruBillListWithSubcategory(String subcategory, long beginTime, long endTime, String travelName) {
        // Mirror of the query above for bills with a positive kind, so bills of kind 0 match
        // neither query.
        String query_str = "select * from travel where time >= " + beginTime + " AND time <= " + endTime + " AND category == ? AND kind > 0" +
                " AND travel_name=? order by time desc";
        Cursor cursor = open().rawQuery(query_str, new String[]{String.valueOf(subcategory), String.valueOf(travelName)});
        List<TravelEntity> list = new ArrayList<TravelEntity>();
        while (cursor.moveToNext()) {

            TravelEntity tmp = new TravelEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("travel_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),

                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),

                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date"))
            );

            list.add(tmp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    // 获取某一主类目下的账单列表
    public List<TravelEntity> getBillListWithMaincategory(int kind, String maincategory, long beginTime, long endTime, String travelName) {
        // Looks up every subcategory under the main category for this kind. Each subcategory's
        // bills come from the positive-kind query when kind is above 0, and from the negative-kind
        // query otherwise, so kind 0 takes the negative-kind path.
        List<TravelCategoryEntity> result = getCategoryList(kind, maincategory);
        List<TravelEntity> total_len = new ArrayList<TravelEntity>();
        // The result is built in subcategory order. Each block is newest first, but the combined
        // list is not sorted again by time.
        for (int i = 0; i < result.size(); i++) {
            String current_category = result.get(i).getName();
            //如果类型是收入
            if (kind > 0) {
                List<TravelEntity> shouru_subcategory = getShouruBillListWithSubcategory(current_category, beginTime, endTime, travelName);
                if ((shouru_subcategory != null) || (shouru_subcategory.size() > 0)) {
                    total_len.addAll(shouru_subcategory);
                }
            } else {
                List<TravelEntity> zhichu_subcategory = getZhichuBillListWithSubcategory(current_category, beginTime, endTime, travelName);
                if ((zhichu_subcategory != null) || (zhichu_subcategory.size() > 0)) {
                    total_len.addAll(zhichu_subcategory);
                }
            }
        }
        return total_len;
    }

    //获取某个时间段的总的消费额度
    public double getPeriodZhichu(long beginTime, long endTime, String travelName) {
        // Sums value over bills with a negative kind in the inclusive range. The aggregate returns
        // one row even when no bill matches, so moveToFirst succeeds and that row's sum is read.
        double result = 0.0;
        String query_str = "select sum(value) from travel where kind < 0 AND travel_name=? AND time >= " + beginTime + " AND time <= " + endTime;
        Cursor cursor = open().rawQuery(query_str, new String[]{String.valueOf(travelName)});
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取某个时间段的总的某一分类的消费额度
    public double getPeriodZhichuByCategory(long beginTime, long endTime, String category, String travelName) {
        double result = 0.0;
        // Limits the sum to one category name, bound as the second parameter after travelName to
        // match the order of the ? marks.
        String query_str = "select sum(value) from travel where kind < 0 AND travel_name=? AND time >= " + beginTime + " AND time <= " + endTime +
                " AND category = ?";
        Cursor cursor = open().rawQuery(query_str, new String[]{String.valueOf(travelName), String.valueOf(category)});
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取某个时间段的总的收入
    public double getPeriodShouru(long beginTime, long endTime, String travelName) {
        double result = 0.0;
        // Positive-kind counterpart of getPeriodZhichu, over the same inclusive range.
        String query_str = "select sum(value) from travel where kind > 0 AND travel_name=? AND time >= " + beginTime + " AND time <= " + endTime;
        Cursor cursor = open().rawQuery(query_str, new String[]{String.valueOf(travelName)});
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取某个时间段的总的某一分类的收入
    public double getPeriodShouruByCategory(long beginTime, long endTime, String category, String travelName) {
        double result = 0.0;
        // Positive-kind counterpart of getPeriodZhichuByCategory, using the same parameter order.
        String query_str = "select sum(value) from travel where kind > 0 AND travel_name=? AND time >= " + beginTime + " AND time <= " + endTime +
                " AND category = ?";
        Cursor cursor = open().rawQuery(query_str, new String[]{String.valueOf(travelName), String.valueOf(category)});
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取主类目的支出和收入在总支出和总收入中占比
    public List<BillCategoryReportsEntity> getBillMainCategoryReports(int getKind, long beginTime, long endTime, String travelName) {

        // Builds one report row per group: first three fixed category names for the chosen side,
        // then one row for each listed main category. Each row carries its own sum and the period
        // total, from which a share such as 50 out of 200 can be derived.
        double totalValue = 0;
        List<BillCategoryReportsEntity> result = new ArrayList<BillCategoryReportsEntity>();

        // getKind 1 selects the positive-kind sums, and every other value, 0 included, selects the
        // negative-kind sums.
        if (getKind == 1) {
            totalValue = getPeriodShouru(beginTime, endTime, travelName);
            //首先处理一般收入
            double general_shouru = getPeriodShouruByCategory(beginTime, endTime, "一般", travelName);
            // Sums of 0.001 or less are left out, so zero and negative totals add no row.
            if (general_shouru > 0.001) {
                result.add(new BillCategoryReportsEntity("一般", general_shouru, totalValue));
            }

            //处理借入收入
            double borrow_shouru = getPeriodShouruByCategory(beginTime, endTime, "借入", travelName);
            if (borrow_shouru > 0.001) {
                result.add(new BillCategoryReportsEntity("借入", borrow_shouru, totalValue));
            }

            //处理收款收入
            double repay_shouru = getPeriodShouruByCategory(beginTime, endTime, "收款", travelName);
            if (repay_shouru > 0.001) {
                result.add(new BillCategoryReportsEntity("收款", repay_shouru, totalValue));
            }

        } else {
            totalValue = getPeriodZhichu(beginTime, endTime, travelName);
            //首先处理一般支出
            double general_zhichu = getPeriodZhichuByCategory(beginTime, endTime, "一般", travelName);
            if (general_zhichu > 0.001) {
                result.add(new BillCategoryReportsEntity("一般", general_zhichu, totalValue));
            }

            //处理借出支出
            double lend_zhichu = getPeriodZhichuByCategory(beginTime, endTime, "借出", travelName);
            if (lend_zhichu > 0.001) {
                result.add(new BillCategoryReportsEntity("借出", lend_zhichu, totalValue));
            }

            //处理还款支出
            double repay_zhichu = getPeriodZhichuByCategory(beginTime, endTime, "还款", travelName);
            if (repay_zhichu > 0.001) {
                result.add(new BillCategoryReportsEntity("还款", repay_zhichu, totalValue));
            }
        }

        // Only one main category, named '常用', is listed. The loop below would handle any entry
        // added here the same way.
        List<BillMainCategoryEntity> category = new ArrayList<BillMainCategoryEntity>();
        category.add(new BillMainCategoryEntity(1, "常用", 0, -1));

        for (int i = 0; i < category.size(); i++) {
            String current_category = category.get(i).getCategory();
            // Sums each subcategory of this main category by name, then adds one row for the whole
            // main category if that sum is above 0.001. Example: subcategories with sums 20 and 30
            // give a single row of 50.
            List<TravelCategoryEntity> subcategory = getCategoryList(getKind, current_category);
            double total_temp = 0.0;
            for (int j = 0; j < subcategory.size(); j++) {
                String current_subcategory = subcategory.get(j).getName();
                if (getKind == 1) {
                    total_temp += getPeriodShouruByCategory(beginTime, endTime, current_subcategory, travelName);
                } else {
                    total_temp += getPeriodZhichuByCategory(beginTime, endTime, current_subcategory, travelName);
                }
            }
            if (total_temp > 0.001) {
                result.add(new BillCategoryReportsEntity(current_category, total_temp, totalValue));
            }
        }
        return result;
    }

    //获取子类目的支出和收入在总支出和总收入中占比
    public List<BillCategoryReportsEntity> getBillSubCategoryReports(int getKind, long beginTime, long endTime, String travelName) {
        // Works like getBillMainCategoryReports for the three fixed names and the period total. It
        // then adds one row per category of the kind instead of one per main category.
        double totalValue = 0;
        List<BillCategoryReportsEntity> result = new ArrayList<BillCategoryReportsEntity>();

        if (getKind == 1) {
            totalValue = getPeriodShouru(beginTime, endTime, travelName);
            //首先处理一般收入
            double general_shouru = getPeriodShouruByCategory(beginTime, endTime, "一般", travelName);
            if (general_shouru > 0.001) {
                result.add(new BillCategoryReportsEntity("一般", general_shouru, totalValue));
            }

            //处理借入收入
            double borrow_shouru = getPeriodShouruByCategory(beginTime, endTime, "借入", travelName);
            if (borrow_shouru > 0.001) {
                result.add(new BillCategoryReportsEntity("借入", borrow_shouru, totalValue));
            }

            //处理收款收入
            double repay_shouru = getPeriodShouruByCategory(beginTime, endTime, "收款", travelName);
            if (repay_shouru > 0.001) {
                result.add(new BillCategoryReportsEntity("收款", repay_shouru, totalValue));
            }

        } else {
            totalValue = getPeriodZhichu(beginTime, endTime, travelName);
            //首先处理一般支出
            double general_zhichu = getPeriodZhichuByCategory(beginTime, endTime, "一般", travelName);
            if (general_zhichu > 0.001) {
                result.add(new BillCategoryReportsEntity("一般", general_zhichu, totalValue));
            }

            //处理借出支出
            double lend_zhichu = getPeriodZhichuByCategory(beginTime, endTime, "借出", travelName);
            if (lend_zhichu > 0.001) {
                result.add(new BillCategoryReportsEntity("借出", lend_zhichu, totalValue));
            }

            //处理还款支出
            double repay_zhichu = getPeriodZhichuByCategory(beginTime, endTime, "还款", travelName);
            if (repay_zhichu > 0.001) {
                result.add(new BillCategoryReportsEntity("还款", repay_zhichu, totalValue));
            }
        }

        // Every category row of the kind is summed by its name, whatever its main category or
        // common flag. Sums at or under 0.001 are dropped.
        List<TravelCategoryEntity> category = getCategoryList(getKind);
        for (int i = 0; i < category.size(); i++) {
            String current_category = category.get(i).getName();
            double total_temp = 0.0;
            if (getKind == 1) {
                total_temp = getPeriodShouruByCategory(beginTime, endTime, current_category, travelName);
            } else {
                total_temp = getPeriodZhichuByCategory(beginTime, endTime, current_category, travelName);
            }
            if (total_temp > 0.001) {
                result.add(new BillCategoryReportsEntity(current_category, total_temp, totalValue));
            }
        }

        return result;
    }
}
