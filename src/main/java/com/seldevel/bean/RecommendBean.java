/*
 * Serializable public-field record for one recommended item; the price ranges are strings, not
 * numbers.
 */
package com.seldevel.bean;

import java.io.Serializable;

public class RecommendBean implements Serializable {
    public int spId;
    public String spTitle;
    public String spHomeImg;
    public String spPriceRange;
    public String spPriceRangeOrig;
    public int spExamid;
}
