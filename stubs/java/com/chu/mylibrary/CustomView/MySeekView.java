// Stand-in for the chu library (not served by any registry): a label (android:text), a SeekBar up to android:max and its value.
package com.chu.mylibrary.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MySeekView extends LinearLayout {
    private final SeekBar seekBar;
    private final TextView value;
    private onItemChangListener listener;

    public MySeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.text});
        TextView label = new TextView(context);
        label.setText(a.getText(1));
        seekBar = new SeekBar(context);
        seekBar.setMax(a.getInt(0, 100));
        a.recycle();
        value = new TextView(context);
        value.setText("0");
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        addView(label);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value.setText(progress + "");
                if (listener != null) {
                    listener.result(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setOnItemChangeListener(onItemChangListener listener) {
        this.listener = listener;
    }

    public interface onItemChangListener {
        void result(int size);
    }
}
