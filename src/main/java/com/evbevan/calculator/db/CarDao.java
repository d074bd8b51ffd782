/*
 * Reads and writes two SQLite tables through one database from a helper: car_category holds
 * categories with a kind, a common flag, an order_code, a main category and two icon names, and
 * car holds entries with a time, owner name, kind, category name, amount and dates. Entries point
 * to their category by its name text, not by id, so renaming or deleting a category also rewrites
 * the matching rows in car. Every query goes through open(), which reuses the handle taken in the
 * constructor until close() drops it. The report methods build on the period-sum queries: they
 * take a total for one sign of kind, then per-category sums, and skip any sum of 0.001 or less.
 */
package com.evbevan.calculator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevan.calculator.entity.BillCategoryReportsEntity;
import com.evbevan.calculator.entity.BillMainCategoryEntity;
import com.evbevan.calculator.entity.CarCategoryEntity;
import com.evbevan.calculator.entity.CarEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one database handle and runs raw SQL or ContentValues-based calls against it. Each method
 * builds its own cursor and closes it before returning, except getSize. Positive kind values
 * select the income-side rows and negative ones the other side in the bill queries, while category
 * queries match kind exactly.
 */
public class CarDao {
    /**
     * Log tag, used only by MdyCategoryOrder to print the SQL it is about to run.
     */
    private static final String TAG = "CarDao";
    /**
     * Writable handle opened in the constructor; close() sets it back to null, after which open()
     * falls through to the helper.
     */
    private SQLiteDatabase db = null;
    /**
     * Source of writable handles whenever the cached one is null or has been closed.
     */
    private BillDBHelper helper = null;

    public CarDao(Context context, BillDBHelper dbHelper) {
        this.helper = dbHelper;
        // Opens the database right away, so a failure to open or upgrade it surfaces when the DAO
        // is constructed rather than on the first query.
        this.db = this.helper.getWritableDatabase();
    }

    /**
     * Returns the cached handle while it is open; otherwise it returns a fresh one from the helper
     * without storing it in the field, so each later call asks the helper again.
     */
    public SQLiteDatabase open() {
        if (this.db != null && this.db.isOpen()) {
            return this.db;
        }
        return this.helper.getWritableDatabase();
    }

    public void close() {
        // Only closes if a handle is held, so calling close() twice is harmless; nulling the field
        // makes open() go back to the helper.
        if (this.db != null) {
            this.db.close();
            this.db = null;
        }
    }

    /**
     * Counts the rows in car_category. The result is 0 when the query throws and also when the
     * table is empty, so callers cannot tell those two cases apart.
     */
    public int getSize() {
        int size = 0;
        try {
            Cursor cursor = open().rawQuery("select count(*) from car_category", null);
            if (cursor.moveToFirst()) {
                size = cursor.getInt(0);
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Maps one category entity onto the columns of car_category, with the gray icon going to
     * categoryIcon and the white icon to categoryIIcon. The id is left for SQLite to assign.
     * SQLiteDatabase.insert returns -1 on failure, so any positive row id counts as success.
     */
    public boolean insert_a_category(CarCategoryEntity categoryEntity) {
        ContentValues values = new ContentValues();
        values.put("kind", Integer.valueOf(categoryEntity.getKind()));
        values.put("common", Integer.valueOf(categoryEntity.getCommon()));
        values.put("order_code", Integer.valueOf(categoryEntity.getOrder()));
        values.put("category", categoryEntity.getCategory());
        values.put("name", categoryEntity.getName());
        values.put("categoryIcon", categoryEntity.getGrayIcon());
        values.put("categoryIIcon", categoryEntity.getWhiteIcon());
        if (open().insert("car_category", null, values) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Lists categories of kind 1 whose common flag is 1, sorted by order_code from low to high.
     * The column-to-constructor mapping here is the same one every category reader in this class
     * uses.
     */
    public List<CarCategoryEntity> getShouRuDisplayCommonCategoryList() {
        Cursor cursor = open().rawQuery("select * from car_category  where kind == '1' AND common == '1' order by order_code ASC", null);
        List<CarCategoryEntity> list = new ArrayList<CarCategoryEntity>();
        while (cursor.moveToNext()) {
            list.add(new CarCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("kind")), cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * For kind 1 the filter is the category column equal to the literal main-category text, not
     * the common flag; every other kind filters on common = 1. Both branches sort by order_code
     * ascending. The kind value is placed directly into the SQL text.
     */
    public List<CarCategoryEntity> getCommonCategoryList(int kind) {
        Cursor cursor;
        if (kind == 1) {
            cursor = open().rawQuery("select * from car_category  where kind == " + kind + " AND category == '常用'" + " order by order_code ASC", null);
        } else {
            cursor = open().rawQuery("select * from car_category  where kind == " + kind + " AND common == '1'" + " order by order_code ASC", null);
        }
        List<CarCategoryEntity> list = new ArrayList<CarCategoryEntity>();
        while (cursor.moveToNext()) {
            list.add(new CarCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("kind")), cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Kind 1 returns the same rows as the one-argument overload. For any other kind it drops the
     * common filter and returns every category of that kind, still sorted by order_code ascending.
     * The boolean argument is not read.
     */
    public List<CarCategoryEntity> getCommonCategoryList(int kind, boolean all) {
        Cursor cursor;
        if (kind == 1) {
            cursor = open().rawQuery("select * from car_category  where kind == " + kind + " AND category == '常用'" + " order by order_code ASC", null);
        } else {
            cursor = open().rawQuery("select * from car_category  where kind == " + kind + " order by order_code ASC", null);
        }
        List<CarCategoryEntity> list = new ArrayList<CarCategoryEntity>();
        while (cursor.moveToNext()) {
            list.add(new CarCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("kind")), cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns every category with exactly this kind. There is no ORDER BY, so the rows come back
     * in whatever order SQLite produces them.
     */
    public List<CarCategoryEntity> getCategoryList(int kind) {
        Cursor cursor = open().rawQuery("select * from car_category  where kind == " + kind, null);
        List<CarCategoryEntity> list = new ArrayList<CarCategoryEntity>();
        while (cursor.moveToNext()) {
            list.add(new CarCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("kind")), cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * The main category is bound as a parameter. String.valueOf turns a null argument into the
     * text "null", so a null value matches rows whose category holds that text instead of matching
     * nothing.
     */
    public List<CarCategoryEntity> getCategoryList(int kind, String category) {
        Cursor cursor = open().rawQuery("select * from car_category  where kind == " + kind + " AND category == ?", new String[]{String.valueOf(category)});
        List<CarCategoryEntity> list = new ArrayList<CarCategoryEntity>();
        while (cursor.moveToNext()) {
            list.add(new CarCategoryEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("kind")), cursor.getInt(cursor.getColumnIndex("common")),
                    cursor.getInt(cursor.getColumnIndex("order_code")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Renames a category and carries the change over to existing entries. Entries store the
     * category name, so any car row whose category equals the old name gets the new name and both
     * new icons; without this step those entries would no longer match the renamed category in the
     * per-category sums.
     */
    public void MdyCategory(CarCategoryEntity oldEntity, CarCategoryEntity newEntity) {
        String name = newEntity.getName();
        String grayIcon = newEntity.getGrayIcon();
        open().execSQL("update car set category = ? , categoryIcon = ? , categoryIIcon = ? where category = ?",
                new Object[]{name, grayIcon, newEntity.getWhiteIcon(), oldEntity.getName()});
        // The category row is found by the old entity's id, and all of its fields are taken from
        // the new entity. Kind, common and order go into the SQL text, while the string fields are
        // bound as arguments.
        open().execSQL("update car_category set kind = " + newEntity.getKind() + " , common = " + newEntity.getCommon() + " , order_code = " + newEntity.getOrder()
                + " , category = ? , name = ? , categoryIcon = ? , categoryIIcon = ? where id = " + oldEntity.getId(),
                new Object[]{newEntity.getCategory(), newEntity.getName(), newEntity.getGrayIcon(), newEntity.getWhiteIcon()});
    }

    /**
     * Sets one category's order_code. An id of -1 marks an entity without a row id, so it switches
     * to matching on main category plus name. In that case the order is written as quoted text,
     * for example '3' rather than 3, and the match can hit several rows if more than one kind
     * shares that pair.
     */
    public void MdyCategoryOrder(CarCategoryEntity categoryEntity, int order) {
        String sql = "update car_category set " + "order_code" + "=" + order + " where " + "id" + "=" + categoryEntity.getId();
        Object[] args = new Object[0];
        if (categoryEntity.getId() == -1) {
            sql = "update car_category set " + "order_code" + " = " + "'" + order + "'" + " where " + "category" + " = ?" + " AND " + "name" + " = ?";
            args = new Object[]{categoryEntity.getCategory(), categoryEntity.getName()};
        }
        Log.d(TAG, "MdyCategoryOrder: " + sql);
        open().execSQL(sql, args);
    }

    /**
     * Sets the common flag to 1 so the category shows up in the common lists. It uses the same
     * lookup as MdyCategoryOrder: by id, or by category and name when the id is -1.
     */
    public void AddAcategoryFromCommon(CarCategoryEntity categoryEntity) {
        String sql = "update car_category set " + "common" + " = " + "1" + " where " + "id" + " = " + categoryEntity.getId();
        Object[] args = new Object[0];
        if (categoryEntity.getId() == -1) {
            sql = "update car_category set " + "common" + " = " + "1" + " where " + "category" + " = ?" + " AND " + "name" + " = ?";
            args = new Object[]{categoryEntity.getCategory(), categoryEntity.getName()};
        }
        open().execSQL(sql, args);
    }

    /**
     * Sets the common flag back to 0. The row stays in the table, and entries that use this
     * category are left as they are.
     */
    public void delAcategoryFromCommon(CarCategoryEntity categoryEntity) {
        String sql = "update car_category set " + "common" + " = " + "0" + " where " + "id" + " = " + categoryEntity.getId();
        Object[] args = new Object[0];
        if (categoryEntity.getId() == -1) {
            sql = "update car_category set " + "common" + " = " + "0" + " where " + "category" + " = ?" + " AND " + "name" + " = ?";
            args = new Object[]{categoryEntity.getCategory(), categoryEntity.getName()};
        }
        open().execSQL(sql, args);
    }

    /**
     * Deletes a category row, then hands its entries over to the default category. In the -1
     * fallback the kind is added to the match, so a category of the other kind with the same name
     * and main category survives.
     */
    public void delAcategoryFromDb(CarCategoryEntity categoryEntity) {
        String sql = "delete from car_category " + " where " + "id" + " = " + categoryEntity.getId();
        Object[] args = new Object[0];
        if (categoryEntity.getId() == -1) {
            sql = "delete from car_category" + " where " + "category" + " = ?" + " AND " + "name" + " = ?"
                    + " AND " + "kind" + " = " + categoryEntity.getKind();
            args = new Object[]{categoryEntity.getCategory(), categoryEntity.getName()};
        }
        open().execSQL(sql, args);
        // Runs after the delete whichever branch was taken, so entries never keep a category name
        // that has just been removed.
        delCategoryForBill(categoryEntity);
    }

    /**
     * Moves every entry of the same kind whose category equals the deleted category's name onto
     * the fixed default category name and its two fixed icon names. Entries of other kinds that
     * happen to share the name are left alone.
     */
    public void delCategoryForBill(CarCategoryEntity categoryEntity) {
        open().execSQL("update car set " + "category" + " = " + "'一般'" + " , " + "categoryIcon" + " = " + "'in_g_18'" + " , " + "categoryIIcon" + " = " + "'in_b_18'" + " where " + "category" + " = ?"
                + " AND " + "kind" + "=" + categoryEntity.getKind(), new Object[]{categoryEntity.getName()});
    }

    /**
     * Checks the name across all kinds and main categories, so a name already used on the other
     * side still counts as existing. It returns true as soon as one row is found.
     */
    public boolean isTheCategoryExist(String name) {
        Cursor cursor = open().rawQuery("select * from car_category where name == ?", new String[]{String.valueOf(name)});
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
     * Removes every entry from car while leaving car_category untouched; the return value is
     * whatever SQLiteDatabase.delete reports.
     */
    public int clearBill() {
        return open().delete("car", null, null);
    }

    /**
     * Writes every entry field, including the transfer and borrow/repay fields, with the amount
     * stored as a double. Success means insert gave back a positive row id.
     */
    public boolean insert_a_bill(CarEntity billEntity) {
        ContentValues values = new ContentValues();
        values.put("time", Long.valueOf(billEntity.getTime()));
        values.put("name", billEntity.getName());
        values.put("kind", Integer.valueOf(billEntity.getKind()));
        values.put("category", billEntity.getCategory());
        values.put("image_path", billEntity.getImagePath());
        values.put("categoryIcon", billEntity.getCategoryIcon());
        values.put("categoryIIcon", billEntity.getCategoryIIcon());
        values.put("transfer_from", billEntity.getFrom());
        values.put("transfer_to", billEntity.getTo());
        values.put("borrow_date", billEntity.get_borrow_date());
        values.put("repay_date", billEntity.get_repay_date());
        values.put("desc", billEntity.getDesc());
        values.put("value", Double.valueOf(billEntity.getValue()));
        long rowId = open().insert("car", null, values);
        if (rowId > 0) {
            return true;
        }
        return false;
    }

    /**
     * Replaces all stored columns of the row whose id matches the entity. The id is bound as text,
     * which SQLite compares against the id column. The result is false when no row has that id.
     */
    public boolean modify_a_bill(CarEntity billEntity) {
        ContentValues values = new ContentValues();
        values.put("time", Long.valueOf(billEntity.getTime()));
        values.put("name", billEntity.getName());
        values.put("kind", Integer.valueOf(billEntity.getKind()));
        values.put("category", billEntity.getCategory());
        values.put("image_path", billEntity.getImagePath());
        values.put("categoryIcon", billEntity.getCategoryIcon());
        values.put("categoryIIcon", billEntity.getCategoryIIcon());
        values.put("transfer_from", billEntity.getFrom());
        values.put("transfer_to", billEntity.getTo());
        values.put("borrow_date", billEntity.get_borrow_date());
        values.put("repay_date", billEntity.get_repay_date());
        values.put("desc", billEntity.getDesc());
        values.put("value", Double.valueOf(billEntity.getValue()));
        String[] whereArgs = new String[1];
        whereArgs[0] = billEntity.getId() + "";
        int rows = open().update("car", values, "id=?", whereArgs);
        if (rows > 0) {
            return true;
        }
        return false;
    }

    /**
     * Updates only image_path for one id and leaves every other column as it is. It returns true
     * only if a row matched.
     */
    public boolean modify_a_bill(int id, String imagePath) {
        ContentValues values = new ContentValues();
        values.put("image_path", imagePath);
        String[] whereArgs = new String[1];
        whereArgs[0] = id + "";
        int rows = open().update("car", values, "id=?", whereArgs);
        if (rows > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns every entry for this owner name with no ORDER BY, so the order is not defined. The
     * 14-column mapping to CarEntity is repeated in each entry reader below.
     */
    public List<CarEntity> getBills(String name) {
        List<CarEntity> list = new ArrayList<CarEntity>();
        Cursor cursor = open().rawQuery("select * from car where name =?", new String[]{String.valueOf(name)});
        while (cursor.moveToNext()) {
            list.add(new CarEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("kind")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon")), cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")), cursor.getString(cursor.getColumnIndex("desc")), cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")), cursor.getString(cursor.getColumnIndex("repay_date"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * The limit is cumulative rather than a single page: LIMIT 0,page*15 returns the newest
     * page*15 rows, so page 2 yields up to 30 rows, the first 15 of them the same rows as page 1.
     * Page 0 gives an empty list, and a negative limit is read by SQLite as no limit.
     */
    public List<CarEntity> getBills(String name, int page) {
        Cursor cursor = open().rawQuery("select * from car where name =? order by time desc limit 0," + (page * 15), new String[]{String.valueOf(name)});
        List<CarEntity> list = new ArrayList<CarEntity>();
        while (cursor.moveToNext()) {
            list.add(new CarEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("kind")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon")), cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")), cursor.getString(cursor.getColumnIndex("desc")), cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")), cursor.getString(cursor.getColumnIndex("repay_date"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Both time bounds are inclusive, so an entry at exactly startTime or endTime is included.
     * Results are newest first. The times are placed directly into the SQL, and only the owner
     * name is bound.
     */
    public List<CarEntity> getBills(long startTime, long endTime, String name) {
        Cursor cursor = open().rawQuery("select * from car " + " where " + "name" + " =?" + " AND " + "time" + " >= " + startTime + " AND " + "time" + " <= "
                + endTime + " order by " + "time" + " desc", new String[]{String.valueOf(name)});
        List<CarEntity> list = new ArrayList<CarEntity>();
        while (cursor.moveToNext()) {
            list.add(new CarEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("kind")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon")), cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")), cursor.getString(cursor.getColumnIndex("desc")), cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")), cursor.getString(cursor.getColumnIndex("repay_date"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the single newest entry for the owner, or null when the owner has none. If two
     * entries share the latest time, which one comes back is not defined.
     */
    public CarEntity get_last_bill(String name) {
        Cursor cursor = open().rawQuery("select * from car where name =?" + " order by time desc limit 0,1;", new String[]{String.valueOf(name)});
        CarEntity bill = null;
        if (cursor.moveToNext()) {
            bill = new CarEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("kind")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon")), cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")), cursor.getString(cursor.getColumnIndex("desc")), cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")), cursor.getString(cursor.getColumnIndex("repay_date")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return bill;
    }

    /**
     * Deletes by id only; an entity whose id matches no row changes nothing and raises no error.
     */
    public void del_a_bill(CarEntity billEntity) {
        open().execSQL("delete from car where id = " + billEntity.getId());
    }

    /**
     * Returns null when no row has this id. The cursor is closed on both paths before returning.
     */
    public CarEntity get_a_bill(int id) {
        Cursor cursor = open().rawQuery("select * from  car where id = " + id, null);
        if (cursor.moveToNext()) {
            CarEntity bill = new CarEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("kind")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon")), cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")), cursor.getString(cursor.getColumnIndex("desc")), cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")), cursor.getString(cursor.getColumnIndex("repay_date")));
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
     * Only negative-kind entries of one category name, inside the inclusive time range, for one
     * owner, newest first. The category is bound before the name, matching the order of the
     * placeholders.
     */
    public List<CarEntity> getZhichuBillListWithSubcategory(String category, long startTime, long endTime, String name) {
        Cursor cursor = open().rawQuery("select * from car " + " where " + "time" + " >= " + startTime + " AND " + "time" + " <= " + endTime + " AND " + "category" + " == ?"
                + " " + "AND " + "kind" + " < 0 AND " + "name" + "=?" + " order by " + "time" + " desc", new String[]{String.valueOf(category), String.valueOf(name)});
        List<CarEntity> list = new ArrayList<CarEntity>();
        while (cursor.moveToNext()) {
            list.add(new CarEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("kind")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon")), cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")), cursor.getString(cursor.getColumnIndex("desc")), cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")), cursor.getString(cursor.getColumnIndex("repay_date"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Same as the negative-kind query above, except that kind must be greater than 0. Entries with
     * kind 0 are returned by neither method.
     */
    public List<CarEntity> getShouruBillListWithSubcategory(String category, long startTime, long endTime, String name) {
        Cursor cursor = open().rawQuery("select * from car " + " where " + "time" + " >= " + startTime + " AND " + "time" + " <= " + endTime + " AND " + "category" + " == ?"
                + " " + "AND " + "kind" + " > 0 AND " + "name" + "=?" + " order by " + "time" + " desc", new String[]{String.valueOf(category), String.valueOf(name)});
        List<CarEntity> list = new ArrayList<CarEntity>();
        while (cursor.moveToNext()) {
            list.add(new CarEntity(cursor.getInt(cursor.getColumnIndex("id")), cursor.getLong(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("kind")), cursor.getString(cursor.getColumnIndex("category")), cursor.getString(cursor.getColumnIndex("image_path")),
                    cursor.getString(cursor.getColumnIndex("categoryIcon")), cursor.getString(cursor.getColumnIndex("categoryIIcon")), cursor.getString(cursor.getColumnIndex("transfer_from")),
                    cursor.getString(cursor.getColumnIndex("transfer_to")), cursor.getString(cursor.getColumnIndex("desc")), cursor.getDouble(cursor.getColumnIndex("value")),
                    cursor.getString(cursor.getColumnIndex("borrow_date")), cursor.getString(cursor.getColumnIndex("repay_date"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Expands a main category into its subcategories of exactly this kind, then gathers each
     * subcategory's entries. The list is grouped by subcategory in the order getCategoryList
     * returns them and is newest first only within each group. For example, kind 1 with
     * subcategories A then B gives all of A's entries, then all of B's.
     */
    public List<CarEntity> getBillListWithMaincategory(int kind, String mainCategory, long startTime, long endTime, String name) {
        List<CarCategoryEntity> categoryList = getCategoryList(kind, mainCategory);
        List<CarEntity> billList = new ArrayList<CarEntity>();
        for (int i = 0; i < categoryList.size(); i++) {
            String categoryName = categoryList.get(i).getName();
            // Only the sign of kind picks the bill query here, even though the category lookup
            // above used the exact kind value.
            if (kind > 0) {
                List<CarEntity> shouruBills = getShouruBillListWithSubcategory(categoryName, startTime, endTime, name);
                if (shouruBills != null || shouruBills.size() > 0) {
                    billList.addAll(shouruBills);
                }
            } else {
                List<CarEntity> zhichuBills = getZhichuBillListWithSubcategory(categoryName, startTime, endTime, name);
                if (zhichuBills != null || zhichuBills.size() > 0) {
                    billList.addAll(zhichuBills);
                }
            }
        }
        return billList;
    }

    /**
     * Sums amounts of negative-kind entries for one owner within the inclusive time range. An
     * aggregate without GROUP BY always returns one row, whose SUM is NULL when no entry matches.
     */
    public double getPeriodZhichu(long startTime, long endTime, String name) {
        Cursor cursor = open().rawQuery("select sum(value) from car where " + "kind" + " < 0 AND " + "name" + "=?" + " AND " + "time" + " >= " + startTime + " AND " + "time" + " <= "
                + endTime, new String[]{String.valueOf(name)});
        double value = 0.0D;
        if (cursor.moveToFirst()) {
            value = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Same sum restricted to one category name. Note the bind order: the name comes first and the
     * category second, following the placeholder order in the SQL.
     */
    public double getPeriodZhichuByCategory(long startTime, long endTime, String category, String name) {
        Cursor cursor = open().rawQuery("select sum(value) from car where " + "kind" + " < 0 AND " + "name" + "=?" + " AND " + "time" + " >= " + startTime + " AND "
                + "time" + " <= " + endTime + " AND " + "category" + " = ?", new String[]{String.valueOf(name), String.valueOf(category)});
        double value = 0.0D;
        if (cursor.moveToFirst()) {
            value = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Positive-kind counterpart of getPeriodZhichu, using the same inclusive bounds and the same
     * one-row aggregate.
     */
    public double getPeriodShouru(long startTime, long endTime, String name) {
        Cursor cursor = open().rawQuery("select sum(value) from car where " + "kind" + " > 0 AND " + "name" + "=?" + " AND " + "time" + " >= " + startTime + " AND " + "time" + " <= "
                + endTime, new String[]{String.valueOf(name)});
        double value = 0.0D;
        if (cursor.moveToFirst()) {
            value = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Positive-kind sum for one category name, binding the name then the category, like the
     * negative-kind version.
     */
    public double getPeriodShouruByCategory(long startTime, long endTime, String category, String name) {
        Cursor cursor = open().rawQuery("select sum(value) from car where " + "kind" + " > 0 AND " + "name" + "=?" + " AND " + "time" + " >= " + startTime + " AND " + "time" + " <= "
                + endTime + " AND " + "category" + " = ?", new String[]{String.valueOf(name), String.valueOf(category)});
        double value = 0.0D;
        if (cursor.moveToFirst()) {
            value = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Builds report rows for one side. It starts with three fixed category names, then adds one
     * combined row for each hard-coded main category. Every row carries the side's total for the
     * period, so each row's value can be set against the same total. Only kind 1 takes the
     * positive branch; any other kind, including 2, uses the negative sums.
     */
    public List<BillCategoryReportsEntity> getBillMainCategoryReports(int kind, long startTime, long endTime, String name) {

        double total = 0.0D;
        List<BillCategoryReportsEntity> reports = new ArrayList<BillCategoryReportsEntity>();
        if (kind == 1) {
            total = getPeriodShouru(startTime, endTime, name);
            double value = getPeriodShouruByCategory(startTime, endTime, "一般", name);
            // The 0.001 threshold drops categories with no entries and sums that are effectively
            // zero, so only categories with something to show get a row.
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("一般", value, total));
            }
            value = getPeriodShouruByCategory(startTime, endTime, "借入", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("借入", value, total));
            }
            value = getPeriodShouruByCategory(startTime, endTime, "收款", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("收款", value, total));
            }
        } else {
            total = getPeriodZhichu(startTime, endTime, name);
            double value = getPeriodZhichuByCategory(startTime, endTime, "一般", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("一般", value, total));
            }
            value = getPeriodZhichuByCategory(startTime, endTime, "借出", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("借出", value, total));
            }
            value = getPeriodZhichuByCategory(startTime, endTime, "还款", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("还款", value, total));
            }
        }
        // Holds a single main category; only its category text is read below. The remaining
        // constructor arguments have no effect on this method.
        List mainCategories = new ArrayList();
        mainCategories.add(new BillMainCategoryEntity(1, "常用", 0, -1));
        for (int i = 0; i < mainCategories.size(); i++) {
            String category = ((BillMainCategoryEntity) mainCategories.get(i)).getCategory();
            // Looks up subcategories by exact kind and adds up each one's period sum. For example,
            // subcategories at 20.0 and 0.0 give categorySum 20.0 and one report row. If every
            // subcategory is at 0.0, no row is added.
            List<CarCategoryEntity> subList = getCategoryList(kind, category);
            double categorySum = 0.0D;
            for (int j = 0; j < subList.size(); j++) {
                CarCategoryEntity categoryEntity = subList.get(j);
                String categoryName = categoryEntity.getName();
                if (kind == 1) {
                    categorySum += getPeriodShouruByCategory(startTime, endTime, categoryName, name);
                } else {
                    categorySum += getPeriodZhichuByCategory(startTime, endTime, categoryName, name);
                }
            }
            if (categorySum > 0.001D) {
                reports.add(new BillCategoryReportsEntity(category, categorySum, total));
            }
        }
        return reports;
    }

    /**
     * Same fixed rows as the main-category report, followed by one row per category of this exact
     * kind whose period sum is over 0.001. Subcategories are not merged under a main category
     * here, and the row order follows getCategoryList, which has no ORDER BY.
     */
    public List<BillCategoryReportsEntity> getBillSubCategoryReports(int kind, long startTime, long endTime, String name) {
        double total = 0.0D;
        List<BillCategoryReportsEntity> reports = new ArrayList<BillCategoryReportsEntity>();
        if (kind == 1) {
            total = getPeriodShouru(startTime, endTime, name);
            double value = getPeriodShouruByCategory(startTime, endTime, "一般", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("一般", value, total));
            }
            value = getPeriodShouruByCategory(startTime, endTime, "借入", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("借入", value, total));
            }
            value = getPeriodShouruByCategory(startTime, endTime, "收款", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("收款", value, total));
            }
        } else {
            total = getPeriodZhichu(startTime, endTime, name);
            double value = getPeriodZhichuByCategory(startTime, endTime, "一般", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("一般", value, total));
            }
            value = getPeriodZhichuByCategory(startTime, endTime, "借出", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("借出", value, total));
            }
            value = getPeriodZhichuByCategory(startTime, endTime, "还款", name);
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity("还款", value, total));
            }
        }
        // Every category of this kind is checked, not only the common ones, so a category whose
        // common flag was cleared still gets a row if its entries add up to more than 0.001.
        List<CarCategoryEntity> subList = getCategoryList(kind);
        for (int i = 0; i < subList.size(); i++) {
            CarCategoryEntity categoryEntity = subList.get(i);
            String categoryName = categoryEntity.getName();
            double value;
            if (kind == 1) {
                value = getPeriodShouruByCategory(startTime, endTime, categoryName, name);
            } else {
                value = getPeriodZhichuByCategory(startTime, endTime, categoryName, name);
            }
            if (value > 0.001D) {
                reports.add(new BillCategoryReportsEntity(categoryName, value, total));
            }
        }
        return reports;
    }

}
