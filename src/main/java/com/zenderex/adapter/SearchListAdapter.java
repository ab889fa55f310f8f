/*
 * Shows search results as a vertical list of titled sections, and each section holds its own
 * nested vertical RecyclerView of tracks. Every bind builds a fresh SearchSubListAdapter for that
 * nested list. This adapter passes itself to each nested adapter as its click listener. A track
 * tap therefore travels from the nested adapter, through the three forwarding methods here, to the
 * listener given to the constructor. The outer list and that listener are kept by reference for
 * the adapter's lifetime.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.SearchListModel.SearchModel;
import com.zenderex.model.TrackDataModel.Datum;
import com.zenderex.util.Utils;

import java.util.ArrayList;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.TrackListViewHolder> implements SearchSubListAdapter.OnListItemClick {

    private Context context;
    private long lastClickedTime = 0;
    private OnListItemClick onListItemClick;
    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter
     * itself; only setVisible calls notifyDataSetChanged.
     */
    private ArrayList<SearchModel> searchModelArrayList;
    /**
     * Overwritten on every bind, so after scrolling it holds only the items of the row bound last;
     * each nested adapter keeps its own list.
     */
    private ArrayList<Datum> albumListModelArrayList = new ArrayList<>();
    /**
     * Likewise points only at the nested adapter created by the latest bind.
     */
    private SearchSubListAdapter searchSubListAdapter;
    private Boolean isVisible = false;

    public SearchModel getSearchedTrackData(int position) {
        return searchModelArrayList.get(position);
    }

    public Boolean getVisible() {
        return isVisible;
    }

    /**
     * Rebinds every row whenever the flag is set, even when it is set to the same value.
     */
    public void setVisible(Boolean visible) {
        isVisible = visible;
        notifyDataSetChanged();
    }

    public class TrackListViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView tvTitle;
        private RecyclerView rvSubSearchList;

        public TrackListViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.row_data_search_list_tvTitle);
            rvSubSearchList = itemView.findViewById(R.id.row_data_search_list_rvSubSearchList);
        }
    }


    public SearchListAdapter(Context context, ArrayList<SearchModel> searchModelArrayList, OnListItemClick onListItemClick) {
        this.context = context;
        this.searchModelArrayList = searchModelArrayList;
        this.onListItemClick = onListItemClick;
    }

    @Override
    public TrackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_data_search_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackListViewHolder holder, int position) {

        SearchModel searchModel = searchModelArrayList.get(position);
        holder.tvTitle.setText(searchModel.getTitle());
        // each row's sub adapter needs its own list
        albumListModelArrayList = new ArrayList<>();
        albumListModelArrayList.addAll(searchModel.getData());

        // The section's adapter position is handed down, so every track tap in this nested list
        // reports the section index, not the track index. A new adapter and layout manager are
        // attached on each bind, so a recycled holder never keeps the previous section's nested
        // list.
        searchSubListAdapter = new SearchSubListAdapter(context, albumListModelArrayList, holder.getAdapterPosition(), this);
        holder.rvSubSearchList.setLayoutManager(new LinearLayoutManager(context));
        holder.rvSubSearchList.setAdapter(searchSubListAdapter);


    }

    @Override
    public int getItemCount() {
        return searchModelArrayList.size();
    }


    /**
     * Hides the keyboard first, then ignores taps within 1000 ms of the last accepted one. For
     * example, if a tap is accepted at 5000 ms, a tap at 5600 ms returns early and a tap at 6100
     * ms is accepted; only accepted taps reset the timer.
     */
    public void onClick(View v, int position) {
        Utils.hideSoftKeyBoard(context, v);
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();
        v.getId();

    }

    /**
     * The three callbacks pass nested-list taps on unchanged to the constructor's listener and
     * drop them quietly when that listener is null.
     */
    @Override
    public void onTrackListOptionClick(int position, Datum item) {
        if (onListItemClick != null)
            onListItemClick.onTrackListOptionClick(position, item);
    }

    @Override
    public void onTrackListItemClick(int position, Datum item) {
        if (onListItemClick != null)
            onListItemClick.onTrackListItemClick(position, item);
    }

    @Override
    public void onPaidTrackItemClick(int position, Datum item) {
        if (onListItemClick != null)
            onListItemClick.onPaidTrackItemClick(position, item);
    }

    /**
     * Adds the bottom gap only under the last item: with 5 items, position 4 gets it. An empty
     * list, or a child whose adapter position is NO_POSITION (-1), gets zero on every side.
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
     * Each callback receives the section position supplied by the nested adapter together with the
     * tapped track.
     */
    public interface OnListItemClick {
        void onTrackListOptionClick(int position, Datum trackModel);

        void onTrackListItemClick(int position, Datum trackModel);

        void onPaidTrackItemClick(int position, Datum trackModel);
    }

}
