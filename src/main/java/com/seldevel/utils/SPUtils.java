/*
 * Wraps three SharedPreferences files: a general key-value file used through static put and get,
 * which choose the typed call from the boxed value; a file with one boolean flag per video URL;
 * and a per-instance file mapping cache file names to titles. Writes use apply, so they are
 * visible in memory at once and reach disk asynchronously. A get must pass a default of the same
 * type that put stored, since SharedPreferences throws ClassCastException on a type mismatch.
 */
package com.seldevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 旧版视频模块使用的 SharedPreferences 工具：
 * 通用键值（share_data）、缓存任务的视频地址（video_url，值为 true 表示已从缓存列表移除）、
 * 缓存文件名与视频标题的对应（video_map）。
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";
    private static final String URL_FILE_NAME = "video_url";
    private static final String VIDEO_MAP_FILE_NAME = "video_map";

    /**
     * Opened once in the constructor, whereas the static methods reopen their file on every call.
     */
    private SharedPreferences videoMap;

    public SPUtils(Context context) {
        videoMap = context.getSharedPreferences(VIDEO_MAP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 缓存文件名对应的视频标题，没有保存过时为空串
     */
    public String getVideoMap(String fileName) {
        return videoMap.getString(fileName, "");
    }

    public void setVideoMap(String fileName, String videoName) {
        videoMap.edit().putString(fileName, videoName).apply();
    }

    /**
     * 按值的类型保存
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so a Double 1.5
            // becomes "1.5" and null becomes "null"; get can then only read it back with a String
            // default.
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a default of any other type, returns null without reading anything,
        // even when the key exists.
        return null;
    }

    public static boolean contains(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains(key);
    }

    /**
     * 保存缓存任务的视频地址
     */
    public static void setURL(Context context, String url, boolean value) {
        // Each URL is its own key, so saving the same URL again just replaces its flag.
        context.getSharedPreferences(URL_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(url, value).apply();
    }

    /**
     * 所有缓存任务的视频地址
     */
    public static Map<String, ?> getAllURL(Context context) {
        return context.getSharedPreferences(URL_FILE_NAME, Context.MODE_PRIVATE).getAll();
    }
}
