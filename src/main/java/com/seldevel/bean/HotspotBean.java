/*
 * Wraps a list of hotspot entries, each with a title, a web address, and an operation type and
 * value. Unlike the paged wrappers, Data is the list itself and has no MaxPage. An empty or absent
 * list therefore simply means no entries.
 */
package com.seldevel.bean;

import java.util.List;

public class HotspotBean {
    private int Status;
    private String ErrMsg;
    private List<HotspotData> Data;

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

    public List<HotspotData> getData() {
        return Data;
    }

    public void setData(List<HotspotData> Data) {
        this.Data = Data;
    }

    /**
     * One hotspot entry. operate_type and operate_value are both plain Strings, so dispatching on
     * them means string equality, not numeric comparison, even when they hold digits.
     */
    public static class HotspotData {
        private String title;
        private String http_url;
        private String operate_type;
        private String operate_value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHttp_url() {
            return http_url;
        }

        public void setHttp_url(String http_url) {
            this.http_url = http_url;
        }

        public String getOperate_type() {
            return operate_type;
        }

        public void setOperate_type(String operate_type) {
            this.operate_type = operate_type;
        }

        public String getOperate_value() {
            return operate_value;
        }

        public void setOperate_value(String operate_value) {
            this.operate_value = operate_value;
        }
    }
}
