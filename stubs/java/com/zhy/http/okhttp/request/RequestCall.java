/**
 * Stand-in for okhttputils (com.zhy.http.okhttp): one built request. Each execute sends it anew
 * through the shared OkHttpClient; the callback parses the response on OkHttp's thread, and
 * onResponse / onError and then onAfter run on the main thread (posted to the main Looper).
 * A non-2xx answer is an error. A cancelled call (cancel(), OkHttpUtils.cancelTag) calls nothing.
 * The app never gives requests an id, so every callback gets id 0.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RequestCall {

    private static final int ID = 0;

    private final OkHttpRequest okHttpRequest;
    private Call call;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public void execute(final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(mainHandler, call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(mainHandler, call, new IOException("request failed, response's code is : "
                                + response.code()), callback);
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, ID);
                    sendSuccess(mainHandler, call, result, callback);
                } catch (Exception e) {
                    sendFail(mainHandler, call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** 取消最近一次 execute 发出的请求 */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private static void sendFail(Handler mainHandler, final Call call, final Exception e, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onError(call, e, ID);
                callback.onAfter(ID);
            }
        });
    }

    private static void sendSuccess(Handler mainHandler, final Call call, final Object result,
                                    final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onResponse(result, ID);
                callback.onAfter(ID);
            }
        });
    }
}
