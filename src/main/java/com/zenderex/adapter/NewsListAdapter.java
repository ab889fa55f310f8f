/*
 * Shows news stories in a RecyclerView, each row with the formatted published date, the title and
 * a thumbnail from a fixed base address plus the story's thumbnail path. The list passed to the
 * constructor is kept by reference. Taps go through onClick, which hides the keyboard, ignores
 * taps within one second of the last accepted one, and reports the position to the listener set
 * with setOnListItemClick. getnewsData lets the receiver turn that position back into a Story.
 * BottomOffsetDecoration pads only the last row.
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
import com.zenderex.model.NewsDetailModel.Story;
import com.zenderex.util.DateUtils;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the caller's own list, and the adapter never adds to or removes from it, so the
     * caller changes it and must call a notify method afterwards.
     */
    private ArrayList<Story> newsDataModels;
    private OnListItemClick onListItemClick;
    private long lastClickedTime = 0;

    public NewsListAdapter(Context context, ArrayList<Story> newsDataModels) {
        this.context = context;
        // The list must not be null, because getItemCount calls size() on it.
        this.newsDataModels = newsDataModels;
    }

    public Story getnewsData(int position) {
        return newsDataModels.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_cell_news, viewGroup, false);
        return new NewsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Story newsDataModel = newsDataModels.get(position);
        NewsListViewHolder newsListViewHolder = (NewsListViewHolder) viewHolder;

        // The published date is turned into display text by DateUtils.getFormattedDate.
        newsListViewHolder.dateTime.setText(DateUtils.getFormattedDate(newsDataModels.get(position).getPublishedDate()));
        newsListViewHolder.detail.setText(newsDataModel.getTitle());
        ImageLoader.loadImage(context, newsListViewHolder.bgImage, "https://s3.us-east-2.amazonaws.com/assets.example" + newsDataModel.getThumbnailImage(), R.drawable.ic_logo_bg, false);

        // The listener is reset on each bind, so a recycled row reports its current position.
        newsListViewHolder.llMain.setOnClickListener(view -> onClick(view, position));
    }

    @Override
    public int getItemCount() {
        return newsDataModels.size();
    }

    private class NewsListViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMain;
        private AppCompatImageView bgImage;
        private AppCompatTextView detail;
        private AppCompatTextView dateTime;

        public NewsListViewHolder(@NonNull View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.row_cell_news_llMain);
            dateTime = itemView.findViewById(R.id.row_cell_tvDateTime);
            detail = itemView.findViewById(R.id.row_cell_tvNewsDetail);
            bgImage = itemView.findViewById(R.id.row_cell_news_bgImage);

        }
    }

    /**
     * Hiding the keyboard comes before the debounce, so dropped taps still hide it.
     */
    public void onClick(View view, int position) {
        Utils.hideSoftKeyBoard(context, view);

        // Example: taps at 2000 ms and 2900 ms give 900 < 1000, so the second tap is dropped. A
        // tap at 3000 ms passes, because the gap is measured from the last accepted tap.
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000)
            return;
        lastClickedTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.row_cell_news_llMain:
                // With no listener set, an accepted tap only updates the time.
                if (onListItemClick != null)
                    onListItemClick.onNewsItemCellClick(position);
                break;
            default:
                break;
        }
    }

    public void setOnListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    public interface OnListItemClick {
        void onNewsItemCellClick(int position);
    }

    /**
     * An {@link RecyclerView.ItemDecoration} that will add a pixel size offset
     * to the bottom of the last item in a {@link RecyclerView}. Useful when
     * adding padding is not an option with the {@link RecyclerView}.
     */
    public static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Only the view at position count - 1 gets mBottomOffset; for example, with 10 items
            // that is position 9. A view with no adapter position gets -1 and so zero offset, and
            // an empty list never matches because of the dataSize > 0 check.
            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, this.mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
