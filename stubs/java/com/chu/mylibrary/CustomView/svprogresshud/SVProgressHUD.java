// Stand-in for the chu library (not served by any registry): a small non-cancelable progress dialog with a status text.
package com.chu.mylibrary.CustomView.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    private static Dialog dialog;

    public static void showWithStatus(Context context, String status) {
        dismiss();
        LinearLayout lin = new LinearLayout(context);
        lin.setPadding(40, 40, 40, 40);
        lin.setGravity(android.view.Gravity.CENTER_VERTICAL);
        TextView tv = new TextView(context);
        tv.setText(status);
        lin.addView(new ProgressBar(context));
        lin.addView(tv);
        dialog = new Dialog(context);
        dialog.setContentView(lin);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        Dialog d = dialog;
        dialog = null;
        if (d != null) {
            new Handler(Looper.getMainLooper()).post(d::dismiss);
        }
    }
}
