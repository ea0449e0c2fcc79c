/*
 * Holds one page of video results: row count, page size, current and last page, and the
 * VideoListBean items.
 */
package com.seldevel.activity.accountant.bean;

import java.io.Serializable;
import java.util.List;

public class VideoBean implements Serializable {
    /**
     * RowCount : 0
     * PageSize : 0
     * NowPage : 0
     * MaxPage : 0
     * List : []
     */
    public int RowCount;
    public int PageSize;
    public int NowPage;
    public int MaxPage;
    public List<VideoListBean> List;
}
