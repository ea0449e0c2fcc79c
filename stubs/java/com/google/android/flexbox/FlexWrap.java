/**
 * Stand-in for Google's flexbox-layout (com.google.android.flexbox), whose served builds are
 * androidx-only: the line-wrapping values.
 */
package com.google.android.flexbox;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({FlexWrap.WRAP})
@Retention(RetentionPolicy.SOURCE)
public @interface FlexWrap {

    /** 一行放不下时换行 */
    int WRAP = 1;
}
