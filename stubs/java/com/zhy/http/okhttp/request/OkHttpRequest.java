/**
 * Stand-in for okhttputils (com.zhy.http.okhttp): what a builder collected (method, url, params,
 * headers, tag), turned into an okhttp3.Request: GET params in the query string, POST params as a
 * form body. The app logs it with Gson, so the tag (often an Activity) is left out of that.
 */
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class OkHttpRequest {

    private final String method;
    private final String url;
    private final transient Object tag;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public OkHttpRequest(String method, String url, Object tag, Map<String, String> params,
                         Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    Request generateRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        return builder.build();
    }
}
