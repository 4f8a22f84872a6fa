// Stand-in for the chu library (not served by any registry): grid adapter with tap, long-press check mode, select all and search highlight.
package com.chu.mylibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chu.mylibrary.Enity.Recyle01;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Recyle_Adapter01 extends RecyclerView.Adapter<Recyle_Adapter01.Holder> {
    private final Context context;
    private final int background;
    private List<Recyle01> list;
    private boolean checkMode;
    private final Set<Long> checked = new HashSet<>();
    private String search = "";
    private int color = Color.RED;
    private int linsize = 60;
    private onRecyle01Listner listner;

    public Recyle_Adapter01(Context context, List<Recyle01> list, boolean grid, int background) {
        this.context = context;
        this.list = list;
        this.background = background;
    }

    public void setData(List<Recyle01> list, boolean checkMode, boolean allChecked) {
        this.list = list;
        this.checkMode = checkMode;
        checked.clear();
        for (int i = 0; allChecked && i < list.size(); i++) {
            checked.add(list.get(i).getId());
        }
        notifyDataSetChanged();
    }

    public void setData(List<Recyle01> list, String search) {
        this.list = list;
        this.search = search;
        notifyDataSetChanged();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void set_linsize(int dp) {
        linsize = dp;
    }

    public void setClick(onRecyle01Listner listner) {
        this.listner = listner;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setBackgroundResource(background);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.addView(new ImageView(context));
        item.addView(new TextView(context));
        item.addView(new CheckBox(context));
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Recyle01 r = list.get(position);
        int px = (int) (linsize * context.getResources().getDisplayMetrics().density);
        holder.img.setLayoutParams(new LinearLayout.LayoutParams(px, px));
        holder.img.setImageResource(r.getImg());
        SpannableString title = new SpannableString(r.getT1());
        for (int i = search.isEmpty() ? -1 : r.getT1().indexOf(search); i >= 0; i = r.getT1().indexOf(search, i + search.length())) {
            title.setSpan(new ForegroundColorSpan(color), i, i + search.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.title.setText(title);
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setChecked(checked.contains(r.getId()));
        holder.box.setVisibility(checkMode ? View.VISIBLE : View.GONE);
        holder.box.setOnCheckedChangeListener((b, isChecked) -> {
            int p = holder.getAdapterPosition();
            if (isChecked) {
                checked.add(list.get(p).getId());
            } else {
                checked.remove(list.get(p).getId());
            }
            listner.checkclick(isChecked, p);
        });
        holder.itemView.setOnClickListener(v -> {
            if (checkMode) {
                holder.box.toggle();
            } else {
                listner.click(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            checkMode = true;
            notifyDataSetChanged();
            listner.longclick();
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title;
        final CheckBox box;

        Holder(LinearLayout item) {
            super(item);
            img = (ImageView) item.getChildAt(0);
            title = (TextView) item.getChildAt(1);
            box = (CheckBox) item.getChildAt(2);
        }
    }

    public interface onRecyle01Listner {
        void click(int position);

        void longclick();

        void checkclick(boolean is_All, int check_item);
    }
}
