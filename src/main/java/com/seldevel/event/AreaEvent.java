/*
 * Carries a chosen province and city as two Strings. Both are set together in the constructor, and
 * either can be replaced later through its setter.
 */
package com.seldevel.event;

/**
 * 选择的省市
 */
public class AreaEvent {
    private String province;//省
    private String city;//市

    public AreaEvent(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
