/*
 * One redemption code record: its acid, the code text, a description, a term, a state as both a
 * number and a title, and creation and use times as unparsed strings.
 */
package com.seldevel.bean;

public class CDKeyBean {
    private int acid;
    /**
     * The field is cDKEY but the accessors are getCDKEY and setCDKEY. JavaBeans naming therefore
     * gives the property name CDKEY, while anything that reads fields directly sees cDKEY.
     */
    private String cDKEY;
    private String content;
    private String term;
    /**
     * state and stateTitle are stored independently, and nothing keeps the number and its title in
     * step.
     */
    private int state;
    private String stateTitle;
    private String insertTime;
    private String useTime;

    public int getAcid() {
        return acid;
    }

    public void setAcid(int acid) {
        this.acid = acid;
    }

    public String getCDKEY() {
        return cDKEY;
    }

    public void setCDKEY(String cDKEY) {
        this.cDKEY = cDKEY;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public void setStateTitle(String stateTitle) {
        this.stateTitle = stateTitle;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }
}
