/*
 * Describes one payment option for a chooser: its PayMethod, a title, a subtitle and a selected
 * flag, all given to the constructor. Each PayMethod constant maps to the numeric payType through
 * getValue.
 */
package com.seldevel.bean;

/**
 * 支付方式
 */
public class PayMethodBean {
    private PayMethod type;
    private String title;
    private String subtitle;
    /**
     * Each instance holds only its own flag, so keeping a single option selected is up to the code
     * holding the list.
     */
    private boolean isSelected;

    public PayMethodBean(PayMethod type, String title, String subtitle, boolean isSelected) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.isSelected = isSelected;
    }

    public PayMethod getType() {
        return type;
    }

    public void setType(PayMethod type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * value 为下单接口的 payType：2 支付宝，4 微信移动支付(app)
     */
    public enum PayMethod {
        ALI(2),
        WECHAT(4);

        /**
         * Fixed per constant: ALI gives 2 and WECHAT gives 4. ordinal() would give 0 and 1
         * instead, so getValue is the number to send.
         */
        private int value;

        PayMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
