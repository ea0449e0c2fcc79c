/**
 * Stand-in for the Tencent VasSonic page-cache SDK: per-session settings, kept as given.
 */
package com.tencent.sonic.sdk;

/**
 * Holds only three of VasSonic's session settings; build() returns the one instance the Builder
 * filled.
 */
public class SonicSessionConfig {

    boolean supportLocalServer;
    SonicCacheInterceptor cacheInterceptor;
    SonicSessionConnectionInterceptor connectionInterceptor;

    private SonicSessionConfig() {
    }

    public static class Builder {

        private final SonicSessionConfig target = new SonicSessionConfig();

        public Builder setSupportLocalServer(boolean enable) {
            target.supportLocalServer = enable;
            return this;
        }

        public Builder setCacheInterceptor(SonicCacheInterceptor interceptor) {
            target.cacheInterceptor = interceptor;
            return this;
        }

        public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor interceptor) {
            target.connectionInterceptor = interceptor;
            return this;
        }

        public SonicSessionConfig build() {
            return target;
        }
    }
}
