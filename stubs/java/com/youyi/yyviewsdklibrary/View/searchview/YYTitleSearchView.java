// Stand-in for the YYViewSDK library (not served by any registry): a hidden search box with a clear button, shown by showSearch().
package com.youyi.yyviewsdklibrary.View.searchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YYTitleSearchView extends LinearLayout {
    private final EditText mEdit;
    private OnQueryTextListener mListener;

    public YYTitleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        mEdit = new EditText(context);
        mEdit.setSingleLine();
        mEdit.setHint("搜索");
        mEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(context);
        clear.setText("×");
        clear.setPadding(30, 30, 30, 30);
        addView(clear);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mListener.onQueryTextChange(s.toString());
            }
        });
        mEdit.setOnEditorActionListener((v, actionId, event) -> mListener.onQueryTextSubmit(v.getText().toString()));
        clear.setOnClickListener(v -> {
            mEdit.setText("");
            mListener.onQueryTextCleared();
        });
    }

    public void showSearch() {
        setVisibility(VISIBLE);
        mEdit.requestFocus();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mListener = listener;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextCleared();
    }
}
