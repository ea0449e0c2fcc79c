/**
 * Stand-in for the LeanCloud push service (PushService): there is no push channel, so settings
 * are ignored. Reaches nothing outside.
 */
package com.avos.avoscloud;

/**
 * LeanCloud 推送服务。
 */
public class PushService {

    private PushService() {
    }

    public static void setAutoWakeUp(boolean autoWakeUp) {
    }
}
