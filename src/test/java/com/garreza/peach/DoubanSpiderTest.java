/*
 * Checks DoubanSpider against pages served by the backend started before each test. A full subject
 * page yields every field and is cached under its id. An unfetchable page ends in onError naming
 * its path. A page with none of the fields gets an empty result that is not cached. Fetch answers
 * arrive on a worker thread, so each test waits for its Answer before asserting.
 */
package com.garreza.peach;

import com.garreza.peach.entity.DictResult;
import com.garreza.peach.spider.DoubanSpider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoubanSpiderTest {

    @Before
    public void setUp() throws Exception {
        RunSupport.startBackend();
    }

    private RunSupport.Answer<DictResult> parse(String id, String page) {
        RunSupport.Answer<DictResult> answer = new RunSupport.Answer<>();
        new DoubanSpider().parse(id, RunSupport.pageUrl(page), answer);
        return answer;
    }

    @Test
    public void subjectPageFieldsComeBackAndAreCached() throws Exception {
        RunSupport.Answer<DictResult> answer = parse("1292052", "/subject.html");
        RunSupport.waitFor(answer::answered);
        DictResult result = answer.value;
        // The exact key set means "context" was removed, "id" was added, and every parser found
        // its field on this page.
        assertEquals(new HashSet<>(Arrays.asList("id", "thumbnail", "title", "year", "rating", "awards", "directors",
                "scenarists", "actors", "categories", "countries", "releaseDates", "description", "storyline")), result.keySet());
        assertEquals("1994", result.getStr("year"));
        assertEquals(Collections.singletonList("第67届奥斯卡金像奖 最佳影片(提名)"), result.getAs("awards"));
        assertEquals(Arrays.asList("弗兰克·德拉邦特", "斯蒂芬·金"), result.getAs("scenarists"));
        assertEquals(Arrays.asList("美国", "英国"), result.getAs("countries"));
        assertEquals(Arrays.asList("1994-09-10", "1994-10-14"), result.getAs("releaseDates"));
        assertEquals("一场谋杀案使银行家安迪蒙冤入狱。", result.getStr("storyline"));
        // Same id with an unfetchable url: the cache answers synchronously, so value is already
        // set right after parse. It is the very same object as the first result, which shows no
        // fetch happened.
        assertSame(result, parse("1292052", "/missing.html").value);
    }

    @Test
    public void pageThatCannotBeFetchedEndsInOnError() throws Exception {
        RunSupport.Answer<DictResult> answer = parse("missing", "/missing.html");
        RunSupport.waitFor(answer::answered);
        // PageFetchTask's error message ends with the url, so the path at the end identifies the
        // failed page.
        assertTrue(answer.error, answer.error.endsWith("/missing.html"));
    }

    @Test
    public void pageWithoutFieldsIsAnsweredButNotCached() throws Exception {
        RunSupport.Answer<DictResult> answer = parse("none", "/hot.html");
        RunSupport.waitFor(answer::answered);
        // The fetch succeeded but matched no field, so the callback got an empty DictResult, with
        // context removed and no id added.
        assertTrue(answer.value.isEmpty());
        // The id was not cached, so parsing it again starts a new fetch and nothing has answered
        // when parse returns.
        assertFalse(parse("none", "/hot.html").answered());
    }
}
