/*
 * Adapter that builds the settings list, one row per constant of Set_Enity in declaration order.
 * Each bound row shows the constant's text and, if it has one, its icon. A tap posts an event on
 * the default EventBus, chosen by getNotice.
 */
package com.selvobex.bulkqr.Tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvobex.bulkqr.Enity.Custom_Enums;
import com.selvobex.bulkqr.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings list: one row per Set_Enity. A tap posts the matching Set_Notice, which Set handles.
 */
public class Set_Adapter extends RecyclerView.Adapter<Set_Adapter.ViewHolder> {
    private Context context;
    /**
     * Position n in the list is the enum constant with ordinal n.
     */
    private Custom_Enums.Set_Enity[] items = Custom_Enums.Set_Enity.values();

    public Set_Adapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the RecyclerView without being added twice.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_set, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Custom_Enums.Set_Enity item = items[position];
        holder.mSetT1.setText(item.getT1());
        // 0 means the row has no icon
        if (item.getImgs() != 0) {
            // The visibility is set in both branches because a recycled holder may keep GONE from
            // a row without an icon.
            holder.mSetImg1.setImageResource(item.getImgs());
            holder.mSetImg1.setVisibility(View.VISIBLE);
        } else {
            holder.mSetImg1.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, because holders are recycled across positions
        // and must post the current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(getNotice(item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Constants without a case here fall to the default and post San.
     */
    private static Custom_Enums.Set_Notice getNotice(Custom_Enums.Set_Enity item) {
        switch (item) {
            case Set_Enity1:
                return Custom_Enums.Set_Notice.Feedback;
            case Set_Enity2:
                return Custom_Enums.Set_Notice.Version;
            case Set_Enity3:
                return Custom_Enums.Set_Notice.Set_Agreen;
            case Set_Enity5:
                return Custom_Enums.Set_Notice.Pri_Poli_Agreen;
            case Set_Enity6:
                return Custom_Enums.Set_Notice.person_info;
            default:
                return Custom_Enums.Set_Notice.San;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mSetImg1;
        private TextView mSetT1;

        ViewHolder(View view) {
            super(view);
            mSetImg1 = view.findViewById(R.id.Set_img1);
            mSetT1 = view.findViewById(R.id.Set_t1);
        }
    }
}
