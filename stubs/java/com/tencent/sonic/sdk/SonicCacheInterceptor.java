/**
 * Stand-in for the Tencent VasSonic page-cache SDK: supplies a session's cached page; interceptors
 * form a chain through the one given to the constructor.
 */
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {

    private final SonicCacheInterceptor nextInterceptor;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        nextInterceptor = next;
    }

    public abstract String getCacheData(SonicSession session);
}
