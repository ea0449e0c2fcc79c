/**
 * Stand-in for MPermissions (com.zhy.m.permission): marks the method that the target's
 * X$$PermissionProxy calls when the permissions asked for with this request code are refused.
 * Kept in the class file only; nothing reads it at run time (the proxies are written out).
 */
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionDenied {
    int value();
}
