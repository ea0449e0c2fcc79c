/*
 * Holds a title, a path, a playback position, a progress id and a total duration. All five are
 * given at once to the single constructor and can be changed through setters.
 */
package com.seldevel.event;

public class VideoLookEvent {
    private String title;
    private String path;//路径
    private int currentPosition;// 当前播放的位置
    /**
     * The 0 initializer is always overwritten, because the only constructor assigns srid.
     */
    private int srid = 0;//进度ID，正常是0，复习前后测传
    private int vtime;// 总时长

    /**
     * Stores the values as passed, without checking that currentPosition lies within vtime.
     */
    public VideoLookEvent(String title, String path, int currentPosition, int srid, int vtime) {
        this.title = title;
        this.path = path;
        this.currentPosition = currentPosition;
        this.srid = srid;
        this.vtime = vtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getSrid() {
        return srid;
    }

    public void setSrid(int srid) {
        this.srid = srid;
    }

    public int getVtime() {
        return vtime;
    }

    public void setVtime(int vtime) {
        this.vtime = vtime;
    }
}
