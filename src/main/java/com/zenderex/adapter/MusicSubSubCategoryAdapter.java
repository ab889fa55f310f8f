/*
 * Shows a list of sub-sub-categories in a RecyclerView, each row with the item's name and a
 * background image whose address is a fixed base plus the item's URL path. Items are appended with
 * addItems, which rebinds the whole list. A tap on a row goes through onClick, which hides the
 * keyboard, drops taps within one second of the last accepted one, and passes the row position to
 * the listener set with setOnListItemClick. The nested BottomOffsetDecoration adds extra space
 * below the last row only.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.CategoryDataModel.SubSubCategory;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class MusicSubSubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty and only grows, because addItems appends and nothing here removes items.
     */
    private ArrayList<SubSubCategory> subSubCategoryArrayList;
    private OnListItemClick onListItemClick;
    /**
     * Time of the last accepted tap, from elapsedRealtime. It is shared by all rows, so a tap on
     * any row blocks taps on every row for one second.
     */
    private long lastClickedTime = 0;

    public MusicSubSubCategoryAdapter(Context context) {
        this.context = context;
        subSubCategoryArrayList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent but not attached (false), so the RecyclerView
        // attaches it itself and the parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.row_cell_music_category, viewGroup, false);
        return new MusicSubSubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SubSubCategory subSubCategoryData = subSubCategoryArrayList.get(position);
        MusicSubSubCategoryViewHolder musicSubSubCategoryViewHolder = (MusicSubSubCategoryViewHolder) viewHolder;
        musicSubSubCategoryViewHolder.title.setText(subSubCategoryData.getName());
        // A new listener is set on each bind, so a recycled holder reports the position it was
        // last bound to.
        musicSubSubCategoryViewHolder.llMain.setOnClickListener(view -> onClick(view, position));

        ImageLoader.loadImage(context, musicSubSubCategoryViewHolder.bgImage,
                "https://s3.us-east-2.amazonaws.com/assets.example" + subSubCategoryData.getUrl(),
                R.drawable.ic_logo_bg, true);
    }

    @Override
    public int getItemCount() {
        return subSubCategoryArrayList.size();
    }

    /**
     * Appends to the held list rather than replacing it, so passing the same data twice shows
     * every row twice. notifyDataSetChanged then rebinds all rows.
     */
    public void addItems(ArrayList<SubSubCategory> subSubCategoryArrayList) {
        this.subSubCategoryArrayList.addAll(subSubCategoryArrayList);
        notifyDataSetChanged();
    }

    private class MusicSubSubCategoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMain;
        private AppCompatTextView title;
        private AppCompatImageView bgImage;


        public MusicSubSubCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.row_cell_music_category_llMain);
            title = itemView.findViewById(R.id.row_cell_music_category_title);
            bgImage = itemView.findViewById(R.id.row_cell_music_category_bgImage);
        }
    }

    public void onClick(View view, int position) {
        // The keyboard is hidden before the debounce check, so even a dropped tap hides it.
        Utils.hideSoftKeyBoard(context, view);

        // Example: with taps at 5000 ms and 5600 ms, 600 < 1000 and the second returns. A tap at
        // 6100 ms passes because 1100 is not below 1000.
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000)
            return;
        // Only accepted taps update the time, so a burst of fast taps is measured from the last
        // accepted one and does not keep extending the block.
        lastClickedTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.row_cell_music_category_llMain:
                // With no listener set, an accepted tap still updates the time but notifies no
                // one.
                if (onListItemClick != null)
                    onListItemClick.onSubSubCategoryClick(position);
                break;
            default:
                break;
        }
    }

    public void setOnListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    /**
     * Only the adapter position is passed, so the receiver must look the item up in its own copy
     * of the data.
     */
    public interface OnListItemClick {
        void onSubSubCategoryClick(int position);
    }

    /**
     *
     * An {@link RecyclerView.ItemDecoration} that will add a pixel size offset
     * to the bottom of the last item in a {@link RecyclerView}. Useful when
     * adding padding is not an option with the {@link RecyclerView}.
     */
    public static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {

        /**
         * Extra space in pixels, added below the last item only.
         */
        private int mBottomOffset;

        public BottomOffsetDecoration (int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // state.getItemCount gives the item count for the current layout pass. Example: with 5
            // items, only position 4 gets mBottomOffset. A view with no adapter position yields
            // -1, which never equals dataSize - 1 here, so it gets zero. The dataSize > 0 check
            // keeps an empty list from matching.
            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, this.mBottomOffset);
            } else {
                // Offsets are reset explicitly because outRect is reused for every child.
                outRect.set(0, 0, 0, 0);
            }
        }
    }

}
