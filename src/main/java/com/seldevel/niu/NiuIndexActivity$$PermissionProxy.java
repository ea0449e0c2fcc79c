/*
 * Routes the outcomes of permission requests for NiuIndexActivity by request code. Only a denial
 * with request code 1 does anything, and it calls requestPermissionsFailed on the activity.
 * Grants, rationale callbacks and every other code fall to empty defaults, and needShowRationale
 * returns false for every code.
 */
package com.seldevel.niu;

import com.zhy.m.permission.PermissionProxy;

// This is generated code!!
// Do not modify!!
public class NiuIndexActivity$$PermissionProxy implements PermissionProxy<NiuIndexActivity> {
    @Override
    public void grant(NiuIndexActivity obj, int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public void denied(NiuIndexActivity obj, int requestCode) {
        switch (requestCode) {
            // Code 1 is the value of NiuIndexActivity.PERMISSION_ALL, which that activity passes
            // when it asks for storage and camera access.
            case 1:
                obj.requestPermissionsFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            default:
                return false;
        }
    }

    @Override
    public void rationale(NiuIndexActivity obj, int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
    }
}
