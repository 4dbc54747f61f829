/*
 * Helpers for lenient number parsing with a fallback, taking the host from a url, and starting a
 * background page fetch from a cookie header string.
 */
package com.garreza.peach.utils;

import android.net.Uri;

import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.spider.PageFetchTask;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 9) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0 Safari/537.36";

    // 字符串转数字, 无法转换时返回默认值
    public static Number createNumber(String str, int defaultValue) {
        try {
            // createNumber picks the numeric type from the text, so "12" gives an Integer. Blank
            // or non-numeric text throws NumberFormatException and falls back to the default.
            return NumberUtils.createNumber(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int String2Int(String str, int defaultValue) {
        // intValue truncates, so "3.9" gives 3.
        return createNumber(str, defaultValue).intValue();
    }

    // url 的域名, 没有时为空串
    public static String getDomainString(String url) {
        String host = Uri.parse(url).getHost();
        // Uri.getHost returns null for relative or malformed urls, and that is mapped to "".
        return host != null ? host : "";
    }

    /**
     * 在工作线程中请求页面, cookie 形如 "a=1; b=2"
     */
    public static void getPage(String url, String cookie, String userAgent, IAppCallback<String> callback) {
        Map<String, String> cookies = new HashMap<>();
        // "a=1; b=2" gives {a=1, b=2}. Each pair is split at its first "=" only, so "t=x=y" keeps
        // "x=y", and parts without "=" are dropped. cookie must not be null.
        for (String pair : cookie.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2) {
                cookies.put(kv[0], kv[1]);
            }
        }
        PageFetchTask task = new PageFetchTask();
        task.url = url;
        task.cookies = cookies;
        task.userAgent = userAgent != null ? userAgent : DEFAULT_USER_AGENT;
        task.callback = callback;
        // A new thread is started per request, and the callback is called on it, not on the main
        // thread.
        new Thread(task).start();
    }
}
