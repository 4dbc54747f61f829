// Stand-in for the MyOkHttp library (not served): the body as a string.
package com.tsy.sdk.myokhttp.response;

public abstract class RawResponseHandler implements IResponseHandler {
    public abstract void onSuccess(int statusCode, String response);

    @Override
    public void onResponse(int statusCode, String body) {
        onSuccess(statusCode, body);
    }
}
