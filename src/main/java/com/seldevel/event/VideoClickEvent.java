/*
 * Holds twelve mutable fields about one video item: vtid, vtfid and vid, title, type, srid,
 * playback position, download flag, local path, duration, isUsing and its message. One full
 * constructor fills all twelve fields. Three shorter ones fill only vtid, vid, title and,
 * optionally, type and srid, leaving the rest at their defaults.
 */
package com.seldevel.event;

public class VideoClickEvent {
    private int type = 0;//类型0:专项视频、1:全部视频
    private int srid = 0;//进度ID，正常是0，复习前后测传
    private int vtid;//课程章节ID
    private int vtfid;//课程章节文件ID
    private int vid;//视频ID
    private String title;//视频名称
    private int currentPosition;// 当前播放的位置
    private int downloaded;//是否已下载，1下载
    private String localPath;//本地缓存路径
    private int vtime = 0;//视频总时长，单位 秒
    private int isUsing;//是否需要支付  1支付
    private String vtErrMsg;//需要支付时候，支付给的提示消息

    /**
     * Takes vtfid first and vtid second, the reverse of the field order, so swapping them still
     * compiles. The explicit type, srid and vtime arguments replace the field initializers.
     */
    public VideoClickEvent(int vtfid, int vtid, int vid, String title, int type, int srid, int currentPosition, int downloaded, String localPath, int vtime, int isUsing, String vtErrMsg) {
        this.vtid = vtid;
        this.vtfid = vtfid;
        this.vid = vid;
        this.title = title;
        this.type = type;
        this.srid = srid;
        this.currentPosition = currentPosition;
        this.downloaded = downloaded;
        this.localPath = localPath;
        this.vtime = vtime;
        this.isUsing = isUsing;
        this.vtErrMsg = vtErrMsg;
    }

    /**
     * Leaves vtfid, currentPosition, downloaded, vtime and isUsing at 0, and localPath and
     * vtErrMsg null; type and srid keep their initial 0. Example: (5, 12, "t") gives vtid 5, vid
     * 12 and type 0.
     */
    public VideoClickEvent(int vtid, int vid, String title) {
        this.vtid = vtid;
        this.vid = vid;
        this.title = title;
    }

    /**
     * Same as the three-argument form but also sets type; srid stays 0.
     */
    public VideoClickEvent(int vtid, int vid, String title, int type) {
        this.vtid = vtid;
        this.vid = vid;
        this.title = title;
        this.type = type;
    }

    /**
     * Adds srid, while the other unset fields keep the defaults listed for the three-argument
     * form.
     */
    public VideoClickEvent(int vtid, int vid, String title, int type, int srid) {
        this.vtid = vtid;
        this.vid = vid;
        this.title = title;
        this.type = type;
        this.srid = srid;
    }

    public int getVtid() {
        return vtid;
    }

    public void setVtid(int vtid) {
        this.vtid = vtid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSrid() {
        return srid;
    }

    public void setSrid(int srid) {
        this.srid = srid;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getVtime() {
        return vtime;
    }

    public void setVtime(int vtime) {
        this.vtime = vtime;
    }

    public String getVtErrMsg() {
        return vtErrMsg;
    }

    public void setVtErrMsg(String vtErrMsg) {
        this.vtErrMsg = vtErrMsg;
    }

    public int getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

    public int getVtfid() {
        return vtfid;
    }

    public void setVtfid(int vtfid) {
        this.vtfid = vtfid;
    }
}
