// Stand-in for the chu library (not served by any registry): a TextView whose two 《…》 titles are clickable links.
package com.chu.mylibrary.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyTexttview01 extends TextView {
    private int start1, start2, color = Color.BLUE;
    private OnclickColorTextListner listner;

    public MyTexttview01(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setT_start(int start1, int start2) {
        this.start1 = start1;
        this.start2 = start2;
        apply();
    }

    public void setT_color(int color) {
        this.color = color;
        apply();
    }

    public void setNewclick(OnclickColorTextListner listner) {
        this.listner = listner;
    }

    // Each link runs from its start index to the next "》" inclusive.
    private void apply() {
        String text = getText().toString();
        SpannableString ss = new SpannableString(text);
        for (int start : new int[]{start1, start2}) {
            int end = text.indexOf("》", start) + 1;
            if (end <= start) {
                continue;
            }
            String clickText = text.substring(start, end);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listner != null) {
                        listner.newTextClick(clickText);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(ss);
    }

    public interface OnclickColorTextListner {
        void newTextClick(String ClickText);

        void newTextClick02(String ClickText);
    }
}
