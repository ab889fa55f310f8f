/*
 * RecyclerView adapter for downloaded playlists, with one row per playlist showing its name, song
 * count and a thumbnail. The thumbnail comes from the last track's first download: its stored path
 * is decrypted with CryptLib and BuildConfig.KEY, then loaded from device storage. Clicks on the
 * row and on its options button both go through onClick. onClick drops clicks that arrive within a
 * second of the last accepted one and passes the position to the listener set by
 * setOnListItemClick. BottomOffsetDecoration adds space below the last item only.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.BuildConfig;
import com.zenderex.R;
import com.zenderex.database.DisplayDownloadPlayListModel;
import com.zenderex.encryption.CryptLib;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class DownloadPlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnUserPlayListItemClick onListItemClick;
    private ArrayList<DisplayDownloadPlayListModel> arrDownloadPlayList;

    //Time to check if user is double clicking
    private long lastClickedTime = 0;

    public DownloadPlayListAdapter(Context context, ArrayList<DisplayDownloadPlayListModel> arrDownloadPlayList) {
        this.context = context;
        this.arrDownloadPlayList = arrDownloadPlayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cell_download_play_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DisplayDownloadPlayListModel userPlayListModel = arrDownloadPlayList.get(position);

        PlayListViewHolder userPlayListViewHolder = (PlayListViewHolder) holder;

        userPlayListViewHolder.title.setText(userPlayListModel.getPlayListName());

        // Only playlists with at least one track get a thumbnail. The chain reads the last track
        // and assumes that track holds at least one download, because get(0) is called on its
        // list.
        if (userPlayListModel.getArrDisplayPlayListTracks().size() > 0){
            // The decrypted value is appended to the fixed storage-root prefix to build a file
            // URI, which is passed to ImageLoader together with app_icon.
            ImageLoader.loadImage(context, userPlayListViewHolder.ivSong,
                    "file:///storage/emulated/0" + new CryptLib().decryptCipherTextWithRandomIV(
                            userPlayListModel.getArrDisplayPlayListTracks().get(userPlayListModel.getArrDisplayPlayListTracks().size() - 1).getArrDownloadTracks().get(0).getThumbnailImage(), BuildConfig.KEY),
                    R.drawable.app_icon, false);
        }

        // The count is passed twice: once to choose the plural form and once as the format
        // argument. For example, 1 picks the singular entry and 3 picks the plural entry filled
        // with 3.
        userPlayListViewHolder.detail.setText(context.getResources().getQuantityString(R.plurals.song_quantity, userPlayListModel.getArrDisplayPlayListTracks().size(),userPlayListModel.getArrDisplayPlayListTracks().size()));

        // Both views call the same onClick, which tells them apart by view id.
        userPlayListViewHolder.llMain.setOnClickListener(view -> DownloadPlayListAdapter.this.onClick(view, position));
        userPlayListViewHolder.ibOptions.setOnClickListener(view -> DownloadPlayListAdapter.this.onClick(view, position));
    }

    @Override
    public int getItemCount() {
        return arrDownloadPlayList.size();
    }

    /**
     * Handles clicks on the row views, ignoring repeated clicks within a second.
     */
    public void onClick(View v, int position) {
        // The keyboard is hidden even when the throttle below then ignores the click.
        Utils.hideSoftKeyBoard(context, v);
        // If the last accepted click was at 5000 ms, a click at 5800 is dropped and one at 6000 is
        // accepted and becomes the new mark. Because elapsedRealtime counts from boot, the
        // starting value of 0 lets the first click through.
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();

        // Ids not listed here are ignored. Without a listener, an accepted click does nothing but
        // still resets the throttle time.
        switch (v.getId()) {
            case R.id.row_cell_download_play_list_ibOptions:
                if (onListItemClick != null) {
                    onListItemClick.onOptionClick(position);
                }
                break;

            case R.id.row_cell_download_play_list_llMain:
                if (onListItemClick != null) {
                    onListItemClick.onPlayListItemClick(position);
                }
                break;
        }
    }

    /**
     * Sets the listener for clicks on the playlist rows.
     */
    @SuppressWarnings("unused")
    public void setOnListItemClick(OnUserPlayListItemClick onListItemClick) {
        // The listener may stay null, because onClick checks for null before each call.
        this.onListItemClick = onListItemClick;
    }

    /**
     * Listener for clicks on a playlist row and on its options button.
     */
    public interface OnUserPlayListItemClick {
        void onPlayListItemClick(int position);

        void onOptionClick(int position);
    }

    /**
     * Gives the last adapter item a bottom inset of bottomOffset pixels and every other item none.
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
            // This returns NO_POSITION (-1) for a view that is being removed. Because dataSize
            // must be above 0, dataSize - 1 is at least 0 and never matches -1, so such a view
            // gets no offset.
            int position = parent.getChildAdapterPosition(view);
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Looks up the row's views once by id so that binding does not search the layout again.
     */
    public class PlayListViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView title, detail;
        private AppCompatImageView ivSong;
        private AppCompatImageButton ibOptions;
        private LinearLayout llMain;


        public PlayListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_cell_download_play_list_title);
            detail = itemView.findViewById(R.id.row_cell_download_play_list_detail);
            ivSong = itemView.findViewById(R.id.row_cell_download_play_list_ivSong);
            ibOptions = itemView.findViewById(R.id.row_cell_download_play_list_ibOptions);
            llMain = itemView.findViewById(R.id.row_cell_download_play_list_llMain);
        }
    }
}
