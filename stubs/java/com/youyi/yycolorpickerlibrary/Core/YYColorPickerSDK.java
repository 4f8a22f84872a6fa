// Stand-in for the YYColorPicker library (not served by any registry): a red/green/blue slider dialog with a preview.
package com.youyi.yycolorpickerlibrary.Core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class YYColorPickerSDK {
    private static final YYColorPickerSDK INSTANCE = new YYColorPickerSDK();

    public static YYColorPickerSDK getInstance() {
        return INSTANCE;
    }

    public void choseColor(Context context, int initColor, boolean cancelable, OnColorListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        View preview = new View(context);
        preview.setBackgroundColor(initColor | 0xFF000000);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
        SeekBar[] bars = new SeekBar[3];
        SeekBar.OnSeekBarChangeListener onChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(color(bars));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress((initColor >> (16 - 8 * i)) & 0xFF);
            bars[i].setOnSeekBarChangeListener(onChange);
            layout.addView(bars[i]);
        }
        new AlertDialog.Builder(context).setTitle("选择颜色").setView(layout).setCancelable(cancelable)
                .setPositiveButton("确定", (d, w) -> listener.result(color(bars), String.format("#%06X", color(bars) & 0xFFFFFF)))
                .setNegativeButton("取消", null).show();
    }

    private static int color(SeekBar[] bars) {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    public interface OnColorListener {
        void result(int colorInt, String colorStr);
    }
}
