/*
 * Loads a page in an off-screen WebView with JavaScript enabled, after copying the query's cookies
 * into the shared CookieManager. It reports either the rendered document html plus the cookies
 * stored for the url, or a main-frame load error. The query supplies "url" and "cookie", and
 * headers go with the load request. A new WebView is made per call and destroyed once the html has
 * been read.
 */
package com.garreza.peach.webParse;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.garreza.peach.MainApp;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;

/**
 * 通过 WebView 载入页面并取得 html 与 cookie (平台 WebView 代替 X5 内核), 需在主线程调用
 */
public class X5WebViewGetHtml {
    private static X5WebViewGetHtml instance;

    public static synchronized X5WebViewGetHtml getInstance() {
        if (instance == null) {
            instance = new X5WebViewGetHtml();
        }
        return instance;
    }

    public void getHtml(Kv query, Kv headers, final IAppCallback<Kv> callback) {
        final String url = query.getStrOrEmpty("url");
        final CookieManager cookieManager = CookieManager.getInstance();
        // Each ";"-separated part is trimmed and set for the url separately.
        for (String cookie : query.getStrOrEmpty("cookie").split(";")) {
            cookieManager.setCookie(url, cookie.trim());
        }
        WebView webView = new WebView(MainApp.getInstance());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Set on a main-frame error so that onPageFinished does not also report success for a
            // page that already failed.
            private boolean failed;

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors on sub-resources such as images are ignored; only a failure of the main
                // document counts.
                if (request.isForMainFrame()) {
                    failed = true;
                    callback.onError(error.getDescription() + "..." + url);
                }
            }

            @Override
            public void onPageFinished(final WebView view, String pageUrl) {
                if (failed) {
                    return;
                }
                // The html comes from the live DOM, so it includes changes that scripts made
                // before the page finished.
                view.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 返回值是 JSON 字符串
                        callback.onSuccess(Kv.by("html", JSON.parse(value)).set("cookie", cookieManager.getCookie(url)));
                        // The view is destroyed only after the script result arrives, because
                        // evaluateJavascript needs it alive until then.
                        view.destroy();
                    }
                });
            }
        });
        webView.loadUrl(url, headers);
    }
}
