/*
 * Stores and queries two SQLite tables through one BillDBHelper: baby_category holds category rows
 * (kind, common flag, order_code, category, name and two icon names), and baby holds bill rows.
 * Every read and write goes through open(), which returns the handle cached by the constructor
 * while it is open and otherwise asks the helper again. Bills point at a category by its name
 * string, so renaming or deleting a category also rewrites the category and icon columns of
 * matching bills. Bill queries filter on the baby.name column (passed in as name or table) and on
 * the sign of kind. The report methods combine those per-category sums into
 * BillCategoryReportsEntity lists.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevan.calculator.entity.BabyCategoryEntity;
import com.evbevan.calculator.entity.BabyEntity;
import com.evbevan.calculator.entity.BillCategoryReportsEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class BabyDao {
    /**
     * Log tag; only MdyCategoryOrder writes to the log with it.
     */
    private static final String TAG = "BabyDao";
    private BillDBHelper helper;
    /**
     * Handle cached at construction time; close() sets it to null, after which open() no longer
     * reuses it.
     */
    private SQLiteDatabase db;

    /**
     * Opens the writable database eagerly, so any error the helper raises while opening surfaces
     * here, when the DAO is constructed, rather than on the first query.
     */
    public BabyDao(Context context, BillDBHelper helper) {
        this.helper = helper;
        this.db = helper.getWritableDatabase();
    }

    /**
     * Returns the cached handle while it is still open. Otherwise it returns a fresh handle from
     * the helper without storing it in db, so after close() every later call goes back to the
     * helper.
     */
    public SQLiteDatabase open() {
        if(db != null && db.isOpen()) return db;
        return helper.getWritableDatabase();
    }

    /**
     * Closes only the cached handle and clears it; calling it twice is harmless because the second
     * call sees null.
     */
    public void close(){
        if(db != null) {
            db.close();
            db = null;
        }
    }


    //获取类别数量
    public int getSize() {
        // Counts every row of baby_category regardless of kind. Any exception is caught and
        // reported as 0, so a result of 0 can mean either an empty table or a failed query.
        try {
            Cursor cursor = open().rawQuery("select count(*) from baby_category", null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Maps the entity's gray icon to the categoryIcon column and its white icon to categoryIIcon,
     * the same pairing that MdyCategory uses. The id column is left for the database to assign.
     */
    public boolean insert_a_category(BabyCategoryEntity category) {
        ContentValues cv = new ContentValues();
        cv.put("kind", category.getKind());
        cv.put("common", category.getCommon());
        cv.put("order_code", category.getOrder());
        cv.put("category", category.getCategory());
        cv.put("name", category.getName());
        cv.put("categoryIcon", category.getGrayIcon());
        cv.put("categoryIIcon", category.getWhiteIcon());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
        // counts as success.
        long re = open().insert("baby_category", null, cv);
        return re > 0;

    }

    /**
     * Returns the rows with kind 1 and common 1, ordered by order_code ascending. Each row becomes
     * a BabyCategoryEntity through the same eight-column mapping that every category query in this
     * class uses.
     */
    public List<BabyCategoryEntity> getShouRuDisplayCommonCategoryList() {
        Cursor cursor = open().rawQuery(
                "select * from baby_category  where kind == '1' AND common == '1' order by order_code ASC",
                null);

        List<BabyCategoryEntity> categoryList = new ArrayList<BabyCategoryEntity>();
        while (cursor.moveToNext()) {
            categoryList.add(new BabyCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor
                            .getColumnIndex("category")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getString(cursor
                    .getColumnIndex("categoryIcon")), cursor.getString(cursor
                    .getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return categoryList;
    }

    public List<BabyCategoryEntity> getCommonCategoryList(int kind) {
        Cursor cursor;
        // For kind 1 the "common" list is chosen by the category column being the literal '常用',
        // not by the common flag.
        if (kind == 1) {
            cursor = open().rawQuery(
                    "select * from baby_category  where kind == " + kind + " AND category == '常用' order by order_code ASC",
                    null);
        } else {
            // Every other kind uses the common flag instead; for example, kind -1 builds "where
            // kind == -1 AND common == '1'".
            cursor = open().rawQuery(
                    "select * from baby_category  where kind == " + kind + " AND common == '1' order by order_code ASC",
                    null);
        }

        List<BabyCategoryEntity> categoryList = new ArrayList<BabyCategoryEntity>();
        while (cursor.moveToNext()) {
            categoryList.add(new BabyCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor
                            .getColumnIndex("category")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getString(cursor
                    .getColumnIndex("categoryIcon")), cursor.getString(cursor
                    .getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return categoryList;
    }

    /**
     * Same kind-1 branch as the one-argument overload. For any other kind it drops the common
     * filter and returns every category of that kind, still sorted by order_code.
     */
    public List<BabyCategoryEntity> getCommonCategoryList(int kind, boolean isFull) {
        Cursor cursor;
        if (kind == 1) {
            cursor = open().rawQuery(
                    "select * from baby_category  where kind == " + kind + " AND category == '常用' order by order_code ASC",
                    null);
        } else {
            // The branch is decided only by kind, not by isFull.
            cursor = open().rawQuery(
                    "select * from baby_category  where kind == " + kind + " order by order_code ASC",
                    null);
        }

        List<BabyCategoryEntity> categoryList = new ArrayList<BabyCategoryEntity>();
        while (cursor.moveToNext()) {
            categoryList.add(new BabyCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor
                            .getColumnIndex("category")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getString(cursor
                    .getColumnIndex("categoryIcon")), cursor.getString(cursor
                    .getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }

        return categoryList;
    }


    /**
     * Has no ORDER BY, so rows come back in whatever order SQLite scans them, unlike the
     * order_code-sorted lists above.
     */
    public List<BabyCategoryEntity> getCategoryList(int kind) {
        Cursor cursor = open().rawQuery(
                "select * from baby_category  where kind == " + kind,
                null);

        List<BabyCategoryEntity> categoryList = new ArrayList<BabyCategoryEntity>();
        while (cursor.moveToNext()) {
            categoryList.add(new BabyCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor
                            .getColumnIndex("category")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getString(cursor
                    .getColumnIndex("categoryIcon")), cursor.getString(cursor
                    .getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return categoryList;
    }

    /**
     * kind is written into the SQL text and category is bound as a parameter. The match is exact
     * string equality on the category column, which is how sub-categories are grouped under a main
     * category.
     */
    public List<BabyCategoryEntity> getCategoryList(int kind, String category) {
        Cursor cursor = open().rawQuery(
                "select * from baby_category  where kind == " + kind + " AND category == ?",
                new String[]{category});

        List<BabyCategoryEntity> categoryList = new ArrayList<BabyCategoryEntity>();
        while (cursor.moveToNext()) {
            categoryList.add(new BabyCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor
                            .getColumnIndex("category")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getString(cursor
                    .getColumnIndex("categoryIcon")), cursor.getString(cursor
                    .getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return categoryList;
    }

    /**
     * Renames a category in two steps, with no transaction around them. First every bill whose
     * category equals from's name takes to's name and icons. Then the baby_category row with
     * from's id is overwritten with all of to's fields. If the second statement fails, the bills
     * stay renamed.
     */
    public void MdyCategory(BabyCategoryEntity from, BabyCategoryEntity to) {
        String name = to.getName();
        String categoryIcon = to.getGrayIcon();
        String categoryIIcon = to.getWhiteIcon();
        // Bills are matched by the old name alone, not by kind, so bills of any kind that use that
        // name are rewritten.
        String sql = "update baby set category = ? , categoryIcon = ? , categoryIIcon = ? where category = ?";
        open().execSQL(sql, new Object[]{name, categoryIcon, categoryIIcon, from.getName()});
        // Numeric fields are written straight into the SQL text and string fields are bound in
        // placeholder order: category, name, gray icon, white icon. The row is located by
        // from.getId(), so from must carry a real id.
        String mdysql = "update baby_category set kind = " + to.getKind() + " , common = " + to.getCommon() + " , order_code = " + to.getOrder() + " , category = ? , name = ? , categoryIcon = ? , categoryIIcon = ? where id = " + from.getId();
        open().execSQL(mdysql, new Object[]{to.getCategory(), to.getName(), to.getGrayIcon(), to.getWhiteIcon()});
    }

    /**
     * Sets order_code on one category. An id of -1 marks an entity that has no row id, so the row
     * is located by its category and name pair instead.
     */
    public void MdyCategoryOrder(BabyCategoryEntity from, int to) {
        String sql = "update baby_category set order_code=" + to + " where id=" + from.getId();
        Object[] args = new Object[0];
        if (from.getId() == -1) {
            // In this fallback the new order is written as a quoted literal, while the id path
            // writes it as a bare number.
            sql = "update baby_category set order_code = '" + to + "' where category = ? AND name = ?";
            args = new Object[]{from.getCategory(), from.getName()};
        }
        Log.d(TAG, "MdyCategoryOrder: " + sql);
        open().execSQL(sql, args);
    }

    /**
     * Sets the common flag to 1, by id or, when the id is -1, by the category and name pair. Any
     * rows sharing that pair are all updated.
     */
    public void AddAcategoryFromCommon(BabyCategoryEntity from) {
        String sql = "update baby_category set common = 1 where id = " + from.getId();
        Object[] args = new Object[0];
        if (from.getId() == -1) {
            sql = "update baby_category set common = 1 where category = ? AND name = ?";
            args = new Object[]{from.getCategory(), from.getName()};
        }
        open().execSQL(sql, args);
    }

    /**
     * Mirror of AddAcategoryFromCommon that clears the common flag to 0, with the same id -1
     * fallback.
     */
    public void delAcategoryFromCommon(BabyCategoryEntity from) {
        String sql = "update baby_category set common = 0 where id = " + from.getId();
        Object[] args = new Object[0];
        if (from.getId() == -1) {
            sql = "update baby_category set common = 0 where category = ? AND name = ?";
            args = new Object[]{from.getCategory(), from.getName()};
        }
        open().execSQL(sql, args);
    }

    /**
     * Deletes the category row, then moves its bills back to the default category through
     * delCategoryForBill. The bill step runs even if the delete matched no row.
     */
    public void delAcategoryFromDb(BabyCategoryEntity from) {
        String sql = "delete from baby_category  where id = " + from.getId();
        Object[] args = new Object[0];
        if (from.getId() == -1) {
            // Only this id -1 fallback also restricts by kind, so a category and name pair shared
            // across kinds deletes just the one kind.
            sql = "delete from baby_category where category = ? AND name = ? AND kind = " + from.getKind();
            args = new Object[]{from.getCategory(), from.getName()};
        }
        open().execSQL(sql, args);
        // Called after the delete and keyed on from's name and kind, so from must still hold the
        // removed category's values.
        delCategoryForBill(from);

    }

    //把该类别下的账单改回“一般”类别
    public void delCategoryForBill(BabyCategoryEntity from) {
        String categoryIcon = "in_g_18";
        String categoryIIcon = "in_b_18";
        String sql = "update baby set category = '一般" + "' , categoryIcon = '" + categoryIcon + "' , categoryIIcon = '" + categoryIIcon + "' where category = ? AND kind=" + from.getKind();
        open().execSQL(sql, new Object[]{from.getName()});
    }

    /**
     * Looks the value up in the name column of baby_category, across all kinds, and returns true
     * if any row matches. Both branches close the cursor before returning.
     */
    public boolean isTheCategoryExist(String category) {
        String sql = "select * from baby_category where name == ?";
        Cursor cursor = open().rawQuery(sql, new String[]{category});
        if (cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * Deletes every row of the bill table, whatever its name or kind; the category table is
     * untouched.
     */
    public int clearBill() {
        return open().delete("baby", null, null);
    }

    /**
     * Copies every bill field except id into a new row. getFrom and getTo go to transfer_from and
     * transfer_to. The result is true only when insert returns a positive row id.
     */
    public boolean insert_a_bill(BabyEntity billEntity) {
        ContentValues cv = new ContentValues();
        cv.put("time", billEntity.getTime());
        cv.put("name", billEntity.getName());
        cv.put("kind", billEntity.getKind());
        cv.put("category", billEntity.getCategory());
        cv.put("image_path", billEntity.getImagePath());
        cv.put("categoryIcon", billEntity.getCategoryIcon());
        cv.put("categoryIIcon", billEntity.getCategoryIIcon());
        cv.put("transfer_from", billEntity.getFrom());
        cv.put("transfer_to", billEntity.getTo());
        cv.put("borrow_date", billEntity.get_borrow_date());
        cv.put("repay_date", billEntity.get_repay_date());
        cv.put("desc", billEntity.getDesc());
        cv.put("value", billEntity.getValue());
        long re = open().insert("baby", null, cv);
        return re > 0;

    }

    /**
     * Overwrites every column of the bill row whose id matches the entity, using the same
     * field-to-column mapping as insert_a_bill.
     */
    public boolean modify_a_bill(BabyEntity billEntity) {
        ContentValues cv = new ContentValues();
        cv.put("time", billEntity.getTime());
        cv.put("name", billEntity.getName());
        cv.put("kind", billEntity.getKind());
        cv.put("category", billEntity.getCategory());
        cv.put("image_path", billEntity.getImagePath());
        cv.put("categoryIcon", billEntity.getCategoryIcon());
        cv.put("categoryIIcon", billEntity.getCategoryIIcon());
        cv.put("transfer_from", billEntity.getFrom());
        cv.put("transfer_to", billEntity.getTo());
        cv.put("borrow_date", billEntity.get_borrow_date());
        cv.put("repay_date", billEntity.get_repay_date());
        cv.put("desc", billEntity.getDesc());
        cv.put("value", billEntity.getValue());
        String whereClause = "id=?";
        // The id is bound as a string argument; update returns the number of rows changed, so an
        // unknown id yields false.
        String[] whereArgs = {billEntity.getId() + ""};
        int ret = open().update("baby", cv, whereClause, whereArgs);
        return ret > 0;
    }

    /**
     * Changes only image_path for the row with this id and leaves all other columns as they are;
     * returns false if no row has that id.
     */
    public boolean modify_a_bill(int id, String path) {
        ContentValues cv = new ContentValues();
        cv.put("image_path", path);
        String whereClause = "id=?";
        String[] whereArgs = {id + ""};
        int ret = open().update("baby", cv, whereClause, whereArgs);
        return ret > 0;
    }

    /**
     * Returns every bill whose name column equals the argument, in no particular order and without
     * a time filter.
     */
    public List<BabyEntity> getBills(String name) {
        List<BabyEntity> bills = new ArrayList<BabyEntity>();
        Cursor cursor = open().rawQuery(
                "select * from baby where name =?",
                new String[]{name});
        while (cursor.moveToNext()) {
            bills.add(new BabyEntity(cursor.getInt(cursor
                    .getColumnIndex("id")), cursor.getLong(cursor
                    .getColumnIndex("time")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getInt(cursor
                    .getColumnIndex("kind")), cursor.getString(cursor
                    .getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIcon")), cursor.getString(cursor
                    .getColumnIndex("categoryIIcon")), cursor.getString(cursor
                    .getColumnIndex("transfer_from")), cursor.getString(cursor
                    .getColumnIndex("transfer_to")), cursor.getString(cursor
                    .getColumnIndex("desc")), cursor.getDouble(cursor
                    .getColumnIndex("value")), cursor.getString(cursor
                    .getColumnIndex("borrow_date")),
                    cursor.getString(cursor.getColumnIndex("repay_date"))
            ));
        }
        if (cursor != null) {
            cursor.close();
        }
        return bills;
    }

    public List<BabyEntity> getBills(String name, int page) {
        // Pages are cumulative, 15 rows each: the query always starts at offset 0 and takes page *
        // 15 rows, newest first. For example, page 2 returns the newest 30 bills, and page 0 gives
        // LIMIT 0,0 and so an empty list.
        Cursor cursor = open().rawQuery(
                "select * from baby where name =? order by time desc limit 0," + page * 15,
                new String[]{name});
        List<BabyEntity> bills = new ArrayList<BabyEntity>();
        while (cursor.moveToNext()) {
            bills.add(new BabyEntity(cursor.getInt(cursor
                    .getColumnIndex("id")), cursor.getLong(cursor
                    .getColumnIndex("time")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getInt(cursor
                    .getColumnIndex("kind")), cursor.getString(cursor
                    .getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIcon")), cursor.getString(cursor
                    .getColumnIndex("categoryIIcon")), cursor.getString(cursor
                    .getColumnIndex("transfer_from")), cursor.getString(cursor
                    .getColumnIndex("transfer_to")), cursor.getString(cursor
                    .getColumnIndex("desc")), cursor.getDouble(cursor
                    .getColumnIndex("value")), cursor.getString(cursor
                    .getColumnIndex("borrow_date")), cursor.getString(cursor
                    .getColumnIndex("repay_date")
            )));
        }
        if (cursor != null) {
            cursor.close();
        }
        return bills;
    }

    /**
     * Both time bounds are inclusive and compared against the stored time value; results are
     * ordered newest first.
     */
    public List<BabyEntity> getBills(long startTime, long endTime, String name) {
        Cursor cursor = open().rawQuery(
                "select * from baby  where name =? AND time >= " + startTime + " AND time <= " + endTime + " order by time desc",
                new String[]{name});
        List<BabyEntity> bills = new ArrayList<BabyEntity>();
        while (cursor.moveToNext()) {
            bills.add(new BabyEntity(cursor.getInt(cursor
                    .getColumnIndex("id")), cursor.getLong(cursor
                    .getColumnIndex("time")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getInt(cursor
                    .getColumnIndex("kind")), cursor.getString(cursor
                    .getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_from")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_to")),
                    cursor.getString(cursor
                            .getColumnIndex("desc")), cursor.getDouble(cursor
                    .getColumnIndex("value")),
                    cursor.getString(cursor
                            .getColumnIndex("borrow_date")),
                    cursor.getString(cursor
                            .getColumnIndex("repay_date")
                    )));
        }
        if (cursor != null) {
            cursor.close();
        }
        return bills;
    }

    /**
     * Returns the bill with the greatest time for this name, or null when the name has no bills.
     * When several bills share that time, which one is returned is not determined by the query.
     */
    public BabyEntity get_last_bill(String name) {
        Cursor cursor = open().rawQuery(
                "select * from baby where name =? order by time desc limit 0,1;",
                new String[]{name});
        BabyEntity bill = null;
        if (cursor.moveToNext()) {
            bill = new BabyEntity(cursor.getInt(cursor
                    .getColumnIndex("id")), cursor.getLong(cursor
                    .getColumnIndex("time")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getInt(cursor
                    .getColumnIndex("kind")), cursor.getString(cursor
                    .getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_from")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_to")),
                    cursor.getString(cursor
                            .getColumnIndex("desc")), cursor.getDouble(cursor
                    .getColumnIndex("value")),
                    cursor.getString(cursor
                            .getColumnIndex("borrow_date")),
                    cursor.getString(cursor
                            .getColumnIndex("repay_date")
                    ));
        }
        if (cursor != null) {
            cursor.close();
        }
        return bill;
    }

    /**
     * Deletes by the entity's id only; the other fields of billEntity are ignored.
     */
    public void del_a_bill(BabyEntity billEntity) {
        String sql = "delete from baby where id = " + billEntity.getId();
        open().execSQL(sql);
    }

    /**
     * Fetches one bill by id and returns null when no row matches. The cursor is closed on both
     * paths before returning.
     */
    public BabyEntity get_a_bill(int i) {
        String sql = "select * from  baby where id = " + i;
        Cursor cursor = open().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            BabyEntity billEntity = new BabyEntity(cursor.getInt(cursor
                    .getColumnIndex("id")), cursor.getLong(cursor
                    .getColumnIndex("time")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getInt(cursor
                    .getColumnIndex("kind")), cursor.getString(cursor
                    .getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_from")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_to")),
                    cursor.getString(cursor
                            .getColumnIndex("desc")), cursor.getDouble(cursor
                    .getColumnIndex("value")),
                    cursor.getString(cursor
                            .getColumnIndex("borrow_date")),
                    cursor.getString(cursor
                            .getColumnIndex("repay_date")
                    ));
            if (cursor != null) {
                cursor.close();
            }
            return billEntity;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    //获取指定时间内、支出的、某指定类别的账单列表
    public List<BabyEntity> getZhichuBillListWithSubcategory(String category, long startTime, long endTime, String table) {
        // Matches bills with a negative kind, an exact category, and a name column equal to the
        // table argument, within the inclusive time range, newest first. Rows with kind 0 match
        // neither this query nor the positive-kind one below.
        Cursor cursor = open().rawQuery(
                "select * from baby where time >= " + startTime + " AND time <= " + endTime + " AND category == ? AND kind < 0 AND name=? order by time desc",
                new String[]{category, table});
        List<BabyEntity> categoryBillList = new ArrayList<BabyEntity>();
        while (cursor.moveToNext()) {
            categoryBillList.add(new BabyEntity(cursor.getInt(cursor
                    .getColumnIndex("id")), cursor.getLong(cursor
                    .getColumnIndex("time")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getInt(cursor
                    .getColumnIndex("kind")), cursor.getString(cursor
                    .getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_from")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_to")),
                    cursor.getString(cursor
                            .getColumnIndex("desc")), cursor.getDouble(cursor
                    .getColumnIndex("value")),
                    cursor.getString(cursor
                            .getColumnIndex("borrow_date")),
                    cursor.getString(cursor
                            .getColumnIndex("repay_date")
                    )));
        }
        if (cursor != null) {
            cursor.close();
        }
        return categoryBillList;
    }

    public List<BabyEntity> getShouruBillListWithSubcategory(String category, long startTime, long endTime, String table) {
        // Same filter as getZhichuBillListWithSubcategory except that kind must be positive.
        // Parameters are bound in placeholder order: category first, then table for the name
        // column.
        Cursor cursor = open().rawQuery(
                "select * from baby where time >= " + startTime + " AND time <= " + endTime + " AND category == ? AND kind > 0 AND name=? order by time desc",
                new String[]{category, table});
        List<BabyEntity> categoryBillList = new ArrayList<BabyEntity>();
        while (cursor.moveToNext()) {
            categoryBillList.add(new BabyEntity(cursor.getInt(cursor
                    .getColumnIndex("id")), cursor.getLong(cursor
                    .getColumnIndex("time")), cursor.getString(cursor
                    .getColumnIndex("name")), cursor.getInt(cursor
                    .getColumnIndex("kind")), cursor.getString(cursor
                    .getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("categoryIIcon")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_from")),
                    cursor.getString(cursor
                            .getColumnIndex("transfer_to")),
                    cursor.getString(cursor
                            .getColumnIndex("desc")), cursor.getDouble(cursor
                    .getColumnIndex("value")),
                    cursor.getString(cursor
                            .getColumnIndex("borrow_date")),
                    cursor.getString(cursor
                            .getColumnIndex("repay_date")
                    )));
        }
        if (cursor != null) {
            cursor.close();
        }
        return categoryBillList;
    }

    //获取指定时间内、指定主类别的收支列表
    public List<BabyEntity>
    getBillListWithMaincategory(int kind,
                                String maincategory,
                                long startTime,
                                long endTime,
                                String table) {
        // Resolves the main category to its sub-category rows of this kind, then gathers the bills
        // of each sub-category by name.
        List<BabyCategoryEntity> subcategoryList = getCategoryList(kind, maincategory);
        List<BabyEntity> categoryBillList = new ArrayList<>();

        // The result is the concatenation of the per-sub-category lists in sub-category order.
        // Each block is sorted newest first, but the whole list is not sorted by time. If two
        // sub-categories share a name, their bills appear twice.
        for (int i = 0; i < subcategoryList.size(); i++) {
            String name = subcategoryList.get(i).getName();
            // Any kind above 0 takes the positive-kind query. Kind 0 and negative kinds take the
            // negative-kind one, which differs from the report methods below, where only kind 1
            // selects positive sums.
            if (kind > 0) {
                List<BabyEntity> shouruBillList = getShouruBillListWithSubcategory(name, startTime, endTime, table);
                // Skipping an empty list has the same effect as adding it, since addAll of an
                // empty list changes nothing.
                if (shouruBillList != null && shouruBillList.size() <= 0) {
                    continue;
                }
                categoryBillList.addAll(shouruBillList);
            } else {
                List<BabyEntity> zhichuBillList = getZhichuBillListWithSubcategory(name, startTime, endTime, table);
                if (zhichuBillList != null && zhichuBillList.size() <= 0) {
                    continue;
                }
                categoryBillList.addAll(zhichuBillList);
            }
        }
        return categoryBillList;
    }

    /**
     * Sums value over bills with a negative kind, the given name and an inclusive time range, and
     * keeps 0.0 when the cursor has no row. SQL SUM over no matching rows yields NULL rather than
     * 0.
     */
    public double  getPeriodZhichu(long startTime, long endTime, String table) {
        double totalZhichu = 0.0;
        String sql = "select sum(value) from baby where kind < 0" +
                " AND name=?" +
                " AND time >= " + startTime +
                " AND time <= " + endTime;
        // The single bound argument fills the name=? placeholder; the time bounds are written into
        // the SQL text.
        Cursor cursor = open().rawQuery(sql, new String[]{table});
        if (cursor.moveToFirst()) {
            totalZhichu = cursor.getDouble(0);
        }

        if (cursor != null) {
            cursor.close();
        }
        return totalZhichu;
    }

    /**
     * Same as getPeriodZhichu, narrowed to one category; matching is exact equality on the bill's
     * category column.
     */
    public double
    getPeriodZhichuByCategory(long startTime,
                              long endTime,
                              String category,
                              String table) {
        double totalZhichu = 0.0;
        String sql = "select sum(value) from baby where kind < 0" +
                " AND name=?" +
                " AND time >= " + startTime +
                " AND time <= " + endTime +
                " AND category = ?";
        // The arguments must follow placeholder order: table for name=? first, then category for
        // the trailing category = ?.
        Cursor cursor = open().rawQuery(sql, new String[]{table, category});
        if (cursor.moveToFirst()) {
            totalZhichu = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return totalZhichu;
    }

    /**
     * Positive-kind counterpart of getPeriodZhichu; bills with kind 0 are counted by neither.
     */
    public double
    getPeriodShouru(long startTime,
                     long endTime,
                     String table) {
        double totalZhichu = 0.0;
        String sql = "select sum(value) from baby where kind > 0" +
                " AND name=?" +
                " AND time >= " + startTime +
                " AND time <= " + endTime;
        Cursor cursor = open().rawQuery(sql, new String[]{table});
        if (cursor.moveToFirst()) {
            totalZhichu = cursor.getDouble(0);
        }

        if (cursor != null) {
            cursor.close();
        }
        return totalZhichu;
    }

    /**
     * Positive-kind counterpart of getPeriodZhichuByCategory, with the same argument order of
     * table then category.
     */
    public double
    getPeriodShouruByCategory(long startTime,
                              long endTime,
                              String category,
                              String table) {
        double shouru = 0.0;
        String sql = "select sum(value) from baby where kind > 0" +
                " AND name=?" +
                " AND time >= " + startTime +
                " AND time <= " + endTime +
                " AND category = ?";
        Cursor cursor = open().rawQuery(sql, new String[]{table, category});
        if (cursor.moveToFirst()) {
            shouru = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return shouru;
    }

    /**
     * Builds report entries for the period. It adds up to three fixed categories first, then one
     * entry for the main category whose sub-categories are summed together. Every entry carries
     * the whole-period sum as its third constructor argument.
     */
    public List<BillCategoryReportsEntity>
    getBillMainCategoryReports(int kind, long startTime, long endTime, String table) {
        List<BillCategoryReportsEntity> reports = new ArrayList<>();
        double periodTotal;

        // Only kind 1 uses the positive-kind sums. Every other value, including 0 and 2, falls to
        // the negative-kind branch.
        if (kind == 1) {
            double period_shouru = getPeriodShouru(startTime, endTime, table);
            periodTotal = period_shouru;
            String category_shangwu = "一般";
            double shouru_sw = getPeriodShouruByCategory(startTime, endTime, category_shangwu, table);
            // The 0.001 threshold drops categories whose sum is zero, negative or too small to
            // show. For example, a sum of 0.0005 gets no entry, while 0.01 gets one.
            if (shouru_sw > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_shangwu, shouru_sw, period_shouru));
            }
            String category_jiedai = "借入";
            double shouru_jd = getPeriodShouruByCategory(startTime, endTime, category_jiedai, table);
            if (shouru_jd > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_jiedai, shouru_jd, period_shouru));
            }
            String category_shoukuan = "收款";
            double shouru_sk = getPeriodShouruByCategory(startTime, endTime, category_shoukuan, table);
            if (shouru_sk > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_shoukuan, shouru_sk, period_shouru));
            }
        } else {
            // The negative-kind branch checks a different pair of fixed categories after '一般':
            // '借出' and '还款' instead of '借入' and '收款'.
            double period_zhichu = getPeriodZhichu(startTime, endTime, table);
            periodTotal = period_zhichu;
            String category_shangwu = "一般";
            double zhichu_sw = getPeriodZhichuByCategory(startTime, endTime, category_shangwu, table);
            if (zhichu_sw > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_shangwu, zhichu_sw, period_zhichu));
            }
            String category_jiedai = "借出";
            double zhichu_jd = getPeriodZhichuByCategory(startTime, endTime, category_jiedai, table);
            if (zhichu_jd > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_jiedai, zhichu_jd, period_zhichu));
            }
            String category_huankuan = "还款";
            double zhichu_hk = getPeriodZhichuByCategory(startTime, endTime, category_huankuan, table);
            if (zhichu_hk > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_huankuan, zhichu_hk, period_zhichu));
            }
        }

        List<BillMainCategoryEntity> maincategoryList = new ArrayList<>();
        // The list holds exactly one main-category entry, so the loop below runs once. Only that
        // entry's getCategory() value is read.
        maincategoryList.add(new BillMainCategoryEntity(1, "常用",0, -1));

        for (int i = 0; i < maincategoryList.size(); i++) {
            String maincategory = maincategoryList.get(i).getCategory();
            // Looks up the sub-category rows of this kind filed under the main category, then sums
            // the bills of each by its name.
            List<BabyCategoryEntity> subcategoryList = getCategoryList(kind, maincategory);
            double maincategoryTotal = 0.0;
            for (int j = 0; j < subcategoryList.size(); j++) {
                String name = subcategoryList.get(j).getName();
                // The sub-category sums use the same kind == 1 test as the fixed entries. If a
                // fixed category name is also one of these sub-categories, its amount is counted
                // both in its own entry and in this total.
                double temp =  kind == 1 ?
                        getPeriodShouruByCategory(startTime, endTime, name, table) :
                        getPeriodZhichuByCategory(startTime, endTime, name, table);
                maincategoryTotal += temp;
            }
            // One entry is added for the whole main category, and only when its combined total
            // passes the same 0.001 threshold.
            if (maincategoryTotal > 0.001) {
                reports.add(new BillCategoryReportsEntity(maincategory, maincategoryTotal, periodTotal));
            }
        }
        return reports;
    }

    /**
     * Starts with the same fixed-category entries as getBillMainCategoryReports, then adds one
     * entry per category row of this kind instead of one per main category. Each entry carries the
     * whole-period sum for comparison.
     */
    public List<BillCategoryReportsEntity>
    getBillSubCategoryReports(int kind,
                              long startTime,
                              long endTime,
                              String table) {
        List<BillCategoryReportsEntity> reports = new ArrayList<>();
        double periodTotal;
        // As in getBillMainCategoryReports, only kind 1 selects the positive-kind sums and every
        // other kind uses the negative-kind ones.
        if (kind == 1) {
            double period_shouru = getPeriodShouru(startTime, endTime, table);
            periodTotal = period_shouru;
            String category_shangwu = "一般";
            double shouru_sw = getPeriodShouruByCategory(startTime, endTime, category_shangwu, table);
            if (shouru_sw > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_shangwu, shouru_sw, period_shouru));
            }
            String category_jiedai = "借入";
            double shouru_jd = getPeriodShouruByCategory(startTime, endTime, category_jiedai, table);
            if (shouru_jd > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_jiedai, shouru_jd, period_shouru));
            }
            String category_shoukuan = "收款";
            double shouru_sk = getPeriodShouruByCategory(startTime, endTime, category_shoukuan, table);
            if (shouru_sk > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_shoukuan, shouru_sk, period_shouru));
            }
        } else {
            double period_zhichu = getPeriodZhichu(startTime, endTime, table);
            periodTotal = period_zhichu;
            String category_shangwu = "一般";
            double zhichu_sw = getPeriodZhichuByCategory(startTime, endTime, category_shangwu, table);
            if (zhichu_sw > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_shangwu, zhichu_sw, period_zhichu));
            }
            String category_jiedai = "借出";
            double zhichu_jd = getPeriodZhichuByCategory(startTime, endTime, category_jiedai, table);
            if (zhichu_jd > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_jiedai, zhichu_jd, period_zhichu));
            }
            String category_huankuan = "还款";
            double zhichu_hk = getPeriodZhichuByCategory(startTime, endTime, category_huankuan, table);
            if (zhichu_hk > 0.001) {
                reports.add(new BillCategoryReportsEntity(category_huankuan, zhichu_hk, period_zhichu));
            }
        }

        // Covers every category row of this kind, not just common ones, in the unsorted order of
        // getCategoryList(kind).
        List<BabyCategoryEntity> categoryList = getCategoryList(kind);
        for(int i = 0; i < categoryList.size(); i++){
            String category = categoryList.get(i).getName();
            // Each row is summed by its name. A name that matches a fixed category, or that
            // appears on more than one row, yields an extra entry with the same amount.
            double temp =  kind == 1 ?
                    getPeriodShouruByCategory(startTime, endTime, category, table) :
                    getPeriodZhichuByCategory(startTime, endTime, category, table);
            // Rows whose sum does not exceed 0.001 are left out, so categories with no bills in
            // the period never appear.
            if(temp> 0.001) {
                reports.add(new BillCategoryReportsEntity(category, temp, periodTotal));
            }

        }
        return reports;
    }
}
