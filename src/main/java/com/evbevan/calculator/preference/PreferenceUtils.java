/*
 * Wraps a private preferences file named by PREFERENCE_NAME in a lazily created single instance
 * that holds one SharedPreferences and one shared Editor. init opens both. Every setter puts one
 * value through that editor and commits at once, while every getter reads the store directly, so
 * there is no cached copy to fall out of step. destroy clears the fields and the static instance,
 * after which getInstance builds a fresh one.
 */
package com.evbevan.calculator.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final String PREFERENCE_NAME = "USER_INFO";
    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    private String KEY_IS_NO_ADD = "key_is_no_add";
    private String KEY_LOCK_FAILED_ATTEMPTS_COUNT = "key_lock_failed_attempts_count";
    private String KEY_LOCK_FAILED_COUNTDOWN_DEADLINE = "key_lock_failed_countdown_deadline";
    private String KEY_PAY_TIME = "key_pay_validity_time";
    private String KEY_USER_NAME = "key_user_name";
    private String key_is_success_of_get_pay_orders = "key_is_success_of_get_pay_orders";

    private String key_huansuanhuilvone = "key_huansuanhuilvone";

    private String KEY_SAVE_EXCHANGE_RATE_TIME = "key_save_exchange_rate_time";
    private String KEY_LOCK_PRETENDER = "key_lock_pretender";

    /**
     * The instance returned by getInstance; only destroy clears it.
     */
    private static PreferenceUtils preferenceUtil;

    private PreferenceUtils(Context context) {
        init(context);
    }

    /**
     * Opens the file only when either field is null, so repeated calls keep the existing objects.
     * Any exception is swallowed and leaves the fields as they were, possibly null. Apart from
     * saveInt and getString(Context, ...), the accessors use the fields without checking, so they
     * need this call to have succeeded.
     */
    public void init(Context context) {
        if (sharedPreferences == null || editor == null) {
            try {
                sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the instance on the first call or after destroy; the context passed then is the only
     * one used.
     */
    public static PreferenceUtils getInstance(Context context) {
        if (preferenceUtil == null) {
            preferenceUtil = new PreferenceUtils(context);
        }
        return preferenceUtil;
    }

    /**
     * Reuses the one Editor held in the field. Each setter commits right after its put, so no
     * edits wait in the editor between calls.
     */
    public void saveLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long value) {
        return sharedPreferences.getLong(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean value) {
        return sharedPreferences.getBoolean(key, value);
    }

    /**
     * Skips the write silently when init never produced an editor.
     */
    public void saveInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Reopens the file with the given context when destroy or a failed init left the fields null,
     * so this getter still works on an instance whose fields were cleared.
     */
    public String getString(Context context, String key, String defValue) {
        if (sharedPreferences == null || editor == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, defValue);
        }
        return defValue;
    }

    // 保存字符串
    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    // 删除app配置
    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * After this, getInstance creates a new instance. A reference the caller kept to the old
     * instance has null fields, and only getString(Context, ...) or init can restore them.
     */
    public void destroy() {
        sharedPreferences = null;
        editor = null;
        preferenceUtil = null;
    }


    //记录锁屏失败次数
    public void setLockFailedAttemptsCount(int lockFailedAttemptsCount) {
        editor.putInt(KEY_LOCK_FAILED_ATTEMPTS_COUNT, lockFailedAttemptsCount);
        editor.commit();
    }

    public int getLockFailedAttemptsCount() {
        return sharedPreferences.getInt(KEY_LOCK_FAILED_ATTEMPTS_COUNT, 0);
    }

    public long getLockFailedCountDownDeadline() {
        return sharedPreferences.getLong(KEY_LOCK_FAILED_COUNTDOWN_DEADLINE, 0);
    }

    public void setLockFailedCountDownDeadline(long lockFailedCountDownDeadline) {
        editor.putLong(KEY_LOCK_FAILED_COUNTDOWN_DEADLINE, lockFailedCountDownDeadline);
        editor.commit();
    }


    public long getPayValidityTime() {
        return sharedPreferences.getLong(KEY_PAY_TIME, 0);
    }

    /**
     * Returns true only while the current time in milliseconds is before the stored value; with
     * nothing stored, the fallback 0 makes it false.
     */
    public boolean isExpireOfPayValidityTime() {
        return System.currentTimeMillis() < sharedPreferences.getLong(KEY_PAY_TIME, 0);
    }

    public void setPayValidityTime(long payValidityTime) {
        editor.putLong(KEY_PAY_TIME, payValidityTime);
        editor.commit();
    }

    /**
     * Returns null until setUserName has stored a value.
     */
    public String getUserName() {
        return sharedPreferences.getString(KEY_USER_NAME, null);
    }

    public void setUserName(String userName) {
        editor.putString(KEY_USER_NAME, userName);
        editor.commit();
    }

    public boolean isNoAdd() {
        return sharedPreferences.getBoolean(KEY_IS_NO_ADD, false);
    }

    public void setNoAdd(boolean flag) {
        editor.putBoolean(KEY_IS_NO_ADD, flag);
        editor.commit();
    }

    public boolean isSuccessOfGetPayOrders() {
        return sharedPreferences.getBoolean(key_is_success_of_get_pay_orders, false);
    }

    public void setSuccessOfGetPayOrders(boolean success) {
        editor.putBoolean(key_is_success_of_get_pay_orders, success);
        editor.commit();
    }


    /**
     * Returns null until setExchangeRate has stored a value; getExchangeRateTime keeps its
     * separately saved time, 0 if unset.
     */
    public String getExchangeRate() {
        return sharedPreferences.getString(key_huansuanhuilvone, null);
    }

    public void setExchangeRate(String rate) {
        editor.putString(key_huansuanhuilvone, rate);
        editor.commit();
    }

    public long getExchangeRateTime() {
        return sharedPreferences.getLong(KEY_SAVE_EXCHANGE_RATE_TIME, 0);
    }

    public void setExchangeRateTime(long time) {
        editor.putLong(KEY_SAVE_EXCHANGE_RATE_TIME, time);
        editor.commit();
    }

}
