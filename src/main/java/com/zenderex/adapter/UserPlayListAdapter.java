/*
 * Lists the user's playlists with name, song count, the first track's cover, a download tick and a
 * progress spinner. Each bind queries FeisDatabaseRepository: the tick shows when every track of
 * the playlist has a stored row, and the spinner shows while any track is still downloading. While
 * a download runs, the row schedules its own rebind every 300 ms, and downloadInProgressList
 * records the positions with active downloads. That list decides whether a tap on the options
 * button stops the download or asks to delete the playlist. Taps are debounced for one second and
 * routed to OnUserPlayListItemClick.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.model.UserPlayList.Datum;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 *  An adapter to display list of the user play lists
 */

public class UserPlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private long lastClickedTime = 0; // Buttons anti spam
    private OnUserPlayListItemClick onListItemClick;
    private Context context;
    private ArrayList<Datum> playlistDataModels;
    private FeisDatabaseRepository feisDatabaseRepository;
    /**
     * Holds adapter positions, not playlist ids, of rows whose playlist is downloading; entries
     * are added and removed as rows are bound.
     */
    private ArrayList<Integer> downloadInProgressList;

    /**
     * Constructor of adapter
     *
     * @param context
     * @param arrList
     */
    public UserPlayListAdapter(Context context, ArrayList<Datum> arrList) {
        this.context = context;
        playlistDataModels = arrList;
        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
        downloadInProgressList = new ArrayList<>();
    }

    /**
     * Returns null for an index at or past the end instead of throwing.
     */
    public Datum getPlaylistData(int position) {
        if (playlistDataModels.size() > position) {
            return playlistDataModels.get(position);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cell_play_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Datum currentItem = playlistDataModels.get(position);
        PlayListViewHolder viewHolder = (PlayListViewHolder) holder;

        viewHolder.title.setText(currentItem.getName());
        // Only counts above one use the plural, so 0 and 1 tracks read "0 song" and "1 song".
        if (currentItem.getTracks().size() > 1)
            viewHolder.detail.setText(currentItem.getTracks().size() + " songs");
        else
            viewHolder.detail.setText(currentItem.getTracks().size() + " song");
        // These listeners keep the position from bind time.
        viewHolder.llMain.setOnClickListener(view -> onClick(view, position));
        viewHolder.ivOptions.setOnClickListener(view -> onClick(view, position));
        // Example: a playlist with 10 tracks and 10 stored track rows shows the tick, and with 9
        // stored rows it hides it; an empty playlist never shows it.
        if (currentItem.getTracks().size() > 0 && currentItem.getTracks().size() == feisDatabaseRepository.getPlayListTrackDetails(currentItem.getId()).size()) {
            viewHolder.ivDownloadTick.setVisibility(View.VISIBLE);
            viewHolder.ivDownloadTick.setOnClickListener(view -> onClick(view, position));
        } else {
            viewHolder.ivDownloadTick.setVisibility(View.GONE);
        }
        if (currentItem.getTracks().size() > 0) {
            // Load image
            ImageLoader.loadImage(context, viewHolder.ivSongIcon, "https://s3.us-east-2.amazonaws.com/media.example" + currentItem.getTracks().get(0).getThumbnailImage(), R.drawable.ic_logo_bg, true);
        } else {
            // No cover: the placeholder, and a load still running for this recycled row is dropped.
            ImageLoader.loadImage(context, viewHolder.ivSongIcon, null, R.drawable.ic_logo_bg, true);
        }

        // Uses the local download record id for this playlist and the current user to look up
        // download progress.
        checkDownloadProgress(viewHolder, feisDatabaseRepository.getDownloadPlayListAutoId(currentItem.getId(), Preference.getInstance().getUserId()), position);
    }

    private void checkDownloadProgress(PlayListViewHolder viewHolder, long downloadAutoPlayListId, int position) {
        // A count of zero means no track of the playlist is still downloading.
        if (feisDatabaseRepository.isDownloadingAnyTrackForPlayList(String.valueOf(downloadAutoPlayListId), Preference.getInstance().getUserId()) == 0) {
            viewHolder.pbDownload.setVisibility(View.GONE);
            if (downloadInProgressList.size() > 0 && downloadInProgressList.contains(position)) {
                // Integer.valueOf makes this remove the stored position value rather than the
                // element at that index.
                downloadInProgressList.remove(Integer.valueOf(position));
            }
        } else {
            // Each posted notifyItemChanged rebinds the row and calls back here, so the spinner
            // row is re-queried about every 300 ms until the count reaches zero.
            viewHolder.pbDownload.setVisibility(View.VISIBLE);
            if (!downloadInProgressList.contains(position)) {
                downloadInProgressList.add(position);
            }
            // Re-check the download state until it is finished
            new Handler().postDelayed(() -> notifyItemChanged(position), 300);
        }
    }

    public void deleteItemAtPosition(int position) {
        // Indexes at or past the end are ignored; the full refresh rebinds the remaining rows so
        // their listeners capture their new positions.
        if (playlistDataModels.size() > position) {
            playlistDataModels.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return playlistDataModels.size();
    }

    /**
     * Click listener
     *
     * @param v
     * @param position
     */
    public void onClick(View v, final int position) {
        // Hide Keyboard
        Utils.hideSoftKeyBoard(context, v);

        // To maintain actual behaviour of button and avoiding multiple click use lastClickedTime variable
        if ((SystemClock.elapsedRealtime() - lastClickedTime) < 1000) {
            return;
        }
        // Only accepted taps move the timestamp, so a tap inside the second after an accepted one
        // is dropped.
        lastClickedTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.row_cell_play_list_llMain: {
                if (onListItemClick != null) onListItemClick.onPlayListItemClick(position);
                break;
            }
            case R.id.row_cell_play_list_ivOptions: {
                if (onListItemClick != null) {
                    // Tapping options on a row with a running download stops that download instead
                    // of offering to delete the playlist.
                    if (downloadInProgressList.contains(position))
                        onListItemClick.stopDownloadOfItem(position);
                    else
                        onListItemClick.onDeletePlayListClick(position);
                }
                break;
            }
            case R.id.row_cell_play_list_ivDownloadTick: {
                if (onListItemClick != null) onListItemClick.onDownloadTickClick(position);
                break;
            }
            default:
                break;

        }

    }


    /**
     * Set listener for list items click
     *
     * @param onListItemClick
     */
    public void setOnListItemClick(OnUserPlayListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    /**
     * Play list holder
     */
    public class PlayListViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView title, detail;
        private ConstraintLayout llMain;
        private AppCompatImageView ivOptions, ivDownloadTick;
        private AppCompatImageView ivSongIcon;
        private ProgressBar pbDownload;

        PlayListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_cell_play_list_title);
            detail = itemView.findViewById(R.id.row_cell_play_list_detail);
            llMain = itemView.findViewById(R.id.row_cell_play_list_llMain);
            ivDownloadTick = itemView.findViewById(R.id.row_cell_play_list_ivDownloadTick);
            ivSongIcon = itemView.findViewById(R.id.ivSongIcon);
            pbDownload = itemView.findViewById(R.id.row_cell_play_list_pbDownload);
            ivOptions = itemView.findViewById(R.id.row_cell_play_list_ivOptions);
        }
    }

    public interface OnUserPlayListItemClick {
        void onPlayListItemClick(int position);

        void onDeletePlayListClick(int position);

        void stopDownloadOfItem(int position);

        void onDownloadTickClick(int position);
    }

    /**
     * Gives only the last item extra space below it; every other item gets zero offsets.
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
            // With 3 items and an offset of 80, only position 2 gets a bottom of 80.
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
