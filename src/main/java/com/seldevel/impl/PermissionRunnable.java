/*
 * Runs off the main thread to mark purchased videos. It loads every stored Permission and keeps
 * those whose course id equals the user's current course. For each one it walks the four-level
 * Video1Bean to Video4Bean tree and sets isBuy to 0 on every node, at any level, whose appType
 * equals the permission's. beanList is changed in place, then the page's Handler gets message 0
 * and then message 2. If anything throws, the stack trace is printed, no message is sent, and
 * nodes marked so far stay marked.
 */
package com.seldevel.impl;

import android.content.Context;
import android.os.Handler;

import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.Video2Bean;
import com.seldevel.bean.Video3Bean;
import com.seldevel.bean.Video4Bean;
import com.seldevel.entity.Permission;
import com.seldevel.entity.PermissionDao;
import com.seldevel.utils.SPUtil;

import java.util.List;

/**
 * 在子线程中把已购买的权限应用到视频列表：当前科目下 appType 与权限相同的各级视频标记为已购（isBuy 0），
 * 然后通知列表刷新。页面的 Handler 中 0 为重建列表、2 为刷新条目，两者都发送，各页面只处理自己用到的。
 */
public class PermissionRunnable implements Runnable {
    private static final int REFRESH_LIST = 0;
    private static final int REFRESH_LIST_ITEM = 2;

    private Context context;
    private List<Video1Bean> beanList;
    private PermissionDao permissionDao;
    private Handler handler;

    public PermissionRunnable(Context context, List<Video1Bean> beanList, PermissionDao permissionDao, Handler handler) {
        this.context = context;
        this.beanList = beanList;
        this.permissionDao = permissionDao;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            int courseId = SPUtil.getUserCourseID(context);
            List<Permission> permissions = permissionDao.loadAll();
            for (Permission permission : permissions) {
                if (permission.getCourseid() != courseId)
                    continue;
                // Several permissions can match the same node. Setting 0 again changes nothing,
                // and this loop never resets a node to a non-purchased value.
                for (Video1Bean bean1 : beanList) {
                    if (permission.getAppType() == bean1.getAppType())
                        bean1.setIsBuy(0);
                    for (Video2Bean bean2 : bean1.getInfoList()) {
                        if (permission.getAppType() == bean2.getAppType())
                            bean2.setIsBuy(0);
                        for (Video3Bean bean3 : bean2.getInfoList()) {
                            if (permission.getAppType() == bean3.getAppType())
                                bean3.setIsBuy(0);
                            for (Video4Bean bean4 : bean3.getInfoList()) {
                                if (permission.getAppType() == bean4.getAppType())
                                    bean4.setIsBuy(0);
                            }
                        }
                    }
                }
            }
            handler.sendEmptyMessage(REFRESH_LIST);
            handler.sendEmptyMessage(REFRESH_LIST_ITEM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
