/*
 * Pixel and screen-size helpers built on the context's display metrics, plus a helper that
 * detaches a view from its parent so it can be added elsewhere.
 */
package com.selvobex.bulkqr.AD.TouTiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

// 尺寸换算与视图工具。
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; for
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void removeFromParent(View view) {
        // A null parent or a parent that is not a ViewGroup fails the instanceof test, so the call
        // then does nothing.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
