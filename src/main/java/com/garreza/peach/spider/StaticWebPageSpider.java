/*
 * Loads a page's parsed data through a chain of fallbacks. It first checks an in-memory result
 * cache keyed by URL, then a server-side copy looked up by URL and function name, then the live
 * page, fetched either through a WebView helper or a plain HTTP request. Live HTML goes to a named
 * Lua function, and the Kv it returns is sent to the callback. When that Kv holds detail, content
 * data or sections, it is also stored in memory and uploaded to the server. The page and cookie
 * caches are static, so every instance shares them, and cookies are kept per domain.
 */
package com.garreza.peach.spider;

import android.os.Handler;
import android.util.Log;

import com.garreza.peach.MainApp;
import com.garreza.peach.ServiceList;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.ResponseData;
import com.garreza.peach.lua.LuaEngine;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.webParse.X5WebViewGetHtml;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.Map;

import org.luaj.vm2.LuaValue;

/**
 * 静态网页通用解析
 */
public class StaticWebPageSpider {
    private String scriptName; // 脚本名称
    private String functionName; // 解析函数名
    private Kv config; // 请求配置
    private String url; // 请求url

    private static Kv cache = Kv.create(); // 数据缓存

    /**
     * config may be null; it is only read in loadPage to choose WebView loading and a user agent.
     */
    public StaticWebPageSpider(Kv config, String scriptName, String functionName, String url) {
        this.scriptName = scriptName;
        this.functionName = functionName;
        this.config = config;
        this.url = url;
    }

    /**
     * 通用解析
     */
    public void parse(IAppCallback<Kv> callback, Kv args) {
        loadPage(url, scriptName, functionName, callback, args);
    }

    /**
     * Shared by all instances and never evicted; keyed only by URL, not by function name.
     */
    private static Kv pageCache = Kv.create(); // 数据缓存
    /**
     * Holds the latest non-empty cookie per domain string, filled only by WebView loads.
     */
    private static Kv cookieCache = Kv.create(); // cookie缓存

    /**
     * 解析页面内容
     */
    private void parseHtml(String url, String scriptName, final String functionName, final IAppCallback<Kv> callback, Kv args, long time,
                           String pageHtml, boolean needCache) {
        // An empty page ends in onError.
        if (!StringUtils.isEmpty(pageHtml)) {
            // 加载脚本
            if (!StringUtils.isEmpty(scriptName)) {
                // The script is loaded before every call when a name is given; with no name, the
                // function is called on whatever the shared engine already holds.
                LuaEngine.getInstance().loadScript(scriptName);
            }
            // 执行脚本函数
            LuaValue value;
            // With non-empty args, the Lua function gets that Kv with html and url added, which
            // changes the caller's object; otherwise it gets the raw HTML string alone.
            if (ObjectUtils.isNotEmpty(args)) {
                args.set("html", pageHtml);
                args.set("url", url);
                value = LuaEngine.getInstance().callFunction(functionName, args);
            } else {
                value = LuaEngine.getInstance().callFunction(functionName, pageHtml);
            }
            // 获取返回结果
            final Kv result = (Kv) value.touserdata(Kv.class);
            if (ObjectUtils.isNotEmpty(result)) {
                Log.d("VIDEO_APP", "解析页耗时:" + (System.currentTimeMillis() - time) + "ms");
                // Detail results are stamped with the page URL before caching, so the cached and
                // uploaded copies carry it too.
                if (result.containsKey("detail")) {
                    result.getAsKv("detail").set("detailUrl", url);
                }
                // 缓存、提交页面数据
                if (needCache && (result.containsKey("detail") || (result.containsKey("content") && result.getAsKv("content").containsKey("data"))
                        || (result.containsKey("sectionList") && result.getAsKvList("sectionList").size() > 0))) {
                    pageCache.set(url, result);
                    // The upload passes a null callback, so its outcome is ignored.
                    submitPageData(url, result, null);
                }
                // Success is posted to the UI thread of the current top activity, while both error
                // branches call back on whatever thread runs parseHtml.
                MainApp.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            } else {
                callback.onError("页面分析失败...");
            }
        } else {
            callback.onError("读取页面失败...." + url);
        }
    }

    /**
     * 获取缓存页面
     */
    private void fetchPageData(String url, String functionName, final IAppCallback<Kv> callback) {
        // 获取请求参数
        Map args = MainApp.getBaseParams();
        // The lookup key sent to the server is a JSON object holding the URL and the Lua function
        // name.
        args.put("data", Kv.by("url", url).set("function", functionName).toJson());
        // 执行GET请求
        MainApp.getInstance().myOkHttp.get()
                .url(ServiceList.GET_PAGE_DATA)
                .params(args)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Kv res = Kv.fromJson(response);
                        // A code other than 0, a missing code (read as -1), or empty data counts
                        // as a miss and sends the caller into the live-load path.
                        if (res.getToInt("code", -1) == 0 &&
                                !ObjectUtils.isEmpty(res.getAsKv("data"))) {
                            callback.onSuccess(res.getAsKv("data"));
                        } else
                            callback.onError("获取页面数据失败..." + url);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        callback.onError(error_msg + "..." + url);
                    }
                });
    }

    /**
     * 提交缓存页面
     */
    private void submitPageData(String url, Kv data, final IAppCallback<Kv> callback) {
        Map args = MainApp.getBaseParams();
        // The upload body matches the lookup key but carries the parsed Kv as pageData instead of
        // the function name.
        args.put("data", Kv.by("url", url).set("pageData", data).toJson());
        MainApp.getInstance().myOkHttp.post().url(ServiceList.SUBMIT_PAGE_DATA).params(args).enqueue(new GsonResponseHandler<ResponseData<Kv>>() {
            @Override
            public void onSuccess(int statusCode, ResponseData<Kv> response) {
                if (response.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(response.getData());
                    }
                } else {
                    if (callback != null) {
                        callback.onError("提交页面数据失败..." + url);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (callback != null) {
                    callback.onError(error_msg + "..." + url);
                }
            }
        });
    }

    /**
     * 获取cookie
     */
    private String getCookie(String url) {
        // Cookies are looked up by domain; a URL whose domain string is empty yields an empty
        // cookie.
        String domainUrl = CommonUtils.getDomainString(url);
        if (!StringUtils.isEmpty(domainUrl))
            return cookieCache.getStrOrEmpty(domainUrl);
        return "";
    }

    /**
     * 保存cookie
     */
    private void saveCookie(String url, String cookie) {
        String domainUrl = CommonUtils.getDomainString(url);
        // An empty cookie never overwrites one already stored for the domain.
        if (!StringUtils.isEmpty(domainUrl) && !StringUtils.isEmpty(cookie))
            cookieCache.set(domainUrl, cookie);
    }

    /**
     * 加载页面内容
     */
    public void loadPage(final String url, final String scriptName, final String functionName,
                         final IAppCallback<Kv> callback, final Kv args) {
        // 返回缓存
        if (pageCache.containsKey(url)) {
            // A memory hit is returned synchronously on the caller's thread, before any network
            // work.
            callback.onSuccess(pageCache.getAs(url));
            return;
        }
        try {
            final long time = System.currentTimeMillis();
            // 获取缓存页面
            fetchPageData(url, functionName, new IAppCallback<Kv>() {
                @Override
                public void onSuccess(Kv data) {
                    Log.d("VIDEO_APP", "获取缓存页耗时:" + (System.currentTimeMillis() - time) + "ms");
                    // new Handler() binds to the looper of the thread running this callback, so
                    // the server copy arrives one message later on that thread; server copies are
                    // not put into pageCache.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }

                // Any server miss, including a network failure, falls back to the live page and
                // drops its message. A config with webHtml set to 1 selects the WebView path;
                // anything else uses the plain request. There, userAgent is null unless config has
                // a function object with a userAgent key, and a key with an empty value passes an
                // empty string.
                @Override
                public void onError(String msg) {
                    // 通过解析Html获取cookie
                    if (ObjectUtils.isNotEmpty(config) && config.getToInt("webHtml", 0) == 1) {
                        // 参数
                        Kv queryParam = Kv.by("url", url)
                                .set("cookie", getCookie(url));
                        // 通过WebView加载页面
                        X5WebViewGetHtml.getInstance().getHtml(queryParam, Kv.create(), new IAppCallback<Kv>() {
                            @Override
                            public void onSuccess(Kv data) {
                                // The WebView result supplies both the HTML and the cookie it
                                // ended with; the cookie is saved even when the HTML is empty.
                                String html = data.getStrOrEmpty("html");
                                String cookie = data.getStrOrEmpty("cookie");
                                saveCookie(url, cookie);
                                if (!StringUtils.isEmpty(html)) {
                                    Log.d("VIDEO_APP", "载入页耗时:" + (System.currentTimeMillis() - time) + "ms");
                                    parseHtml(url, scriptName, functionName, callback, args, time, html, true);
                                } else {
                                    callback.onError("读取页面失败...." + url);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                callback.onError(msg);
                            }
                        });
                    } else {
                        // 请求配置
                        String userAgent = config != null && config.getAsKv("function") != null && config.getAsKv("function").containsKey("userAgent") ?
                                config.getAsKv("function").getStrOrEmpty("userAgent") : null;
                        // 直接请求页面
                        CommonUtils.getPage(url, getCookie(url), userAgent, new IAppCallback<String>() {
                            @Override
                            public void onSuccess(String html) {
                                Log.d("VIDEO_APP", "载入页耗时:" + (System.currentTimeMillis() - time) + "ms");
                                // Unlike the WebView path, an empty body is not checked here;
                                // parseHtml turns it into the read-failure error.
                                parseHtml(url, scriptName, functionName, callback, args, time, html, true);
                            }

                            @Override
                            public void onError(String msg) {
                                callback.onError(msg);
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown while starting the server lookup land here; failures inside
            // the asynchronous callbacks are not caught by this block.
            ex.printStackTrace();
            callback.onError("页面分析失败...");
        }
    }
}
