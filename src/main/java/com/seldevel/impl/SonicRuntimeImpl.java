/*
 * Passes the given Context to SonicRuntime and otherwise keeps that class's behavior.
 */
package com.seldevel.impl;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * Sonic 运行环境（讲义页面使用）
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }
}
