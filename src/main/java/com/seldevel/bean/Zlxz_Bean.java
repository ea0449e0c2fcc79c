/*
 * Wrapper holding a status code, Ver, an error message and a MyData page, which in turn holds
 * paging counts and a list of ItemBean rows. ItemBean is a MultiItemEntity whose type follows its
 * downloaded flag, so one adapter can give downloaded and not-downloaded rows different layouts.
 * MyData and ItemBean are non-static inner classes, so code that creates them with new needs an
 * enclosing Zlxz_Bean instance, as in outer.new ItemBean().
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class Zlxz_Bean {

    /**
     * The upper-case field names are used as they stand and every accessor reads or writes them
     * directly, so unset int fields stay 0 and String or object fields stay null.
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
     * One page of results; the four counts are stored as received, and nothing here checks them
     * against the list size.
     */
    public class MyData {
        private int RowCount;
        private int MaxPage;
        private int PageSize;
        private int NowPage;
        /**
         * This list is null until setList is called, and the getter returns this same list, so
         * edits made through it change this page.
         */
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
     * Row describing one file; isBuyed and isDownloaded both start false, so a freshly built row
     * has item type 0.
     */
    public class ItemBean implements MultiItemEntity {
        private int did;
        private int examid;
        private int courseid;
        private int materialType;
        private String materialTypeTitle;
        private String fileTitle;
        private String fileType;
        /**
         * fileSize and insertTime are plain strings, so no unit or date format is parsed here.
         */
        private String fileSize;
        private int fileOrder;
        private int goldNumber;
        private String insertTime;
        private boolean isBuyed = false;
        private boolean isDownloaded = false;

        /**
         * The type comes only from isDownloaded: after setDownloaded(true) this returns 1, and
         * after setDownloaded(false) it returns 0, with isBuyed playing no part. An adapter reads
         * the type when it binds a row, so a bound row keeps its old layout until it is rebound.
         */
        @Override
        public int getItemType() {
            return isDownloaded ? 1 : 0;
        }

        public int getDid() {
            return did;
        }

        public void setDid(int did) {
            this.did = did;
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

        public int getMaterialType() {
            return materialType;
        }

        public void setMaterialType(int materialType) {
            this.materialType = materialType;
        }

        public String getMaterialTypeTitle() {
            return materialTypeTitle;
        }

        public void setMaterialTypeTitle(String materialTypeTitle) {
            this.materialTypeTitle = materialTypeTitle;
        }

        public String getFileTitle() {
            return fileTitle;
        }

        public void setFileTitle(String fileTitle) {
            this.fileTitle = fileTitle;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public int getFileOrder() {
            return fileOrder;
        }

        public void setFileOrder(int fileOrder) {
            this.fileOrder = fileOrder;
        }

        public int getGoldNumber() {
            return goldNumber;
        }

        public void setGoldNumber(int goldNumber) {
            this.goldNumber = goldNumber;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(String insertTime) {
            this.insertTime = insertTime;
        }

        public boolean isBuyed() {
            return isBuyed;
        }

        public void setBuyed(boolean buyed) {
            isBuyed = buyed;
        }

        public boolean isDownloaded() {
            return isDownloaded;
        }

        public void setDownloaded(boolean downloaded) {
            isDownloaded = downloaded;
        }
    }

}
