/**
 * Stand-in for Google's flexbox-layout (com.google.android.flexbox), whose served builds are
 * androidx-only: the main-axis direction values.
 */
package com.google.android.flexbox;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({FlexDirection.ROW})
@Retention(RetentionPolicy.SOURCE)
public @interface FlexDirection {

    /** 横向排列，从左到右 */
    int ROW = 0;
}
