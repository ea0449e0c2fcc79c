/*
 * Process-wide singleton built in onCreate: it stores itself in a static field, sets up
 * FileDownloader and opens the greenDAO session that getDaoSession hands out. Activities register
 * through addActivity. killActivity finishes them by exact class, and clearActList or exit
 * finishes all of them, with exit then ending the process. Public static fields hold state shared
 * by the older video screens. Two helpers return the device's first non-loopback IPv4 address and
 * the installed version name, each falling back to an empty string.
 */
package com.seldevel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.liulishuo.filedownloader.FileDownloader;
import com.seldevel.activity.LocalVideoPlay.LocalVideoBean;
import com.seldevel.entity.DaoMaster;
import com.seldevel.entity.DaoSession;

import org.greenrobot.greendao.database.Database;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 应用入口：保存当前打开的Activity列表（用于统一关闭），并创建greenDAO数据库会话。
 */
public class MyApplication extends Application {
    private static final String DB_NAME = "seldevel.db";

    /**
     * Set in onCreate, so getInstance returns null only if it is called before the application
     * object has been created.
     */
    private static MyApplication instance;

    /**
     * Holds strong references. An entry stays until killActivity or clearActList removes it, even
     * if the activity finished some other way.
     */
    private List<Activity> activityList = new ArrayList<>();
    private DaoSession daoSession;

    /********* 旧版视频模块（activity/**）使用的全局状态 *********/
    public static final String CJKJSW = "cjkjsw";//初级会计实务 缓存目录
    public static final String CJJJFJC = "cjjjfjc";//经济法基础 缓存目录
    public static String projectFlag = "";//网页传来的项目标识
    public static String userID = "";//网页传来的用户ID
    public static String orderId = "";//微信支付的订单号
    public static int videoType = 0;//视频类型
    public static boolean videoAuthority = false;//是否有收费视频的观看权限
    public static boolean useWifiOnly = true;//仅Wifi环境下缓存
    public static List<LocalVideoBean> fileList = new ArrayList<>();//本地缓存视频列表

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // DownloadManager 及缓存页面直接使用 FileDownloader.getImpl()
        FileDownloader.setup(this);
        // Runs once per process. getDaoSession returns null if it is reached before this call.
        initDatabase();
    }

    /**
     * greenDAO 数据库，各页面使用前还会以 createTable(db, true) 确保表存在
     */
    private void initDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        // The first call creates seldevel.db or upgrades it. greenDAO's DevOpenHelper handles a
        // schema version change by dropping and recreating all tables, so stored rows are lost.
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 加入Activity列表
     */
    public void addActivity(Activity activity) {
        // contains compares with equals, so registering the same activity twice still leaves a
        // single entry.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭指定类的Activity
     */
    public void killActivity(Class<?> cls) {
        // Removing through the iterator avoids a ConcurrentModificationException while every
        // instance whose class equals cls is finished. Subclasses of cls don't match, because the
        // classes are compared with equals.
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /**
     * 关闭列表中所有的Activity
     */
    public void clearActList() {
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // finish does not touch this list, so the for-each loop above can't be disturbed. The list
        // is emptied only after every entry has been asked to finish.
        activityList.clear();
    }

    /**
     * 关闭所有Activity并退出应用
     */
    public void exit() {
        clearActList();
        // Ends this process right after the finish requests above.
        Process.killProcess(Process.myPid());
    }

    /**
     * 本机IPv4地址（请求头 uip），取不到时为空串
     */
    public String getLocalIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface has a matching address, or when the enumeration throws, for
        // example if getNetworkInterfaces returns null.
        return "";
    }

    /**
     * 当前版本名称
     */
    public static String getVerName(Context context) {
        try {
            // Reads versionName from this app's own package info. If the lookup fails, an empty
            // string is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
