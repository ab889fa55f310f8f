/*
 * Shows a given list of category Datum items as rows with a title and a background image loaded
 * from a URL built from the item. Taps on a row go to onClick with the position captured at bind
 * time. onClick allows at most one tap per second and passes the position to the registered
 * listener's onCategoryClick. The list is the caller's own, read live by getItemCount and
 * onBindViewHolder.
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
import com.zenderex.model.CategoryDataModel.Datum;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class MusicCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private long mLastClickedTime = 0L;
    /**
     * Shared with the caller, not copied; an outside change is only shown once the RecyclerView is
     * notified.
     */
    private ArrayList<Datum> categoryDataModels;
    private Context context;
    private OnListItemClick onListItemClick;

    public MusicCategoryAdapter(Context context, ArrayList<Datum> categoryDataModels) {
        this.context = context;
        this.categoryDataModels = categoryDataModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Uses the music category row layout, whose ids the holder looks up.
        return new MusicCategoryViewHolder(inflater.inflate(R.layout.row_cell_music_category, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
        Datum categoryDataModel = categoryDataModels.get(position);
        MusicCategoryViewHolder holder = (MusicCategoryViewHolder) parentHolder;
        holder.title.setText(categoryDataModel.getName());
        // Unlike the info adapters, the path comes from getUrl, appended to the fixed prefix.
        ImageLoader.loadImage(context,holder.bgImage,"https://s3.us-east-2.amazonaws.com/media.example" +
                categoryDataModel.getUrl(), R.drawable.ic_logo_bg,true);
        holder.llMain.setOnClickListener(view -> onClick(view, position));
    }

    @Override
    public int getItemCount() {
        return categoryDataModels.size();
    }

    public void onClick(View view, int position) {
        // Runs before the throttle check, so even a dropped tap closes the keyboard.
        Utils.hideSoftKeyBoard(context, view);
        if (SystemClock.elapsedRealtime() - mLastClickedTime < 1000) {
            return;
        }
        // Stored only for accepted taps, so repeated taps do not keep extending the blocked
        // window: after a tap accepted at time t, a tap at t+700 is dropped and one at t+1200 is
        // accepted.
        mLastClickedTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.row_cell_music_category_llMain:
                if (null != onListItemClick) {
                    onListItemClick.onCategoryClick(position);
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
        void onCategoryClick(int position);
    }

    /**
     * Looks up the three views once per inflated row; a missing id would leave a field null and
     * fail in onBindViewHolder.
     */
    public class MusicCategoryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llMain;
        private AppCompatImageView bgImage;
        private AppCompatTextView title;

        public MusicCategoryViewHolder(View view) {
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
            // Gives the bottom offset to the last adapter position only, and earlier rows are
            // zeroed; for 3 items that is position 2.
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
