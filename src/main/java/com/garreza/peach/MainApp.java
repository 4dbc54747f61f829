/*
 * Keeps process-wide state in static fields: the application itself, set in onCreate, and the
 * activity most recently resumed. That activity is tracked through lifecycle callbacks and cleared
 * when it is destroyed. It also owns a MyOkHttp built on a new OkHttpClient and the base request
 * parameters carrying the package name. The static getters only return useful values after
 * onCreate has run.
 */
package com.garreza.peach;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garreza.peach.entity.Kv;
import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.Map;

import okhttp3.OkHttpClient;

public class MainApp extends Application {
    private static MainApp instance;
    /**
     * Holds the last resumed activity, which may since have been paused or stopped. It becomes
     * null only when that same activity is destroyed.
     */
    private static Activity topActivity; // 当前前台Activity
    private static boolean contentFocused; // 内容列表是否持有焦点

    public MyOkHttp myOkHttp;

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        myOkHttp = new MyOkHttp(new OkHttpClient());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume overwrites the field, so the most recently resumed activity wins.
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compared by identity, so destroying an older activity in the background does not
                // clear the reference to a newer one.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    // 每个后台请求都带的参数
    public static Map getBaseParams() {
        // Reads instance, which is set in onCreate, so calling this earlier throws
        // NullPointerException.
        return Kv.by("package", instance.getPackageName());
    }

    public static void setContentFocused(boolean focused) {
        contentFocused = focused;
    }
}
