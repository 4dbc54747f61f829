/*
 * Parses a movie subject page into a DictResult of named fields and keeps a per-process cache
 * keyed by id. parse answers from the cache at once when it can. Otherwise it builds a
 * DoubanPageCallback, seeds its result with the url under "context", and fetches the page on a
 * worker thread. The callback then runs the package-private parsers here. Each parser adds its key
 * only when it finds something: putText skips blank text and putList skips empty lists, so a
 * missing section leaves no key rather than an empty value.
 */
package com.garreza.peach.spider;

import com.garreza.peach.entity.DictResult;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.utils.CommonUtils;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.seimicrawler.xpath.JXDocument;
import org.seimicrawler.xpath.JXNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆瓣电影条目页解析
 */
public class DoubanSpider {
    /**
     * Static and shared by every DoubanSpider. Nothing in this class removes entries, so once an
     * id is cached it is answered without fetching.
     */
    static Kv dictCache = Kv.create(); // 解析结果缓存, id -> DictResult

    public void parse(String id, String url, IAppCallback callback) {
        if (dictCache.containsKey(id)) {
            // A cache hit calls onSuccess synchronously on the caller's thread, unlike a fetch,
            // which answers later from the worker thread.
            callback.onSuccess(dictCache.get(id));
            return;
        }
        DoubanPageCallback pageCallback = new DoubanPageCallback();
        pageCallback.id = id;
        pageCallback.callback = callback;
        pageCallback.dictResult = new DictResult();
        // The url is kept under "context" while parsing; the callback removes it before the result
        // is checked and passed on.
        pageCallback.dictResult.put("context", url);
        pageCallback.spider = this;
        // An empty cookie string yields no cookies, and a null user agent makes getPage use its
        // default.
        CommonUtils.getPage(url, "", null, pageCallback);
    }

    void parseThumbnail(JXDocument content, DictResult result) {
        putText(result, "thumbnail", content, "//div[@id='mainpic']//img/@src");
    }

    void parseMovieInfo(JXDocument content, DictResult result) {
        putText(result, "title", content, "//span[@property='v:itemreviewed']/text()");
        JXNode year = content.selNOne("//span[@class='year']/text()");
        if (year != null) {
            // Strips parentheses and spaces from both ends, so "(1994)" becomes "1994".
            result.put("year", StringUtils.strip(year.asString(), "() "));
        }
        putText(result, "rating", content, "//strong[@property='v:average']/text()");
    }

    void parseAward(JXDocument content, DictResult result) {
        List<String> awards = new ArrayList<>();
        for (JXNode award : content.selN("//ul[@class='award']")) {
            // Joins the texts of each award list's child elements with spaces, giving one string
            // per list. In the test page this gives "第67届奥斯卡金像奖 最佳影片(提名)".
            awards.add(StringUtils.join(award.asElement().children().eachText(), " "));
        }
        putList(result, "awards", awards);
    }

    void parseDirectors(Document document, DictResult result) {
        putList(result, "directors", document.select("a[rel=v:directedBy]").eachText());
    }

    void parseScenarists(Document document, DictResult result) {
        for (Element label : document.select("#info span.pl")) {
            // equals requires the label text to be exactly 编剧. The names are then every link under
            // that label's parent element.
            if ("编剧".equals(label.text())) {
                putList(result, "scenarists", label.parent().select("a").eachText());
            }
        }
    }

    void parseActors(Document document, DictResult result) {
        putList(result, "actors", document.select("a[rel=v:starring]").eachText());
    }

    void parseCategories(Document document, DictResult result) {
        putList(result, "categories", document.select("span[property=v:genre]").eachText());
    }

    void parseCountries(Document document, DictResult result) {
        // containsOwn matches the label's own text only. The countries are the text node right
        // after it, so " 美国 / 英国" is split on "/" and trimmed into ["美国", "英国"].
        Element label = document.select("#info span.pl:containsOwn(制片国家/地区:)").first();
        Node countries = label != null ? label.nextSibling() : null;
        // If the next sibling is an element or is missing, no countries key is added.
        if (countries instanceof TextNode) {
            List<String> list = new ArrayList<>();
            for (String country : ((TextNode) countries).text().split("/")) {
                list.add(country.trim());
            }
            putList(result, "countries", list);
        }
    }

    void parseReleaseDates(JXDocument content, DictResult result) {
        List<String> dates = new ArrayList<>();
        for (JXNode date : content.selN("//span[@property='v:initialReleaseDate']/text()")) {
            // Gives one entry per release-date span, in page order, such as "1994-09-10" then
            // "1994-10-14".
            dates.add(date.asString());
        }
        putList(result, "releaseDates", dates);
    }

    void parseDescription(JXDocument content, DictResult result) {
        // Taken from the og:description meta tag's content attribute, not from visible text.
        putText(result, "description", content, "//meta[@property='og:description']/@content");
    }

    void parseStoryline(JXDocument content, DictResult result) {
        putText(result, "storyline", content, "//span[@property='v:summary']/text()");
    }

    // 取 XPath 的首个文本, 有值时放入结果
    private static void putText(DictResult result, String key, JXDocument content, String xpath) {
        JXNode node = content.selNOne(xpath);
        // Only the first match is used. Missing or blank text adds nothing, and non-blank text is
        // trimmed.
        if (node != null && StringUtils.isNotBlank(node.asString())) {
            result.put(key, node.asString().trim());
        }
    }

    private static void putList(DictResult result, String key, List<String> list) {
        // Empty lists are not stored, so a missing key means nothing was found.
        if (!list.isEmpty()) {
            result.put(key, list);
        }
    }
}
