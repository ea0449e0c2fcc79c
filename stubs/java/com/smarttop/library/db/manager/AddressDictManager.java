/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): the address dictionary,
 * one SQLite table of provinces, cities and counties linked by parentId. The app fills it
 * (orderpay/AddrIntentService) and reads it level by level, in the order the rows were inserted.
 */
package com.smarttop.library.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.smarttop.library.bean.AdressBean;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;

import java.util.ArrayList;
import java.util.List;

public class AddressDictManager {

    private static final String DB_NAME = "address.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "address_dict";

    /** 所有实例共用一个连接，后台写入和界面读取不会互相锁住 */
    private static DbHelper sHelper;

    private final SQLiteDatabase db;

    public AddressDictManager(Context context) {
        db = getHelper(context).getWritableDatabase();
    }

    private static synchronized DbHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        if (sHelper == null || sHelper.context != appContext) {
            sHelper = new DbHelper(appContext);
        }
        return sHelper;
    }

    /**
     * 清空地址表
     */
    public void deleteAll() {
        db.delete(TABLE, null, null);
    }

    /**
     * 按顺序插入地址（一个事务）
     */
    public void insertAddress(List<AdressBean.ChangeRecordsBean> list) {
        SQLiteStatement statement = db.compileStatement(
                "INSERT INTO " + TABLE + " (id, parentId, name, code) VALUES (?, ?, ?, ?)");
        db.beginTransaction();
        try {
            for (AdressBean.ChangeRecordsBean bean : list) {
                statement.clearBindings();
                statement.bindLong(1, bean.id);
                statement.bindLong(2, bean.parentId);
                bindString(statement, 3, bean.name);
                bindString(statement, 4, bean.code);
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }

    private static void bindString(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * 省份列表
     */
    public List<Province> getProvinceList() {
        List<Province> list = new ArrayList<>();
        Cursor cursor = queryChildren(0);
        try {
            while (cursor.moveToNext()) {
                Province province = new Province();
                province.id = cursor.getInt(0);
                province.name = cursor.getString(1);
                province.code = cursor.getString(2);
                list.add(province);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 某省份下的城市列表
     */
    public List<City> getCityList(int provinceId) {
        List<City> list = new ArrayList<>();
        Cursor cursor = queryChildren(provinceId);
        try {
            while (cursor.moveToNext()) {
                City city = new City();
                city.id = cursor.getInt(0);
                city.name = cursor.getString(1);
                city.code = cursor.getString(2);
                list.add(city);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 某城市下的区县列表
     */
    public List<County> getCountyList(int cityId) {
        List<County> list = new ArrayList<>();
        Cursor cursor = queryChildren(cityId);
        try {
            while (cursor.moveToNext()) {
                County county = new County();
                county.id = cursor.getInt(0);
                county.name = cursor.getString(1);
                county.code = cursor.getString(2);
                list.add(county);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 上一级为 parentId 的记录，按插入顺序 */
    private Cursor queryChildren(int parentId) {
        return db.query(TABLE, new String[]{"id", "name", "code"}, "parentId = ?",
                new String[]{String.valueOf(parentId)}, null, null, "rowid");
    }

    private static class DbHelper extends SQLiteOpenHelper {

        final Context context;

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE
                    + " (id INTEGER, parentId INTEGER, name TEXT, code TEXT)");
            db.execSQL("CREATE INDEX " + TABLE + "_parent ON " + TABLE + " (parentId)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
