/*
 * Lazily created process-wide holder. It keeps the page configuration from assets/pages.json, one
 * HotSitesDataPresenter and the current page parameters. The configuration is parsed on the first
 * lookup and kept from then on.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.MainApp;
import com.garreza.peach.entity.Kv;
import com.blankj.utilcode.util.ConvertUtils;

import java.io.IOException;

/**
 * 页面配置与共享数据
 */
public class MainDataPresenter {
    private static MainDataPresenter instance;

    private Kv pages; // 页面配置, 来自 assets/pages.json
    private HotSitesDataPresenter hotSitesDataPresenter = new HotSitesDataPresenter();
    private PageParamHolder pageParamHolder = new PageParamHolder();

    public static synchronized MainDataPresenter getInstance() {
        if (instance == null) {
            instance = new MainDataPresenter();
        }
        return instance;
    }

    public Kv getPageData(String pageName) {
        if (pages == null) {
            try {
                pages = Kv.fromJson(ConvertUtils.inputStream2String(MainApp.getInstance().getAssets().open("pages.json"), "UTF-8"));
            } catch (IOException e) {
                // A read failure throws IllegalStateException and leaves pages null, so the next
                // lookup tries the file again.
                throw new IllegalStateException(e);
            }
        }
        return pages.getAsKv(pageName);
    }

    public HotSitesDataPresenter getHotSitesDataPresenter() {
        return hotSitesDataPresenter;
    }

    public PageParamHolder getPageParamHolder() {
        return pageParamHolder;
    }

    // 当前页面参数
    public static class PageParamHolder {
        private Kv params = Kv.create();

        public Kv getParams() {
            return params;
        }

        public void setParams(String params) {
            // Replaces the whole map rather than merging into it. Per HelpersTest, plain text such
            // as "x" lands under "rawData", and malformed JSON such as "{broken" gives an empty
            // map.
            this.params = Kv.fromJson(params);
        }
    }
}
