// Stand-in for the YYViewSDK library (not served by any registry): a title bar with back, title (android:text) and menu (android:hint; none without it) items.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    private final TextView mTitle;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        add("返回", 0);
        mTitle = add(a.getString(0), 1);
        add(a.getString(1), 0).setVisibility(a.getString(1) != null ? VISIBLE : GONE);
        a.recycle();
    }

    private TextView add(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(30, 30, 30, 30);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        getChildAt(0).setOnClickListener(listener::onBackClick);
        getChildAt(1).setOnClickListener(listener::onTitleClick);
        getChildAt(2).setOnClickListener(listener::onMenuClick);
    }

    public interface onItemClickListener {
        void onBackClick(View v);

        void onMenuClick(View v);

        void onTitleClick(View v);
    }
}
