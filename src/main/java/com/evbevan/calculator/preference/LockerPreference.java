/*
 * Keeps the app's lock settings in the default SharedPreferences and mirrors each one in a field
 * of a single shared instance. The constructor registers the instance as a change listener and
 * then calls reloadPreferences, which reads every key into its field. After that, getters return
 * the cached field without touching the store. Each save method sets its field and commits one
 * key, and a commit that changes a stored value fires onSharedPreferenceChanged, which reloads
 * every field. String lists are stored as one semicolon-joined string, while checkAskUpdate reads
 * and writes its date keys straight from the store.
 */
package com.evbevan.calculator.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockerPreference implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String PREF_SERVICE_ENABLED = "service_enabled";
    private static final String PREF_APPLICATION_LIST = "application_list";
    private static final String PREF_AUTO_START = "start_service_after_boot";
    /**
     * The only key name exposed outside the class; reloadPreferences and saveVibrate both use
     * whatever value it holds when they run.
     */
    public static String SHREAD_PREF_VIBRATE = "vibrate";
    private static final String PREF_LAUNCH_DIALOG = "launch";
    private static final String PREF_LOCK = "lock";
    private static final String PREF_TYPE = "type";
    private static final String PREF_MODE = "mode";
    private static final String PREF_LAST_PASS_TIME = "last_pass_time";
    /**
     * The single instance handed out by getInstance; it is created on the first call and never
     * cleared here.
     */
    private static LockerPreference mInstance;
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_QUESTION = "question";
    private static final String PREF_ANSWER = "answer";
    private static final String PREF_PATTERN = "pattern";
    private static final String PREF_FINGER = "finger";
    /**
     * Fallback that reloadPreferences gives mPassword when no password key is stored.
     */
    public static final String DEFAULT_PASSWORD = "";
    private static final String PREF_ASK_UPDATE_YEAR = "year";
    private static final String PREF_ASK_UPDATE_MONTH = "month";
    private static final String PREF_ASK_UPDATE_DAY = "day";

    private String mPassword;
    private String mQuestion;
    private String mAnswer;
    private String mPattern;
    private int mFingerNum;
    private int mType;
    private int mode;
    private SharedPreferences mPref;
    private boolean mServiceEnabled;
    private String[] mApplicationList;
    private boolean mAutoStart;
    private boolean mVibrate;
    private boolean mLaunch;
    private boolean mLock;
    private long mLastPassTime;
    private boolean isNoticeWhitelist;
    private int mPersonal;
    private boolean isPatternVisable;
    private boolean isLocking;
    private boolean isFirstUse;
    private boolean isLockingLast;
    private boolean isUpdateTheme;
    private boolean isUpdateMode;
    private boolean isNouninstall;
    private int MIguidecount;

    private String mTheme;
    private String startTime;
    private String endTime;
    private boolean isWXLocker;
    private boolean isGood;
    private boolean mChangeThemeUpdate;

    public String getStartTime() {
        return startTime;
    }

    /**
     * Writes under the literal key "StartTime", which reloadPreferences reads back with "17:00" as
     * the fallback when the key is missing.
     */
    public void saveStartTime(String startTime) {
        this.startTime = startTime;
        mPref.edit().putString("StartTime", this.startTime).commit();
    }

    public String getEndTime() {
        return endTime;
    }

    public void saveEndTime(String endTime) {
        this.endTime = endTime;
        mPref.edit().putString("EndTime", this.endTime).commit();
    }

    public String getCurrentTheme() {
        return mTheme;
    }

    public void saveCurrentTheme(String theme) {
        mTheme = theme;
        mPref.edit().putString("LockerTheme", mTheme).commit();
    }

    public boolean isLocking() {
        return isLocking;
    }

    public boolean isNoticeWhitelist() {
        return isNoticeWhitelist;
    }

    public void saveNoticeWhitelist(boolean isNoticeWhitelist) {
        this.isNoticeWhitelist = isNoticeWhitelist;
        mPref.edit().putBoolean("isNoticeWhitelist", isNoticeWhitelist).commit();
    }

    public boolean isLockingLast() {
        return isLockingLast;
    }


    /**
     * Persists under "last_locker_state", a key that differs from the method name;
     * reloadPreferences defaults it to true.
     */
    public void saveLockingLast(boolean lockLocking) {
        this.isLockingLast = lockLocking;
        mPref.edit().putBoolean("last_locker_state", this.isLockingLast).commit();
    }

    public void saveLocking(boolean isLocking) {
        this.isLocking = isLocking;
        mPref.edit().putBoolean("isLocking", this.isLocking).commit();
    }

    public boolean isUpdateTheme() {
        return isUpdateTheme;
    }

    public void saveUpdateTheme(boolean isUpdateTheme) {
        this.isUpdateTheme = isUpdateTheme;
        mPref.edit().putBoolean("isUpdateTheme", isUpdateTheme).commit();
    }

    public boolean isPatternVisable() {
        return isPatternVisable;
    }

    public void savePatternVisable(boolean isPatternVisable) {
        this.isPatternVisable = isPatternVisable;
        mPref.edit().putBoolean("isPatternVisable", this.isPatternVisable).commit();
    }

    public boolean isUpdateMode() {
        return isUpdateMode;
    }

    public void saveUpdateMode(boolean isUpdateMode) {
        this.isUpdateMode = isUpdateMode;
        mPref.edit().putBoolean("isUpdateMode", isUpdateMode).commit();
    }

    public int getPersonal() {
        return mPersonal;
    }

    public void savePersonal(int personal) {
        this.mPersonal = personal;
        mPref.edit().putInt("Personal", mPersonal).commit();
    }

    public int getMICount() {
        return MIguidecount;
    }

    public void saveMICount(int personal) {
        this.MIguidecount = personal;
        mPref.edit().putInt("MIcount", MIguidecount).commit();
    }

    public boolean isFirstUse() {
        return isFirstUse;
    }

    public void saveFirstUse(boolean isFirstUse) {
        this.isFirstUse = isFirstUse;
        mPref.edit().putBoolean("isFirstUse", this.isFirstUse).commit();
    }

    public boolean isNouninstall() {
        return isNouninstall;
    }


    public void saveNouninstall(boolean isNouninstall) {
        this.isNouninstall = isNouninstall;
        mPref.edit().putBoolean("isNouninstall", isNouninstall).commit();
    }

    public boolean isWXLocker() {
        return isWXLocker;
    }

    public void saveWXLocker(boolean b) {
        isWXLocker = b;
        mPref.edit().putBoolean("isWXLocker", b).commit();
    }

    public boolean isGood() {
        return isGood;
    }


    public void saveGood(boolean isGood) {
        this.isGood = isGood;
        mPref.edit().putBoolean("isGood", this.isGood).commit();
    }

    /**
     * Set only by reloadPreferences from the relock keys, with no save method, so it changes only
     * when those keys change in the store.
     */
    private int mRelockTimeout;
    /**
     * Cached split of the "Protectors" key, kept in step by saveProtectorList and by every reload.
     */
    private String[] mProtectorList;

    /**
     * Private, so instances come only from getInstance. Once this runs, every field holds its
     * stored value or fallback, and the registration keeps the fields refreshed whenever any key
     * in the default store changes, including writes made outside this class.
     */
    private LockerPreference(Context context) {
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        mPref.registerOnSharedPreferenceChangeListener(this);
        reloadPreferences();
    }

    /**
     * Re-reads every field for any changed key, not just the one that changed. It replaces the
     * cached arrays with new ones, so arrays returned earlier by getApplicationList or
     * getProtectorList do not see the update.
     */
    private void reloadPreferences() {
        mServiceEnabled = mPref.getBoolean(PREF_SERVICE_ENABLED, false);
        String s_apps = mPref.getString(PREF_APPLICATION_LIST, "");
        // The empty check matters because "".split(";") yields a one-element array holding an
        // empty string; with the check, an empty store gives a zero-length list. Example: "a;b"
        // becomes {"a", "b"}.
        mApplicationList = s_apps.equals("") ? new String[0] : s_apps.split(";");
        String s_protectors = mPref.getString("Protectors", "");
        mProtectorList = s_protectors.equals("") ? new String[0] : s_protectors.split(";");
        mAutoStart = mPref.getBoolean(PREF_AUTO_START, false);
        mPassword = mPref.getString(PREF_PASSWORD, DEFAULT_PASSWORD);
        mVibrate = mPref.getBoolean(SHREAD_PREF_VIBRATE, true);
        mLaunch = mPref.getBoolean(PREF_LAUNCH_DIALOG, false);
        mLock = mPref.getBoolean(PREF_LOCK, true);
        // Question and answer fall back to the same text when unset.
        mQuestion = mPref.getString(PREF_QUESTION, "您还没有设置密保问题");
        mAnswer = mPref.getString(PREF_ANSWER, "您还没有设置密保问题");
        mPattern = mPref.getString(PREF_PATTERN, "");
        mFingerNum = mPref.getInt(PREF_FINGER, 0);

        mType = mPref.getInt(PREF_TYPE, 0);
        mode = mPref.getInt(PREF_MODE, 12);
        mLastPassTime = mPref.getLong(PREF_LAST_PASS_TIME, 0);
        isPatternVisable = mPref.getBoolean("isPatternVisable", true);

        isFirstUse = mPref.getBoolean("isFirstUse", true);
        isLocking = mPref.getBoolean("isLocking", true);
        isLockingLast = mPref.getBoolean("last_locker_state", true);
        isWXLocker = mPref.getBoolean("isWXLocker", false);
        isGood = mPref.getBoolean("isGood", false);
        isNouninstall = mPref.getBoolean("isNouninstall", false);
        isUpdateTheme = mPref.getBoolean("isUpdateTheme", true);
        isUpdateMode = mPref.getBoolean("isUpdateMode", true);
        isNoticeWhitelist = mPref.getBoolean("isNoticeWhitelist", false);

        MIguidecount = mPref.getInt("MIcount", 2);
        startTime = mPref.getString("StartTime", "17:00");
        endTime = mPref.getString("EndTime", "09:00");

        // 默认值取决于是否开启通知锁
        if (mPref.getBoolean("isNotificationlock", false)) {
            mPersonal = mPref.getInt("Personal", 501);
        } else {
            mPersonal = mPref.getInt("Personal", 500);
        }

        // The timeout resolves three ways. With the policy off, it is -1. With the policy on, a
        // stored string of digits gives that number, so "30" gives 30. A missing key gives -1
        // through the "-1" fallback, and a non-numeric string gives -1 through the catch.
        if (mPref.getBoolean("relock_policy", true)) {
            try {
                mRelockTimeout = Integer
                        .parseInt(mPref.getString("relock_timeout", "-1"));
            } catch (Exception e) {
                mRelockTimeout = -1;
            }
        } else {
            mRelockTimeout = -1;
        }
        mChangeThemeUpdate = mPref.getBoolean("change_theme_update", true);
    }

    public boolean isAutoStart() {
        return mAutoStart;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the field, so passing null throws a
     * NullPointerException before anything is written. The same holds for saveVibrate, saveLaunch
     * and saveLock.
     */
    public void saveAutoStart(Boolean value) {
        mAutoStart = value;
        mPref.edit().putBoolean(PREF_AUTO_START, mAutoStart).commit();
    }

    public boolean isServiceEnabled() {
        return mServiceEnabled;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isVibrate() {
        return mVibrate;
    }

    public void saveVibrate(Boolean value) {
        mVibrate = value;
        mPref.edit().putBoolean(SHREAD_PREF_VIBRATE, mVibrate).commit();
    }

    public Boolean isLaunch() {
        return mLaunch;
    }

    public void saveLaunch(Boolean value) {
        mLaunch = value;
        mPref.edit().putBoolean(PREF_LAUNCH_DIALOG, mLaunch).commit();
    }

    public Boolean isLock() {
        return mLock;
    }

    public void saveLock(Boolean value) {
        mLock = value;
        mPref.edit().putBoolean(PREF_LOCK, mLock).commit();
    }

    public int getType() {
        return mType;
    }

    public void saveType(int type) {
        mType = type;
        mPref.edit().putInt(PREF_TYPE, mType).commit();
    }

    public int getMode() {
        return mode;
    }

    public void saveMode(int modeOne) {
        this.mode = modeOne;
        mPref.edit().putInt(PREF_MODE, this.mode).commit();
    }

    public long getLastPassTime() {
        return mLastPassTime;
    }

    public void saveLastPassTime(long time) {
        mLastPassTime = time;
        mPref.edit().putLong(PREF_LAST_PASS_TIME, mLastPassTime).commit();
    }

    public void saveServiceEnabled(boolean value) {
        mServiceEnabled = value;
        mPref.edit().putBoolean(PREF_SERVICE_ENABLED, mServiceEnabled).commit();
    }

    public String[] getApplicationList() {
        return mApplicationList;
    }

    /**
     * Keeps the caller's array itself as the cache. It then joins the entries with ";" and drops
     * the trailing separator, so {"a", "b"} builds "a;b;" and stores "a;b", while an empty array
     * stores "". An entry that contains ";" comes back as several entries after the next reload.
     */
    public void saveApplicationList(String[] application_list) {
        this.mApplicationList = application_list;
        String value = "";
        for (String str : application_list) {
            value += str + ";";
        }
        if (value.length() != 0) {
            value = value.substring(0, value.length() - 1);
        }
        mPref.edit().putString(PREF_APPLICATION_LIST, value).commit();
    }

    public String[] getProtectorList() {
        return mProtectorList;
    }

    /**
     * Uses the same join as saveApplicationList, written under the "Protectors" key that
     * reloadPreferences splits back into mProtectorList.
     */
    public void saveProtectorList(String[] protector_list) {
        this.mProtectorList = protector_list;
        String value = "";
        for (String str : protector_list) {
            value += str + ";";
        }
        if (value.length() != 0) {
            value = value.substring(0, value.length() - 1);
        }
        mPref.edit().putString("Protectors", value).commit();
    }

    /**
     * Puts the new package at index 0 and shifts the existing entries right by one. It does not
     * check whether the package is already listed, so repeated calls store duplicates.
     */
    public void addApplicationToList(String package_name) {
        String[] tmp = new String[mApplicationList.length + 1];
        tmp[0] = package_name;
        for (int i = 0; i < mApplicationList.length; i++) {
            tmp[i + 1] = mApplicationList[i];
        }
        saveApplicationList(tmp);
    }

    /**
     * Removes every occurrence of package_name. The result is shorter by the number of matches,
     * and j steps back over each match so later entries shift left into its place.
     */
    public void removeApplicationFromList(String package_name) {
        int count = 0;
        for (String app : mApplicationList) {
            if (app.equals(package_name)) {
                count++;
            }
        }
        // Example: removing "a" from {"a", "b", "a", "c"} counts 2 matches and sizes tmp at 2. The
        // loop leaves j at 0 after each match and writes "b" to tmp[0] and "c" to tmp[1]. A name
        // that is not listed leaves count at 0 and stores an equal copy.
        String[] tmp = new String[mApplicationList.length - count];
        int j = 0;
        for (int i = 0; i < mApplicationList.length; i++) {
            if (mApplicationList[i].equals(package_name)) {
                j--;
            } else {
                tmp[j] = mApplicationList[i];
            }
            j++;
        }
        saveApplicationList(tmp);
    }

    /**
     * Creates the instance on the first call only. The context given then decides which default
     * store is used, and later calls ignore their argument.
     */
    public static LockerPreference getInstance(Context context) {
        if (mInstance != null) {
            return mInstance;
        }
        mInstance = new LockerPreference(context);
        return mInstance;
    }

    /**
     * Value resolved during the last reload; -1 covers the policy-off, missing-key and unparsable
     * cases.
     */
    public int getRelockTimeout() {
        return mRelockTimeout;
    }

    public String getPassword() {
        return mPassword;
    }

    public void savePassword(String password) {
        mPassword = password;
        mPref.edit().putString(PREF_PASSWORD, mPassword).commit();
    }

    public String getQuestion() {
        return mQuestion;
    }

    public void saveQuestion(String question) {
        mQuestion = question;
        mPref.edit().putString(PREF_QUESTION, mQuestion).commit();
    }

    public String getAnswer() {
        return mAnswer;
    }

    public void saveAnswer(String answer) {
        mAnswer = answer;
        mPref.edit().putString(PREF_ANSWER, mAnswer).commit();
    }

    public String getPattern() {
        return mPattern;
    }

    public void savePattern(String pattern) {
        mPattern = pattern;
        mPref.edit().putString(PREF_PATTERN, mPattern).commit();
    }

    public int getFingerNum() {
        return mFingerNum;
    }

    public void saveFingerNum(int fingerNum) {
        mFingerNum = fingerNum;
        mPref.edit().putInt(PREF_FINGER, fingerNum).commit();
    }

    /**
     * The framework calls this with the changed key, which is ignored; every field is reloaded.
     * This also picks up writes from other code using the same default store.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        reloadPreferences();
    }

    /**
     * Compares the stored year, month and day with the arguments. On any difference it stores the
     * new triple and returns true; otherwise it returns false and writes nothing. Two calls with
     * the same arguments therefore return true and then false, and a first call returns true
     * unless the arguments match the fallback triple.
     */
    public boolean checkAskUpdate(int year, int month, int day) {
        int tempYear = mPref.getInt(PREF_ASK_UPDATE_YEAR, 2014);
        int tempMonth = mPref.getInt(PREF_ASK_UPDATE_MONTH, 1);
        int tempDay = mPref.getInt(PREF_ASK_UPDATE_DAY, 1);
        boolean isDifferent = !(tempYear == year && tempMonth == month && tempDay == day);
        if (isDifferent) {
            // These are three separate commits, and each one that changes a value fires the
            // listener and reloads every field.
            mPref.edit().putInt(PREF_ASK_UPDATE_YEAR, year).commit();
            mPref.edit().putInt(PREF_ASK_UPDATE_MONTH, month).commit();
            mPref.edit().putInt(PREF_ASK_UPDATE_DAY, day).commit();
        }
        return isDifferent;
    }

    public boolean getChangeThemeUpdate() {
        return mChangeThemeUpdate;
    }

    public void saveChangeThemeUpdate(boolean value) {
        mChangeThemeUpdate = value;
        mPref.edit().putBoolean("change_theme_update", mChangeThemeUpdate).commit();
    }
}
