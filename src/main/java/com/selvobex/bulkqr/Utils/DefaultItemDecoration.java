/*
 * Item decoration that adds a right and bottom gap to each RecyclerView item and paints those gaps
 * in one color. getItemOffsets reserves the space and onDraw fills it, and both skip the view
 * types given as exclusions.
 */
package com.selvobex.bulkqr.Utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaves a gap of dividerWidth right of and dividerHeight below every item and fills it with
 * color. Items whose view type is in excludeViewTypes get no gap.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mWidth;
    private final int mHeight;
    /**
     * Boxed Integers, so contains() compares by value with the view type from the holder.
     */
    private final List<Integer> mExcludeTypes = new ArrayList<>();

    public DefaultItemDecoration(int color, int dividerWidth, int dividerHeight, int... excludeViewTypes) {
        mPaint.setColor(color);
        mWidth = dividerWidth;
        mHeight = dividerHeight;
        for (int type : excludeViewTypes) {
            mExcludeTypes.add(type);
        }
    }

    private boolean isExcluded(View view, RecyclerView parent) {
        return mExcludeTypes.contains(parent.getChildViewHolder(view).getItemViewType());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isExcluded(view, parent)) {
            // Left and top stay 0, so there is no gap before the first column or above the first
            // row.
            outRect.set(0, 0, mWidth, mHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children currently attached are drawn, which is enough because only those are
        // visible.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isExcluded(child, parent)) {
                continue;
            }
            //右边和下边的间隔
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mWidth, child.getBottom() + mHeight, mPaint);
            // The first rectangle already covers the right strip down to bottom + mHeight, corner
            // included; this one adds the strip under the item.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight, mPaint);
        }
    }
}
