package com.selvobex.bulkqr.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class LayoutDialogUtil {

    /**
     * Returns a title-less dialog showing the layout. It is already shown, so its views can be
     * looked up right away.
     */
    public static Dialog createDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, otherwise Android throws AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Shown here, so callers must not call show() again on the result.
        dialog.show();
        return dialog;
    }
}
