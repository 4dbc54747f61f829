/*
 * Builds a StaticWebPageSpider from a page entry's config, script, function and url values. It
 * starts parsing with the page name as the extra parameter; the result arrives only through the
 * callback.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.spider.StaticWebPageSpider;

/**
 * 按页面配置加载并解析页面
 */
public class HotSitesDataPresenter {

    public void loadPage(Kv pageData, String pageName, IAppCallback callback) {
        new StaticWebPageSpider(pageData.getAsKv("config"), pageData.getStr("script"),
                pageData.getStr("function"), pageData.getStr("url"))
                .parse(callback, Kv.by("pageName", pageName));
    }
}
