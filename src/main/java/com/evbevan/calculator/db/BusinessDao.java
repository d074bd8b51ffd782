/*
 * Reads and writes two SQLite tables through one SQLiteDatabase handle supplied by BillDBHelper.
 * The business_category table holds categories with a kind, a common flag, an order_code and two
 * icon names. The business table holds bills keyed by id, with the time, the name matched as the
 * account, the kind, the category, the value and the transfer and date fields. Every method goes
 * through open(), which reuses the held handle while it is open and otherwise asks the helper for
 * one, so the object still works after close(). Renaming or deleting a category also rewrites the
 * bills that carry its name, and the report methods turn per-category sums into
 * BillCategoryReportsEntity rows.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevan.calculator.entity.BillCategoryReportsEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.BusinessCategoryEntity;
import com.evbevan.calculator.entity.BusinessEntity;

import java.util.ArrayList;
import java.util.List;

public class BusinessDao {
    /**
     * Log tag; only MdyCategoryOrder writes to the log with it.
     */
    private static final String TAG = "BusinessDao";
    /**
     * Handle taken in the constructor. close() sets it to null, and after that open() asks the
     * helper for a handle on every call without storing it back here.
     */
    private SQLiteDatabase db;
    private BillDBHelper helper;

    /**
     * Takes the writable database at construction, so an error opening the database surfaces here
     * rather than on the first query.
     */
    public BusinessDao(Context c, BillDBHelper helper) {
        this.helper = helper;
        this.db = helper.getWritableDatabase();
    }

    /**
     * Returns the held handle while it is non-null and open. Otherwise it returns the helper's
     * writable database without assigning it to db, so db stays null after close().
     */
    public SQLiteDatabase open() {
        if (db != null && db.isOpen()) {
            return db;
        }
        return this.helper.getWritableDatabase();
    }

    /**
     * Setting db to null makes a second close() a no-op and sends later open() calls to the
     * helper.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds whenever the query runs. Any
     * exception is printed and 0 is returned, so a result of 0 can mean either an empty table or a
     * failed query.
     */
    public int getSize() {
        int i = 0;
        try {
            Cursor cursor = open().rawQuery("select count(*) from business_category", null);
            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
            }
            return i;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * The id column is not written, so the table assigns it. The gray icon goes to categoryIcon
     * and the white icon to categoryIIcon, the same mapping that MdyCategory uses. insert returns
     * -1 on failure, so a positive row id yields true.
     */
    public boolean insert_a_category(BusinessCategoryEntity businessCategoryEntity) {
        ContentValues cv = new ContentValues();
        cv.put("kind", businessCategoryEntity.getKind());
        cv.put("common", businessCategoryEntity.getCommon());
        cv.put("order_code", businessCategoryEntity.getOrder());
        cv.put("category", businessCategoryEntity.getCategory());
        cv.put("name", businessCategoryEntity.getName());
        cv.put("categoryIcon", businessCategoryEntity.getGrayIcon());
        cv.put("categoryIIcon", businessCategoryEntity.getWhiteIcon());
        return this.open().insert("business_category", null, cv) > 0;
    }

    /**
     * Keeps only rows whose kind and common both compare equal to '1', ordered by order_code from
     * low to high. It returns an empty list when no row matches.
     */
    public List<BusinessCategoryEntity> getShouRuDisplayCommonCategoryList() {
        Cursor cursor = this.open().rawQuery("select * from business_category  where kind == '1' AND common == '1' order by order_code ASC", null);
        List<BusinessCategoryEntity> list = new ArrayList<BusinessCategoryEntity>();
        // Columns are looked up by name, so the constructor order (id, kind, common, order_code,
        // category, name, then the two icons) must match BusinessCategoryEntity's parameters, not
        // the table layout.
        while (cursor.moveToNext()) {
            BusinessCategoryEntity businessCategoryEntity = new BusinessCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(businessCategoryEntity);
        }
        // Each value has already been copied into an entity, so the cursor can be closed before
        // the list is returned.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Kind 1 is selected by the literal category '常用' and ignores the common flag. Every other
     * kind is selected by common == '1'. For example, kind -1 builds "where kind == -1 AND common
     * == '1' order by order_code ASC".
     */
    public List<BusinessCategoryEntity> getCommonCategoryList(int kind) {
        Cursor cursor;
        if (kind == 1) {
            cursor = this.open().rawQuery("select * from business_category  where kind == " + kind + " AND category == " + "'常用'" + " order by order_code ASC", null);
        } else {
            cursor = this.open().rawQuery("select * from business_category  where kind == " + kind + " AND common == '1'" + " order by order_code ASC", null);
        }

        List<BusinessCategoryEntity> list = new ArrayList<BusinessCategoryEntity>();
        while (cursor.moveToNext()) {
            BusinessCategoryEntity businessCategoryEntity = new BusinessCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(businessCategoryEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * The kind-1 branch matches the one-argument overload. For every other kind, this overload
     * returns all rows of that kind whatever their common flag, still ordered by order_code.
     */
    public List<BusinessCategoryEntity> getCommonCategoryList(int kind, boolean manage) {
        Cursor cursor;
        if (kind == 1) {
            cursor = this.open().rawQuery("select * from business_category  where kind == " + kind + " AND category == " + "'常用'" + " order by order_code ASC", null);
        } else {
            cursor = this.open().rawQuery("select * from business_category  where kind == " + kind + " order by order_code ASC", null);
        }

        List<BusinessCategoryEntity> list = new ArrayList<BusinessCategoryEntity>();
        while (cursor.moveToNext()) {
            BusinessCategoryEntity businessCategoryEntity = new BusinessCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(businessCategoryEntity);
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }


    /**
     * Returns every category row of the given kind. There is no ORDER BY, so the row order is
     * whatever SQLite returns. getBillSubCategoryReports iterates this list.
     */
    public List<BusinessCategoryEntity> getCategoryList(int kind) {
        Cursor cursor = this.open().rawQuery("select * from business_category  where kind == " + kind, null);
        List<BusinessCategoryEntity> list = new ArrayList<BusinessCategoryEntity>();
        while (cursor.moveToNext()) {
            BusinessCategoryEntity businessCategoryEntity = new BusinessCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(businessCategoryEntity);
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * kind is concatenated into the SQL while category is bound. String.valueOf turns a null
     * category into the text "null", so a null argument matches rows whose category is that text
     * instead of throwing.
     */
    public List<BusinessCategoryEntity> getCategoryList(int kind, String category) {
        Cursor cursor = this.open().rawQuery("select * from business_category  where kind == " + kind + " AND category == ?",
                new String[]{String.valueOf(category)});
        List<BusinessCategoryEntity> list = new ArrayList<BusinessCategoryEntity>();
        while (cursor.moveToNext()) {
            BusinessCategoryEntity businessCategoryEntity = new BusinessCategoryEntity(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("kind")),
                    cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")),
                    cursor.getString(cursor.getColumnIndex("category")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")),
                    cursor.getString(cursor.getColumnIndex("categoryIIcon")));
            list.add(businessCategoryEntity);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Runs two updates in order. First, bills whose category equals src's name take mdy's name and
     * icons. Then the category row with src's id takes every field of mdy. Bills store a
     * category's name in their category column, which is why the match uses src.getName() and the
     * new value is mdy.getName().
     */
    public void MdyCategory(BusinessCategoryEntity src, BusinessCategoryEntity mdy) {
        String name = mdy.getName();
        String icon = mdy.getGrayIcon();
        String icon_i = mdy.getWhiteIcon();
        this.open().execSQL("update business set category = ?"
                + " , categoryIcon = ?"
                + " , categoryIIcon = ?"
                + " where category = ?",
                new Object[]{String.valueOf(name), String.valueOf(icon), String.valueOf(icon_i), String.valueOf(src.getName())});

        // Numeric fields are concatenated and text fields are bound, in the same order as the four
        // placeholders. The row is found only by src's id, so src must carry the stored id for
        // this update to match anything.
        this.open().execSQL("update business_category set "
                + "kind = " + mdy.getKind()
                + " , common = " + mdy.getCommon()
                + " , order_code = " + mdy.getOrder()
                + " , category = ?"
                + " , name = ?"
                + " , categoryIcon = ?"
                + " , categoryIIcon = ?"
                +
                " where id = " + src.getId(),
                new Object[]{String.valueOf(mdy.getCategory()), String.valueOf(mdy.getName()),
                        String.valueOf(mdy.getGrayIcon()), String.valueOf(mdy.getWhiteIcon())});
    }

    /**
     * With a real id, only that row changes. For example, id 7 and order_code 3 give "update
     * business_category set order_code=3 where id=7".
     */
    public void MdyCategoryOrder(BusinessCategoryEntity businessCategoryEntity, int order_code) {
        String mdy_order_sql = "update business_category" +
                " set order_code"
                + "=" + order_code +
                " where id=" + businessCategoryEntity.getId();
        // execSQL needs an argument array even when the SQL has no placeholders, so the id path
        // passes an empty one.
        Object[] bindArgs = new Object[0];

        // Entries without a stored id are matched by category and name
        if (businessCategoryEntity.getId() == -1) {
            // In this path order_code is written as a quoted literal, and every row with the same
            // category and name changes, whatever its kind.
            mdy_order_sql = "update business_category" +
                    " set order_code = "
                    + "'"
                    + order_code
                    + "'"
                    + " where category = ?"
                    + " AND name = ?";
            bindArgs = new Object[]{String.valueOf(businessCategoryEntity.getCategory()),
                    String.valueOf(businessCategoryEntity.getName())};
        }
        // Logs the final statement text. Bound values appear only as question marks.
        Log.d(TAG, "MdyCategoryOrder: " + mdy_order_sql);
        this.open().execSQL(mdy_order_sql, bindArgs);
    }

    /**
     * Sets the common flag to 1, which is what getShouRuDisplayCommonCategoryList and the non-1
     * branch of getCommonCategoryList(int) select on. An id of -1 switches to matching by category
     * and name, with bound values.
     */
    public void AddAcategoryFromCommon(BusinessCategoryEntity businessCategoryEntity) {
        String add_to_common_sql = "update business_category set common = 1 where id = " + businessCategoryEntity.getId();
        Object[] bindArgs = new Object[0];
        if (businessCategoryEntity.getId() == -1) {
            add_to_common_sql = "update business_category"
                    + " set common = 1 where category = ?"
                    + " AND name = ?";
            bindArgs = new Object[]{String.valueOf(businessCategoryEntity.getCategory()),
                    String.valueOf(businessCategoryEntity.getName())};
        }

        this.open().execSQL(add_to_common_sql, bindArgs);
    }

    /**
     * Sets the common flag back to 0, matching rows the same way as AddAcategoryFromCommon, so the
     * row drops out of the common-flag queries.
     */
    public void delAcategoryFromCommon(BusinessCategoryEntity businessCategoryEntity) {
        String del_from_common_sql = "update business_category set common = 0 where id = " + businessCategoryEntity.getId();
        Object[] bindArgs = new Object[0];
        if (businessCategoryEntity.getId() == -1) {
            del_from_common_sql = "update business_category"
                    + " set common = 0 where category = ?"
                    + " AND name = ?";
            bindArgs = new Object[]{String.valueOf(businessCategoryEntity.getCategory()),
                    String.valueOf(businessCategoryEntity.getName())};
        }
        this.open().execSQL(del_from_common_sql, bindArgs);
    }

    /**
     * Deletes the category row and then reassigns its bills. The id path matches one row. The -1
     * path matches by category, name and kind, so a same-named row of another kind survives.
     */
    public void delAcategoryFromDb(BusinessCategoryEntity businessCategoryEntity) {
        String del_sql = "delete from business_category " +
                " where id = " + businessCategoryEntity.getId();
        Object[] bindArgs = new Object[0];

        if (businessCategoryEntity.getId() == -1) {
            del_sql = "delete from business_category" +
                    " where category = ?"
                    + " AND name = ?"
                    + " AND kind = " + businessCategoryEntity.getKind();
            bindArgs = new Object[]{String.valueOf(businessCategoryEntity.getCategory()),
                    String.valueOf(businessCategoryEntity.getName())};
        }

        this.open().execSQL(del_sql, bindArgs);
        // Runs even when the delete matched no row, so bills named after the entity are reassigned
        // either way.
        delCategoryForBill(businessCategoryEntity);
    }

    /**
     * Matches bills by the entity's name and kind, so bills of a same-named category of the other
     * kind keep their category. Each matched bill gets the literal category '一般' and a fixed pair
     * of icon values.
     */
    public void delCategoryForBill(BusinessCategoryEntity businessCategoryEntity) {
        // Bills of the removed category fall back to the default category
        this.open().execSQL("update business set "
                + "category = '一般'"
                + " , categoryIcon = 'in_g_18'"
                + " , categoryIIcon = 'in_b_18'"
                + " where category = ?"
                + " AND kind=" + businessCategoryEntity.getKind(),
                new Object[]{String.valueOf(businessCategoryEntity.getName())}
        );
    }

    /**
     * Matches the name across all kinds, so a name used under any kind counts as existing. The
     * cursor is closed on both branches before returning.
     */
    public boolean isTheCategoryExist(String categoryName) {
        Cursor cursor = this.open().rawQuery("select * from business_category where name == ?",
                new String[]{String.valueOf(categoryName)});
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
     * A null where clause deletes every bill and returns the number of rows removed. The category
     * table is left as is.
     */
    public int clearBill() {
        return this.open().delete("business", null, null);
    }

    /**
     * The id column is left to the table. getFrom and getTo fill transfer_from and transfer_to.
     * insert returns -1 on failure, so only a positive row id gives true.
     */
    public boolean insert_a_bill(BusinessEntity businessEntity) {
        ContentValues cv = new ContentValues();
        cv.put("time", businessEntity.getTime());
        cv.put("name", businessEntity.getName());
        cv.put("kind", businessEntity.getKind());
        cv.put("category", businessEntity.getCategory());
        cv.put("image_path", businessEntity.getImagePath());
        cv.put("categoryIcon", businessEntity.getCategoryIcon());
        cv.put("categoryIIcon", businessEntity.getCategoryIIcon());
        cv.put("transfer_from", businessEntity.getFrom());
        cv.put("transfer_to", businessEntity.getTo());
        cv.put("borrow_date", businessEntity.get_borrow_date());
        cv.put("repay_date", businessEntity.get_repay_date());
        cv.put("desc", businessEntity.getDesc());
        cv.put("value", businessEntity.getValue());
        return this.open().insert("business", null, cv) > 0;
    }

    /**
     * Overwrites every column except id in the row whose id matches the entity. It returns false
     * when no row has that id, because update then reports 0 rows changed.
     */
    public boolean modify_a_bill(BusinessEntity businessEntity) {
        ContentValues cv = new ContentValues();
        cv.put("time", businessEntity.getTime());
        cv.put("name", businessEntity.getName());
        cv.put("kind", businessEntity.getKind());
        cv.put("category", businessEntity.getCategory());
        cv.put("image_path", businessEntity.getImagePath());
        cv.put("categoryIcon", businessEntity.getCategoryIcon());
        cv.put("categoryIIcon", businessEntity.getCategoryIIcon());
        cv.put("transfer_from", businessEntity.getFrom());
        cv.put("transfer_to", businessEntity.getTo());
        cv.put("borrow_date", businessEntity.get_borrow_date());
        cv.put("repay_date", businessEntity.get_repay_date());
        cv.put("desc", businessEntity.getDesc());
        cv.put("value", businessEntity.getValue());
        // The id is turned into a string so it can bind to the id=? placeholder.
        String[] values = new String[]{businessEntity.getId() + ""};
        return this.open().update("business", cv, "id=?", values) > 0;
    }

    /**
     * Changes only image_path, leaving the rest of the bill untouched. It returns false when the
     * id matches no row.
     */
    public boolean modify_a_bill(int id, String imagePath) {
        ContentValues cv = new ContentValues();
        cv.put("image_path", imagePath);
        String[] values = new String[]{id + ""};
        return this.open().update("business", cv, "id=?", values) > 0;
    }

    /**
     * Returns all bills whose name equals account_name. There is no ORDER BY, so callers that need
     * time order must sort.
     */
    public List<BusinessEntity> getBills(String account_name) {
        List<BusinessEntity> billEntityList = new ArrayList<BusinessEntity>();
        Cursor cursor = this.open().rawQuery("select * from business where name =?",
                new String[]{String.valueOf(account_name)});
        while (cursor.moveToNext()) {
            // The constructor takes desc and value before borrow_date and repay_date, an order
            // that differs from insert_a_bill's put order. Edits here must follow BusinessEntity's
            // parameter order.
            billEntityList.add(new BusinessEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("name")),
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
                    cursor.getString(cursor.getColumnIndex("repay_date"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return billEntityList;
    }

    /**
     * The limit starts at row 0, so each call returns pages 1 through pagecount together, newest
     * first. For example, pagecount 2 gives "limit 0,30", the 30 newest bills. pagecount 0 gives
     * "limit 0,0", an empty list. A negative pagecount gives a negative limit, which SQLite treats
     * as no upper bound.
     */
    public List<BusinessEntity> getBills(String account_name, int pagecount) {
        // 15 bills per page
        Cursor cursor = this.open().rawQuery("select * from business where name =?" + " order by time desc limit 0," + 15 * pagecount,
                new String[]{String.valueOf(account_name)});
        List<BusinessEntity> billEntityList = new ArrayList<BusinessEntity>();
        while (cursor.moveToNext()) {
            billEntityList.add(new BusinessEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("name")),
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
                    cursor.getString(cursor.getColumnIndex("repay_date"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return billEntityList;
    }

    /**
     * Both ends of the range are inclusive and the rows come newest first. A timestart greater
     * than timeend matches nothing, so the result is an empty list.
     */
    public List<BusinessEntity> getBills(long timestart, long timeend, String account_name) {
        Cursor cursor = this.open().rawQuery("select * from business  where name =?"
                + " AND time >= " + timestart + " AND time <= " + timeend + " order by time desc",
                new String[]{String.valueOf(account_name)});
        List<BusinessEntity> billEntityList = new ArrayList<BusinessEntity>();
        while (cursor.moveToNext()) {
            billEntityList.add(new BusinessEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("name")),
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
                    cursor.getString(cursor.getColumnIndex("repay_date"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return billEntityList;
    }

    /**
     * Returns the account's bill with the greatest time, or null when the account has no bills.
     * When several bills share the top time, SQLite picks which one is returned.
     */
    public BusinessEntity get_last_bill(String account_name) {
        Cursor cursor = this.open().rawQuery(
                "select * from business"
                        + " where name =?"
                        + " order by time desc limit 0,1;"
                , new String[]{String.valueOf(account_name)});
        BusinessEntity entity = null;
        if (cursor.moveToNext()) {
            entity = new BusinessEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("name")),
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
        return entity;
    }

    /**
     * Deletes by id alone. An id with no row changes nothing and raises no error.
     */
    public void del_a_bill(BusinessEntity businessEntity) {
        String del_sql = "delete from business where id = " + businessEntity.getId();
        this.open().execSQL(del_sql);
    }

    /**
     * Returns null when no bill has the id. Both branches close the cursor before returning.
     */
    public BusinessEntity get_a_bill(int id) {
        Cursor cursor = this.open().rawQuery("select * from  business where id = " + id, null);
        if (cursor.moveToNext()) {
            BusinessEntity businessEntity = new BusinessEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("name")),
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
            if (cursor != null) {
                cursor.close();
            }

            return businessEntity;
        } else {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }
    }

    /**
     * Selects bills with a negative kind whose category equals subcategory, inside the inclusive
     * time range, newest first. Kind 0 bills appear neither here nor in
     * getShouruBillListWithSubcategory. The bound values follow the placeholder order:
     * subcategory, then account_name.
     */
    public List<BusinessEntity> getZhichuBillListWithSubcategory(String subcategory, long timestart, long timeend, String account_name) {
        Cursor cursor = this.open().rawQuery("select * from business where time >= " + timestart + " AND time <= " + timeend
                + " AND category == ?" + " AND kind < 0" + " AND name=?" + " order by time desc",
                new String[]{String.valueOf(subcategory), String.valueOf(account_name)});
        List<BusinessEntity> list = new ArrayList<BusinessEntity>();
        while (cursor.moveToNext()) {
            BusinessEntity entity_a_month = new BusinessEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("name")),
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
            list.add(entity_a_month);
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Same as getZhichuBillListWithSubcategory except that it keeps bills with a positive kind.
     */
    public List<BusinessEntity> getShouruBillListWithSubcategory(String subcategory, long timestart, long timeend, String account_name) {
        Cursor cursor = this.open().rawQuery("select * from business where time >= " + timestart + " AND time <= " + timeend
                + " AND category == ?" + " AND kind > 0" + " AND name=?" + " order by time desc",
                new String[]{String.valueOf(subcategory), String.valueOf(account_name)});
        List<BusinessEntity> list = new ArrayList<BusinessEntity>();
        while (cursor.moveToNext()) {
            BusinessEntity entity_a_month = new BusinessEntity(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getLong(cursor.getColumnIndex("time")),
                    cursor.getString(cursor.getColumnIndex("name")),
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
            list.add(entity_a_month);
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Finds the category rows of this kind filed under main, then collects each row name's bills
     * in range. A positive kind selects positive-kind bills; otherwise it selects negative-kind
     * bills. Each part is newest first, but the combined list is not re-sorted. For example,
     * subcategories A then B give A's bills followed by B's. Two category rows with the same name
     * add that name's bills twice.
     */
    public List<BusinessEntity> getBillListWithMaincategory(int kind, String main, long start, long end, String account_name) {
        List<BusinessCategoryEntity> businessCategoryEntityList = this.getCategoryList(kind, main);
        List<BusinessEntity> businessEntityList = new ArrayList<BusinessEntity>();
        for (int i = 0; i < businessCategoryEntityList.size(); i++) {
            String subcategory = businessCategoryEntityList.get(i).getName();
            if (kind > 0) {
                List<BusinessEntity> partList = this.getShouruBillListWithSubcategory(subcategory, start, end, account_name);
                if (partList != null || partList.size() > 0) {
                    businessEntityList.addAll(partList);
                }
            } else {
                List<BusinessEntity> partList = this.getZhichuBillListWithSubcategory(subcategory, start, end, account_name);
                if (partList != null || partList.size() > 0) {
                    businessEntityList.addAll(partList);
                }
            }

        }
        return businessEntityList;
    }

    /**
     * Sums the values of negative-kind bills for the account in the inclusive range. SUM always
     * yields one row; with no matches it is NULL, which Android's SQLite cursor reads as 0.0.
     */
    public double getPeriodZhichu(long start, long end, String account_name) {
        Cursor cursor = this.open().rawQuery("select sum(value) from business"
                + " where kind < 0 AND name=?"
                + " AND time >= " + start + " AND time <= " + end,
                new String[]{String.valueOf(account_name)});
        double zhichu = 0.0;
        if (cursor.moveToFirst()) {
            zhichu = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return zhichu;
    }

    /**
     * Adds a category filter to getPeriodZhichu. The bound array follows the placeholder order,
     * account_name first and category second.
     */
    public double getPeriodZhichuByCategory(long start, long end, String category, String account_name) {
        Cursor cursor = this.open().rawQuery("select sum(value) from business"
                + " where kind < 0 AND name=?"
                + " AND time >= " + start
                + " AND time <= " + end
                + " AND category = ?",
                new String[]{String.valueOf(account_name), String.valueOf(category)});

        double zhichu = 0.0;
        if (cursor.moveToFirst()) {
            zhichu = cursor.getDouble(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        return zhichu;
    }

    /**
     * Same as getPeriodZhichu but over positive-kind bills.
     */
    public double getPeriodShouru(long start, long end, String account_name) {
        Cursor cursor = this.open().rawQuery("select sum(value) from business"
                + " where kind > 0 AND name=?"
                + " AND time >= " + start + " AND time <= " + end,
                new String[]{String.valueOf(account_name)});
        double shouru = 0.0;
        if (cursor.moveToFirst()) {
            shouru = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return shouru;
    }

    /**
     * Positive-kind counterpart of getPeriodZhichuByCategory, with the same binding order.
     */
    public double getPeriodShouruByCategory(long start, long end, String category, String account_name) {
        Cursor cursor = this.open().rawQuery("select sum(value) from business"
                + " where kind > 0 AND name=?"
                + " AND time >= " + start
                + " AND time <= " + end
                + " AND category = ?",
                new String[]{String.valueOf(account_name), String.valueOf(category)});

        double shouru = 0.0;
        if (cursor.moveToFirst()) {
            shouru = cursor.getDouble(0);
        }

        if (cursor != null) {
            cursor.close();
        }
        return shouru;
    }

    /**
     * Kind 1 is reported from positive-kind bills, and every other kind from negative-kind bills.
     * Each row carries the period total for that side. First come up to three fixed literal
     * categories, then one row for each main category, summing all of its subcategories. A row is
     * added only when its sum exceeds 0.001, which drops zero, negative and rounding-noise
     * amounts. For example, with total 100, '一般' 20, and subcategories A 30 and B 50 under '常用',
     * the result is ('一般',20,100) then ('常用',80,100).
     */
    public List<BillCategoryReportsEntity> getBillMainCategoryReports(int kind, long start, long end, String account_name) {
        List<BillCategoryReportsEntity> list = new ArrayList<BillCategoryReportsEntity>();

        double sum_part = 0.0;
        double total = 0.0;
        if (kind == 1) {
            total = getPeriodShouru(start, end, account_name);
            sum_part = getPeriodShouruByCategory(start, end, "一般", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("一般", sum_part, total));
            }
            sum_part = getPeriodShouruByCategory(start, end, "借入", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("借入", sum_part, total));
            }
            sum_part = getPeriodShouruByCategory(start, end, "收款", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("收款", sum_part, total));
            }
        } else {
            total = getPeriodZhichu(start, end, account_name);
            sum_part = getPeriodZhichuByCategory(start, end, "一般", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("一般", sum_part, total));
            }
            sum_part = getPeriodZhichuByCategory(start, end, "借出", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("借出", sum_part, total));
            }
            sum_part = getPeriodZhichuByCategory(start, end, "还款", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("还款", sum_part, total));
            }
        }

        // The list holds a single main category, '常用', so the loop below runs once. Adding entries
        // here adds more main-category rows to the report.
        List<BillMainCategoryEntity> billMainCategoryEntityList = new ArrayList<BillMainCategoryEntity>();
        billMainCategoryEntityList.add(new BillMainCategoryEntity(1, "常用", 0, -1));
        for (int i = 0; i < billMainCategoryEntityList.size(); i++) {
            String main = billMainCategoryEntityList.get(i).getCategory();
            List<BusinessCategoryEntity> businessCategoryEntityList = this.getCategoryList(kind, main);
            // Reset for each main category, so one main category's subtotal does not carry into
            // the next.
            sum_part = 0.0;
            for (int j = 0; j < businessCategoryEntityList.size(); j++) {
                String subcategory = businessCategoryEntityList.get(j).getName();
                double part = 0.0;
                if (kind == 1) {
                    part = this.getPeriodShouruByCategory(start, end, subcategory, account_name);
                } else {
                    part = this.getPeriodZhichuByCategory(start, end, subcategory, account_name);
                }
                sum_part += part;
            }
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity(main, sum_part, total));
            }
        }

        return list;
    }

    /**
     * Starts with the same fixed literal rows as getBillMainCategoryReports, then adds one row for
     * each category of this kind whose own sum exceeds 0.001. A category row whose name equals one
     * of the fixed literals is therefore reported twice, and duplicate names give duplicate rows.
     */
    public List<BillCategoryReportsEntity> getBillSubCategoryReports(int kind, long start, long end, String account_name) {
        List<BillCategoryReportsEntity> list = new ArrayList<BillCategoryReportsEntity>();

        double sum_part = 0.0;
        double total = 0.0;
        if (kind == 1) {
            total = getPeriodShouru(start, end, account_name);
            sum_part = getPeriodShouruByCategory(start, end, "一般", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("一般", sum_part, total));
            }
            sum_part = getPeriodShouruByCategory(start, end, "借入", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("借入", sum_part, total));
            }
            sum_part = getPeriodShouruByCategory(start, end, "收款", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("收款", sum_part, total));
            }
        } else {
            total = getPeriodZhichu(start, end, account_name);
            sum_part = getPeriodZhichuByCategory(start, end, "一般", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("一般", sum_part, total));
            }
            sum_part = getPeriodZhichuByCategory(start, end, "借出", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("借出", sum_part, total));
            }
            sum_part = getPeriodZhichuByCategory(start, end, "还款", account_name);
            if (sum_part > 0.001) {
                list.add(new BillCategoryReportsEntity("还款", sum_part, total));
            }
        }

        // Uses every category of this kind, with no main-category grouping, so each subcategory
        // gets its own row rather than being added into a main total.
        List<BusinessCategoryEntity> businessCategoryEntityList = this.getCategoryList(kind);
        for (int i = 0; i < businessCategoryEntityList.size(); i++) {
            String subcategory = businessCategoryEntityList.get(i).getName();
            double part = 0.0;
            if (kind == 1) {
                part = this.getPeriodShouruByCategory(start, end, subcategory, account_name);
            } else {
                part = this.getPeriodZhichuByCategory(start, end, subcategory, account_name);
            }
            if (part > 0.001) {
                list.add(new BillCategoryReportsEntity(subcategory, part, total));
            }
        }

        return list;
    }
}
