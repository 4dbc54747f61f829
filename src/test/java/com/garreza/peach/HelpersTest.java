/*
 * Plain JUnit tests for the event bus's type filter, the MD5 helper, Kv's JSON conversion and
 * number rules, and section paging in PageDataPresenter. They pin down edge cases a change could
 * quietly break, such as what Kv.fromJson makes of non-object text and what getToInt returns for
 * unparseable values.
 */
package com.garreza.peach;

import com.garreza.peach.entity.AppAd;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.PageDataPresenter;
import com.garreza.peach.rxjava.ErrorEvent;
import com.garreza.peach.rxjava.RxBus2;
import com.garreza.peach.rxjava.ScrollToTopEvent;
import com.garreza.peach.utils.MD5;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class HelpersTest {

    @Test
    public void rxBusHandsOnlyEventsOfTheSubscribedType() {
        // test() subscribes before anything is posted, so the observer sees only events posted
        // afterwards.
        TestObserver<ScrollToTopEvent> observer = RxBus2.getInstance().toObservable(ScrollToTopEvent.class).test();
        ScrollToTopEvent event = new ScrollToTopEvent();
        RxBus2.getInstance().post(new ErrorEvent("t", "m"));
        RxBus2.getInstance().post(event);
        // Only the ScrollToTopEvent arrives; the ErrorEvent posted first is filtered out by type.
        observer.assertValues(event);
    }

    @Test
    public void md5GivesTheKnownDigest() {
        // The digest comes back as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5Encode("abc", "UTF-8"));
        // An unknown charset name surfaces as an unchecked IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> MD5.MD5Encode("abc", "no-such-charset"));
    }

    @Test
    public void kvJsonConversionMakesNestedKvAndLists() {
        // Nested JSON objects become Kv and arrays become lists at any depth: {"c":1} becomes a
        // Kv, [2] a list, and 3 stays a number.
        Kv kv = Kv.fromJson("{\"a\":{\"b\":[{\"c\":1},[2],3]}}");
        List<Object> list = kv.getAsKv("a").getAs("b");
        assertEquals(Kv.by("c", 1), list.get(0));
        assertEquals(Collections.singletonList(2), list.get(1));
        assertEquals(3, list.get(2));
        // A top-level array is wrapped in a Kv under "list".
        assertEquals(Arrays.asList(Kv.by("d", 4), 5), Kv.fromJson("[{\"d\":4},5]").getAs("list"));
        // Non-JSON text is kept under "rawData", whereas malformed JSON such as "{broken" yields
        // an empty Kv.
        assertEquals("x", Kv.fromJson("x").getStr("rawData"));
        assertTrue(Kv.fromJson("{broken").isEmpty());
        // setIfJson stores the parsed object when the value is a JSON object and the raw string
        // otherwise.
        Kv json = Kv.create().setIfJson("o", "{\"e\":1}").setIfJson("s", "plain");
        assertEquals(Kv.by("e", 1), json.getAsKv("o"));
        assertEquals("plain", json.getStr("s"));
    }

    @Test
    public void numberRules() {
        Kv kv = Kv.by("s", "12").set("bad", "x").set("n", 7L);
        // getToInt parses numeric strings. An unparseable string gives 0 rather than the default,
        // other numbers are converted, and the default 5 applies only when the key is missing.
        assertEquals(12, (int) kv.getToInt("s", 5));
        assertEquals(0, (int) kv.getToInt("bad", 5));
        assertEquals(7, (int) kv.getToInt("n", 5));
        assertEquals(5, (int) kv.getToInt("none", 5));
        // AppAd differs from Kv: its default does apply to an unparseable value ("x" gives 9), and
        // a missing key without a default gives 0.
        AppAd ad = new AppAd().setData(Kv.by("w", "30").set("bad", "x"));
        assertEquals(30, (int) ad.getInt("w"));
        assertEquals(9, (int) ad.getInt("bad", 9));
        assertEquals(0, (int) ad.getInt("none"));
    }

    @Test
    public void sectionsShowTwentyAPageAndLoadMoreGivesTheLastPageShown() {
        List<Kv> sections = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            // 45 sections make two full pages of 20 plus 5 more.
            sections.add(Kv.by("title", i));
        }
        PageDataPresenter presenter = new PageDataPresenter(Kv.by("sectionList", sections));
        presenter.initData(1, Kv.create());
        assertEquals(20, presenter.getShownSections().size());
        // loadMore returns the index before advancing, 0 then 1. After two calls the page is 2,
        // showing min(45, 60) = 45.
        assertEquals(0, presenter.loadMore());
        assertEquals(1, presenter.loadMore());
        assertEquals(45, presenter.getShownSections().size());
        // 45 is not more than (2 + 1) × 20 = 60, so no further page remains.
        assertFalse(presenter.hasMoreData() || presenter.hasNextPage());
        // hasData 0 ignores sectionList entirely and resets to an empty list.
        presenter.initData(0, Kv.create());
        assertTrue(presenter.getShownSections().isEmpty());
    }
}
