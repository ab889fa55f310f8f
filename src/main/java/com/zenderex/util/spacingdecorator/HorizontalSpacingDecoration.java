/*
 * Item decoration that insets each RecyclerView item by one space on top, bottom and left, and on
 * the right only for the last item.
 */
package com.zenderex.util.spacingdecorator;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public HorizontalSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position gets no offsets from this method.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemsCount = state.getItemCount();
        outRect.top = space;
        outRect.bottom = space;
        outRect.left = space;
        // Space 8 and three items: only item 2 gets right 8, so the edges get 8 and each gap
        // between items is 8, not 16.
        if (position == itemsCount - 1) {
            outRect.right = space;
        } else {
            outRect.right = 0;
        }
    }
}
