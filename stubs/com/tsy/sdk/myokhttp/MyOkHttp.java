// Stand-in for the MyOkHttp library (not served): GET and POST requests through okhttp3.
package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;

import okhttp3.OkHttpClient;

public class MyOkHttp {
    private final OkHttpClient client;

    public MyOkHttp(OkHttpClient client) {
        this.client = client;
    }

    public GetBuilder get() {
        return new GetBuilder(client);
    }

    public PostBuilder post() {
        return new PostBuilder(client);
    }
}
