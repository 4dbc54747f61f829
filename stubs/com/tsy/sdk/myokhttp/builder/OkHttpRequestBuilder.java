// Stand-in for the MyOkHttp library (not served): the request builder both methods share.
package com.tsy.sdk.myokhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.response.IResponseHandler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class OkHttpRequestBuilder {
    private final OkHttpClient client;
    protected String url;
    protected Map<Object, Object> params;

    OkHttpRequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder params(Map params) {
        this.params = params;
        return this;
    }

    abstract Request buildRequest();

    // Answers are delivered on the main thread.
    public void enqueue(final IResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(0, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                final boolean ok = response.isSuccessful();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            handler.onResponse(code, body);
                        } else {
                            handler.onFailure(code, body);
                        }
                    }
                });
            }
        });
    }
}
