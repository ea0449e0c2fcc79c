/*
 * Describes one order: its id, order number, state code and state text, three money amounts as
 * doubles, a cdkey, an oraid, and a list of item lines, each with a title, unit price and
 * quantity. Amounts are binary floating point, so 0.1 + 0.2 gives 0.30000000000000004, which
 * matters when comparing or displaying totals. OrderInfoBean wraps one order, and OrderListBean
 * wraps a page of them.
 */
package com.seldevel.bean;

import java.util.List;

public class OrderBean {
    private int oid;
    private String orderNumber;
    /**
     * state is an int code and stateExplain its display text. Both come as received, and nothing
     * here derives one from the other.
     */
    private int state;
    private String stateExplain;
    /**
     * The three amounts are stored independently, and this class never computes actuallyMoney. For
     * example, payable 100.0 with discount 20.0 yields an actual 80.0 only if the response carries
     * 80.0.
     */
    private double payableMoney;
    private double discountsMoney;
    private double actuallyMoney;
    private String cdkey;
    private int oraid;
    private List<ItemListBean> itemList;

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateExplain() {
        return stateExplain;
    }

    public void setStateExplain(String stateExplain) {
        this.stateExplain = stateExplain;
    }

    public double getPayableMoney() {
        return payableMoney;
    }

    public void setPayableMoney(double payableMoney) {
        this.payableMoney = payableMoney;
    }

    public double getDiscountsMoney() {
        return discountsMoney;
    }

    public void setDiscountsMoney(double discountsMoney) {
        this.discountsMoney = discountsMoney;
    }

    public double getActuallyMoney() {
        return actuallyMoney;
    }

    public void setActuallyMoney(double actuallyMoney) {
        this.actuallyMoney = actuallyMoney;
    }

    public String getCdkey() {
        return cdkey;
    }

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public int getOraid() {
        return oraid;
    }

    public void setOraid(int oraid) {
        this.oraid = oraid;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * One line of an order. price and num are stored separately, so a line total such as price
     * 12.5 with num 2 giving 25.0 is left to the caller.
     */
    public static class ItemListBean {
        private String title;
        private double price;
        private int num;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
