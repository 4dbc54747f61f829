/*
 * Endpoint URLs are the backend_url resource plus a fixed path, built at class load, so MainApp
 * must already exist.
 */
package com.garreza.peach;

/**
 * 后台接口地址, 由 backend_url 设置拼成
 */
public class ServiceList {
    private static final String BASE_URL = MainApp.getInstance().getString(R.string.backend_url);

    public static final String GET_PAGE_DATA = BASE_URL + "page/get";
    public static final String SUBMIT_PAGE_DATA = BASE_URL + "page/submit";
}
