/**
 * Stand-in for okhttputils (com.zhy.http.okhttp): builds a GET whose params go in the query string.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(new OkHttpRequest("GET", url, tag, params, headers));
    }
}
