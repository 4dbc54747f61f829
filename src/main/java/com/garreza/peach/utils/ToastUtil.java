/*
 * Posts the toast to the main looper so callers on any thread, such as fetch workers, can use it;
 * the toast uses the application context.
 */
package com.garreza.peach.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garreza.peach.MainApp;

public class ToastUtil {

    // 在主线程显示短提示
    public static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
