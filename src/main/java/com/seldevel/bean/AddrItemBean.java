/*
 * One shipping address held in public fields. It is Serializable, so it can travel in an Intent or
 * Bundle extra, and isdefault 1 marks the default address.
 */
package com.seldevel.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddrItemBean implements Serializable {
    public int uaid;
    public int uid;
    public String receiver;
    public String phone;
    public String province;
    public String city;
    public String area;
    public String addressInfo;
    /**
     * 1 默认地址
     */
    public int isdefault;
}
