/*
 * Reply carrying app configuration, of which only the QQ contact details are modelled. Unlike the
 * other replies here, it has no Status or ErrMsg.
 */
package com.seldevel.bean;

public class AppConfigBean {
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * The field starts with a lower-case q while its accessors are named getQQInfo and
         * setQQInfo.
         */
        private QQInfoBean qQInfo;

        public QQInfoBean getQQInfo() {
            return qQInfo;
        }

        public void setQQInfo(QQInfoBean qQInfo) {
            this.qQInfo = qQInfo;
        }

        public static class QQInfoBean {
            /**
             * The group number and the service account are both Strings, so leading zeros or
             * non-digit text pass through unchanged.
             */
            private String qQGroup;
            private String serviceQQ;

            public String getQQGroup() {
                return qQGroup;
            }

            public void setQQGroup(String qQGroup) {
                this.qQGroup = qQGroup;
            }

            public String getServiceQQ() {
                return serviceQQ;
            }

            public void setServiceQQ(String serviceQQ) {
                this.serviceQQ = serviceQQ;
            }
        }
    }
}
