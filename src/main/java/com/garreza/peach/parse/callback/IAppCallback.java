/*
 * Async result callback: onSuccess receives the result, onError a message.
 */
package com.garreza.peach.parse.callback;

/**
 * 异步结果回调
 */
public abstract class IAppCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(String msg);
}
