/*
 * Wrapper for a paged list of log rows, shaped like Zlxz_Bean, with a status, Ver, an error
 * message and a MyData page holding paging counts and ItemBean rows. Each ItemBean records several
 * ids, a count and a time string, and can hold one Zlxz_Bean.ItemBean. Both nested types are
 * non-static inner classes and need an enclosing instance when created with new.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class Zlxz_DownLog_Bean {

    /**
     * Unset int fields read as 0 and String or object fields read as null; the accessors add no
     * defaults.
     */
    private int Status;
    private String Ver;
    private String ErrMsg;
    private MyData Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public MyData getData() {
        return Data;
    }

    public void setData(MyData data) {
        Data = data;
    }


    /**
     * The paging counts are stored as given and never checked against the list; the list is null
     * until setList and is returned without copying.
     */
    public class MyData {
        private int RowCount;
        private int MaxPage;
        private int PageSize;
        private int NowPage;
        private List<ItemBean> List;

        public List<ItemBean> getList() {
            return List;
        }

        public void setList(List<ItemBean> list) {
            List = list;
        }

        public int getRowCount() {
            return RowCount;
        }

        public void setRowCount(int rowCount) {
            RowCount = rowCount;
        }

        public int getMaxPage() {
            return MaxPage;
        }

        public void setMaxPage(int maxPage) {
            MaxPage = maxPage;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int pageSize) {
            PageSize = pageSize;
        }

        public int getNowPage() {
            return NowPage;
        }

        public void setNowPage(int nowPage) {
            NowPage = nowPage;
        }
    }

    /**
     * The item type is always 1, so every row in a multi-type adapter maps to the same layout.
     */
    public class ItemBean implements MultiItemEntity{
        private int dlid;
        private int did;
        private int examid;
        private int courseid;
        private int uid;
        /**
         * downNumber has no range check, so 0 or negative values are stored as given.
         */
        private int downNumber;
        /**
         * downUpTime stays a raw string, and no date parsing happens here.
         */
        private String downUpTime;
        /**
         * This stays null until it is set. Nothing here keeps its did equal to this row's did, so
         * any match between the two depends on the code that fills them.
         */
        private Zlxz_Bean.ItemBean zlxzItemBean;

        public int getDlid() {
            return dlid;
        }

        public void setDlid(int dlid) {
            this.dlid = dlid;
        }

        public int getExamid() {
            return examid;
        }

        public void setExamid(int examid) {
            this.examid = examid;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getDid() {
            return did;
        }

        public void setDid(int did) {
            this.did = did;
        }

        public int getDownNumber() {
            return downNumber;
        }

        public void setDownNumber(int downNumber) {
            this.downNumber = downNumber;
        }

        public String getDownUpTime() {
            return downUpTime;
        }

        public void setDownUpTime(String downUpTime) {
            this.downUpTime = downUpTime;
        }

        public Zlxz_Bean.ItemBean getZlxzItemBean() {
            return zlxzItemBean;
        }

        public void setZlxzItemBean(Zlxz_Bean.ItemBean zlxzItemBean) {
            this.zlxzItemBean = zlxzItemBean;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

}
