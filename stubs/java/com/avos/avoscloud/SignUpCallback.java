/**
 * Stand-in for the LeanCloud SDK's sign-up callback (SignUpCallback). Reaches nothing outside.
 */
package com.avos.avoscloud;

/**
 * 注册回调。
 */
public abstract class SignUpCallback extends AVCallback<Void> {

    public abstract void done(AVException e);

    @Override
    protected final void internalDone0(Void v, AVException e) {
        done(e);
    }
}
