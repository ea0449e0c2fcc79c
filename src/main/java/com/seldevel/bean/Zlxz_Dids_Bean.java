/*
 * Wrapper with the same Status, Ver and ErrMsg fields as Zlxz_Bean, but here Data is a flat,
 * unpaged list of Zlxz_Bean.ItemBean rows. Because that type is an inner class, building one with
 * new needs a Zlxz_Bean instance.
 */
package com.seldevel.bean;

import java.util.List;

public class Zlxz_Dids_Bean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    private List<Zlxz_Bean.ItemBean> Data;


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

    public List<Zlxz_Bean.ItemBean> getData() {
        return Data;
    }

    public void setData(List<Zlxz_Bean.ItemBean> data) {
        Data = data;
    }


}
