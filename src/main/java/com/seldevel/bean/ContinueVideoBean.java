/*
 * Public mutable fields describing a video to resume: its ids, title, path, length, the saved
 * playback position and a downloaded flag.
 */
package com.seldevel.bean;

/**
 * 继续播放的视频
 */
public class ContinueVideoBean {
    public String continueTitle;
    public int continueCourseid;
    public int continueVid;
    public int continueVtid;
    public int continueVtfid;
    public int continueSrid;
    public String continuePath;
    public int continueVtime;
    public int currentPosition;
    public boolean isDownloaded;
}
