/*
 * Describes one coupon: a numeric id, a string key, a name, a numeric type with its display name,
 * two money amounts, an end time and a state title, all through getters and setters.
 */
package com.seldevel.bean;

public class CouponBean {
    /**
     * ciid is the numeric id; cdkey is a separate string key, and neither is checked here.
     */
    private int ciid;
    private String cdkey;
    private String name;
    private int type;
    private String typeName;
    /**
     * Amounts are doubles, so a value such as 0.1 is held only approximately and sums of amounts
     * can show rounding error.
     */
    private double money;
    private double fillMoney;
    /**
     * endTime is kept as a string; no parsing or date check happens in this class.
     */
    private String endTime;
    private String stateTitle;

    public int getCiid() {
        return ciid;
    }

    public void setCiid(int ciid) {
        this.ciid = ciid;
    }

    public String getCdkey() {
        return cdkey;
    }

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getFillMoney() {
        return fillMoney;
    }

    public void setFillMoney(double fillMoney) {
        this.fillMoney = fillMoney;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public void setStateTitle(String stateTitle) {
        this.stateTitle = stateTitle;
    }
}
