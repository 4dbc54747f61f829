// Stand-in for the MyOkHttp library (not served): what a request answers to.
package com.tsy.sdk.myokhttp.response;

public interface IResponseHandler {
    void onResponse(int statusCode, String body);

    void onFailure(int statusCode, String error_msg);
}
