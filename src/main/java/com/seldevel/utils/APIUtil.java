/*
 * Builds the header map for API requests. Each call takes one seconds timestamp and one four-digit
 * nonce, adds the app key, user and exam IDs and the local IP, then signs them with an MD5 hash of
 * the key, timestamp, nonce, exam ID and a fixed value. The timestamp and nonce are made once per
 * call so that the header values match the signed ones.
 */
package com.seldevel.utils;

import android.content.Context;
import android.util.Log;

import com.seldevel.MyApplication;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class APIUtil {
    private static final String TAG = "APIUtil";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成随机数
     */
    public static String getNonceStr() {
        //随机数
        int num = RANDOM.nextInt(9000) + 1000;
        return num + "";
    }

    /**
     * 生成Unix时间戳
     */
    public static long genTimeStamp() {
        // Integer division drops the milliseconds, so 1700000000999 becomes 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 计算签名值
     */
    public static String getSignature(String timestamp, String nonce, Context context) {
        // The parts are joined with no separator, so this exact order of key, timestamp, nonce,
        // exam ID and app value is what gets hashed.
        return Md5Util.encode(getAppKey() + timestamp + nonce + SPUtil.getUserExamID(context) + getAppValues());
    }

    /**
     * 计算签名值
     */
    public static String getSignature(String timestamp, String nonce, String exmaId, Context context) {
        return Md5Util.encode(getAppKey() + timestamp + nonce + exmaId + getAppValues());
    }

    /**
     * 计算签名值
     */
    public static String getSignature(String timestamp, String nonce) {
        // Leaves out the app key and exam ID and hashes only the timestamp, the nonce and a fixed
        // suffix.
        return Md5Util.encode(timestamp + nonce + "YOUR_SIGN_SALT");
    }

    /**
     * 获取请求头部文件
     */
    public static Map<String, String> getHeadMap(Context context) {
        String timestamp = genTimeStamp() + "";
        String nonce = getNonceStr();

        Map<String, String> headMap = new HashMap<>();
        headMap.put("User-Agent", "zongtong androidAPP/" + Utils.getVersionName(context));
        headMap.put("appkey", getAppKey());
        headMap.put("nonce", nonce);
        headMap.put("timestamp", timestamp);
        headMap.put("examid", SPUtil.getUserExamID(context) + "");
        headMap.put("uid", SPUtil.getUserID(context) + "");
        headMap.put("uip", MyApplication.getInstance().getLocalIp());
        // Reads the stored exam ID the same way as the examid header, so the signed value matches
        // the one sent.
        headMap.put("signature", getSignature(timestamp, nonce, context));
        Log.i(TAG, headMap.toString());
        return headMap;
    }

    /**
     * 获取请求头部文件
     *
     * @param examId 考试ID
     */
    public static Map<String, String> getHeadMap(Context context, String examId) {
        String timestamp = genTimeStamp() + "";
        String nonce = getNonceStr();

        Map<String, String> headMap = new HashMap<>();
        headMap.put("User-Agent", "zongtong androidAPP/" + Utils.getVersionName(context));
        headMap.put("appkey", getAppKey());
        headMap.put("nonce", nonce);
        headMap.put("timestamp", timestamp);
        headMap.put("examid", examId);
        headMap.put("uid", SPUtil.getUserID(context) + "");
        headMap.put("uip", MyApplication.getInstance().getLocalIp());
        // Signs the same examId that was put in the header, not the stored one.
        headMap.put("signature", getSignature(timestamp, nonce, examId, context));
        Log.i(TAG, headMap.toString());
        return headMap;
    }

    /**
     * 获取appKey
     */
    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    public static String getAppValues() {
        return "YOUR_APP_SECRET";
    }
}
