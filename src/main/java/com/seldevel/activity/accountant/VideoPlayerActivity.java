/*
 * Plays one course video in an activity, lets the user cache it on the device, and lets them step
 * to the neighbouring entries of the list it was opened from. When opened from the list (fromTag
 * 0), it requests the video's details from the server and shows them. It then takes the
 * low-definition URL, swaps in a local file when one with the same name is already cached, and
 * hands that path to the player. When opened from the cache (fromTag 1), it plays the passed file
 * directly and hides the detail panel. Download clicks start or pause a task, and DownloadEvent
 * posts on the EventBus drive the progress bar, the download icon and the status field. playPath,
 * status, position and isRelated are shared by the click handler, the network callbacks and the
 * event handler, so each relies on the others having set them first.
 */
package com.seldevel.activity.accountant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.seldevel.R;
import com.seldevel.activity.accountant.bean.VideoInfoBaseBean;
import com.seldevel.activity.accountant.bean.VideoInfoBean;
import com.seldevel.activity.accountant.bean.VideoListBean;
import com.seldevel.MyApplication;
import com.seldevel.BaseActivity;
import com.seldevel.entity.DaoSession;
import com.seldevel.enumclass.DownloadState;
import com.seldevel.event_bus_inter.VideoBuyEvent;
import com.seldevel.event.DownloadEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DownloadManager;
import com.seldevel.utils.NetWorkUtils;
import com.seldevel.utils.SPUtils;
import com.seldevel.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayerActivity extends BaseActivity{

    /**
     * The activity itself, used for toasts, dialogs, Glide loads, preferences and the request
     * headers.
     */
    private Context mContext = this;
    private LinearLayout linearLayout_before;
    private ImageView imageView_before;
    private TextView textView_before_title;
    private TextView textView_before_videoExplain;
    private LinearLayout linearLayout_after;
    private ImageView imageView_after;
    private TextView textView_after_title;
    private TextView textView_after_videoExplain;
    private LinearLayout loadingLayout;
    private ImageView imageView_back;
    private ImageView imageView_download;
    private TextView textView_title;
    private TextView textView_cache;
    private TextView textView_section;
    private TextView textView_briefExplain;
    private TextView textView_teacherName;
    private TextView textView_videoExplain;
    private ProgressBar progressBar_download;
    private JCVideoPlayerStandard jcVideoPlayerStandard;
    /**
     * Stays empty until initDownloadTask finds one of its two folder names in playPath;
     * downloadVideo passes it on as it is.
     */
    private String savePath = "";
    /**
     * Set only by a successful server response; the COMPLETED branch of onVideoDownLoadEvent reads
     * its course and section.
     */
    private VideoInfoBean videoInfoBean;
    /**
     * The list entry of the video on screen: taken from the intent on the list path, then replaced
     * by the tag of a neighbour panel on click. The fallback texts and the cached-title map both
     * read it.
     */
    private VideoListBean videoListBean;
    /**
     * Captured from progress events; it stays 0 until the first one, and downloadVideo will not
     * pause while it is 0.
     */
    private int downloadId;
    /**
     * Besides the download button, onBackPressed reads it and asks before leaving only while it is
     * 1.
     */
    private int status = -1;// 下载状态
    private int fromTag = 0;// fromTag=0从列表跳转过来,fromTag=1从缓存跳转过来
    /**
     * Index into vieVideoList; it moves only inside onResponse, after a neighbour request
     * succeeds.
     */
    private int position = -1;//正在播放视频的位置,从0位置开始
    /**
     * Static, so every instance of this activity shares it; initData overwrites it from the intent
     * each time.
     */
    private static List<VideoListBean> vieVideoList = new ArrayList<>();
    /**
     * The network callbacks consume it and reset it to -1, so one neighbour click shifts position
     * at most once.
     */
    private int isRelated = -1;//isRelated=-1 不是上一个或下一个视频,isRelated=0是上一个视频,isRelated=1是下一个视频
    private String playPath;
    /**
     * The dialog fields are kept so onDestroy can dismiss whichever ones were created.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder mAlertDialogBuilder;
    private AlertDialog tipAlertDialog;
    private AlertDialog loadingAlertDialog;
    /**
     * Sent as the "vid" parameter of the detail request.
     */
    private int vid;
    private SPUtils spUtils;
    private LinearLayout LinearLayout_videoContent;

    @Override
    public void initLayout() {
        //将此activity添加到acitivity管理器中
        MyApplication.getInstance().addActivity(this);
        //布局文件
        setContentView(R.layout.activity_video_player);
        // Registration here lets DownloadEvents for this video reach onVideoDownLoadEvent;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        this.linearLayout_before = (LinearLayout) findViewById(R.id.linearLayout_before);
        this.imageView_before = (ImageView) findViewById(R.id.imageView_before);
        this.textView_before_title = (TextView) findViewById(R.id.textView_before_title);
        this.textView_before_videoExplain = (TextView) findViewById(R.id.textView_before_videoExplain);
        this.linearLayout_after = (LinearLayout) findViewById(R.id.linearLayout_after);
        this.imageView_after = (ImageView) findViewById(R.id.imageView_after);
        this.textView_after_title = (TextView) findViewById(R.id.textView_after_title);
        this.textView_after_videoExplain = (TextView) findViewById(R.id.textView_after_videoExplain);
        this.loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        this.imageView_back = (ImageView) findViewById(R.id.imageView_back);
        this.imageView_download = (ImageView) findViewById(R.id.imageView_download);
        this.textView_title = (TextView) findViewById(R.id.textView_title);
        this.textView_cache = (TextView) findViewById(R.id.textView_cache);

        this.textView_section = (TextView) findViewById(R.id.textView_section);
        this.textView_briefExplain = (TextView) findViewById(R.id.textView_briefExplain);
        this.textView_teacherName = (TextView) findViewById(R.id.textView_teacherName);
        this.textView_videoExplain = (TextView) findViewById(R.id.textView_videoExplain);
        this.progressBar_download = (ProgressBar) findViewById(R.id.progressBar_download);
        this.jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.jc_video_player);
        this.LinearLayout_videoContent = (LinearLayout) findViewById(R.id.LinearLayout_videoContent);
        //设置全屏为横屏
        JCVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Both orientations are static fields of the player library, so they apply to every player
        // in the process, not just this one.
        JCVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void initData() {
        spUtils = new SPUtils(mContext);
        Intent intent = getIntent();
        // A missing extra defaults to 0, which selects the list path.
        fromTag = intent.getIntExtra("fromTag", 0);
        position = intent.getIntExtra("position", -1);
        // May be null; initRelatedVideo then hides both neighbour panels.
        vieVideoList = (List<VideoListBean>) intent.getSerializableExtra("vieVideoList");
        File video = (File) intent.getSerializableExtra("video");
        if (fromTag == 0) {
            videoListBean = (VideoListBean) intent.getSerializableExtra("videoListBean");
            // On the list path the intent must carry videoListBean; without it this line throws a
            // NullPointerException.
            vid = videoListBean.vid;
            this.textView_title.setText(videoListBean.course + videoListBean.section);
            getVideoFromServer();
        }
        if (fromTag == 1) {
            // With no file extra, playPath stays null and getFileName below returns "".
            if (video != null) {
                loadingLayout.setVisibility(View.GONE);
                playPath = "file://" + video.getAbsolutePath();
            }
            // The file name is the key under which the PENDING event stored the title, so the
            // title shown is the one saved when the download was queued.
            String videoName = getFileName(playPath);
            this.textView_title.setText(spUtils.getVideoMap(videoName));

            this.jcVideoPlayerStandard.setUp(playPath, 0, spUtils.getVideoMap(videoName));
            // Cached playback has no server details, so the detail panel is hidden.
            this.LinearLayout_videoContent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void inEvent() {
        this.imageView_back.setOnClickListener(this);
        this.imageView_download.setOnClickListener(this);
        this.linearLayout_before.setOnClickListener(this);
        this.linearLayout_after.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_download:
                // playPath is null until a server response or a cached file sets it, so the button
                // does nothing before then.
                if (playPath == null) {
                    return;
                }
                // A file with the same name already in the matching cache folder means there is
                // nothing to download.
                if (checkVideo(getFileName(playPath)) != null) {
                    Toast.makeText(mContext, "视频已存在,无需缓存!", Toast.LENGTH_SHORT).show();
                    return;
                }
                DaoSession daoSession = ((MyApplication) getApplication()).getDaoSession();
                // Only starting or resuming asks for confirmation off WiFi. When status is 1, the
                // click goes straight to downloadVideo, which pauses.
                if (!NetWorkUtils.isWifiConnected(mContext) && (status == -1 || status == 0)) {
                    showDownloadAlert();
                    return;
                }
                downloadVideo();
                break;
            case R.id.linearLayout_before:
                loadingLayout.setVisibility(View.VISIBLE);
                // The tag is the neighbouring list entry set by initRelatedVideo. The title
                // changes at once, but position changes only after the request succeeds, through
                // isRelated.
                videoListBean = (VideoListBean) linearLayout_before.getTag();
                vid = videoListBean.vid;
                this.textView_title.setText(videoListBean.course + videoListBean.section);
                isRelated = 0;
                getVideoFromServer();
                break;
            case R.id.linearLayout_after:
                loadingLayout.setVisibility(View.VISIBLE);
                videoListBean = (VideoListBean) linearLayout_after.getTag();
                vid = videoListBean.vid;
                this.textView_title.setText(videoListBean.course + videoListBean.section);
                isRelated = 1;
                getVideoFromServer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The player's static backPress gets the key first. Only when it returns false does the
        // activity ask about a running download or close.
        if (!JCVideoPlayerStandard.backPress()) {
            if (status == 1) {
                showDownloadingAlert();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止播放
        JCVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the dialogs are dismissed, so no download event reaches views that
        // are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (tipAlertDialog != null) {
            tipAlertDialog.dismiss();
        }
        if (loadingAlertDialog != null) {
            loadingAlertDialog.dismiss();
        }
    }

    /**
     * 初始化相关视频信息
     */
    private void initRelatedVideo() {
        // Both panels are hidden when the list is missing or has one entry, or when position is
        // out of range. With a list of 3, position 0 shows only "after" (index 1), position 2
        // shows only "before" (index 1), and position 1 shows both.
        if (vieVideoList == null || position < 0 || position > vieVideoList.size() - 1 || vieVideoList.size() == 1) {
            linearLayout_before.setVisibility(View.GONE);
            linearLayout_after.setVisibility(View.GONE);
        } else if (position == 0) {
            linearLayout_before.setVisibility(View.GONE);
            linearLayout_after.setVisibility(View.VISIBLE);

            VideoListBean vlb = vieVideoList.get(position + 1);
            linearLayout_after.setTag(vlb);
            // The thumbnail URL gets a "@180w_180h" suffix; the large images elsewhere use 720 in
            // the same pattern.
            Glide.with(mContext).load(vlb.videoImg + "@" + 180 + "w_" + 180 + "h").placeholder(R.drawable.image_loading).into(imageView_after);
            textView_after_title.setText(vlb.course + vlb.section);
            textView_after_videoExplain.setText(vlb.videoExplain);
        } else if (position == (vieVideoList.size() - 1)) {
            linearLayout_after.setVisibility(View.GONE);
            linearLayout_before.setVisibility(View.VISIBLE);
            VideoListBean vlb = vieVideoList.get(position - 1);
            linearLayout_before.setTag(vlb);
            Glide.with(mContext).load(vlb.videoImg + "@" + 180 + "w_" + 180 + "h").placeholder(R.drawable.image_loading).into(imageView_before);
            textView_before_title.setText(vlb.course + vlb.section);
            textView_before_videoExplain.setText(vlb.videoExplain);
        } else {
            linearLayout_before.setVisibility(View.VISIBLE);
            linearLayout_after.setVisibility(View.VISIBLE);

            VideoListBean vlba = vieVideoList.get(position + 1);
            linearLayout_after.setTag(vlba);
            Glide.with(mContext).load(vlba.videoImg + "@" + 180 + "w_" + 180 + "h").placeholder(R.drawable.image_loading).into(imageView_after);
            textView_after_title.setText(vlba.course + vlba.section);
            textView_after_videoExplain.setText(vlba.videoExplain);

            VideoListBean vlbb = vieVideoList.get(position - 1);
            linearLayout_before.setTag(vlbb);
            Glide.with(mContext).load(vlbb.videoImg + "@" + 180 + "w_" + 180 + "h").placeholder(R.drawable.image_loading).into(imageView_before);
            textView_before_title.setText(vlbb.course + vlbb.section);
            textView_before_videoExplain.setText(vlbb.videoExplain);
        }
    }

    /**
     * Fetches details for vid, together with the current video type and user id; the list path and
     * both neighbour clicks all land here.
     */
    private void getVideoFromServer() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.getHostURL(MyApplication.projectFlag) + Constant.VideoInfoByOperid)
                .addParams("vid", "" + vid)
                .addParams("videotype", "" + MyApplication.videoType)
                .addParams("operid", MyApplication.userID)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Exception", "" + e.toString());
                        loadingLayout.setVisibility(View.GONE);
                        // Resetting isRelated here keeps position where it was, even though title
                        // and videoListBean already point at the clicked neighbour.
                        isRelated = -1;
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingLayout.setVisibility(View.GONE);
                        // A new video starts idle: status goes to -1, the progress bar is hidden
                        // and the plain download icon returns.
                        status = -1;
                        // Example: at position 2, a click on "after" sets isRelated to 1, so
                        // position becomes 3 and initRelatedVideo then shows entries 2 and 4.
                        if (isRelated == 0) {
                            position = position - 1;
                        }
                        if (isRelated == 1) {
                            position = position + 1;
                        }
                        isRelated = -1;
                        progressBar_download.setVisibility(View.INVISIBLE);
                        imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.download));
                        // Runs before parsing, so the neighbour panels follow the new position
                        // even when the response carries an error code.
                        initRelatedVideo();
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoInfoBaseBean>() {
                        }.getType();
                        VideoInfoBaseBean videoInfoBaseBean = gson.fromJson(response, type);
                        // On a failed parse or a non-zero ErrCode, the texts fall back to the list
                        // entry of the current video; ErrCode 2 additionally asks the user to
                        // buy the video.
                        if (videoInfoBaseBean == null || videoInfoBaseBean.ErrCode != 0) {
                            viewBindData(videoListBean, false);
                            if (videoInfoBaseBean != null && videoInfoBaseBean.ErrCode == 2) {
                                showBuyVideoAlert();
                            }
                            return;
                        }
                        videoInfoBean = videoInfoBaseBean.Data;
                        viewBindData(videoInfoBean, true);
                        //默认标清
                        playPath = videoInfoBean.videoUrl_LD;
                        // Must run while playPath is still the remote URL, because savePath is
                        // built from that URL's folder name and file name.
                        initDownloadTask();
                        // If the file is already cached, playback switches to the local copy,
                        // while savePath keeps the remote-derived location.
                        File videoFile = checkVideo(getFileName(playPath));
                        if (videoFile != null) {
                            playPath = "file://" + videoFile.getAbsolutePath();
                        }
                        jcVideoPlayerStandard.setUp(playPath, 0, videoInfoBean.course + videoInfoBean.section);
                        // The player's thumbnail loads the large "@720w_720h" variant of the video
                        // image.
                        Glide.with(mContext).load(videoInfoBean.videoImg + "@" + 720 + "w_" + 720 + "h").into(jcVideoPlayerStandard.thumbImageView);
                        LinearLayout_videoContent.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * object must be a VideoInfoBean when isSuccess is true and a VideoListBean otherwise; any
     * other pairing throws a ClassCastException. Only the fallback branch loads the thumbnail,
     * because the success path loads it in onResponse.
     */
    private void viewBindData(Object object, boolean isSuccess) {
        if (isSuccess) {
            VideoInfoBean vib = (VideoInfoBean) object;
            this.textView_section.setText(getString(R.string.brand_tag) + vib.course + vib.section);
            this.textView_briefExplain.setText(getString(R.string.briefExplain) + vib.briefExplain);
            this.textView_teacherName.setText(getString(R.string.teacherName) + vib.teacherName);
            this.textView_videoExplain.setText(getString(R.string.videoExplain) + vib.videoExplain);
        } else {
            VideoListBean vlb = (VideoListBean) object;
            this.textView_section.setText(getString(R.string.brand_tag) + vlb.course + vlb.section);
            this.textView_briefExplain.setText(getString(R.string.briefExplain) + vlb.briefExplain);
            this.textView_teacherName.setText(getString(R.string.teacherName) + vlb.teacherName);
            this.textView_videoExplain.setText(getString(R.string.videoExplain) + vlb.videoExplain);
            Glide.with(mContext).load(vlb.videoImg + "@" + 720 + "w_" + 720 + "h").into(jcVideoPlayerStandard.thumbImageView);
        }
    }

    /**
     * 初始化下载视频信息
     */
    private void initDownloadTask() {
        // getFileName returns "" for a null path, in which case savePath keeps its previous value.
        String fileName = getFileName(playPath);
        if (!"".equals(fileName)) {
            // If the URL contains both folder names, the "cjkjsw" branch runs second and wins; if
            // it contains neither, savePath is left unchanged.
            if (playPath.contains("cjjjfjc")) {
                savePath = FileDownloadUtils.getDefaultSaveRootPath()
                        + File.separator + ".video"
                        + File.separator + "cjjjfjc"
                        + File.separator + fileName;
            }
            if (playPath.contains("cjkjsw")) {
                savePath = FileDownloadUtils.getDefaultSaveRootPath()
                        + File.separator + ".video"
                        + File.separator + "cjkjsw"
                        + File.separator + fileName;
            }
        }
    }

    /**
     * @param event 下载相关Event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoDownLoadEvent(DownloadEvent event) {
        // Events for any other URL are ignored, so progress from other downloads never touches
        // this screen.
        if (!event.getUrl().equals(playPath)) {
            return;
        }
        // pending
        if (event.getState() == DownloadState.PENDING) {
            Log.e("pending", "pending");
            Toast.makeText(mContext, "加入下载队列", Toast.LENGTH_SHORT).show();
            // Stores the title under the downloaded file's name; the cache path of initData reads
            // it back. The title comes from videoListBean, the entry on screen when the task was
            // queued.
            spUtils.setVideoMap(new File(event.getPath()).getName(), videoListBean.course + videoListBean.section);
        }
        // progress
        if (event.getState() == DownloadState.PROGRESS) {
            Log.e("progress", "progress");
            // Keeps the running task's id so a second click on the download button can pause it.
            downloadId = event.getDownloadId();
            status = 1;//开始下载
            if (progressBar_download.getVisibility() != View.VISIBLE) {
                progressBar_download.setVisibility(View.VISIBLE);
            }
            imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            // Max and progress are both byte counts from the event, so the bar fills in proportion
            // to the bytes received.
            progressBar_download.setMax(event.getTotalBytes());
            progressBar_download.setProgress(event.getSoFarBytes());
        }
        // paused
        if (event.getState() == DownloadState.PAUSED) {
            Log.e("paused", "paused");
            status = 0;//暂停下载
            imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.start_download));
        }
        if (event.getState() == DownloadState.ERROR) {
            // Only the storage-full message raises a toast; other errors leave status and the
            // icons unchanged.
            if ("存储空间已满！".equals(event.getMsg())) {
                Toast.makeText(mContext, "内存空间不足!", Toast.LENGTH_SHORT).show();
            }
        }
        if (event.getState() == DownloadState.WARN) {

        }
        // completed
        if (event.getState() == DownloadState.COMPLETED) {
            Log.e("completed", "completed");
            // Sets to true the flag that downloadVideo set to false when the task started.
            SPUtils.setURL(mContext, playPath, true);
            status = -1;//下载完成
            progressBar_download.setVisibility(View.INVISIBLE);
            imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.download));
            Toast.makeText(mContext, "下载完成!", Toast.LENGTH_SHORT).show();
            // Once the file is on disk, the player is pointed at the local copy. The
            // pending-events check above compared against the previous playPath.
            File videoFile = checkVideo(getFileName(playPath));
            if (videoFile != null) {
                playPath = "file://" + videoFile.getAbsolutePath();
            }
            // Relies on videoInfoBean being set, which holds whenever playPath came from a
            // successful server response.
            jcVideoPlayerStandard.setUp(playPath, 0, videoInfoBean.course + videoInfoBean.section);
        }
    }

    /**
     * status: -1 idle or finished, 0 paused, 1 downloading. Starting needs playPath and savePath
     * as set by getVideoFromServer; pausing needs the download id captured by a progress event.
     */
    private void downloadVideo() {
        if (status == -1 || status == 0) {
            SPUtils.setURL(mContext, playPath, false);//缓存列表的"正在缓存"任务，下载完成前保留
            // Both a fresh start and a resume from pause go through the same start call with the
            // same URL and save path.
            DownloadManager.getImpl().startDownload(playPath, savePath);
        } else if (status == 1 && (downloadId != 0)) {
            imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.start_download));
            // Pauses through FileDownloader by id. The icon and status are updated here at once,
            // without waiting for the PAUSED event.
            FileDownloader.getImpl().pause(downloadId);
            status = 0;//暂停下载
        }
    }

    /**
     * Returns the last "/" segment, or "" for null. "x/y/z.mp4" gives "z.mp4"; "x/y/" gives "y"
     * because split drops trailing empty strings; "/" gives an empty array and so "".
     */
    private String getFileName(String path) {
        String fileName = "";
        if (path == null) {
            return fileName;
        }
        try {
            String[] pathSplit = path.split("/");
            if (pathSplit == null || pathSplit.length == 0) {
                return fileName;
            }
            return pathSplit[pathSplit.length - 1];
        } catch (PatternSyntaxException e) {
            return fileName;
        }
    }

    private File checkVideo(String videoName) {
        // The default folder is ".video"; a name containing CJKJSW or CJJJFJC narrows the search
        // to that subfolder, and the later check wins if both match.
        File fileDir = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video");
        if (videoName.contains(MyApplication.CJKJSW)) {
            fileDir = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + MyApplication.CJKJSW);
        }
        if (videoName.contains(MyApplication.CJJJFJC)) {
            fileDir = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video" + File.separator + MyApplication.CJJJFJC);
        }
        if (!fileDir.exists()) {
            try {
                // mkdir creates only the last level and its result is ignored. If the folder still
                // does not exist, listFiles returns null and the method returns null.
                fileDir.mkdir();
            } catch (SecurityException se) {
                Toast.makeText(mContext, "无文件权限!", Toast.LENGTH_SHORT).show();
            }
        }
        File videoFile = null;
        // Linear scan for an exact name match; the first match ends the loop.
        File[] videos = fileDir.listFiles();
        if (videos != null) {
            for (int i = 0; i < videos.length; i++) {
                if (videoName.equals(videos[i].getName())) {
                    videoFile = videos[i];
                    break;
                }
            }
        }
        return videoFile;
    }

    private void showDownloadAlert() {
        mAlertDialogBuilder = new AlertDialog.Builder(mContext);
        mAlertDialogBuilder.setIcon(R.drawable.warn);
        mAlertDialogBuilder.setTitle("警告");
        mAlertDialogBuilder.setMessage("现在处于移动网络或没有网络连接环境中！是否继续缓冲？");
        mAlertDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // useWifiOnly is false only for the duration of this downloadVideo call and is set
                // to true afterwards, whatever it held before.
                MyApplication.useWifiOnly = false; //允许非Wifi环境使用
                downloadVideo();
                MyApplication.useWifiOnly = true; //恢复仅Wifi环境使用
            }
        });
        mAlertDialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        mAlertDialogBuilder.setCancelable(true);
        alertDialog = mAlertDialogBuilder.create();
        alertDialog.show();
    }

    private void showBuyVideoAlert() {
        // Both buttons close the activity. "了解详情" first posts a VideoBuyEvent carrying the current
        // video type.
        tipAlertDialog = Utils.createAlertDialogBuilder(mContext,
                R.drawable.info,
                "温馨提示",
                "此视频为收费视频，您需要购买才能查看！",
                "了解详情",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //事件总线事件，通知主页面跳转到购买界面
                        EventBus.getDefault().post(new VideoBuyEvent(MyApplication.videoType));
                        finish();
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false).create();

        tipAlertDialog.show();
    }

    private void showDownloadingAlert() {
        // Shown by onBackPressed while status is 1. Confirming finishes the activity; cancelling
        // does nothing and the download keeps running.
        loadingAlertDialog = Utils.createAlertDialogBuilder(mContext,
                R.drawable.info,
                "温馨提示",
                "正在下载视频，确定要退出吗？",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, true).create();

        loadingAlertDialog.show();
    }
}
