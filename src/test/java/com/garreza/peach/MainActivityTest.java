/*
 * Drives MainActivity under Robolectric against the server from RunSupport.startBackend. Each test
 * waits for the list to fill, then scrolls or posts RxBus2 events. It then polls with
 * RunSupport.waitFor until the screen shows more rows, the top again, a switched page with row 1
 * focused, or an error dialog.
 */
package com.garreza.peach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.rxjava.RxBus2;
import com.garreza.peach.rxjava.ScrollToTopEvent;
import com.garreza.peach.rxjava.SwitchContentEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The server must be listening before setup() creates and resumes the activity.
        // BackendStub.start returns at once when it is already running, so every test can call it.
        RunSupport.startBackend();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = controller.get().findViewById(R.id.tvContentView);
        RunSupport.waitFor(() -> list.getChildCount() > 0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Gives null when the position is not laid out, for example when it is scrolled away, so
     * polling conditions get null rather than failing.
     */
    private String row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView).getText().toString();
    }

    private static void switchTo(String page) {
        RxBus2.getInstance().post(new SwitchContentEvent(Kv.by("data", Kv.by("url", RunSupport.pageUrl(page))
                .set("script", "hotSites").set("function", "parseSites"))));
    }

    @Test
    public void rowsAreShownMoreLoadAtTheEndAndScrollToTopReturns() throws Exception {
        assertEquals("站点1", row(0));
        assertEquals(20, list.getAdapter().getItemCount());
        // Brings the last of the 20 rows into view, which is what asks for more rows; 5 more rows
        // make 25.
        list.scrollToPosition(19);
        RunSupport.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Row 24 has to be scrolled into view first, or row(24) gives null.
        list.scrollToPosition(24);
        RunSupport.waitFor(() -> "站点25".equals(row(24)));
        RxBus2.getInstance().post(new ScrollToTopEvent());
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        RunSupport.waitFor(() -> layoutManager.findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void switchContentShowsTheNewPageAndFocusesRowOne() throws Exception {
        switchTo("/subject.html");
        // The text check comes first so that && stops before findViewHolderForAdapterPosition(1)
        // could be null.
        RunSupport.waitFor(() -> "弗兰克·德拉邦特".equals(row(1)) && list.findViewHolderForAdapterPosition(1).itemView.isFocused());
    }

    @Test
    public void pageThatCannotBeReadEndsInTheErrorShownToTheUser() throws Exception {
        switchTo("/missing.html");
        // 加载框关闭, 错误框显示标题与信息
        RunSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // ProgressDialog extends AlertDialog, so while loading, the latest alert dialog is the
        // loading one; the wait above ends once it is not.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The loading dialog must be dismissed, not merely covered by the error dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown instanceof ProgressDialog && shown.isShowing()));
        assertEquals("拉取数据失败", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("/missing.html"));
    }
}
