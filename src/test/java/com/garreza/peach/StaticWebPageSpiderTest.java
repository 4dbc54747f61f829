/*
 * Runs HotSitesDataPresenter.loadPage under Robolectric against BackendStub. Each test hands it an
 * Answer and polls until that Answer is answered. A fetched page is expected to be parsed,
 * submitted to the backend and then answered from memory. A url the backend already keeps is
 * answered from there, and a failed or empty page ends in onError naming the url.
 */
package com.garreza.peach;

import android.app.Activity;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.HotSitesDataPresenter;
import com.garreza.peach.presenter.MainDataPresenter;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StaticWebPageSpiderTest {

    @Before
    public void setUp() throws Exception {
        RunSupport.startBackend();
        Robolectric.setupActivity(Activity.class);
    }

    // 按应用的方式: hotSites 页面配置, 换成给定的 url
    private RunSupport.Answer<Kv> load(String url) {
        RunSupport.Answer<Kv> answer = new RunSupport.Answer<>();
        Kv page = Kv.by(MainDataPresenter.getInstance().getPageData("hotSites")).set("url", url);
        new HotSitesDataPresenter().loadPage(page, "hotSites", answer);
        return answer;
    }

    /**
     * Returns the exception's text on failure, so a polling condition sees a string that does not
     * match instead of throwing.
     */
    private static String backend(String address, Connection.Method method, Kv data) {
        try {
            return Jsoup.connect(address).method(method).data("data", data.toJson()).ignoreContentType(true).execute().body();
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Test
    public void fetchedPageIsParsedSubmittedAndThenCached() throws Exception {
        // BackendStub serves by path alone, so the query only gives this url its own key in the
        // kept page data, which lives for the whole run.
        final String url = RunSupport.pageUrl("/hot.html") + "?spider";
        final RunSupport.Answer<Kv> answer = load(url);
        RunSupport.waitFor(answer::answered);
        assertEquals(25, answer.value.getAsKvList("sectionList").size());
        assertEquals(Kv.by("title", "站点2").set("url", RunSupport.pageUrl("/site2.html")), answer.value.getAsKvList("sectionList").get(1));
        // Each poll is a fresh page/get. It matches once the submitted page data holds the last of
        // the 25 titles.
        RunSupport.waitFor(() -> backend(ServiceList.GET_PAGE_DATA, Connection.Method.GET, Kv.by("url", url)).contains("站点25"));
        // assertSame with no wait means the second load must answer before loadPage returns, and
        // with the very same object as the first load.
        assertSame(answer.value, load(url).value);
    }

    @Test
    public void pageKeptByTheBackendIsAnsweredWithoutFetching() throws Exception {
        // The last test expects this path to fail when fetched, so only the kept data can give a
        // success.
        String url = RunSupport.pageUrl("/missing.html") + "?kept";
        Kv kept = Kv.by("sectionList", java.util.Collections.singletonList(Kv.by("title", "kept")));
        backend(ServiceList.SUBMIT_PAGE_DATA, Connection.Method.POST, Kv.by("url", url).set("pageData", kept));
        RunSupport.Answer<Kv> answer = load(url);
        RunSupport.waitFor(answer::answered);
        assertEquals(kept, answer.value);
    }

    @Test
    public void pageThatCannotBeFetchedOrIsEmptyEndsInOnError() throws Exception {
        RunSupport.Answer<Kv> missing = load(RunSupport.pageUrl("/missing.html"));
        RunSupport.waitFor(missing::answered);
        assertTrue(missing.error, missing.error.endsWith("/missing.html"));
        RunSupport.Answer<Kv> empty = load(RunSupport.pageUrl("/empty.html"));
        RunSupport.waitFor(empty::answered);
        assertTrue(empty.error, empty.error.endsWith("/empty.html"));
    }
}
