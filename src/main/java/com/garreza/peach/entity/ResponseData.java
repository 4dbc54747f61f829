/*
 * Read-only holder for a backend reply's integer code and typed payload.
 */
package com.garreza.peach.entity;

/**
 * 后台响应: {"code": int, "data": T}
 */
public class ResponseData<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
