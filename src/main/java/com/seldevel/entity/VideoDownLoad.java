/*
 * Defines a greenDAO entity that records one video download. It holds IDs tying the download to a
 * video, chapter, subject and exam, plus display text, the source URL and local path. It also
 * keeps the downloader task ID, byte progress and an int state. All of these persist except
 * selected, which lives only in memory for list selection.
 */
package com.seldevel.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 视频下载记录
 */
@Entity
public class VideoDownLoad {
    /**
     * A null id on insert lets the database assign the next row id, so pass null for a new record.
     */
    @Id(autoincrement = true)
    private Long id;
    private int vid;//视频ID
    private int vtID;//课程章节ID
    private int courseID;//科目ID
    private int examID;//考试ID
    private String videoName;//视频名称
    /**
     * The source URL and the local destination are stored separately; opening a finished file uses
     * videoPath, not videoURL.
     */
    private String videoURL;//视频地址
    private String videoPath;//本地保存路径
    private String imgURL;//封面图片
    private String teacher;//讲师
    private String videoTime;//视频时长/直播时间
    /**
     * videoTime and insertTime are Strings, so sorting on them compares text, not time; for
     * example "9:00" sorts after "10:00".
     */
    private String insertTime;//加入时间
    /**
     * An int handle from the downloader, defaulting to 0 when the row is built with the empty
     * constructor.
     */
    private int downloadId;//FileDownloader任务ID
    /**
     * The byte counts are ints, so each holds at most 2147483647. Progress is soFarBytes divided
     * by totalBytes; for example, 512 of 2048 is 25 percent. Check totalBytes for 0 before
     * dividing, because an unfilled row leaves it at 0.
     */
    private int soFarBytes;//已下载字节
    private int totalBytes;//总字节
    /**
     * A plain int with no enum or check; the setter accepts any value.
     */
    private int state;//-1:未下载 0:下载中 1:已完成 2:暂停
    @Transient
    private boolean selected;//列表中是否选中（不保存）

    @Keep
    public VideoDownLoad(Long id, int vid, int vtID, int courseID, int examID, String videoName, String videoURL, String videoPath, String imgURL, String teacher, String videoTime, String insertTime, int downloadId, int soFarBytes, int totalBytes, int state) {
        this.id = id;
        this.vid = vid;
        this.vtID = vtID;
        this.courseID = courseID;
        this.examID = examID;
        this.videoName = videoName;
        this.videoURL = videoURL;
        this.videoPath = videoPath;
        this.imgURL = imgURL;
        this.teacher = teacher;
        this.videoTime = videoTime;
        this.insertTime = insertTime;
        this.downloadId = downloadId;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
        this.state = state;
    }

    @Keep
    public VideoDownLoad() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVid() {
        return this.vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getVtID() {
        return this.vtID;
    }

    public void setVtID(int vtID) {
        this.vtID = vtID;
    }

    public int getCourseID() {
        return this.courseID;
    }

    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public int getExamID() {
        return this.examID;
    }

    public void setExamID(int examID) {
        this.examID = examID;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoURL() {
        return this.videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImgURL() {
        return this.imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getTeacher() {
        return this.teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getVideoTime() {
        return this.videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getInsertTime() {
        return this.insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public int getDownloadId() {
        return this.downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public int getSoFarBytes() {
        return this.soFarBytes;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public int getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
