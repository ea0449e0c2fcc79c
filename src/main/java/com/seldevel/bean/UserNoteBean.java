/*
 * Wraps a NoteBean payload with the same status, version and error-message fields as the other
 * response classes; it only stores and returns values.
 */
package com.seldevel.bean;

public class UserNoteBean {

    private int Status;
    private String Ver;
    private String ErrMsg;
    /**
     * Null until setData is called.
     */
    private NoteBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String Ver) {
        this.Ver = Ver;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public NoteBean getData() {
        return Data;
    }

    public void setData(NoteBean Data) {
        this.Data = Data;
    }

}
