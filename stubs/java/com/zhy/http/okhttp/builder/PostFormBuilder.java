/**
 * Stand-in for okhttputils (com.zhy.http.okhttp): builds a POST whose params go in a form body.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(new OkHttpRequest("POST", url, tag, params, headers));
    }
}
