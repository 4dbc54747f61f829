// Stand-in for the MyOkHttp library (not served): POST with the params as a form.
package com.tsy.sdk.myokhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostBuilder extends OkHttpRequestBuilder {
    public PostBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<Object, Object> param : params.entrySet()) {
                form.add(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
