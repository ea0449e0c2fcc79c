package com.seldevel.server;

import com.google.gson.JsonArray;

/**
 * An account of the server stand-in, kept in memory. Field names are the JSON names the app's
 * beans read (UserLoginBean, UserExtendInfoBean).
 */
public class User {
    public int uid;
    public String phone;
    /** md5 as the app sends it */
    public transient String password;
    public String nickName;
    public String portrait = "";
    public int grade = 1;
    public String token;
    public int sexType;
    public String name = "";
    public String province = "";
    public String city = "";
    public String address = "";
    /** points */
    public double sum;
    /** what the user bought or unlocked: {courseid, appType} rows, as UserPermissions reports them */
    public final transient JsonArray permissions = new JsonArray();
}
