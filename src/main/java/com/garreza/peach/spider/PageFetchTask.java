/*
 * Fetches one page with jsoup using the url, cookies and user agent in its public fields, then
 * hands the body or an error message to the callback. All four fields must be set before run.
 */
package com.garreza.peach.spider;

import com.garreza.peach.parse.callback.IAppCallback;

import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class PageFetchTask implements Runnable {
    public String url;
    public Map cookies;
    public String userAgent;
    public IAppCallback callback;
    @Override
    public void run() {
        try {
            // This is a blocking network call, so it must run off the main thread.
            Connection.Response res = Jsoup.connect(url).userAgent(userAgent).cookies(cookies).execute();
            // The callback runs on this same worker thread.
            callback.onSuccess(res.body());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a non-2xx response that jsoup rejects, is reported with the
            // url.
            callback.onError("分析页面失败..." + url);
        }
    }
}
