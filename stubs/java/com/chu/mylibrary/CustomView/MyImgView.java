// Stand-in for the chu library (not served by any registry): a clickable row with a label (android:text) and an image.
package com.chu.mylibrary.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyImgView extends LinearLayout {
    private final ImageView img;

    public MyImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView label = new TextView(context);
        label.setText(a.getText(0));
        a.recycle();
        img = new ImageView(context);
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        addView(label);
        addView(img, new LayoutParams(size, size));
    }

    public void setmImgImg(Drawable drawable) {
        img.setImageDrawable(drawable);
    }

    public void setOnItemClickeListener(onItemClickListener listener) {
        setOnClickListener(v -> listener.result(v));
    }

    public interface onItemClickListener {
        void result(View view);
    }
}
