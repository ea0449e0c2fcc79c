/*
 * Wrapper for a paged list of records, shaped like Zlxz_Bean, with a status, Ver, an error message
 * and a MyData page holding paging counts and ItemBean rows. Each ItemBean holds ids, a type and a
 * source code, three counts and several text fields. Its String getters turn null into an empty
 * string so callers can show them without null checks, while its int fields read 0 when absent.
 * Both nested types are non-static inner classes.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class Zlxz_SpendLog_Bean {

    /**
     * Unlike ItemBean's text getters, these fields have no null guard: an unset ErrMsg or Ver
     * returns null.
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
     * The counts are stored as given, and the list is null until setList, so callers must check it
     * before iterating; the getter returns the list itself.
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

    public class ItemBean implements MultiItemEntity {

        private int ugid;
        private int eiid;
        private int uid;
        /**
         * type and source are plain ints, and no set of allowed values is enforced here.
         */
        private int type;
        /**
         * nowNum, changeNum and surplusNum are stored independently: each setter writes only its
         * own field, and nothing here computes or checks one from the other two.
         */
        private int nowNum;
        private int changeNum;
        private int surplusNum;
        private String explain;
        private String insertName;
        private String insertTime;
        private String remark;
        private int source;
        private int courseid;

        public int getUgid() {
            return ugid;
        }

        public void setUgid(int ugid) {
            this.ugid = ugid;
        }

        public int getEiid() {
            return eiid;
        }

        public void setEiid(int eiid) {
            this.eiid = eiid;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getNowNum() {
            return nowNum;
        }

        public void setNowNum(int nowNum) {
            this.nowNum = nowNum;
        }

        public int getChangeNum() {
            return changeNum;
        }

        public void setChangeNum(int changeNum) {
            this.changeNum = changeNum;
        }

        public int getSurplusNum() {
            return surplusNum;
        }

        public void setSurplusNum(int surplusNum) {
            this.surplusNum = surplusNum;
        }

        public String getExplain() {
            // Returns an empty string when explain was never set or was set to null; the field
            // itself still holds null.
            return explain==null?"":explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        /**
         * Same null-to-empty rule as getExplain: setInsertName(null) followed by getInsertName()
         * gives an empty string, not null.
         */
        public String getInsertName() {
            return insertName==null?"":insertName;
        }

        public void setInsertName(String insertName) {
            this.insertName = insertName;
        }

        /**
         * insertTime is returned as text under the same null-to-empty rule, and no date format is
         * parsed.
         */
        public String getInsertTime() {
            return insertTime==null?"":insertTime;
        }

        public void setInsertTime(String insertTime) {
            this.insertTime = insertTime;
        }

        public String getRemark() {
            return remark==null?"":remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        /**
         * The type is fixed at 0 for every row, so a multi-type adapter uses one layout for all
         * records whatever their type or source.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }

}
