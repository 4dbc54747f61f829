// Stand-in for the YCDialog library (not served): one modal loading dialog at a time.
package com.pedaily.yc.ycdialoglib.loading;

import android.app.ProgressDialog;
import android.content.Context;

public class ViewLoading {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss(context);
        dialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void dismiss(Context context) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
