/*
 * Saves objects to files with Java serialization, reads them back, and deletes files or whole
 * directory trees. Saving and loading are synchronized on the class, so within the process they
 * never interleave. I/O failures are logged and reported as false or null rather than thrown.
 */
package com.zalrerex.utils;

import android.util.Log;

import com.zalrerex.sdk.log.ZalreRexLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象存储工具
 */
public class FileObjectStore {
    private static String TAG = "com.zalrerex.utils.d";

    /**
     * A null file gives false. A path that does not exist gives true, since ret starts true and no
     * delete is tried. Otherwise the result is that of deleting the top-level file alone.
     */
    private static boolean deleteRecursive(File file) {
        boolean ret = true;
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // 目录先删除其中的内容，结果不影响返回值
            if (file.isDirectory()) {
                // Children are removed first because File.delete fails on a non-empty directory.
                File files[] = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursive(files[i]);
                    }
                }
            }
            ret = file.delete();
        }
        return ret;
    }

    public static boolean deletePath(String uri) {
        File file = new File(uri);
        return deleteRecursive(file);
    }

    /**
     * Returns true only after the object has been written and flushed. A non-serializable object
     * raises NotSerializableException, which is an IOException, so the method returns false.
     */
    public synchronized static boolean saveObject(String uri, Object object) {
        File file = new File(uri);
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean ret = false;
        try {
            // Missing parent directories are created so the stream can open a nested path.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates any earlier content, so each save replaces the file.
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            ret = true;
        } catch (IOException e) {
            Log.d(TAG, "CACHED ERROR : " + e.getMessage());
            ZalreRexLogger.e(e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ZalreRexLogger.e(e.getMessage());
                }
            }

            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ZalreRexLogger.e(e.getMessage());
                }
            }
        }
        return ret;
    }

    /**
     * A missing file returns null without logging. Any failure (corrupt data, an unknown class, a
     * failed read) is logged and also returns null, so callers cannot tell a failure from a stored
     * null. Callers cast the result themselves.
     */
    public synchronized static Object loadObject(String uri) {
        Object object = null;
        File file = new File(uri);
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        if (!file.exists()) {
            return null;
        }
        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            object = objectInputStream.readObject();
        } catch (Exception e) {
            Log.d(TAG, "read object from disk filed :" + e.getMessage());
            ZalreRexLogger.e(e.getMessage());
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}
