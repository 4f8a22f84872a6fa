// Stand-in for the chu library (not served by any registry): a label (android:text) beside a Spinner of android:entries.
package com.chu.mylibrary.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class MySpinnerView extends LinearLayout {
    private final Spinner spinner;

    public MySpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute ids in ascending order, as obtainStyledAttributes requires.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.text});
        CharSequence[] entries = a.getTextArray(0);
        TextView label = new TextView(context);
        label.setText(a.getText(1));
        a.recycle();
        spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, entries));
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        addView(label);
        addView(spinner);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(view);
                listener.onItemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public interface onItemClickListener {
        void onItemClick(View view);

        void onItemSelected(int position);
    }
}
