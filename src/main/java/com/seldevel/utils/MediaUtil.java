/*
 * Two media helpers: one extracts a frame from a video through MediaMetadataRetriever, called by
 * reflection; the other builds the File target for a download on external storage.
 */
package com.seldevel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaUtil {

    /**
     * 获取视频第一帧的图片.
     *
     * @return 返回第一帧图片.
     */
    public static Bitmap getVideoFirstFrame(Context context, Uri videoUri) {
        // Any failure in loading the class, setDataSource or getFrameAtTime is printed and the
        // method returns null. The finally block releases the retriever on both paths, including
        // after the bitmap has been returned.
        Object mMediaMetadataRetriever = null;
        try {
            mMediaMetadataRetriever = Class.forName(
                    "android.media.MediaMetadataRetriever").newInstance();
            Class.forName("android.media.MediaMetadataRetriever")
                    .getMethod("setDataSource", new Class[]{Context.class, Uri.class})
                    .invoke(mMediaMetadataRetriever, context, videoUri);
            Object bitmap = Class.forName("android.media.MediaMetadataRetriever")
                    .getMethod("getFrameAtTime")
                    .invoke(mMediaMetadataRetriever);
            return (Bitmap) bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mMediaMetadataRetriever != null) {
                try {
                    Class.forName("android.media.MediaMetadataRetriever")
                            .getMethod("release")
                            .invoke(mMediaMetadataRetriever);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 创建要下载的文件
     */
    public static File createFile(String name) {
        File file = null;
        // Returns null when external storage is not mounted. Otherwise the path is
        // <storage>/CCDownload/<name>.mp4; for example, the name "clip" gives
        // .../CCDownload/clip.mp4. The directory is created if missing, but the file itself is
        // not.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File storageDir = Environment.getExternalStorageDirectory();
            File ccDir = new File(storageDir + "/CCDownload");
            if (!ccDir.exists()) {
                ccDir.mkdir();
            }
            String fileName = ccDir + "/" + name + ".mp4";
            file = new File(fileName);
        }
        return file;
    }
}
