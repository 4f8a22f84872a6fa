// Stand-in for the YYViewSDK library (not served by any registry): a modal progress dialog with a message.
package com.youyi.yyviewsdklibrary;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

public class LoadingDialog {
    public enum DialogType { CENTER }

    private static Dialog dialog;

    public static void show(Activity activity, DialogType type, boolean cancelable, String msg) {
        dialog = ProgressDialog.show(activity, null, msg, true, cancelable);
    }

    public static void hidden() {
        Dialog d = dialog;
        dialog = null;
        if (d != null) {
            new Handler(Looper.getMainLooper()).post(d::dismiss);
        }
    }
}
