/*
 * Lists SubCategory items with a name and a remotely loaded image, starting empty and grown by
 * addItems. Each bind sets the row's tap handler before starting the image load. A tap runs
 * through onClick, which allows at most one tap per second and reports the position through
 * onSubCategoryClick. There is no item accessor here, so the listener gets just the position and
 * must map it to data itself.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.CategoryDataModel.SubCategory;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class MusicSubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private long mLastClickedTime = 0L;
    private ArrayList<SubCategory> subCategoryArrayList;
    private Context context;
    private OnListItemClick onListItemClick;

    public MusicSubCategoryAdapter(Context context) {
        this.context = context;
        // Starts empty; getItemCount is 0 until addItems.
        subCategoryArrayList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new MusicSubCategoryViewHolder(inflater.inflate(R.layout.row_cell_music_category, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
        SubCategory subCategory = subCategoryArrayList.get(position);
        MusicSubCategoryViewHolder holder = (MusicSubCategoryViewHolder) parentHolder;

        holder.title.setText(subCategory.getName());
        holder.llMain.setOnClickListener(view -> onClick(view, position));
        // The image address is the fixed prefix followed by the subcategory's getUrl value.
        ImageLoader.loadImage(context,holder.bgImage,"https://s3.us-east-2.amazonaws.com/media.example" +
                subCategory.getUrl(), R.drawable.ic_logo_bg,true);
    }

    @Override
    public int getItemCount() {
        return subCategoryArrayList.size();
    }

    public void addItems(ArrayList<SubCategory> itemList) {
        // Adds after existing entries; an empty list adds nothing but still triggers the full
        // refresh below.
        subCategoryArrayList.addAll(itemList);
        // Every visible row is rebound, so each gets a new tap lambda with its current position.
        notifyDataSetChanged();
    }

    public void onClick(View view, int position) {
        Utils.hideSoftKeyBoard(context, view);
        // The window is 1000 ms of elapsedRealtime, which keeps counting in deep sleep; it applies
        // to all rows together.
        if (SystemClock.elapsedRealtime() - mLastClickedTime < 1000) {
            return;
        }
        mLastClickedTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.row_cell_music_category_llMain:
                // A tap made before setOnListItemClick still counts for the throttle and goes
                // nowhere.
                if (null != onListItemClick) {
                    onListItemClick.onSubCategoryClick(position);
                }
                break;
            default:
                break;
        }

    }

    public void setOnListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    public interface OnListItemClick {
        void onSubCategoryClick(int position);
    }

    /**
     * Private, so only this adapter creates or casts to it.
     */
    private class MusicSubCategoryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llMain;
        private AppCompatImageView bgImage;
        private AppCompatTextView title;

        public MusicSubCategoryViewHolder(View view) {
            super(view);
            llMain = view.findViewById(R.id.row_cell_music_category_llMain);
            title = view.findViewById(R.id.row_cell_music_category_title);
            bgImage = view.findViewById(R.id.row_cell_music_category_bgImage);
        }

    }

    public static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            // The last row is position dataSize - 1; for 6 items and an offset of 100, only
            // position 5 gets a 100 px bottom gap.
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
