/*
 * Carries three float scores and a text comment as one event. The constructor takes the scores in
 * the order p, s, d and then the comment. All three scores share one type, so swapped arguments
 * compile and silently mix the scores.
 */
package com.seldevel.event;

/**
 * 视频评价：专业、风格、资料三项评分与评价内容
 */
public class EvaluationEvent {
    private float p;//专业
    private float s;//风格
    private float d;//资料
    private String conmment;//评价内容

    public EvaluationEvent(float p, float s, float d, String conmment) {
        this.p = p;
        this.s = s;
        this.d = d;
        this.conmment = conmment;
    }

    public float getP() {
        return p;
    }

    public void setP(float p) {
        this.p = p;
    }

    public float getS() {
        return s;
    }

    public void setS(float s) {
        this.s = s;
    }

    public float getD() {
        return d;
    }

    public void setD(float d) {
        this.d = d;
    }

    public String getConmment() {
        return conmment;
    }

    public void setConmment(String conmment) {
        this.conmment = conmment;
    }
}
