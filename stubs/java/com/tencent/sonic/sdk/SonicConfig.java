/**
 * Stand-in for the Tencent VasSonic page-cache SDK: engine configuration, which holds nothing
 * since the stand-in engine caches nothing.
 */
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
