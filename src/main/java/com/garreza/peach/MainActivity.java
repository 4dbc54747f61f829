/*
 * Sets up the app's one screen. On first creation it puts a content fragment for the "hotSites"
 * page into the activity's content area. For the activity's whole life it listens on the event bus
 * for error events. Each error closes any loading view and shows the event's title and message in
 * an OK dialog.
 */
package com.garreza.peach;

import android.app.AlertDialog;
import android.os.Bundle;

import com.garreza.peach.fragment.CommonContentFragment;
import com.garreza.peach.rxjava.ErrorEvent;
import com.garreza.peach.rxjava.RxBus2;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class MainActivity extends RxFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only when there is no saved state. After a configuration change
        // the fragment manager restores the earlier fragment, so adding again would stack a second
        // copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("pageName", "hotSites");
            args.putString("navigation", "hotSites");
            CommonContentFragment fragment = new CommonContentFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
        // 错误提示
        RxBus2.getInstance().toObservable(ErrorEvent.class)
                .compose(this.<ErrorEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ErrorEvent>() {
                    // bindToLifecycle ties this subscription to the activity, so it is disposed
                    // when the activity is destroyed. No dialog is ever built on a dead activity.
                    @Override
                    public void accept(ErrorEvent event) {
                        // observeOn above puts this on the main thread, which the loading view and
                        // the dialog need. The loading view is closed first so the error dialog is
                        // not left under or beside it.
                        ViewLoading.dismiss(MainActivity.this);
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(event.getTitle())
                                .setMessage(event.getMessage())
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                });
    }
}
