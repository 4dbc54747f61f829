// Stand-in for the MyOkHttp library (not served): the body parsed by gson into the subclass's
// type argument.
package com.tsy.sdk.myokhttp.response;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonResponseHandler<T> implements IResponseHandler {
    public abstract void onSuccess(int statusCode, T response);

    @Override
    public void onResponse(int statusCode, String body) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        onSuccess(statusCode, (T) new Gson().fromJson(body, type));
    }
}
