/*
 * Holds a reply with a status, an error message and a profile payload: sex type, name, province,
 * city, address and a double sum. Reach the profile through getData, which returns null until
 * setData runs.
 */
package com.seldevel.bean;

public class UserExtendInfoBean {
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

    /**
     * Profile payload. Province and city are kept separate from the address text. sexType is an
     * int whose values are not checked here.
     */
    public static class DataBean {
        private int sexType;
        private String name;
        private String province;
        private String city;
        private String address;
        /**
         * A double, so a fractional value such as 12.5 keeps its fraction; it reads 0.0 when never
         * set.
         */
        private double sum;

        public int getSexType() {
            return sexType;
        }

        public void setSexType(int sexType) {
            this.sexType = sexType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getSum() {
            return sum;
        }

        public void setSum(double sum) {
            this.sum = sum;
        }
    }
}
