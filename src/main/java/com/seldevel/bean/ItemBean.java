/*
 * Describes one row for a multi-type list adapter. getItemType returns itemType, which picks the
 * row layout; clickType records which action a tap stands for; itemName and isShow hold the row's
 * text and a visibility flag. The two sets of constants are separate number spaces, so 1 means
 * TYPE_UNIVERSAL as an item type but CLICK_STUDY_POWER as a click type.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ItemBean implements MultiItemEntity {
    private String itemName;

    /**
     * The item-type codes run from 0 to 10 with no gaps. getItemType returns them, so each must
     * differ from the others for layouts to be told apart.
     */
    public static final int TYPE_BLANK = 0;
    public static final int TYPE_UNIVERSAL = 1;
    public static final int TYPE_BOTTOM_BLANK = 2;
    public static final int TYPE_PORTRAIT = 3;
    public static final int TYPE_RIGHT_GRAVITY = 4;
    public static final int TYPE_SEX = 5;
    public static final int TYPE_GRADE = 6;
    public static final int TYPE_VIP = 7;
    public static final int TYPE_UNIVERSAL_NO_IMG = 8;
    public static final int TYPE_RIGHT_TEXT = 9;
    public static final int TYPE_EXIT = 10;

    /**
     * The click codes run from 0 to 26 with no gaps. CLEAR_CACHE and Contact_Us lack the CLICK_
     * prefix but belong to the same sequence.
     */
    public static final int CLICK_BLANK = 0;//空白
    public static final int CLICK_STUDY_POWER = 1;//学习能量
    public static final int CLICK_VIP = 2;//vip
    public static final int CLICK_NOTICE = 3;//消息
    public static final int CLICK_WALLET = 4;//我的钱包
    public static final int CLICK_COUPON = 5;//优惠券
    public static final int CLICK_SETTING = 6;//设置
    public static final int CLICK_PORTRAIT = 7;//头像
    public static final int CLICK_NICK_NAME = 8;//昵称
    public static final int CLICK_MODIFY_PASS = 9;//修改密码、短信登录
    public static final int CLICK_ADDRESS = 10;//收货地址
    public static final int CLICK_VIP_AGREEMENT = 11;//vip协议
    public static final int CLICK_EXAM = 12;//考试科目
    public static final int CLICK_MODIFY_PHONE = 13;//修改手机
    public static final int CLICK_DOWNLOAD = 14;//下载管理
    public static final int CLICK_ABOUT = 15;//关于我们
    public static final int CLICK_EXIT = 16;//退出登录
    public static final int CLICK_FEEDBACK = 17;//意见反馈
    public static final int CLICK_PLAN = 18;//学习计划
    public static final int CLICK_ORDER = 19;//订单中心
    public static final int CLEAR_CACHE = 20;//清除缓存
    public static final int CLICK_CDKEY = 21;//激活码
    public static final int CLICK_KTKC = 22;//开通课程
    public static final int CLICK_SHARE = 23;//分享
    public static final int CLICK_Ziliao = 24;//资料
    public static final int CLICK_Biji = 25;//笔记
    public static final int Contact_Us = 26;//联系我们

    /**
     * Defaults to TYPE_BLANK. The no-argument constructor also leaves clickType at 0, which equals
     * CLICK_BLANK, and leaves itemName null.
     */
    private int itemType = TYPE_BLANK;
    private int clickType;
    private boolean isShow = false;

    public ItemBean() {
    }

    public ItemBean(String itemName, int itemType, int clickType) {
        this.itemName = itemName;
        this.itemType = itemType;
        this.clickType = clickType;

    }


    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * MultiItemEntity requires this method; the multi-type adapter reads it to choose the row's
     * view type.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
