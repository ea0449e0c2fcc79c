/*
 * Stores and reads app settings and user session data as key-value pairs in one private
 * SharedPreferences file named "init". Each setter opens the file, puts one value into a fresh
 * editor and hands it to the nested SharedPreferencesCompat.apply, which writes through
 * Editor.apply when reflection finds it and otherwise through commit. Getters read straight from
 * the same file and supply a per-key default when the key is absent, so the typed accessors and
 * the generic key accessors share one namespace. Reading a key with a getter of another type than
 * it was written with throws ClassCastException unless that getter catches exceptions.
 */
package com.seldevel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.bean.UserLoginBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All members are static and keep no state of their own; every call reopens the "init"
 * preferences, and Android hands back the same cached instance for the same file name, so repeated
 * calls after the first load are cheap.
 */
public class SPUtil {
    /**
     * Generic int writer whose key shares the "init" namespace with the named setters, so
     * setInt(ctx, "uid", 7) changes what getUserID returns to 7.
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Returns 0 both for a stored 0 and for a missing key, so callers cannot tell the two apart.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * Generic string writer; writing a string under a key that a typed getter reads as an int,
     * such as "grade", makes that getter throw ClassCastException.
     */
    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * A missing key reads as "", not null.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Falls back to 2000 when setStartupTime has never run; the value is stored as a long, so
     * reading "startupTime" through getInt would throw ClassCastException.
     */
    public static long getStartupTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getLong("startupTime", 2000);
    }

    public static void setStartupTime(Context context, long mStartupTime) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("startupTime", mStartupTime);
        SharedPreferencesCompat.apply(editor);
    }


    public static void setUserAccount(Context context, String account) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userAccount", account);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getUserAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("userAccount", "");
    }

    public static void setUserPhone(Context context, String phone) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("phone", phone);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getUserPhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("phone", "");
    }

    public static void setUserPassword(Context context, String password) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userPassword", password);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getUserPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("userPassword", "");
    }

    public static void setUserID(Context context, int userID) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("uid", userID);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Unlike most getters here, a null context returns 0 instead of throwing, which is the same
     * value a missing "uid" key gives.
     */
    public static int getUserID(Context context) {
        if (context == null){
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt("uid", 0);
    }

    public static void setUserGrade(Context context, int userGrade) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("grade", userGrade);
        SharedPreferencesCompat.apply(editor);
    }

    public static int getUserGrade(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt("grade", 0);
    }

    /**
     * The try block means a failure, such as a null context, is only printed and nothing is
     * stored; the caller gets no signal that the write was lost.
     */
    public static void setSexType(Context context, int sexType) {
        try {
            SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("sexType", sexType);
            SharedPreferencesCompat.apply(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no try block here, so a null context throws, while a missing key returns 0.
     */
    public static int getSexType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt("sexType", 0);
    }

    public static void setUserExamID(Context context, int userExamID) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("examID", userExamID);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Guarded twice: a null context returns 0 early, and the catch turns any read failure into 0,
     * e.g. an "examID" written as a String through setKeyValue raises ClassCastException inside
     * the try and yields 0.
     */
    public static int getUserExamID(Context context) {
        if (context == null){
            return 0;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
            return sp.getInt("examID", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void setUserExamTypeID(Context context, int userExamTypeID) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("examTypeID", userExamTypeID);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Uses the same two guards as getUserExamID, applied to the "examTypeID" key.
     */
    public static int getUserExamTypeID(Context context) {
        if (context == null){
            return 0;
        }
        SharedPreferences sp;
        try {
            sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
            return sp.getInt("examTypeID", 0);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Passing null writes a null string, which Android treats as removing the key, so
     * getDetailsExamInfo then returns its null default.
     */
    public static void setDetailsExamInfo(Context context, String data) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("detailsExamInfo", data);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The only string getter here whose default is null rather than "": a null context, a missing
     * key and a read failure all return null, so callers must null-check the result.
     */
    public static String getDetailsExamInfo(Context context) {
        if (context == null)
            return null;
        SharedPreferences sp;
        try {
            sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
            return sp.getString("detailsExamInfo", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setUserCourseID(Context context, int userCourseID) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("courseID", userCourseID);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * There is no explicit null check; a null context throws NullPointerException inside the try,
     * and the catch returns 0.
     */
    public static int getUserCourseID(Context context) {
        SharedPreferences sp;
        try {
            sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
            return sp.getInt("courseID", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void setUserExamName(Context context, String userExamName) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("examName", userExamName);

        SharedPreferencesCompat.apply(editor);
    }

    public static String getUserExamName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("examName", "");
    }

    public static void setUserExamTypeName(Context context, String userExamTypeName) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("examTypeName", userExamTypeName);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getUserExamTypeName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("examTypeName", "");
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLogin", isLogin);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Returns false until setIsLogin(ctx, true) has been applied.
     */
    public static boolean getIsLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getBoolean("isLogin", false);
    }

    public static void setIsBinding(Context context, boolean isBinding) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isBinding", isBinding);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean getIsBinding(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getBoolean("isBinding", false);
    }

    public static void setIsFirst(Context context, boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirst", isFirst);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Defaults to true, so this reports true until setIsFirst has stored a value; every other
     * boolean getter here defaults to false.
     */
    public static boolean getIsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getBoolean("isFirst", true);
    }


    /**
     * Stored under the key "isNew", not a key derived from the method name, so getKeyValueBool
     * must be given "isNew" to read the same flag.
     */
    public static void setHasNewVersion(Context context, boolean hasNewVersion) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isNew", hasNewVersion);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean getHasNewVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getBoolean("isNew", false);
    }

    public static void setUserPortrait(Context context, String portrait) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("portrait", portrait);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getUserPortrait(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("portrait", "");
    }

    public static void setUserNickname(Context context, String nickname) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nickName", nickname);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getUserNickname(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("nickName", "");

    }

    public static void setQQNumber(Context context, String qq) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("QQ", qq);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getQQNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("QQ", "");
    }


    public static void setQQGroup(Context context, String qqGroup) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("QQGroup", qqGroup);
        SharedPreferencesCompat.apply(editor);
    }
    public static String getAddressee(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("addressee", "");
    }
    public static void setAddressee(Context context, String addressee) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("addressee", addressee);
        SharedPreferencesCompat.apply(editor);
    }


    /**
     * The addressee, province, city and address accessors each use their own key and return ""
     * when nothing has been saved.
     */
    public static String getProvince(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("province", "");
    }
    public static void setProvince(Context context, String province) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("province", province);
        SharedPreferencesCompat.apply(editor);
    }
    public static String getCity(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("city", "");
    }
    public static void setCity(Context context, String city) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("city", city);
        SharedPreferencesCompat.apply(editor);
    }
    public static String getAddress(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("address", "");
    }
    public static void setAddress(Context context, String address) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("address", address);
        SharedPreferencesCompat.apply(editor);
    }
    /**
     * Returns a fixed non-empty label when no line has been chosen, so an empty result only
     * appears if "" was stored explicitly.
     */
    public static String getDefaultLine(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("defaultLine","默认");
    }

    public static void setDefaultLine(Context context, String defaultLine) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("defaultLine", defaultLine);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Writes the same way as setString; both methods go to the shared "init" file.
     */
    public static void setKeyValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static void setKeyValueInteger(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Pairs with setKeyValueInteger and returns 0 for a missing key, just like getInt.
     */
    public static int getKeyValueInteger(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }


    public static void setKeyValueBool(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getKeyValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Returns false for a missing key; a key that holds a string or an int makes it throw
     * ClassCastException.
     */
    public static boolean getKeyValueBool(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getBoolean(key,false);
    }

    public static String getQQGroup(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("QQGroup", "");
    }

    public static void setExamMode(Context context, int mode) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("examMode", mode);
        SharedPreferencesCompat.apply(editor);
    }

    public static int getExamMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt("examMode", 0);
    }

    public static void setFontFlag(Context context, int flag) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("fontFlag", flag);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Defaults to 1, not 0, when the flag has never been set.
     */
    public static int getFontFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt("fontFlag", 1);
    }

    public static void setCourseSet(Context context, HashSet<String> value) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("courseSet", value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * When "courseSet" exists, the returned set is the preferences' cached instance, so copy it
     * into a new HashSet before changing it and pass the copy to setCourseSet; a missing key
     * returns a new empty HashSet.
     */
    public static Set<String> getCourseSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getStringSet("courseSet", new HashSet<String>());
    }

    /**
     * Written through the same apply path, so a token saved just before a request is already
     * visible to getToken in this process.
     */
    public static void setToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("token", "");
    }

    public static void setVoicer(Context context, String voicer) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("voicer", voicer);
        SharedPreferencesCompat.apply(editor);

    }

    /**
     * Returns "xiaoyan" until setVoicer stores another value.
     */
    public static String getVoicer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("voicer", "xiaoyan");
    }

    public static void setVoicername(Context context, String vociername) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("voicername", vociername);
        SharedPreferencesCompat.apply(editor);

    }

    /**
     * Returns a fixed non-empty display label until setVoicername stores another value.
     */
    public static String getVoicername(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("voicername", "小燕—女青年");
    }

    public static void setVoicerspeed(Context context, int voicerspeed) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("voicerspeed", voicerspeed);
        SharedPreferencesCompat.apply(editor);

    }

    /**
     * Defaults to 60 when no speed has been stored.
     */
    public static int getVoicerspeed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt("voicerspeed", 60);

    }

    public static void setDownloadUrl(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("downloadUrl", url);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getDownloadUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("downloadUrl", "");
    }


    public static void setWrmk_stime(Context context, String wrmk_stime) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("wrmk_stime", wrmk_stime);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getWrmk_stime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("wrmk_stime", "");
    }


    /**
     * Serializes the bean to JSON with Gson and stores the text under "userdatabean"; passing null
     * stores the text "null", which getUserDataBean turns back into null.
     */
    public static void setUserDataBean(Context context, UserLoginBean.UserDataBean data) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String obj = new Gson().toJson(data);
        editor.putString("userdatabean", obj);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * A missing key reads as "", which Gson parses to null; malformed JSON throws inside the try
     * and also yields null, so a null result does not say which case occurred.
     */
    public static UserLoginBean.UserDataBean getUserDataBean(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        try {
            String userDataBean = sp.getString("userdatabean", "");
            return new Gson().fromJson(userDataBean, UserLoginBean.UserDataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses Editor.apply once, through reflection, and keeps commit as the fallback; every
     * setter in the enclosing class writes through it.
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once when the class loads; null means apply was not found and every write will
         * use commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * Looks up the public no-argument apply on the Editor interface; NoSuchMethodException is
         * swallowed and null returned.
         */
        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

        // Uses apply() when available, otherwise falls back to commit()
        public static void apply(SharedPreferences.Editor editor) {
            // Stays false if any of the three reflection exceptions is thrown, so the same pending
            // edits are then written by commit.
            boolean applied = false;
            if (sApplyMethod != null) {
                try {
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so a getter called right after already sees the new value.
                    sApplyMethod.invoke(editor, new Object[0]);
                    applied = true;
                } catch (IllegalArgumentException ignored) {
                } catch (IllegalAccessException ignored) {
                } catch (InvocationTargetException ignored) {
                }
            }
            if (!applied) {
                // commit writes synchronously on the calling thread, and its boolean result is
                // discarded here.
                editor.commit();
            }
        }
    }


    /**
     * Uses the key "continueIsDownloaded", and the getter below defaults to false.
     */
    public static void setVideoContinueIsDownloaded(Context context, boolean isDownloaded) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("continueIsDownloaded", isDownloaded);
        SharedPreferencesCompat.apply(edit);
    }

    public static boolean getVideoContinueIsDownloaded(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getBoolean("continueIsDownloaded", false);
    }

    /**
     * Like setSexType, failures are printed and swallowed, so with a null context nothing is
     * stored.
     */
    public static void setCurrentCourseId(Context context, int courseId) {
        try {
            SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("CurrentCourseId", courseId);
            SharedPreferencesCompat.apply(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Defaults to -1 rather than 0, so a stored 0 can be told apart from a value that was never
     * set.
     */
    public static int getCurrentCourseId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt("CurrentCourseId", -1);
    }

    /**
     * The parameter cid is stored under "CurrentSid"; failures are printed and dropped.
     */
    public static void setCurrentSid(Context context, int cid) {
        try {
            SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("CurrentSid", cid);
            SharedPreferencesCompat.apply(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns -1 when nothing has been stored, matching getCurrentCourseId.
     */
    public static int getCurrentSid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getInt("CurrentSid", -1);

    }

    /**
     * Stored under "leanContactName", so reading it through getKeyValue needs that exact key.
     */
    public static void setContactName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("leanContactName", name);
        SharedPreferencesCompat.apply(editor);

    }

    public static String getContactName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        return sp.getString("leanContactName", "");
    }

    /**
     * Takes the list already encoded as JSON text; getNiuType expects an array of integers such as
     * "[3,5]".
     */
    public static void setNiuType(Context context, String niutype) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("niuType", niutype);
        SharedPreferencesCompat.apply(editor);

    }

    /**
     * Empty or missing text returns null before Gson runs; otherwise "[3,5]" becomes the list [3,
     * 5]. Malformed text is not caught here, so JsonSyntaxException reaches the caller.
     */
    public static List<Integer> getNiuType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("init", context.MODE_PRIVATE);
        String string = sp.getString("niuType", "");
        if (TextUtils.isEmpty(string)) return null;
        // The anonymous subclass keeps the generic argument List<Integer> available at runtime,
        // which a plain List.class would lose.
        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }
}
