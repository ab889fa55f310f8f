/*
 * Shows the tracks of a downloaded playlist in a RecyclerView, each row drawn from the first
 * download track of its DisplayPlayListTracksModel. An edit mode toggled by setVisible swaps each
 * row's options button for a delete button and a drag handle. Touching the handle starts a drag on
 * the ItemTouchHelper given through setTouchHelper, and SwipeAndDragHelper reports moves and
 * swipes back through onViewMoved and onViewSwiped. Moves renumber the tracks 1..n and raise
 * isReOrdered, and getAttachedList turns the current order into PlayListTracksModel rows for the
 * caller. Row taps pass through a one-second debounce in onClick before reaching OnListItemClick.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.BuildConfig;
import com.zenderex.R;
import com.zenderex.customview.SwipeAndDragHelper;
import com.zenderex.database.DisplayPlayListTracksModel;
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.database.PlayListTracksModel;
import com.zenderex.encryption.CryptLib;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *  An adapter to display the tracks of a downloaded play list
 */

public class UserDownloadPlayListTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {
    /**
     * Shared by every row, so one accepted tap anywhere blocks taps on all rows for the next
     * second.
     */
    private long lastClickedTime = 0; // Buttons anti spam
    private OnListItemClick onListItemClick;
    private Context context;
    private ArrayList<DisplayPlayListTracksModel> arrDisplayPlayListTracks;
    /**
     * Edit-mode flag read in onBindViewHolder; changing it only through setVisible also rebinds
     * the rows.
     */
    private Boolean isVisible = false;
    /**
     * Set on any drag move and never cleared in this class, so it stays true until a caller resets
     * it.
     */
    public boolean isReOrdered = false;
    /**
     * Must be set through setTouchHelper before a handle is touched, because the handle's touch
     * listener calls startDrag on it.
     */
    private ItemTouchHelper touchHelper;

    /**
     * Constructor of adapter
     *
     * @param context
     * @param arrList
     */
    public UserDownloadPlayListTrackAdapter(Context context, ArrayList<DisplayPlayListTracksModel> arrList) {
        this.context = context;
        arrDisplayPlayListTracks = arrList;
    }

    public Boolean getVisible() {
        return isVisible;
    }

    /**
     * Visibility of the row controls is decided only in onBindViewHolder, so every row is rebound
     * to apply the new mode.
     */
    public void setVisible(Boolean visible) {
        isVisible = visible;
        notifyDataSetChanged();
    }

    public DisplayPlayListTracksModel getTrackData(int position) {
        return arrDisplayPlayListTracks.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserTrackListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cell_track, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each row uses only the first entry of getArrDownloadTracks, so every item needs at least
        // one download track or get(0) throws.
        DisplayPlayListTracksModel currentItem = arrDisplayPlayListTracks.get(position);
        UserTrackListViewHolder viewHolder = (UserTrackListViewHolder) holder;

        viewHolder.title.setText(currentItem.getArrDownloadTracks().get(0).getTrackTitle());
        viewHolder.detail.setText(currentItem.getArrDownloadTracks().get(0).getTrackArtists());
        // Load image
        ImageLoader.loadImage(context, viewHolder.imgTrack, "file:///storage/emulated/0" + new CryptLib().decryptCipherTextWithRandomIV(currentItem.getArrDownloadTracks().get(0).getThumbnailImage(), BuildConfig.KEY), R.drawable.app_icon, false);
        // Set listener: each passes the row's position when it is tapped, so a row moved by a drag
        // reports where it is now.
        viewHolder.ibOption.setOnClickListener(view -> onClick(view, viewHolder.getAdapterPosition()));
        viewHolder.ibDeleteTrack.setOnClickListener(view -> onClick(view, viewHolder.getAdapterPosition()));
        viewHolder.llMain.setOnClickListener(view -> onClick(view, viewHolder.getAdapterPosition()));
        // The drag starts on the press itself rather than after a long press; returning false
        // leaves the event unconsumed.
        viewHolder.ivReOrder.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getActionMasked()
                    == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(viewHolder);
            }
            return false;
        });
        // Both branches set all three controls because holders are recycled, so a row bound in
        // edit mode cannot keep its delete button in normal mode.
        if (isVisible) {
            viewHolder.ibDeleteTrack.setVisibility(View.VISIBLE);
            viewHolder.ivReOrder.setVisibility(View.VISIBLE);
            viewHolder.ibOption.setVisibility(View.GONE);
        } else {
            viewHolder.ibDeleteTrack.setVisibility(View.GONE);
            viewHolder.ivReOrder.setVisibility(View.GONE);
            viewHolder.ibOption.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onViewSwiped(int position) {
        if (onListItemClick != null)
            onListItemClick.onTrackListOptionClick(position);
        notifyDataSetChanged();
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        isReOrdered = true;
        DisplayPlayListTracksModel movedItem = arrDisplayPlayListTracks.get(oldPosition);
        DisplayPlayListTracksModel model = new DisplayPlayListTracksModel(movedItem);
        model.getArrDownloadTracks().get(0).setOrdinalPosition(newPosition + 1);
        arrDisplayPlayListTracks.remove(oldPosition);
        arrDisplayPlayListTracks.add(newPosition, model);
        notifyItemMoved(oldPosition, newPosition);
        updateOrdinalPosition();
    }

    /**
     * Renumbers from list order starting at 1, so ordinals stay contiguous whatever earlier values
     * were stored.
     */
    private void updateOrdinalPosition() {
        for (int i = 0; i < arrDisplayPlayListTracks.size(); i++) {
            arrDisplayPlayListTracks.get(i).getArrDownloadTracks().get(0).setOrdinalPosition(i + 1);
        }
    }

    @Override
    public int getItemCount() {
        return arrDisplayPlayListTracks.size();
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
        // Only accepted taps move the timestamp: taps at 0, 500 and 1000 ms are accepted, rejected
        // and accepted.
        lastClickedTime = SystemClock.elapsedRealtime();

        // Each case is skipped silently when no listener has been set.
        switch (v.getId()) {
            case R.id.row_cell_track_ibDeleteTrack: {
                if (onListItemClick != null) onListItemClick.onDeleteTrackItemClick(position);
                break;
            }
            case R.id.row_cell_track_ibOptions: {
                if (onListItemClick != null) onListItemClick.onTrackListOptionClick(position);
                break;
            }
            case R.id.row_cell_track_list_llMain: {
                if (onListItemClick != null) onListItemClick.onTrackListItemClick(position);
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
    public void setOnListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    /**
     * Builds new PlayListTracksModel rows in the current display order, taking each ordinal from
     * its first download track, so drags made since loading are included.
     */
    public List<PlayListTracksModel> getAttachedList() {
        List<PlayListTracksModel> list = new ArrayList<>();
        for (int i = 0; i < arrDisplayPlayListTracks.size(); i++) {
            DisplayPlayListTracksModel displayPlayListTracksModel = arrDisplayPlayListTracks.get(i);
            PlayListTracksModel playListTracksModel = new PlayListTracksModel();
            playListTracksModel.setPlaylistAutoId(displayPlayListTracksModel.getPlaylistAutoId());
            playListTracksModel.setDownloadPlayListAutoId(displayPlayListTracksModel.getDownloadPlayListAutoId());
            playListTracksModel.setDownloadingPlayListId(displayPlayListTracksModel.getDownloadingPlayListId());
            playListTracksModel.setTrackId(displayPlayListTracksModel.getTrackId());
            playListTracksModel.setDownloadTrackId(displayPlayListTracksModel.getDownloadTrackId());
            playListTracksModel.setOrdinalPosition(displayPlayListTracksModel.getArrDownloadTracks().get(0).getOrdinalPosition());
            list.add(playListTracksModel);
        }
        return list;
    }

    /**
     * Track list holder
     */
    public class UserTrackListViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView title, detail;
        private LinearLayout llMain;
        private AppCompatImageButton ibOption, ibDeleteTrack;
        private AppCompatImageView imgTrack;
        private AppCompatImageView ivReOrder;

        public UserTrackListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_cell_track_list_title);
            detail = itemView.findViewById(R.id.row_cell_track_list_detail);
            llMain = itemView.findViewById(R.id.row_cell_track_list_llMain);
            ibOption = itemView.findViewById(R.id.row_cell_track_ibOptions);
            ibDeleteTrack = itemView.findViewById(R.id.row_cell_track_ibDeleteTrack);
            imgTrack = itemView.findViewById(R.id.row_cell_track_list_imgTrack);
            ivReOrder = itemView.findViewById(R.id.ivReOrder);
        }
    }

    public interface OnListItemClick {
        void onTrackListItemClick(int position);

        void onTrackListOptionClick(int position);

        void onDeleteTrackItemClick(int position);
    }

    /**
     * Adds space only below the last item; every other item gets zero offsets.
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
            // With 5 items and an offset of 120, position 4 gets a bottom of 120 and positions 0
            // to 3 get 0; an empty list gives no item the offset.
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
