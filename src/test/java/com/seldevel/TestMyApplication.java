package com.seldevel;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app's application as the tests run it (Robolectric takes "Test" + the manifest's name): after
 * each test, before the next is set up, the requests it left running are ended (TestApp).
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            TestApp.dropEarlierCalls();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
