/*
 * Receives the fetched subject page for one DoubanSpider.parse call and fills that call's
 * DictResult. It runs each of the spider's field parsers, some over an XPath document and some
 * over the jsoup DOM. DoubanSpider.parse sets id, callback, dictResult and spider before the fetch
 * starts, and all four are used here. After parsing it removes the url seed and caches a non-empty
 * result. It then hands the result on. A fetch error becomes a toast and is passed on.
 */
package com.garreza.peach.spider;

import com.garreza.peach.entity.DictResult;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.utils.ToastUtil;
import com.blankj.utilcode.util.ObjectUtils;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.seimicrawler.xpath.JXDocument;

/**
 * 豆瓣电影解析器
 */
class DoubanPageCallback extends IAppCallback<String> {
    String id;
    IAppCallback callback;
    DictResult dictResult;
    DoubanSpider spider;

    @Override
    public void onSuccess(String s) {
        // Called on PageFetchTask's worker thread, so parsing and the caller's onSuccess run there
        // too, not on the main thread.
        parseDocument(s);
    }

    /**
     * An empty or null page returns without calling the callback.
     */
    public void parseDocument( String html) {
        if (StringUtils.isNotEmpty(html)){
            Document document = Jsoup.parse(html);
            // The same html is parsed twice because some parsers take the XPath document and the
            // rest take the jsoup DOM.
            JXDocument content = JXDocument.create(html);
            spider.parseThumbnail(content,dictResult);
            spider.parseMovieInfo(content,dictResult);
            spider.parseAward(content,dictResult);
            spider.parseDirectors(document,dictResult);
            spider.parseScenarists(document,dictResult);
            spider.parseActors(document,dictResult);
            spider.parseCategories(document,dictResult);
            spider.parseCountries(document,dictResult);
            spider.parseReleaseDates(content,dictResult);
            spider.parseDescription(content,dictResult);
            spider.parseStoryline(content,dictResult);
            // The "context" entry is removed before the emptiness check, so it alone cannot make a
            // result count as worth caching.
            dictResult.remove("context");
            if (ObjectUtils.isNotEmpty(dictResult)){
                // The id is added after the emptiness check, so it cannot by itself make a result
                // non-empty.
                dictResult.put("id",id);
                // Only non-empty results are cached under the id, but the callback receives the
                // result either way.
                DoubanSpider.dictCache.put(id,dictResult);
            }
            // The caller gets the same instance that was cached, so a later cache hit returns that
            // very object. Changes a caller makes to it also show up in the cache.
            callback.onSuccess(dictResult);
        }
    }

    @Override
    public void onError(String msg) {
        // ToastUtil posts to the main looper, so it can be called from this worker thread.
        ToastUtil.showToast(msg);
        callback.onError(msg);
    }
}
