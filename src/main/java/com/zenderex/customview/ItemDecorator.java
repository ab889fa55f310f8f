/*
 * Item decoration that pads every side of each RecyclerView item by one fixed pixel offset read
 * from a dimension resource.
 */
package com.zenderex.customview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Class is used for adding the same space on every side of each item.
 */

public class ItemDecorator extends RecyclerView.ItemDecoration {

    private final int mItemOffset;

    private ItemDecorator(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public ItemDecorator(Context context, int itemOffsetId) {
        // Converts the dimension resource to whole pixels for the current screen density.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The same offset on all four sides doubles the gap between neighbours: with 8px, adjacent
        // items sit 16px apart and edge items 8px from the list border.
        super.getItemOffsets(outRect, view, parent, state);
        //noinspection SuspiciousNameCombination
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
