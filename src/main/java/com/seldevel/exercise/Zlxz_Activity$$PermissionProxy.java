/*
 * Routes permission results for Zlxz_Activity: a denial with request code 1 calls its
 * requestPermissionsFailed, grant and rationale do nothing, and needShowRationale always returns
 * false, so no rationale step runs.
 */
package com.seldevel.exercise;

import com.zhy.m.permission.PermissionProxy;

public class Zlxz_Activity$$PermissionProxy implements PermissionProxy<Zlxz_Activity> {

    @Override
    public void grant(Zlxz_Activity activity, int requestCode) {

    }

    @Override
    public void denied(Zlxz_Activity activity, int requestCode) {
        switch (requestCode) {
            case 1:
                activity.requestPermissionsFailed();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(Zlxz_Activity activity, int requestCode) {

    }
}
