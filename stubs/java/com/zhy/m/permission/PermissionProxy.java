/**
 * Stand-in for MPermissions (com.zhy.m.permission): what a target's generated
 * X$$PermissionProxy class does with a permission request's outcome. MPermissions finds the proxy
 * by the target's class name and calls it; the proxies themselves are the app's own classes.
 */
package com.zhy.m.permission;

public interface PermissionProxy<T> {

    /** requestCode 的权限都已授予 */
    void grant(T source, int requestCode);

    /** requestCode 的权限有被拒绝的 */
    void denied(T source, int requestCode);

    /** 向用户说明为何需要 requestCode 的权限 */
    void rationale(T source, int requestCode);

    /** requestCode 是否有 @ShowRequestPermissionRationale 方法 */
    boolean needShowRationale(int requestCode);
}
