/*
 * Page urls share the scheme, host and port of ServiceList.GET_PAGE_DATA. Answer records what an
 * IAppCallback receives, so a test can poll for it.
 */
package com.garreza.peach;

import android.net.Uri;
import android.os.Looper;

import com.garreza.peach.parse.callback.IAppCallback;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Shared by the start and the tests: the backend stand-in on the setting's port, and a bounded wait.
public class RunSupport {

    public static void startBackend() throws Exception {
        BackendStub.start(Uri.parse(ServiceList.GET_PAGE_DATA).getPort());
    }

    // 页面地址, 由后台替身提供
    public static String pageUrl(String page) {
        // Keeps the setting's scheme, host and port and replaces only the path with page.
        return Uri.parse(ServiceList.GET_PAGE_DATA).buildUpon().path(page).build().toString();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 rounds, each 20 ms of main-looper time plus 20 ms of real sleep, so
        // about 6 s. Posted main-thread work and background threads both get to advance.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    // 记下回调的结果或错误
    public static class Answer<T> extends IAppCallback<T> {
        public volatile T value;
        public volatile String error;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }

        /**
         * A success with a null result never counts, so waiting on it would time out.
         */
        public boolean answered() {
            return value != null || error != null;
        }
    }
}
