/*
 * Reply for an order price estimate: Status and ErrMsg, then a DataBean with a state code and
 * explanation, three money amounts and the priced product lines.
 */
package com.seldevel.bean;

import java.util.List;

/**
 * 订单预算
 */
public class BudgetOrderBean {
    private int Status;
    private String ErrMsg;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * An integer state code set from the reply. explain holds the text that goes with it.
         */
        private int state;
        private String explain;
        /**
         * The amounts are doubles, so binary rounding applies: 0.1 + 0.2 gives 0.30000000000000004
         * when shown unformatted. Nothing here enforces any relation among payableMoney,
         * discountsMoney and actuallyMoney.
         */
        private double payableMoney;
        private double discountsMoney;
        private double actuallyMoney;
        /**
         * Null until set, and empty if the reply lists no products.
         */
        private List<ProductListBean> productList;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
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

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

        /**
         * One product line with a title, a price and a quantity. price and num are stored
         * separately; for example, price 99.5 with num 2 keeps both values, and nothing here
         * multiplies them.
         */
        public static class ProductListBean {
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
}
