/*
 * Runs video downloads through FileDownloader and mirrors each task's lifecycle into the
 * VideoDownLoad table and onto the default EventBus. getImpl returns one shared instance whose
 * constructor takes the DAO from the application's DaoSession and creates the table if it is
 * absent. startDownload attaches one shared listener to every task. Each callback looks up the row
 * whose VideoURL equals the task URL, updates it when it exists, and posts a DownloadEvent with
 * the task id, URL, path and a DownloadState. Rows are never inserted here, so a URL without a row
 * still posts events but leaves the database untouched.
 */
package com.seldevel.utils;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.seldevel.MyApplication;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.enumclass.DownloadState;
import com.seldevel.event.DownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Assigned in the constructor. The listener callbacks read it only when a task reports, which
     * happens after construction.
     */
    private VideoDownLoadDao videoDownLoadDao;

    // 监听下载进度
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        // Resets the stored row to state 0 before the transfer begins and forwards the byte counts
        // the library reports at this stage.
        @Override
        protected void pending(BaseDownloadTask task, int sofar, int total) {
            // 查询之前有没有
            QueryBuilder<VideoDownLoad> qb = videoDownLoadDao.queryBuilder();
            qb.where(VideoDownLoadDao.Properties.VideoURL.eq(task.getUrl()));
            VideoDownLoad videoDownLoad = qb.unique();
            if (videoDownLoad != null) {
                videoDownLoad.setState(0);
                videoDownLoadDao.save(videoDownLoad);
            }

            EventBus.getDefault().post(new DownloadEvent(task.getId(), task.getUrl(), task.getPath(), DownloadState.PENDING, sofar, total));

        }

        // Only posts an event; the database row is not touched.
        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            EventBus.getDefault().post(new DownloadEvent(task.getId(), task.getUrl(), task.getPath(), DownloadState.STARTED));
        }

        // Saves the byte counts on every progress report, so the row holds the latest pair. For
        // example, a report of 5,000 of 20,000 bytes overwrites the previous values with 5000 and
        // 20000. Each report costs one query and one save.
        @Override
        protected void progress(BaseDownloadTask task, int sofarBytes, int totalBytes) {
            QueryBuilder<VideoDownLoad> qb = videoDownLoadDao.queryBuilder();
            qb.where(VideoDownLoadDao.Properties.VideoURL.eq(task.getUrl()));
            VideoDownLoad videoDownLoad = qb.unique();
            if (videoDownLoad != null) {
                videoDownLoad.setSoFarBytes(sofarBytes);
                videoDownLoad.setTotalBytes(totalBytes);
                videoDownLoadDao.save(videoDownLoad);
            }
            EventBus.getDefault().post(new DownloadEvent(task.getId(), task.getUrl(), task.getPath(), DownloadState.PROGRESS, sofarBytes, totalBytes));
        }

        // Writes state 1. This is the only callback wrapped in try/catch, so a failing query or
        // save here is printed and skips the COMPLETED event rather than propagating to the
        // library.
        @Override
        protected void completed(BaseDownloadTask task) {
            try {
                QueryBuilder<VideoDownLoad> qb = videoDownLoadDao.queryBuilder();
                qb.where(VideoDownLoadDao.Properties.VideoURL.eq(task.getUrl()));
                VideoDownLoad videoDownLoad = qb.unique();
                if (videoDownLoad != null) {
                    videoDownLoad.setState(1);
                    videoDownLoadDao.save(videoDownLoad);
                }
                EventBus.getDefault().post(new DownloadEvent(task.getId(), task.getUrl(), task.getPath(), DownloadState.COMPLETED));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Stores both byte counts and state 2 in one save, keeping the offset reached with the
        // paused row.
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            QueryBuilder<VideoDownLoad> qb = videoDownLoadDao.queryBuilder();
            qb.where(VideoDownLoadDao.Properties.VideoURL.eq(task.getUrl()));
            VideoDownLoad videoDownLoad = qb.unique();
            if (videoDownLoad != null) {
                videoDownLoad.setSoFarBytes(soFarBytes);
                videoDownLoad.setTotalBytes(totalBytes);
                videoDownLoad.setState(2);
                videoDownLoadDao.save(videoDownLoad);
            }
            EventBus.getDefault().post(new DownloadEvent(task.getId(), task.getUrl(), task.getPath(), DownloadState.PAUSED, soFarBytes, totalBytes));
        }

        // The event message is e.toString(), except for FileDownloadOutOfSpaceException, where it
        // is replaced by a fixed storage-full text. The row goes back to state 0.
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.i(TAG, e.toString());
            String message = e.toString();
            if (e instanceof FileDownloadOutOfSpaceException) {
                message = "存储空间已满！";
            }
            QueryBuilder<VideoDownLoad> qb = videoDownLoadDao.queryBuilder();
            qb.where(VideoDownLoadDao.Properties.VideoURL.eq(task.getUrl()));
            VideoDownLoad videoDownLoad = qb.unique();
            if (videoDownLoad != null) {
                videoDownLoad.setState(0);
                videoDownLoadDao.save(videoDownLoad);
            }
            EventBus.getDefault().post(new DownloadEvent(task.getId(), task.getUrl(), task.getPath(), DownloadState.ERROR, message));
        }

        // Like error, this resets the row to state 0, but it posts WARN without a message.
        @Override
        protected void warn(BaseDownloadTask task) {
            QueryBuilder<VideoDownLoad> qb = videoDownLoadDao.queryBuilder();
            qb.where(VideoDownLoadDao.Properties.VideoURL.eq(task.getUrl()));
            VideoDownLoad videoDownLoad = qb.unique();
            if (videoDownLoad != null) {
                videoDownLoad.setState(0);
                videoDownLoadDao.save(videoDownLoad);
            }
            EventBus.getDefault().post(new DownloadEvent(task.getId(), task.getUrl(), task.getPath(), DownloadState.WARN));
        }
    };



    /**
     * Holder idiom: INSTANCE is built when HolderClass is first initialized, which happens on the
     * first getImpl call, and JVM class initialization runs only once.
     */
    private static final class HolderClass {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * Requires MyApplication's DaoSession to be ready. Passing true to createTable creates the
     * table only when it does not already exist.
     */
    public DownloadManager() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        videoDownLoadDao = daoSession.getVideoDownLoadDao();
        VideoDownLoadDao.createTable(daoSession.getDatabase(), true);
    }

    public static DownloadManager getImpl() {
        return HolderClass.INSTANCE;
    }

    // 开始下载
    public void startDownload(String url, String path) {
        // Each call creates a new task that writes to path. The shared listener maps its callbacks
        // back to the row by URL.
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(downloadListener).start();
    }

}
