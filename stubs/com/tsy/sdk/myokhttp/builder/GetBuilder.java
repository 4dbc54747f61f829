// Stand-in for the MyOkHttp library (not served): GET with the params as the query.
package com.tsy.sdk.myokhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder {
    public GetBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    Request buildRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<Object, Object> param : params.entrySet()) {
                urlBuilder.addQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
            }
        }
        return new Request.Builder().url(urlBuilder.build()).build();
    }
}
