/*
 * One playback source: a source type string and its URL.
 */
package com.seldevel.bean;

import java.io.Serializable;

public class VideoSourceItem implements Serializable {
    private String sourceType;
    private String vUrl;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * The accessor is getvUrl, with a lower-case v, so the bean property name differs from the
     * capital-V form used in VideoInfoBean.
     */
    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }
}
