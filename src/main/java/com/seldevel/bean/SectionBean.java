/*
 * Section tree response: Status and ErrMsg at the top, and a DataBean with isUsing, its own errMsg
 * and basicList of Section1Bean nodes, each carrying a Section2Bean list. The outer ErrMsg and the
 * inner errMsg are separate fields set independently.
 */
package com.seldevel.bean;

import java.util.List;

public class SectionBean {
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
        private int isUsing;
        private String errMsg;
        /**
         * Null until set; each node in it also carries its own isUsing and sErrMsg.
         */
        private List<Section1Bean> basicList;

        public int getIsUsing() {
            return isUsing;
        }

        public void setIsUsing(int isUsing) {
            this.isUsing = isUsing;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public List<Section1Bean> getBasicList() {
            return basicList;
        }

        public void setBasicList(List<Section1Bean> basicList) {
            this.basicList = basicList;
        }
    }
}
