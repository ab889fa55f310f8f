/*
 * Renders one section's tracks as rows showing an image, a name and the artists. Taps on the row,
 * on its options button or on its paid badge become three distinct callbacks. Each bind attaches
 * listeners that all route through onClick, which debounces the tap and picks the callback by the
 * tapped view's id. The reported position is the parent section index given at construction. The
 * paid badge shows only for items whose locked flag is exactly the string "true".
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.TrackDataModel.Datum;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class SearchSubListAdapter extends RecyclerView.Adapter<SearchSubListAdapter.TrackListViewHolder> {

    private Context context;
    /**
     * Each instance has its own timer, so taps in different sections' nested lists are not
     * debounced against each other.
     */
    private long lastClickedTime = 0;
    /**
     * Index of the enclosing section in the outer list. It is fixed at construction and reported
     * for every tap, whichever row was tapped.
     */
    private int parentPosition;
    private OnListItemClick onListItemClick;
    /**
     * Held by reference; the outer adapter hands each section its own fresh copy.
     */
    private ArrayList<Datum> albumListModelArrayList;
    private Boolean isVisible = false;

    public Boolean getVisible() {
        return isVisible;
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
        notifyDataSetChanged();
    }

    public class TrackListViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView tvTitle;
        private LinearLayout llTrackParent;
        private ImageView ivTrack;
        private TextView tvTrackName, tvArtist;
        private ImageButton ibDeleteTrack, ibOptions;
        private LinearLayout llPaid;

        public TrackListViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.row_data_search_list_tvTitle);
            llTrackParent = itemView.findViewById(R.id.row_data_search_list_llTrackParent);
            ivTrack = itemView.findViewById(R.id.row_data_search_list_ivTrack);
            tvTrackName = itemView.findViewById(R.id.row_data_search_list_tvTrackName);
            tvArtist = itemView.findViewById(R.id.row_data_search_list_tvArtist);
            ibDeleteTrack = itemView.findViewById(R.id.row_data_search_list_ibDeleteTrack);
            ibOptions = itemView.findViewById(R.id.row_data_search_list_ibOptions);
            llPaid = itemView.findViewById(R.id.row_cell_search_list_llPaid);
        }
    }


    public SearchSubListAdapter(Context context, ArrayList<Datum> albumListModelArrayList, int parentPosition, OnListItemClick onListItemClick) {
        this.context = context;
        this.albumListModelArrayList = albumListModelArrayList;
        this.parentPosition = parentPosition;
        this.onListItemClick = onListItemClick;
    }

    @Override
    public TrackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_data_search_sub_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackListViewHolder holder, int position) {

        Datum searchModel = albumListModelArrayList.get(position);
        holder.tvTrackName.setText(searchModel.getName());
        holder.tvArtist.setText(searchModel.getAlbumDetailsModel().getArtists());

        // The item's image path is appended to a fixed base address, and the app icon drawable is
        // passed to the loader along with it.
        ImageLoader.loadImage(context, holder.ivTrack, "https://s3.us-east-2.amazonaws.com/s3.media.example" + searchModel.getMainImage(),
                R.drawable.app_icon, false);

        // All three listeners call the same onClick, where the view's id picks the callback, so
        // these views' ids must match the cases there.
        holder.llTrackParent.setOnClickListener(v -> onClick(v, parentPosition, searchModel));
        holder.ibOptions.setOnClickListener(v -> onClick(v, parentPosition, searchModel));
        holder.llPaid.setOnClickListener(v -> onClick(v, parentPosition, searchModel));

        // The comparison is exact and case-sensitive, so "True" or "1" hides the badge. Both
        // branches set visibility, so a recycled row never keeps the previous item's badge state.
        if (searchModel.getIsLocked().equals("true")) {
            holder.llPaid.setVisibility(View.VISIBLE);
        } else {
            holder.llPaid.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return albumListModelArrayList.size();
    }


    /**
     * Keyboard hiding runs before the 1000 ms debounce, so even a dropped tap closes the keyboard.
     * A tap at 5000 ms followed by one at 5400 ms delivers only the first.
     */
    public void onClick(View v, int position, Datum albumListModel) {
        Utils.hideSoftKeyBoard(context, v);
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();
        // Each case checks the listener for null, so an adapter built without a listener takes
        // taps without any effect.
        switch (v.getId()) {

            case R.id.row_cell_search_list_llPaid:
                if (onListItemClick != null)
                    onListItemClick.onPaidTrackItemClick(position, albumListModel);
                break;
            case R.id.row_data_search_list_ibOptions:
                if (onListItemClick != null)
                    onListItemClick.onTrackListOptionClick(position, albumListModel);
                break;
            case R.id.row_data_search_list_llTrackParent:
                if (onListItemClick != null)
                    onListItemClick.onTrackListItemClick(position, albumListModel);
                break;
        }

    }

    /**
     * Gives the bottom gap only to the last adapter position, e.g. position 2 of 3 items. An empty
     * list or a detached child gets a zero offset.
     */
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
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);

            }
        }
    }

    /**
     * In every callback, position is the parent section index, not the track's index within this
     * list.
     */
    public interface OnListItemClick {
        void onTrackListOptionClick(int position, Datum trackModel);

        void onTrackListItemClick(int position, Datum trackModel);

        void onPaidTrackItemClick(int position, Datum trackModel);
    }

}
