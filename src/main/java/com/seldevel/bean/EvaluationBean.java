/*
 * Describes one evaluation entry: its vaid id, the writer's nickname and portrait string, the text
 * content and an insert time string.
 */
package com.seldevel.bean;

public class EvaluationBean {
    private int vaid;
    private String nickName;
    private String portrait;
    private String content;
    /**
     * insertTime stays a string; no date parsing happens in this class.
     */
    private String insertTime;

    public int getVaid() {
        return vaid;
    }

    public void setVaid(int vaid) {
        this.vaid = vaid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }
}
