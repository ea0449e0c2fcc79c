/*
 * Reply describing the latest app release: Status plus a DataBean with a version code, version
 * name, update notes, download URL and force-update flag. No ErrMsg is modelled.
 */
package com.seldevel.bean;

import java.io.Serializable;

public class AppVersionBean {
    private int Status;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Serializable, so the whole release record can be put in an Intent or Bundle extra. Its
     * fields are ints and Strings, which default serialization handles directly.
     */
    public static class DataBean implements Serializable {
        /**
         * An int version number, kept separately from the display string in appVerName, which is
         * the kind of value MyApplication.getVerName returns.
         */
        private int appVer;
        private String appVerName;
        private String updateLog;
        /**
         * Address of the release package, stored exactly as given.
         */
        private String downUrl;
        /**
         * 1 强制更新
         */
        private int isCoerce;

        public int getAppVer() {
            return appVer;
        }

        public void setAppVer(int appVer) {
            this.appVer = appVer;
        }

        public String getAppVerName() {
            return appVerName;
        }

        public void setAppVerName(String appVerName) {
            this.appVerName = appVerName;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public void setUpdateLog(String updateLog) {
            this.updateLog = updateLog;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        /**
         * Only 1 means forced. Any other value, including the default 0, leaves the update
         * optional.
         */
        public int getIsCoerce() {
            return isCoerce;
        }

        public void setIsCoerce(int isCoerce) {
            this.isCoerce = isCoerce;
        }
    }
}
