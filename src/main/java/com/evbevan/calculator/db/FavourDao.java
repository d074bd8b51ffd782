/*
 * Reads and writes two SQLite tables through one BillDBHelper. favour_category holds named
 * sub-categories, each with a kind, a common flag, an order_code, a parent category and two icon
 * names. favour holds bill rows keyed by favour_name. A bill points at its sub-category by storing
 * that sub-category's name in favour.category, so renaming or deleting a sub-category also
 * rewrites the matching favour rows. Every query goes through open(). Rows with kind above zero
 * are summed as Shouru and rows below zero as Zhichu, and the report methods combine these
 * per-period sums with the category lists.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevan.calculator.entity.BillCategoryReportsEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.FavourCategoryEntity;
import com.evbevan.calculator.entity.FavourEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one SQLiteDatabase handle and the helper that can reopen it. Methods run their statements
 * straight away and return plain entities or lists, with no transactions spanning calls.
 */
public class FavourDao {
    private static final String TAG = "FavourDao";
    /**
     * Cached handle taken in the constructor. close() sets it to null, after which open() asks the
     * helper for a handle on every call.
     */
    private SQLiteDatabase db;
    private BillDBHelper helper;

    public FavourDao(Context ctx, BillDBHelper helper) {
        this.helper = helper;
        // The database is opened eagerly, so building the DAO may create or upgrade the schema
        // through the helper before any query runs.
        this.db = helper.getWritableDatabase();
    }

    /**
     * Returns the cached handle while it is open. If the handle is null or closed, it returns a
     * fresh helper.getWritableDatabase() result without storing it back into db.
     */
    public SQLiteDatabase open() {
        if (db == null) {
            return helper.getWritableDatabase();
        }
        if (db.isOpen()) {
            return db;
        }
        return helper.getWritableDatabase();
    }

    /**
     * Closes the cached handle and drops the reference. A later open() therefore goes back to the
     * helper rather than reusing a closed database.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Counts rows in favour_category, not in favour. Any exception is printed and turned into 0,
     * so callers cannot tell an empty table from a failed query.
     */
    public int getSize() {
        int ret = 0;
        try {
            Cursor c = open().rawQuery("select count(*) from favour_category", null);
            // count(*) always yields one row, so the else branch only guards against an unexpected
            // empty cursor.
            if (c.moveToFirst()) {
                ret = c.getInt(0);
            } else {
                ret = 0;
            }
        } catch (Exception e) {
            ret = 0;
            e.printStackTrace();
        }
        return ret;
    }

    /**************收藏夹******************/
    public boolean insert_a_category(FavourCategoryEntity bill) {
        // Maps the entity onto favour_category columns. The id is left to SQLite, and order_code
        // takes getOrder() while the two icon columns take the gray and white icons.
        ContentValues values = new ContentValues();
        values.put("kind", bill.getKind());
        values.put("common", bill.getCommon());
        values.put("order_code", bill.getOrder());
        values.put("category", bill.getCategory());
        values.put("name", bill.getName());
        values.put("categoryIcon", bill.getGrayIcon());
        values.put("categoryIIcon", bill.getWhiteIcon());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. Any positive id counts
        // as success.
        long id = open().insert("favour_category", null, values);
        return (id > 0) ? true : false;
    }

    /**
     * Lists kind 1 rows whose common flag is 1, sorted ascending by order_code. Both values are
     * written as quoted literals inside the SQL text rather than bound.
     */
    public List<FavourCategoryEntity> getShouRuDisplayCommonCategoryList() {
        Cursor cursor = open().rawQuery("select * from favour_category " +
                " where kind == '1' AND common == '1' order by order_code ASC", null);
        List<FavourCategoryEntity> list = new ArrayList<FavourCategoryEntity>();
        // Each row becomes one FavourCategoryEntity through getColumnIndex lookups. Renaming a
        // column in the schema would therefore break every one of these row mappers in this class.
        while (cursor.moveToNext()) {
            FavourCategoryEntity entity = new FavourCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(entity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * For kind 1 the list is every row whose parent category is '常用'. For any other kind it is
     * every row flagged common = 1. Both lists are ordered by order_code.
     */
    public List<FavourCategoryEntity> getCommonCategoryList(int kind) {
        Cursor cursor;
        // Example: kind 1 selects by the category column, so a kind 1 row with common = 1 but
        // another parent category is left out. A kind -1 row shows up only when its common flag is
        // 1.
        if (kind == 1) {
            // 收入取“常用”分类下的条目
            cursor = open().rawQuery("select * from favour_category " +
                    " where kind == " + kind + " AND category == '常用' order by order_code ASC", null);
        } else {
            // 支出取标记为常用的条目
            cursor = open().rawQuery("select * from favour_category " +
                    " where kind == " + kind + " AND common == '1' order by order_code ASC", null);
        }
        List<FavourCategoryEntity> list = new ArrayList<FavourCategoryEntity>();
        while (cursor.moveToNext()) {
            FavourCategoryEntity entity = new FavourCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(entity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Same kind 1 branch as the single-argument overload. For other kinds it drops the common
     * filter and returns every row of that kind, ordered by order_code.
     */
    public List<FavourCategoryEntity> getCommonCategoryList(int kind, boolean isEditing) {
        Cursor cursor;
        if (kind == 1) {
            // 收入取“常用”分类下的条目
            cursor = open().rawQuery("select * from favour_category " +
                    " where kind == " + kind + " AND category == '常用' order by order_code ASC", null);
        } else {
            // 支出取全部条目
            cursor = open().rawQuery("select * from favour_category " +
                    " where kind == " + kind + " order by order_code ASC", null);
        }
        List<FavourCategoryEntity> list = new ArrayList<FavourCategoryEntity>();
        while (cursor.moveToNext()) {
            FavourCategoryEntity entity = new FavourCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(entity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns every category row of the given kind. The query has no order by clause, so the row
     * order is whatever SQLite yields.
     */
    public List<FavourCategoryEntity> getCategoryList(int kind) {
        Cursor cursor = open().rawQuery("select * from favour_category " +
                " where kind == " + kind, null);
        List<FavourCategoryEntity> list = new ArrayList<FavourCategoryEntity>();
        while (cursor.moveToNext()) {
            FavourCategoryEntity entity = new FavourCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(entity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Filters by kind and by parent category. The category value is bound as a parameter; a null
     * argument becomes the text "null" through String.valueOf and so matches only a row literally
     * named that.
     */
    public List<FavourCategoryEntity> getCategoryList(int kind, String mainCategory) {
        Cursor cursor = open().rawQuery("select * from favour_category " +
                " where kind == " + kind + " AND category == ?", new String[]{String.valueOf(mainCategory)});
        List<FavourCategoryEntity> list = new ArrayList<FavourCategoryEntity>();
        while (cursor.moveToNext()) {
            FavourCategoryEntity entity = new FavourCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(entity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Renames a sub-category and rewrites its bills. The favour table goes first, matching on the
     * old name, so bills still referencing that name pick up the new name and both icons before
     * the category row itself changes.
     */
    public void MdyCategory(FavourCategoryEntity old, FavourCategoryEntity entity) {
        String newName = entity.getName();
        String newIcon = entity.getGrayIcon();

        // Bills store the sub-category name in favour.category, which is why the old entity's
        // name, not its parent category, is the match key here.
        String sql = "update favour set " +
                "category = ? , categoryIcon = ? , categoryIIcon = ? " +
                "where category = ?";
        open().execSQL(sql, new Object[]{String.valueOf(newName), String.valueOf(newIcon),
                String.valueOf(entity.getWhiteIcon()), String.valueOf(old.getName())});

        // Overwrites every column of the category row identified by the old entity's id. kind,
        // common and order_code are concatenated as numbers, while the text fields are bound in
        // the order of the placeholders.
        sql = "update favour_category set " +
                "kind = " + entity.getKind() + ",common = " + entity.getCommon() + " , order_code = "
                + entity.getOrder() + " , " +
                "category = ? , name = ? , " +
                "categoryIcon = ? , categoryIIcon = ? " +
                "where id = " + old.getId();
        open().execSQL(sql, new Object[]{String.valueOf(entity.getCategory()), String.valueOf(entity.getName()),
                String.valueOf(entity.getGrayIcon()), String.valueOf(entity.getWhiteIcon())});
    }

    /**
     * Sets order_code for one category row. With a real id the match is by id. With id -1 it falls
     * back to matching on parent category plus name, which updates every row sharing that pair
     * across all kinds.
     */
    public void MdyCategoryOrder(FavourCategoryEntity entity, int sort) {
        String sql = "update favour_category set order_code=" + sort + " " +
                "where id=" + entity.getId();
        // An empty argument array is required here because execSQL with bind arguments rejects
        // null.
        Object[] args = {};
        // 没有 id 时按分类和名称定位
        if (entity.getId() == -1) {
            // In the fallback statement the sort value is quoted as text, whereas the id path
            // writes it as a bare number.
            sql = "update favour_category set order_code = '" + sort + "'" +
                    " where category = ? AND name = ?";
            args = new Object[]{String.valueOf(entity.getCategory()), String.valueOf(entity.getName())};
        }
        Log.d(TAG, "MdyCategoryOrder: " + sql);
        open().execSQL(sql, args);
    }

    /**
     * Marks a category row as common = 1, so it then appears in the common lists read by
     * getCommonCategoryList and getShouRuDisplayCommonCategoryList.
     */
    public void AddAcategoryFromCommon(FavourCategoryEntity entity) {
        String sql = "update favour_category set common " +
                "= 1 where id = " + entity.getId();
        Object[] args = {};

        // id -1 marks an entity that has no stored id. It is located by parent category and name
        // instead, without a kind filter.
        if (entity.getId() == -1) {
            sql = "update favour_category set common " +
                    "= 1 where category = ? AND name = ?";
            args = new Object[]{String.valueOf(entity.getCategory()), String.valueOf(entity.getName())};
        }
        open().execSQL(sql, args);
    }

    /**
     * Clears the common flag, the reverse of AddAcategoryFromCommon, using the same id or
     * category-plus-name matching.
     */
    public void delAcategoryFromCommon(FavourCategoryEntity entity) {
        String sql = "update favour_category" +
                " set common = 0 where id = " + entity.getId();
        Object[] args = {};

        if (entity.getId() == -1) {
            sql = "update favour_category" +
                    " set common = 0 where category = ? AND name = ?";
            args = new Object[]{String.valueOf(entity.getCategory()), String.valueOf(entity.getName())};
        }
        open().execSQL(sql, args);
    }

    /**
     * Deletes the category row and then reassigns its bills. That second step keeps favour rows
     * from naming a category that no longer exists.
     */
    public void delAcategoryFromDb(FavourCategoryEntity entity) {
        String sql = "delete from favour_category" +
                "  where id = " + entity.getId();
        Object[] args = {};

        // Unlike the common-flag updates, this fallback also restricts on kind, so a same-named
        // row of the other kind survives.
        if (entity.getId() == -1) {
            sql = "delete from favour_category" +
                    " where category = ? AND name = ? AND kind = " + entity.getKind();
            args = new Object[]{String.valueOf(entity.getCategory()), String.valueOf(entity.getName())};
        }
        open().execSQL(sql, args);
        // Runs even if the delete matched nothing, so bills named after the entity are always
        // reset.
        delCategoryForBill(entity);
    }

    /**
     * Moves every bill of the entity's kind whose category equals the entity's name to '一般', with
     * the fixed icon names shown. Bills of the other kind are left unchanged.
     */
    public void delCategoryForBill(FavourCategoryEntity entity) {
        String sql = "update favour set " +
                "category = '一般' , categoryIcon = 'in_g_18' , categoryIIcon = 'in_b_18' " +
                "where category = ? AND kind=" + entity.getKind();
        open().execSQL(sql, new Object[]{String.valueOf(entity.getName())});
    }

    /**
     * Checks by name alone across all kinds and parent categories, so a name used for kind 1 also
     * counts as existing for any other kind.
     */
    public boolean isTheCategoryExist(String category) {
        Cursor cursor = open().rawQuery("select * from favour_category " +
                "where name == ?", new String[]{String.valueOf(category)});
        // Both branches close the cursor before returning; the only difference is whether a first
        // row existed.
        if (cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Deletes every row of favour, across all favour names; favour_category rows are kept.
     */
    public int clearBill() {
        return open().delete("favour", null, null);
    }

    /**
     * Writes one bill into favour. The entity's name goes to favour_name, getFrom and getTo go to
     * the transfer columns, and the id is left to SQLite.
     */
    public boolean insert_a_bill(FavourEntity bill) {
        ContentValues values = new ContentValues();
        values.put("time", bill.getTime());
        values.put("favour_name", bill.getName());
        values.put("kind", bill.getKind());
        values.put("category", bill.getCategory());
        values.put("image_path", bill.getImagePath());
        values.put("categoryIcon", bill.getCategoryIcon());
        values.put("categoryIIcon", bill.getCategoryIIcon());
        values.put("transfer_from", bill.getFrom());
        values.put("transfer_to", bill.getTo());
        values.put("borrow_date", bill.get_borrow_date());
        values.put("repay_date", bill.get_repay_date());
        values.put("desc", bill.getDesc());
        values.put("value", bill.getValue());

        // As with insert_a_category, success means a positive row id.
        long id = open().insert("favour", null, values);
        return (id > 0) ? true : false;
    }

    /**
     * Rewrites every stored column of the bill whose id matches, including time and kind. It
     * returns true only when at least one row was updated.
     */
    public boolean modify_a_bill(FavourEntity bill) {
        ContentValues values = new ContentValues();
        values.put("time", bill.getTime());
        values.put("favour_name", bill.getName());
        values.put("kind", bill.getKind());
        values.put("category", bill.getCategory());
        values.put("image_path", bill.getImagePath());
        values.put("categoryIcon", bill.getCategoryIcon());
        values.put("categoryIIcon", bill.getCategoryIIcon());
        values.put("transfer_from", bill.getFrom());
        values.put("transfer_to", bill.getTo());
        values.put("borrow_date", bill.get_borrow_date());
        values.put("repay_date", bill.get_repay_date());
        values.put("desc", bill.getDesc());
        values.put("value", bill.getValue());
        // The id is bound as text; SQLite's column affinity lets it match the stored id.
        String[] whereArgs = {"" + bill.getId()};
        long num = open().update("favour", values, "id=?", whereArgs);
        return (num > 0) ? true : false;
    }

    /**
     * Updates only image_path for one bill id, leaving the other columns as they are.
     */
    public boolean modify_a_bill(int id, String path) {
        ContentValues values = new ContentValues();
        values.put("image_path", path);
        String[] whereArgs = {"" + id};
        long num = open().update("favour", values, "id=?", whereArgs);
        return (num > 0) ? true : false;
    }

    /**
     * Returns every bill for one favour name. There is no order by, so the order is not fixed by
     * the query.
     */
    public List<FavourEntity> getBills(String name) {
        List<FavourEntity> list = new ArrayList<FavourEntity>();
        Cursor cursor = open().rawQuery("select * from favour where favour_name =?", new String[]{String.valueOf(name)});
        while (cursor.moveToNext()) {
            // The FavourEntity constructor takes desc and value before borrow_date and repay_date,
            // which differs from the column order used in insert_a_bill.
            FavourEntity bill = new FavourEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("favour_name")),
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
                    cursor.getString(cursor.getColumnIndex("repay_date")));
            list.add(bill);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the newest 15 × page bills rather than one page. page 1 gives up to 15 rows and page
     * 3 up to 45, with the earlier pages repeated.
     */
    public List<FavourEntity> getBills(String favourName, int page) {
        // With page 0 the limit is 0 and the list is empty. A negative limit means no upper bound
        // in SQLite, so every bill is returned.
        Cursor c = open().rawQuery("select * from favour where favour_name =? order by time desc limit 0," + 15 * page,
                new String[]{String.valueOf(favourName)});
        List<FavourEntity> list = new ArrayList<FavourEntity>();
        while (c.moveToNext()) {
            FavourEntity bill = new FavourEntity(
                    c.getInt(c.getColumnIndex("id")),
                    c.getLong(c.getColumnIndex("time")),
                    c.getString(c.getColumnIndex("favour_name")),
                    c.getInt(c.getColumnIndex("kind")),
                    c.getString(c.getColumnIndex("category")),
                    c.getString(c.getColumnIndex("image_path")),
                    c.getString(c.getColumnIndex("categoryIcon")),
                    c.getString(c.getColumnIndex("categoryIIcon")),
                    c.getString(c.getColumnIndex("transfer_from")),
                    c.getString(c.getColumnIndex("transfer_to")),
                    c.getString(c.getColumnIndex("desc")),
                    c.getDouble(c.getColumnIndex("value")),
                    c.getString(c.getColumnIndex("borrow_date")),
                    c.getString(c.getColumnIndex("repay_date")));
            list.add(bill);
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * Bills for one favour name whose time lies between start and end, with both bounds inclusive,
     * newest first.
     */
    public List<FavourEntity> getBills(long start, long end, String favourName) {
        Cursor c = open().rawQuery("select * from favour " +
                " where favour_name =? AND time >= " + start + " AND time <= " + end
                + " order by time desc", new String[]{String.valueOf(favourName)});
        List<FavourEntity> list = new ArrayList<FavourEntity>();
        while (c.moveToNext()) {
            FavourEntity bill = new FavourEntity(
                    c.getInt(c.getColumnIndex("id")),
                    c.getLong(c.getColumnIndex("time")),
                    c.getString(c.getColumnIndex("favour_name")),
                    c.getInt(c.getColumnIndex("kind")),
                    c.getString(c.getColumnIndex("category")),
                    c.getString(c.getColumnIndex("image_path")),
                    c.getString(c.getColumnIndex("categoryIcon")),
                    c.getString(c.getColumnIndex("categoryIIcon")),
                    c.getString(c.getColumnIndex("transfer_from")),
                    c.getString(c.getColumnIndex("transfer_to")),
                    c.getString(c.getColumnIndex("desc")),
                    c.getDouble(c.getColumnIndex("value")),
                    c.getString(c.getColumnIndex("borrow_date")),
                    c.getString(c.getColumnIndex("repay_date")));
            list.add(bill);
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * Returns the single newest bill for the favour name, or null when the name has none.
     */
    public FavourEntity get_last_bill(String favourName) {
        FavourEntity res = null;
        Cursor cursor = open().rawQuery("select * from favour where favour_name =? order by time desc limit 0,1;",
                new String[]{String.valueOf(favourName)});
        // limit 0,1 means the loop body runs at most once.
        while (cursor.moveToNext()) {
            res = new FavourEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("favour_name")),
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
                    cursor.getString(cursor.getColumnIndex("repay_date")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    /**
     * Deletes by id only. Bills with the same contents but other ids are untouched.
     */
    public void del_a_bill(FavourEntity bill) {
        open().execSQL("delete from favour where id = " + bill.getId());
    }

    /**
     * Looks up one bill by id. It returns null when the id is absent, and the break keeps the
     * first row if more than one matched.
     */
    public FavourEntity get_a_bill(int id) {
        FavourEntity res = null;
        Cursor cursor = open().rawQuery("select * from  favour where id = " + id, null);
        while (cursor.moveToNext()) {
            FavourEntity bill = new FavourEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("favour_name")),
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
                    cursor.getString(cursor.getColumnIndex("repay_date")));
            res = bill;
            break;
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    /**
     * Bills with kind below zero in one sub-category, within an inclusive time window and for one
     * favour name, newest first.
     */
    public List<FavourEntity> getZhichuBillListWithSubcategory(String category, long startTime, long endTime, String favourName) {
        // Rows with kind exactly 0 match neither this query nor the kind > 0 one below.
        Cursor c = open().rawQuery("select * from favour " +
                "where time >= " + startTime + " AND time <= " + endTime + " AND category == ?"
                + " AND kind < 0 AND favour_name=? order by time desc",
                new String[]{String.valueOf(category), String.valueOf(favourName)});
        List<FavourEntity> list = new ArrayList<FavourEntity>();
        while (c.moveToNext()) {
            FavourEntity bill = new FavourEntity(
                    c.getInt(c.getColumnIndex("id")),
                    c.getLong(c.getColumnIndex("time")),
                    c.getString(c.getColumnIndex("favour_name")),
                    c.getInt(c.getColumnIndex("kind")),
                    c.getString(c.getColumnIndex("category")),
                    c.getString(c.getColumnIndex("image_path")),
                    c.getString(c.getColumnIndex("categoryIcon")),
                    c.getString(c.getColumnIndex("categoryIIcon")),
                    c.getString(c.getColumnIndex("transfer_from")),
                    c.getString(c.getColumnIndex("transfer_to")),
                    c.getString(c.getColumnIndex("desc")),
                    c.getDouble(c.getColumnIndex("value")),
                    c.getString(c.getColumnIndex("borrow_date")),
                    c.getString(c.getColumnIndex("repay_date")));
            list.add(bill);
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * Mirror of the Zhichu query, selecting only bills whose kind is greater than zero.
     */
    public List<FavourEntity> getShouruBillListWithSubcategory(String category, long startTime, long endTime, String favourName) {
        Cursor c = open().rawQuery("select * from favour " +
                "where time >= " + startTime + " AND time <= " + endTime + " AND category == ?"
                + " AND kind > 0 AND favour_name=? order by time desc",
                new String[]{String.valueOf(category), String.valueOf(favourName)});
        List<FavourEntity> list = new ArrayList<FavourEntity>();
        while (c.moveToNext()) {
            FavourEntity bill = new FavourEntity(
                    c.getInt(c.getColumnIndex("id")),
                    c.getLong(c.getColumnIndex("time")),
                    c.getString(c.getColumnIndex("favour_name")),
                    c.getInt(c.getColumnIndex("kind")),
                    c.getString(c.getColumnIndex("category")),
                    c.getString(c.getColumnIndex("image_path")),
                    c.getString(c.getColumnIndex("categoryIcon")),
                    c.getString(c.getColumnIndex("categoryIIcon")),
                    c.getString(c.getColumnIndex("transfer_from")),
                    c.getString(c.getColumnIndex("transfer_to")),
                    c.getString(c.getColumnIndex("desc")),
                    c.getDouble(c.getColumnIndex("value")),
                    c.getString(c.getColumnIndex("borrow_date")),
                    c.getString(c.getColumnIndex("repay_date")));
            list.add(bill);
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * 获取一个大分类下的所有账单
     */
    public List<FavourEntity> getBillListWithMaincategory(int kind, String category, long startTime, long endTime, String favourName) {
        // Resolves the parent category into its sub-categories, then gathers bills for each
        // sub-category name in turn.
        List<FavourCategoryEntity> categories = getCategoryList(kind, category);
        List<FavourEntity> list = new ArrayList<FavourEntity>();

        // The result is grouped by sub-category in the order getCategoryList returns them. Within
        // a group bills are newest first, so the list as a whole is not sorted by time.
        for (int i = 0; i < categories.size(); i++) {
            String subCategory = categories.get(i).getName();
            // kind greater than zero selects the Shouru query; zero or negative kinds select the
            // Zhichu query.
            if (kind > 0) {
                List<FavourEntity> subList = getShouruBillListWithSubcategory(subCategory, startTime, endTime, favourName);
                if (subList != null || subList.size() > 0) {
                    list.addAll(subList);
                }
            } else {
                List<FavourEntity> subList = getZhichuBillListWithSubcategory(subCategory, startTime, endTime, favourName);
                if (subList != null || subList.size() > 0) {
                    list.addAll(subList);
                }
            }
        }
        return list;
    }

    /**
     * Sums value over Zhichu bills, meaning kind below zero, for one favour name within an
     * inclusive time window.
     */
    public double getPeriodZhichu(long startTime, long endTime, String favourName) {
        double value = 0.0f;
        Cursor c = open().rawQuery("select sum(value) from favour" +
                " where kind < 0 AND favour_name=? AND time >= " + startTime + " AND time <= " + endTime,
                new String[]{String.valueOf(favourName)});
        // sum() over an aggregate always returns one row, but that row holds SQL NULL when no bill
        // matches.
        if (c.moveToFirst()) {
            value = c.getDouble(0);
        }
        if (c != null) {
            c.close();
        }
        return value;
    }

    /**
     * Same as getPeriodZhichu, narrowed to bills whose category equals the given sub-category
     * name.
     */
    public double getPeriodZhichuByCategory(long startTime, long endTime, String category, String favourName) {
        double value = 0.0f;
        Cursor c = open().rawQuery("select sum(value) from favour " +
                "where kind < 0 AND favour_name=? AND time >= " + startTime + " AND time <= " + endTime + " " +
                "AND category = ?", new String[]{String.valueOf(favourName), String.valueOf(category)});
        if (c.moveToFirst()) {
            value = c.getDouble(0);
        }
        if (c != null) {
            c.close();
        }
        return value;
    }

    /**
     * Sums value over bills with kind above zero for one favour name within an inclusive time
     * window.
     */
    public double getPeriodShouru(long startTime, long endTime, String favourName) {
        double value = 0.0f;
        Cursor c = open().rawQuery("select sum(value) from favour " +
                "where kind > 0 AND favour_name=? AND time >= " + startTime + " AND time <= " + endTime,
                new String[]{String.valueOf(favourName)});
        if (c.moveToFirst()) {
            value = c.getDouble(0);
        }
        if (c != null) {
            c.close();
        }
        return value;
    }

    /**
     * Same as getPeriodShouru, narrowed to one sub-category name.
     */
    public double getPeriodShouruByCategory(long startTime, long endTime, String category, String favourName) {
        double value = 0.0f;
        Cursor c = open().rawQuery("select sum(value) from favour " +
                "where kind > 0 AND favour_name=? AND time >= " + startTime + " AND time <= " + endTime + " AND category = ?",
                new String[]{String.valueOf(favourName), String.valueOf(category)});
        if (c.moveToFirst()) {
            value = c.getDouble(0);
        }
        if (c != null) {
            c.close();
        }
        return value;
    }

    /**
     * Builds one report per fixed category plus one per main category, each carrying the same
     * period total. Note that kind 1 chooses the Shouru path here, whereas the bill list methods
     * test kind > 0.
     */
    public List<BillCategoryReportsEntity> getBillMainCategoryReports(int kind, long startTime, long endTime, String favourName) {
        List<BillCategoryReportsEntity> reports = new ArrayList<BillCategoryReportsEntity>();
        // Holds the whole period's sum for the chosen side. It is passed into every report so that
        // each entry can be compared against it.
        double total = 0.0f;
        if (kind == 1) {
            //getting shouru
            total = getPeriodShouru(startTime, endTime, favourName);
            // Kind 1 reports the three fixed categories '一般', '借入' and '收款' by their own names,
            // whether or not favour_category lists them.
            String category = "一般";
            double costs = getPeriodShouruByCategory(startTime, endTime, category, favourName);
            // The 0.001 threshold drops categories whose sum is zero, negative or only rounding
            // noise. Example: a sum of 0.0 is skipped and 12.5 is kept.
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }

            category = "借入";
            costs = getPeriodShouruByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }
            category = "收款";
            costs = getPeriodShouruByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }
        } else {
            //getting zhichu
            total = getPeriodZhichu(startTime, endTime, favourName);
            // Any kind other than 1 reports '一般', '借出' and '还款' against the Zhichu total instead.
            String category = "一般";
            double costs = getPeriodZhichuByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }

            category = "借出";
            costs = getPeriodZhichuByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }
            category = "还款";
            costs = getPeriodZhichuByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }
        }

        List<BillMainCategoryEntity> billMainCategories = new ArrayList<BillMainCategoryEntity>();
        // A single main category is built from the literal '常用', and the loop below reads its name
        // back through getCategory().
        BillMainCategoryEntity mainCategory = new BillMainCategoryEntity(
                1,
                "常用",
                0,
                -1
        );
        billMainCategories.add(mainCategory);

        // For each main category, sums the period totals of all its sub-categories into one
        // report. Example: total 100 with '一般' 30, '借入' 0 and '收款' 20, and two sub-categories at
        // 10 and 5, yields reports '一般' 30, '收款' 20 and '常用' 15, each carrying 100.
        for (int i = 0; i < billMainCategories.size(); i++) {
            String category = billMainCategories.get(i).getCategory();
            // Sub-categories are found by kind and parent name. A main category with no rows
            // therefore adds nothing, because data stays 0.
            List<FavourCategoryEntity> categories = getCategoryList(kind, category);
            double data = 0.0f;
            for (int j = 0; j < categories.size(); j++) {
                String subCategory = categories.get(j).getName();
                double cost = 0.0f;
                if (kind == 1) {
                    cost = getPeriodShouruByCategory(startTime, endTime, subCategory, favourName);
                } else {
                    cost = getPeriodZhichuByCategory(startTime, endTime, subCategory, favourName);
                }
                // Each sub-category costs one aggregate query, so the work grows with the number
                // of sub-categories.
                data += cost;
            }
            if (data > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, data, total);
                reports.add(report);
            }
        }
        return reports;
    }

    /**
     * Starts with the same three fixed categories as getBillMainCategoryReports, then adds one
     * report for each category row of the given kind instead of grouping them under a main
     * category.
     */
    public List<BillCategoryReportsEntity> getBillSubCategoryReports(int kind, long startTime, long endTime, String favourName) {
        List<BillCategoryReportsEntity> reports = new ArrayList<BillCategoryReportsEntity>();
        double total = 0.0f;
        if (kind == 1) {
            //getting shouru
            total = getPeriodShouru(startTime, endTime, favourName);
            String category = "一般";
            double costs = getPeriodShouruByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }

            category = "借入";
            costs = getPeriodShouruByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }
            category = "收款";
            costs = getPeriodShouruByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }
        } else {
            //getting zhichu
            total = getPeriodZhichu(startTime, endTime, favourName);
            String category = "一般";
            double costs = getPeriodZhichuByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }

            category = "借出";
            costs = getPeriodZhichuByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }
            category = "还款";
            costs = getPeriodZhichuByCategory(startTime, endTime, category, favourName);
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }
        }

        String category;
        // Every row of the kind is included whatever its parent category or common flag, in the
        // unsorted order of getCategoryList.
        List<FavourCategoryEntity> categories = getCategoryList(kind);
        for (int j = 0; j < categories.size(); j++) {
            category = categories.get(j).getName();
            double costs = 0.0f;
            if (kind == 1) {
                costs = getPeriodShouruByCategory(startTime, endTime, category, favourName);
            } else {
                costs = getPeriodZhichuByCategory(startTime, endTime, category, favourName);
            }

            // The same 0.001 cut-off applies, so a sub-category with no bills in the window
            // produces no report.
            if (costs > 0.001) {
                BillCategoryReportsEntity report = new BillCategoryReportsEntity(category, costs, total);
                reports.add(report);
            }
        }
        return reports;
    }
}
