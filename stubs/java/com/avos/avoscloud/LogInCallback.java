/**
 * Stand-in for the LeanCloud SDK's log-in callback (LogInCallback). Reaches nothing outside.
 */
package com.avos.avoscloud;

/**
 * 登录回调。
 */
public abstract class LogInCallback<T extends AVUser> extends AVCallback<T> {

    public abstract void done(T user, AVException e);

    @Override
    protected final void internalDone0(T user, AVException e) {
        done(user, e);
    }
}
