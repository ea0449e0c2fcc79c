/**
 * Stand-in for the LeanCloud SDK's callback base class (AVCallback): the stand-ins deliver a
 * result through internalDone, which hands it to the subclass's internalDone0. Reaches nothing
 * outside.
 */
package com.avos.avoscloud;

/**
 * 回调基类。
 */
public abstract class AVCallback<T> {

    public void internalDone(T t, AVException e) {
        internalDone0(t, e);
    }

    protected abstract void internalDone0(T t, AVException e);
}
