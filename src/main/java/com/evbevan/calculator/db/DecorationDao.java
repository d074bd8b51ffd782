/*
 * Reads and writes three SQLite tables through one database handle taken from the helper:
 * decoration_category (categories with kind, common flag, order_code, parent category name, two
 * icons and a key), decoration_category_children (named children grouped by key), and decoration
 * (bill rows tied to a decoration_name). Every query goes through open(), which hands back the
 * cached handle while it is open and otherwise asks the helper again, so calls still work after
 * close(). Read methods turn each cursor row into an entity by looking up columns by name. The
 * report methods build on the lower ones: category names are turned into keys through
 * getCategoryList, those keys feed the sum queries, and the sums become BillCategoryReportsEntity
 * rows that each carry the period total.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevan.calculator.entity.BillCategoryReportsEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.DecorationCategoryChildEntity;
import com.evbevan.calculator.entity.DecorationCategoryEntity;
import com.evbevan.calculator.entity.DecorationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state besides the helper and the cached handle; the Context passed to the constructor
 * is not stored.
 */
public class DecorationDao {

    /**
     * Log tag, read only by the debug line in getPeriodShouruByCategory.
     */
    private static final String TAG = "DecorationDao";

    /**
     * Fallback source of a database handle for open() once the cached one is gone or closed.
     */
    private BillDBHelper helper;
    /**
     * Cached handle opened in the constructor; close() sets it to null, after which it is never
     * assigned again.
     */
    private SQLiteDatabase db;

    /**
     * Opens the writable database right away, so any failure to open surfaces here rather than on
     * the first query.
     */
    public DecorationDao(Context context, BillDBHelper helper) {
        this.helper = helper;
        this.db = helper.getWritableDatabase();
    }

    /**
     * The handle from the helper is returned but not stored, so after close() every call asks the
     * helper for a handle again instead of reusing one.
     */
    public SQLiteDatabase open() {
        if (db != null && db.isOpen()) {
            return db;
        }
        return helper.getWritableDatabase();
    }

    /**
     * Setting db to null after closing stops open() from returning a closed handle; a second
     * close() call does nothing.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Counts parent category rows; any exception is printed and swallowed, so a failed query reads
     * the same as an empty table and returns 0.
     */
    public int getSize() {
        int count = 0;
        try {
            String sql = "select count(*) from decoration_category";
            Cursor cursor = open().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same count as getSize but for the child table, with the same 0 on failure or no row.
     */
    public int getChildSize() {
        int count = 0;
        try {
            String sql = "select count(*) from decoration_category_children";
            Cursor cursor = open().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Matches on name only, not key, so every child row sharing that name is removed, whatever key
     * it sits under; true when at least one row went.
     */
    public boolean deleteChilid(DecorationCategoryChildEntity child) {
        return open().delete("decoration_category_children", "name=?", new String[]{child.getName()}) > 0;
    }

    /**
     * Returns false without writing when an entity equal to child, by its equals method, is
     * already stored; otherwise every row currently named name is renamed to child's name.
     * Example: child named "A", name "B" turns all "B" rows into "A" and returns true if any
     * existed.
     */
    public boolean updataChild(DecorationCategoryChildEntity child, String name) {
        // Loads the whole child table for the duplicate check, so each call costs a full scan.
        List<DecorationCategoryChildEntity> childs = getChilds();
        for (int i = 0; i < childs.size(); i++) {
            if (child.equals(childs.get(i))) {
                return false;
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", child.getName());
        // Only the name column is written; key and userAdd of the renamed rows stay as they were.
        return open().update("decoration_category_children", values, "name=?", new String[]{name}) > 0;
    }

    /**
     * Returns the children stored under one key; there is no ORDER BY, so callers get the rows in
     * whatever order SQLite yields them.
     */
    public List<DecorationCategoryChildEntity> getChilds(int key) {
        List<DecorationCategoryChildEntity> childs = new ArrayList<>();
        // key is an int, so concatenating it always produces a plain numeric literal in the SQL.
        Cursor c = open().rawQuery("select * from decoration_category_children where key=" + key, null);
        while (c.moveToNext()) {
            DecorationCategoryChildEntity child =
                    new DecorationCategoryChildEntity(c.getInt(c.getColumnIndex("id")),
                            c.getInt(c.getColumnIndex("key")),
                            c.getInt(c.getColumnIndex("userAdd")),
                            c.getString(c.getColumnIndex("name")));
            childs.add(child);
        }
        // The cursor is closed only after the loop has copied every row into entities, so the
        // returned list does not depend on it.
        if (c != null) {
            c.close();
        }
        return childs;
    }

    /**
     * Same row mapping as getChilds(int) but over the whole child table, used by the duplicate
     * checks in updataChild and insert_a_child_category.
     */
    public List<DecorationCategoryChildEntity> getChilds() {
        List<DecorationCategoryChildEntity> childs = new ArrayList<>();
        Cursor c = open().rawQuery("select * from decoration_category_children", null);
        while (c.moveToNext()) {
            DecorationCategoryChildEntity child =
                    new DecorationCategoryChildEntity(c.getInt(c.getColumnIndex("id")),
                            c.getInt(c.getColumnIndex("key")),
                            c.getInt(c.getColumnIndex("userAdd")),
                            c.getString(c.getColumnIndex("name")));
            childs.add(child);
        }
        if (c != null) {
            c.close();
        }
        return childs;
    }

    /**
     * getOrder is stored in order_code, the gray icon in categoryIcon and the white icon in
     * categoryIIcon; the readers below map those columns back the same way. id is left to the
     * database.
     */
    public boolean insert_a_father_category(DecorationCategoryEntity category) {
        ContentValues values = new ContentValues();
        values.put("kind", category.getKind());
        values.put("common", category.getCommon());
        values.put("order_code", category.getOrder());
        values.put("category", category.getCategory());
        values.put("name", category.getName());
        values.put("categoryIcon", category.getGrayIcon());
        values.put("categoryIIcon", category.getWhiteIcon());
        values.put("key", category.getKey());
        // SQLiteDatabase.insert returns the new row id or -1 on error, so "> 0" turns that into
        // success or failure.
        return open().insert("decoration_category", null, values) > 0;
    }

    /**
     * Rejects a child that equals any stored child before inserting; the full table is read on
     * each call, as in updataChild.
     */
    public boolean insert_a_child_category(DecorationCategoryChildEntity child) {
        List<DecorationCategoryChildEntity> childs = getChilds();
        for (int i = 0; i < childs.size(); i++) {
            if (child.equals(childs.get(i))) {
                return false;
            }
        }
        ContentValues values = new ContentValues();
        values.put("key", child.getKey());
        values.put("userAdd", child.getUserAdd());
        values.put("name", child.getName());
        // Only key, userAdd and name are written; id comes from the database.
        return open().insert("decoration_category_children", null, values) > 0;
    }

    //获取一大类账单的分类列表
    public List<DecorationCategoryEntity> getCategoryList(int kind) {
        // All categories of one kind in table order. The per-name key lookups call this with -1
        // and 1, and getBillSubCategoryReports uses it to list every category of a kind.
        String sql = "select * from decoration_category  where kind == " + kind;
        Cursor cursor = open().rawQuery(sql, null);
        List<DecorationCategoryEntity> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            DecorationCategoryEntity categoryEntity = new DecorationCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getInt(cursor.getColumnIndex("key")));
            result.add(categoryEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取某一大类某一母分类下的账单分类列表
    public List<DecorationCategoryEntity> getCategoryList(int kind, String category) {
        // kind goes into the SQL as a number while the parent category name is bound as a
        // parameter; String.valueOf turns a null category into the text "null", which then is what
        // gets matched.
        String sql = "select * from decoration_category  where kind == " + kind + " AND category == ?";
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(category)});
        List<DecorationCategoryEntity> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            DecorationCategoryEntity categoryEntity = new DecorationCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getInt(cursor.getColumnIndex("key")));
            result.add(categoryEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取所有显示在首页的常用收入分类
    public List<DecorationCategoryEntity> getShouRuDisplayCommonCategoryList() {
        // Kind and common are fixed at 1 here, and rows come back sorted by order_code from
        // smallest to largest.
        String sql = "select * from decoration_category  where kind == '1' AND common == '1' order by order_code ASC";
        Cursor cursor = open().rawQuery(sql, null);
        List<DecorationCategoryEntity> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            DecorationCategoryEntity categoryEntity = new DecorationCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getInt(cursor.getColumnIndex("key")));
            result.add(categoryEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获得所有常用的收支分类
    public List<DecorationCategoryEntity> getCommonCategoryList(int kind) {
        // The two branches pick rows differently: kind 1 selects by the parent group name '常用',
        // any other kind selects by the common flag; both sort by order_code ascending.
        Cursor cursor;
        if (kind == 1) {     //收入中的常用分类为'常用'组里
            // For kind 1 the common flag is not checked, so every row in the '常用' group is
            // returned whatever its common value.
            String sql = "select * from decoration_category  where kind == " + kind + " AND category == '常用' order by order_code ASC";
            cursor = open().rawQuery(sql, null);
        } else {   //支出只要手动设置就可以了
            // For other kinds the parent group is not checked, so any row of that kind with common
            // set to 1 is returned.
            String sql = "select * from decoration_category  where kind == " + kind + " AND common == '1' order by order_code ASC";
            cursor = open().rawQuery(sql, null);
        }
        List<DecorationCategoryEntity> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            DecorationCategoryEntity categoryEntity = new DecorationCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getInt(cursor.getColumnIndex("key")));
            result.add(categoryEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //清空所有账单数据
    public int clearBill() {
        // Removes every bill row for every decoration name and returns how many were deleted; the
        // category tables are not touched.
        return open().delete("decoration", null, null);
    }

    //新增一笔账单数据
    public boolean insert_a_bill(DecorationEntity billEntity) {
        // id is not put, so the database assigns it; getFrom and getTo go into transfer_from and
        // transfer_to, which the readers map back into the same entity positions.
        ContentValues values = new ContentValues();
        values.put("time", billEntity.getTime());
        values.put("decoration_name", billEntity.getDecorationName());    //添加账单的装修名
        values.put("kind", billEntity.getKind());
        values.put("category", billEntity.getCategory());
        values.put("key", billEntity.getKey());
        values.put("image_path", billEntity.getImagePath());
        values.put("categoryIcon", billEntity.getCategoryIcon());
        values.put("categoryIIcon", billEntity.getCategoryIIcon());
        values.put("transfer_from", billEntity.getFrom());
        values.put("transfer_to", billEntity.getTo());
        values.put("borrow_date", billEntity.get_borrow_date());
        values.put("repay_date", billEntity.get_repay_date());
        values.put("desc", billEntity.getDesc());
        values.put("value", billEntity.getValue());

        // true only when SQLite returns a positive row id, which follows the same rule as in
        // insert_a_father_category.
        return open().insert("decoration", null, values) > 0;
    }

    //修改账单信息
    public boolean modify_a_bill(DecorationEntity billEntity) {
        // Overwrites every stored column of the row whose id matches the entity, so fields left
        // unset on the entity are written over the old values rather than kept.
        ContentValues values = new ContentValues();
        values.put("time", billEntity.getTime());
        values.put("decoration_name", billEntity.getDecorationName());
        values.put("kind", billEntity.getKind());
        values.put("category", billEntity.getCategory());
        values.put("key", billEntity.getKey());
        values.put("image_path", billEntity.getImagePath());
        values.put("categoryIcon", billEntity.getCategoryIcon());
        values.put("categoryIIcon", billEntity.getCategoryIIcon());
        values.put("transfer_from", billEntity.getFrom());
        values.put("transfer_to", billEntity.getTo());
        values.put("borrow_date", billEntity.get_borrow_date());
        values.put("repay_date", billEntity.get_repay_date());
        values.put("desc", billEntity.getDesc());
        values.put("value", billEntity.getValue());
        String where = "id=?";
        // The id is turned into a string because the where arguments of update are strings; SQLite
        // compares it to the id column.
        String[] whereArgs = {billEntity.getId() + ""};
        // update returns the count of changed rows; 0 when no bill has that id, which makes the
        // method return false.
        int result = open().update("decoration", values, where, whereArgs);
        return result > 0;
    }

    /**
     * Changes only image_path of one bill and leaves every other column as it is; false when no
     * row has that id.
     */
    public boolean modify_a_bill(int id, String imagePath) {
        ContentValues values = new ContentValues();
        values.put("image_path", imagePath);
        String where = "id=?";
        String[] whereArgs = {id + ""};
        int result = open().update("decoration", values, where, whereArgs);
        return result > 0;
    }

    //获得每一个装修对应的账单数据
    public List<DecorationEntity> getBills(String decorationName) {
        // Every bill of one decoration name, with no ORDER BY, so the order is not fixed.
        List<DecorationEntity> result = new ArrayList<>();
        // The name is bound as a parameter; as elsewhere, String.valueOf turns null into the text
        // "null".
        Cursor cursor = open().rawQuery("select * from decoration where decoration_name = ?", new String[]{String.valueOf(decorationName)});
        while (cursor.moveToNext()) {
            DecorationEntity billEntity = new DecorationEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("decoration_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getInt(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date")));
            result.add(billEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获得某个主分类的账单信息
    public List<DecorationEntity> getBillsByCategory(String category) {
        // Matches on the category text column across all decoration names, not only one.
        List<DecorationEntity> result = new ArrayList<>();
        Cursor cursor = open().rawQuery("select * from decoration where category = ?", new String[]{String.valueOf(category)});
        while (cursor.moveToNext()) {
            DecorationEntity billEntity = new DecorationEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("decoration_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getInt(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date")));
            result.add(billEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取某个装修的前page页账单（每页15条）
    public List<DecorationEntity> getBills(String decorationName, int page) {
        // Always reads from offset 0, so each page value returns all earlier pages as well: page 1
        // gives the newest 15 rows, page 2 the newest 30, page 0 none. SQLite treats a negative
        // limit as no limit, so a negative page returns every row.
        String sql = "select * from decoration where decoration_name = ? order by time desc limit 0," + (page * 15);
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(decorationName)});
        List<DecorationEntity> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            DecorationEntity billEntity = new DecorationEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("decoration_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getInt(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date")));
            result.add(billEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //在一定的时间段内，获得某个装修的账单信息
    public List<DecorationEntity> getBills(long aTime, long bTime, String decorationName) {
        // Both ends of the time range are inclusive and rows come newest first; when aTime is
        // greater than bTime no row can match and the list is empty.
        String sql = "select * from decoration  where decoration_name = ?"
                + " AND time >= " + aTime + " AND time <= " + bTime + " order by time desc";
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(decorationName)});
        List<DecorationEntity> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            DecorationEntity billEntity = new DecorationEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("decoration_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getInt(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date")));
            result.add(billEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取某个装修的最后一笔账单（即时间最大的一条）
    public DecorationEntity get_last_bill(String decorationName) {
        // Sorting by time from newest and taking one row gives the latest bill; when two bills
        // share the top time, which one comes back is not fixed. Returns null when the name has no
        // bills.
        Cursor cursor = open().rawQuery("select * from decoration where decoration_name = ? order by time desc limit 0,1;", new String[]{String.valueOf(decorationName)});
        DecorationEntity billEntity = null;
        if (cursor.moveToNext()) {
            billEntity = new DecorationEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("decoration_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getInt(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return billEntity;
    }

    //删除账单
    public void del_a_bill(DecorationEntity bill) {
        // Deletes by id alone and does not report whether a row existed.
        String sql = "delete from decoration where id = " + bill.getId();
        open().execSQL(sql);
    }

    //获取某个账单的信息
    public DecorationEntity get_a_bill(int id) {
        // Returns the bill with that id or null; the cursor is closed on both paths before
        // returning.
        String sql = "select * from  decoration where id = " + id;
        Cursor cursor = open().rawQuery(sql, null);
        DecorationEntity bill;
        if (cursor.moveToNext()) {
            bill = new DecorationEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("decoration_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getInt(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date")));
            if (cursor != null) {
                cursor.close();
            }
            return bill;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * 获取一段时期内，某个支出子分类的账单
     *
     * @param name      子分类的名称
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 对应的子分类的账单列表
     */
    public List<DecorationEntity> getZhichuBillListWithSubcategory(String name, long startTime, long endTime, String decorationName) {
        // -2 stays the key when no expense category has the given name, so the query then returns
        // only bills stored with key -2.
        int key = -2;
        //获取支出的所有子分类
        List<DecorationCategoryEntity> decorationCategoryEntities = getCategoryList(-1);
        // Scans all categories of kind -1 without stopping at a hit, so when several share the
        // name the last one's key is used. Example: names "A" with key 3 then "A" with key 7 give
        // key 7.
        for (DecorationCategoryEntity decorationCategoryEntity : decorationCategoryEntities) {
            if (decorationCategoryEntity.getName().equals(name)) {
                key = decorationCategoryEntity.getKey();
            }
        }
        String sql;
        // The bill filter is any kind below 0 even though the name lookup only looked at kind -1
        // categories; the time range is inclusive on both ends and results come newest first.
        sql = "select * from decoration where time >= " + startTime + " AND time <= " + endTime + " AND key = "
                + key + " AND kind < 0 AND decoration_name = ? order by time desc";
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(decorationName)});
        List<DecorationEntity> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            DecorationEntity billEntity = new DecorationEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("decoration_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getInt(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date")));
            result.add(billEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取一段时期内，某个收入分类的账单
     *
     * @param category  子分类名称
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public List<DecorationEntity> getShouruBillListWithSubcategory(String category, long startTime, long endTime, String decorationName) {
        // Unlike the expense version, this matches the bill's category text directly instead of
        // looking up a key, and keeps only bills with kind above 0.
        String sql = "select * from decoration where time >= " + startTime + " AND time <= " + endTime
                + " AND category == ? AND kind > 0 AND decoration_name = ? order by time desc";
        // The two placeholders are filled in order: category first, then decorationName.
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(category), String.valueOf(decorationName)});
        List<DecorationEntity> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            DecorationEntity billEntity = new DecorationEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("decoration_name")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getInt(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")),
                    cursor.getString(cursor.getColumnIndex("desc")),
                    cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date")));
            result.add(billEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取一个周期内，某个主分类的对应的账单列表
    public List<DecorationEntity> getBillListWithMaincategory(int kind, String category, long startTime, long endTime, String decorationName) {
        //首先获得父分类对等的子分类列表
        List<DecorationCategoryEntity> list = getCategoryList(kind, category);
        // Loops over the child categories found under the given parent and appends each one's
        // bills; positive kind goes through the category-text query, anything else through the key
        // query.
        List<DecorationEntity> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each child's name is passed on; for the expense path that name is then turned into a
            // key by another full scan of kind -1 categories.
            String mCategory = list.get(i).getName();
            if (kind > 0) {  //收入
                List<DecorationEntity> bills = getShouruBillListWithSubcategory(mCategory, startTime, endTime, decorationName);
                if (bills != null || bills.size() > 0) {
                    result.addAll(bills);
                }
            } else {  //支出
                List<DecorationEntity> bills = getZhichuBillListWithSubcategory(mCategory, startTime, endTime, decorationName);
                if (bills != null || bills.size() > 0) {
                    result.addAll(bills);
                }
            }
        }
        // Bills are grouped by child category in the order getCategoryList returned them; each
        // group is newest first, but the list as a whole is not sorted by time.
        return result;
    }

    //获取一段时间内的总支出（结合时间段获取）
    public double getPeriodZhichu(long aTime, long bTime, String decorationName) {
        // Sums value over bills with kind below 0 for one decoration name in an inclusive time
        // range.
        String sql = "select sum(value) from decoration where kind < 0 AND decoration_name = ?"
                + " AND time >= " + aTime + " AND time <= " + bTime;
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(decorationName)});
        double result = 0;
        // result stays 0 unless the aggregate returns a first row, and is then taken from column 0
        // of that row.
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取一段时间内某一个类别的总支出
     *
     * @param aTime        开始时间
     * @param bTime        结束时间
     * @param categoryName 要查询的支出名字
     * @return 一段时间内，categoryName支出的总额
     */
    public double getPeriodZhichuByCategory(long aTime, long bTime, String categoryName, String decorationName) {
        //获取categoryName对应的key
        int key = -2;
        //获取支出的所有子分类
        List<DecorationCategoryEntity> decorationCategoryEntities = getCategoryList(-1);
        // Turns the category name into a key by scanning kind -1 categories, whatever kind the
        // bills have; the last matching name wins and no match leaves -2.
        for (DecorationCategoryEntity decorationCategoryEntity : decorationCategoryEntities) {
            if (decorationCategoryEntity.getName().equals(categoryName)) {
                key = decorationCategoryEntity.getKey();
            }
        }
        // The key found above is added to the same filter used by getPeriodZhichu, so this sum can
        // never cover bills that getPeriodZhichu leaves out.
        String sql = "select sum(value) from decoration where kind < 0 AND decoration_name = ?"
                + " AND time >= " + aTime + " AND time <= " + bTime + " AND key = " + key;
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(decorationName)});
        double result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取一段时间内的总收入（结合时间段获取）
    public double getPeriodShouru(long aTime, long bTime, String decorationName) {
        // Positive-kind counterpart of getPeriodZhichu: same inclusive time range and decoration
        // filter, with kind above 0.
        String sql = "select sum(value) from decoration where kind > 0 AND decoration_name = ?"
                + " AND time >= " + aTime + " AND time <= " + bTime;
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(decorationName)});
        double result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取一段时间内某一个类别的总收入
     *
     * @param aTime        开始时间
     * @param bTime        结束时间
     * @param categoryName 要查询的收入的名字，如"一般"
     * @return 一段时间内，categoryName收入的总额
     */
    public double getPeriodShouruByCategory(long aTime, long bTime, String categoryName, String decorationName) {
        //获取categoryName对应的key
        int key = -2;
        //获取收入的所有子分类
        List<DecorationCategoryEntity> decorationCategoryEntities = getCategoryList(1);
        // The key is looked up among kind 1 categories only, even though the sum below takes any
        // positive kind; last match wins, no match leaves -2.
        for (DecorationCategoryEntity decorationCategoryEntity : decorationCategoryEntities) {
            if (decorationCategoryEntity.getName().equals(categoryName)) {
                key = decorationCategoryEntity.getKey();
            }
        }
        // Logs the key that was found, which shows -2 when the name matched no kind 1 category.
        Log.d(TAG, "getPeriodShouruByCategory: " + key);
        // Example: a kind 1 category named "一般" with key 5 makes this the sum of value over
        // positive-kind bills with key 5 in the range.
        String sql = "select sum(value) from decoration where kind > 0 AND decoration_name = ?"
                + " AND time >= " + aTime + " AND time <= " + bTime + " AND key = " + key;
        Cursor cursor = open().rawQuery(sql, new String[]{String.valueOf(decorationName)});
        double result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    //获取BillCategoryReportsEntity对象列表，此对象一类报告
    public List<BillCategoryReportsEntity> getBillMainCategoryReports(int kind, long startTime, long endTime, String decorationName) {
        // Builds the per-group report; each entry carries its own sum and the same period total,
        // which the fixed branches take from getPeriodShouru or getPeriodZhichu.
        List<BillCategoryReportsEntity> result = new ArrayList<>();
        double total;
        // Only kind 1 takes the positive-kind branch; every other kind, including 0, goes to the
        // expense branch.
        if (kind == 1) { //收入大分类
            //先取得一段时期内的总收入，然后遍历3种母分类，如果不为0则存入结果
            total = getPeriodShouru(startTime, endTime, decorationName);
            // Each fixed name is turned into a key and summed by getPeriodShouruByCategory; a name
            // with no matching category sums bills with key -2.
            double yiban = getPeriodShouruByCategory(startTime, endTime, "一般", decorationName);
            // The 0.001 threshold drops zero sums and any sum at or below it. Example: 120.5 for
            // "一般", 0 for "借入" and 30 for "收款" gives two entries, in that fixed order.
            if (yiban > 0.001) {
                result.add(new BillCategoryReportsEntity("一般", yiban, total));
            }
            double jiaoru = getPeriodShouruByCategory(startTime, endTime, "借入", decorationName);
            if (jiaoru > 0.001) {
                result.add(new BillCategoryReportsEntity("借入", jiaoru, total));
            }
            double shoukuan = getPeriodShouruByCategory(startTime, endTime, "收款", decorationName);
            if (shoukuan > 0.001) {
                result.add(new BillCategoryReportsEntity("收款", shoukuan, total));
            }
        } else {  //支出大分类
            // Expense branch: the total and the three fixed names "一般", "借出" and "还款" are summed
            // over bills with kind below 0.
            total = getPeriodZhichu(startTime, endTime, decorationName);
            double yiban = getPeriodZhichuByCategory(startTime, endTime, "一般", decorationName);
            if (yiban > 0.001) {
                result.add(new BillCategoryReportsEntity("一般", yiban, total));
            }
            double jiaochu = getPeriodZhichuByCategory(startTime, endTime, "借出", decorationName);
            if (jiaochu > 0.001) {
                result.add(new BillCategoryReportsEntity("借出", jiaochu, total));
            }
            double huankuan = getPeriodZhichuByCategory(startTime, endTime, "还款", decorationName);
            if (huankuan > 0.001) {
                result.add(new BillCategoryReportsEntity("还款", huankuan, total));
            }
        }
        //除了上面的3个分类，还有常用分类
        List<BillMainCategoryEntity> maincateList = new ArrayList<>();
        // Only getCategory() of this entry is read below; as the list holds this one entry, the
        // loop runs once, for the group "常用".
        maincateList.add(new BillMainCategoryEntity(1, "常用", 0, -1));
        for (int i = 0; i < maincateList.size(); i++) {
            String category = maincateList.get(i).getCategory();
            // Uses the kind passed in to find the children of "常用", then adds each child's period
            // sum by name.
            List<DecorationCategoryEntity> list = getCategoryList(kind, category);
            double sum = 0;
            for (int j = 0; j < list.size(); j++) {
                String name = list.get(j).getName();
                double temp = 0;
                if (kind == 1) {  //收入
                    temp = getPeriodShouruByCategory(startTime, endTime, name, decorationName);
                } else {
                    temp = getPeriodZhichuByCategory(startTime, endTime, name, decorationName);
                }
                // Each child's sum goes into one figure, so the group shows up as a single entry
                // under the group name rather than one per child.
                sum += temp;
            }
            // Same 0.001 cut as the fixed entries; an empty "常用" group or one whose sums are all
            // zero adds nothing.
            if (sum > 0.001) {
                result.add(new BillCategoryReportsEntity(category, sum, total));
            }
        }
        return result;
    }

    //获取BillCategoryReportsEntity对象列表，此对象所有子分类报告
    public List<BillCategoryReportsEntity> getBillSubCategoryReports(int kind, long startTime, long endTime, String decorationName) {
        // Same three fixed entries as getBillMainCategoryReports, followed by one entry for each
        // category of the given kind instead of one combined group.
        List<BillCategoryReportsEntity> result = new ArrayList<>();
        double total;
        // Only kind 1 is treated as income; any other value uses the expense sums.
        if (kind == 1) {  //收入
            //初始判定是一般：借入：收款
            total = getPeriodShouru(startTime, endTime, decorationName);
            double yiban = getPeriodShouruByCategory(startTime, endTime, "一般", decorationName);
            if (yiban > 0.001) {
                result.add(new BillCategoryReportsEntity("一般", yiban, total));
            }
            double jiaoru = getPeriodShouruByCategory(startTime, endTime, "借入", decorationName);
            if (jiaoru > 0.001) {
                result.add(new BillCategoryReportsEntity("借入", jiaoru, total));
            }
            double shoukuan = getPeriodShouruByCategory(startTime, endTime, "收款", decorationName);
            if (shoukuan > 0.001) {
                result.add(new BillCategoryReportsEntity("收款", shoukuan, total));
            }
        } else {  //支出
            // Expense branch: the total and the fixed names "一般", "借出" and "还款" are summed over
            // bills with kind below 0.
            total = getPeriodZhichu(startTime, endTime, decorationName);
            double yiban = getPeriodZhichuByCategory(startTime, endTime, "一般", decorationName);
            if (yiban > 0.001) {
                result.add(new BillCategoryReportsEntity("一般", yiban, total));
            }
            double jiaochu = getPeriodZhichuByCategory(startTime, endTime, "借出", decorationName);
            if (jiaochu > 0.001) {
                result.add(new BillCategoryReportsEntity("借出", jiaochu, total));
            }
            double huankuan = getPeriodZhichuByCategory(startTime, endTime, "还款", decorationName);
            if (huankuan > 0.001) {
                result.add(new BillCategoryReportsEntity("还款", huankuan, total));
            }
        }
        //除了一般等3个分类，还有自定义的分类
        List<DecorationCategoryEntity> list = getCategoryList(kind);
        // Each category name is summed on its own, and each sum repeats the full scan that turns a
        // name into a key, so the cost grows with the square of the category count.
        for (int i = 0; i < list.size(); i++) {
            double sum = 0;
            String name = list.get(i).getName();
            if (kind == 1) {
                sum = getPeriodShouruByCategory(startTime, endTime, name, decorationName);
            } else {
                sum = getPeriodZhichuByCategory(startTime, endTime, name, decorationName);
            }
            // Entries are added in the order getCategoryList returned the categories, after the
            // fixed ones, and only when their sum is above 0.001.
            if (sum > 0.001) {
                result.add(new BillCategoryReportsEntity(name, sum, total));
            }
        }
        return result;
    }

}
