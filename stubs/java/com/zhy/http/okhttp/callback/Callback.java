/**
 * Stand-in for okhttputils (com.zhy.http.okhttp): what RequestCall.execute reports to.
 * parseNetworkResponse runs on OkHttp's thread; the other methods run on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** 把响应转成 T（在 OkHttp 的线程中调用）；抛出的异常交给 onError */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** 网络失败、非 2xx 响应或解析失败 */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** onResponse 或 onError 之后调用 */
    public void onAfter(int id) {
    }

    /** 下载进度，progress 为 0 到 1，total 为总字节数 */
    public void inProgress(float progress, long total, int id) {
    }
}
