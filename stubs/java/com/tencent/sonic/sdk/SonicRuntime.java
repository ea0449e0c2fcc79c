/**
 * Stand-in for the Tencent VasSonic page-cache SDK: the runtime the app hands to the engine. The
 * stand-in engine asks nothing of it, so it only keeps the context.
 */
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
