/*
 * Shows a user's track list in a RecyclerView, with an edit mode that toggles the per-row delete
 * button and drag handle, and it tracks reordering. Each bind fills a row from the backing list
 * and asks FeisDatabaseRepository whether the track is stored or still downloading. Taps, swipes
 * and drag moves are turned into list positions and forwarded to one OnListItemClick listener.
 * Drag reordering goes through an ItemTouchHelper given via setTouchHelper, which calls back into
 * onViewMoved and onViewSwiped. The backing list is the caller's list, so getAttachedList, moves
 * and deletes all act on that same list.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.customview.SwipeAndDragHelper;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.model.TrackDataModel.Datum;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>UserTrackListAdapter</h1>
 * Adapter of Track for User
 */

public class UserTrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    private ArrayList<Datum> playlistTrackDataModels;
    /**
     * Set to true only by onViewMoved; nothing in this class clears it, so a caller can read it to
     * see whether a drag happened.
     */
    public boolean isReOrdered;
    private FeisDatabaseRepository feisDatabaseRepository;
    /**
     * Time of the last accepted tap, in SystemClock.elapsedRealtime milliseconds, used by onClick
     * to drop repeated taps.
     */
    private long lastClickedTime;
    private OnListItemClick onListItemClick;
    private Context context;
    /**
     * Edit mode flag: true shows the delete and drag controls on every row and hides the options
     * button.
     */
    private Boolean isVisible;
    /**
     * Must be set through setTouchHelper before a user presses a drag handle, because the handle's
     * touch listener calls startDrag on it.
     */
    private ItemTouchHelper touchHelper;

    public UserTrackListAdapter(Context context, ArrayList<Datum> playlistTrackDataModels) {
        isReOrdered = false;
        lastClickedTime = 0;
        this.isVisible = false;
        this.context = context;
        this.playlistTrackDataModels = playlistTrackDataModels;
        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
    }

    public Boolean getVisible() {
        return isVisible;
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
        // Every row is rebound so onBindViewHolder can apply the new control visibility.
        notifyDataSetChanged();
    }

    public Datum getTrackData(int position) {
        return playlistTrackDataModels.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new UserTrackListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cell_track, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Datum data = playlistTrackDataModels.get(position);
        final UserTrackListViewHolder viewHolder = (UserTrackListViewHolder) holder;
        viewHolder.title.setText(data.getName());
        viewHolder.detail.setText(data.getAlbumDetailsModel().getArtists());

        // The image URL is a fixed base followed by the track's thumbnail path, with the app icon
        // as the placeholder.
        ImageLoader.loadImage(context, viewHolder.imgTrack, "https://media.example" + data.getThumbnailImage(), R.drawable.app_icon, false);
        viewHolder.ivReOrder.setOnTouchListener((view, event) -> {
            if ((event.getActionMasked()) == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(viewHolder);
            }
            // Returning false leaves the touch event unconsumed, so the drag starts on press
            // without blocking other handling.
            return false;
        });

        // Each listener passes the row's position when it is tapped, so a row moved by a drag
        // reports where it is now.
        viewHolder.ibOption.setOnClickListener(view -> UserTrackListAdapter.this.onClick(view, viewHolder.getAdapterPosition()));
        viewHolder.ibDeleteTrack.setOnClickListener(view -> UserTrackListAdapter.this.onClick(view, viewHolder.getAdapterPosition()));
        viewHolder.llMain.setOnClickListener(view -> UserTrackListAdapter.this.onClick(view, viewHolder.getAdapterPosition()));

        if (isVisible) {
            viewHolder.ibDeleteTrack.setVisibility(View.VISIBLE);
            viewHolder.ivReOrder.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the options button's space, so the row layout does
            // not shift when edit mode changes.
            viewHolder.ibOption.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ibDeleteTrack.setVisibility(View.INVISIBLE);
            viewHolder.ivReOrder.setVisibility(View.GONE);
            viewHolder.ibOption.setVisibility(View.VISIBLE);
        }

        // A nonzero result means the track is stored for the current user, and only then is the
        // tick shown and made clickable.
        int isTrackAvailable = feisDatabaseRepository.isTrackIdAvailable(data.getId(), Preference.getInstance().getUserId());
        if (isTrackAvailable != 0) {
            viewHolder.ivDownloadTick.setVisibility(View.VISIBLE);
            // This listener uses the position captured at bind time, unlike the other row
            // listeners.
            viewHolder.ivDownloadTick.setOnClickListener(view -> UserTrackListAdapter.this.onClick(view, position));
        } else {
            viewHolder.ivDownloadTick.setVisibility(View.GONE);
        }
        checkDownloadProgress(data, viewHolder, position);
    }

    @Override
    public void onViewSwiped(int position) {
        // A swipe is reported as an options click for that row, then every row is rebound so the
        // swiped row is drawn again.
        if (onListItemClick != null)
            onListItemClick.onTrackListOptionClick(position);
        notifyDataSetChanged();
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {

        // The moved item is rebuilt from the dragged one and reinserted, then all ordinals are
        // renumbered. Example: moving index 3 to 0 in five items puts it first with ordinal 1, and
        // the others become 2 to 5.
        isReOrdered = true;
        Datum datum = playlistTrackDataModels.get(oldPosition);
        Datum movedDatum = new Datum(datum);
        movedDatum.setOrdinalPosition(newPosition + 1);
        playlistTrackDataModels.remove(oldPosition);
        playlistTrackDataModels.add(newPosition, movedDatum);
        notifyItemMoved(oldPosition, newPosition);
        updateOrdinalPosition();
    }

    /**
     * Renumbers the whole list 1-based in list order, so the ordinals always match the current
     * order after a move.
     */
    private void updateOrdinalPosition() {
        for (int i = 0; i < playlistTrackDataModels.size(); i++) {
            Datum datum = playlistTrackDataModels.get(i);
            datum.setOrdinalPosition(i + 1);
        }
    }

    private void checkDownloadProgress(Datum data, UserTrackListViewHolder holder, final int position) {
        // While the database reports a download in progress, each bind schedules another
        // notifyItemChanged 300 ms later. The row then rebinds about every 300 ms until the check
        // returns zero and the progress bar is hidden.
        int isDownloading = feisDatabaseRepository.isDownloadingTrackIdAvailable(data.getId(), Preference.getInstance().getUserId());
        if (isDownloading != 0) {
            holder.pbDownload.setVisibility(View.VISIBLE);
            // Re-bind shortly to refresh the progress while the download runs
            Handler handler = new Handler();
            handler.postDelayed(() -> notifyItemChanged(position), 300);

        } else {
            holder.pbDownload.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return playlistTrackDataModels.size();
    }

    /**
     * <p>
     * This method is responsible to perform the action on clicks
     * </p>
     *
     * @param view     clicked view
     * @param position position of the clicked item
     */

    public void onClick(View view, final int position) {
        Utils.hideSoftKeyBoard(context, view);
        // Taps closer than 1000 ms to the last accepted one are dropped. Example: accepted at
        // 5000, ignored at 5600, accepted at 6000, since 1000 is not less than 1000. The keyboard
        // is hidden even for dropped taps.
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();
        // Each known view id is sent to its own listener callback, and a null listener makes every
        // tap do nothing.
        switch (view.getId()) {
            case R.id.row_cell_track_ibOptions:
                if (onListItemClick != null) {
                    onListItemClick.onTrackListOptionClick(position);
                }
                break;
            case R.id.row_cell_track_ibDeleteTrack:
                if (onListItemClick != null) {
                    onListItemClick.onDeleteTrackItemClick(position);
                }
                break;
            case R.id.row_cell_track_list_llMain:
                if (onListItemClick != null) {
                    onListItemClick.onTrackListItemClick(position);
                }
                break;
            case R.id.row_cell_track_ivDownloadTick:
                if (onListItemClick != null) {
                    onListItemClick.onDownloadTickClick(position);
                }
                break;
            default:
                break;
        }
    }

    public void setOnListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    public void deleteItemOfPosition(int position) {
        // An index at or beyond the list size is ignored instead of throwing.
        if (playlistTrackDataModels.size() > position) {
            playlistTrackDataModels.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }

    public List<Datum> getAttachedList() {
        return playlistTrackDataModels;
    }

    /**
     * Adds bottom space below the last item only, so the final row can scroll clear of anything
     * overlaying the list's bottom edge.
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
            // The dataSize check matters when the list is empty: dataSize - 1 would be -1, which
            // equals RecyclerView.NO_POSITION for an unbound child and would wrongly give it the
            // offset.
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Looks up each row's views once at creation so that binds only set content, visibility and
     * listeners.
     */
    public class UserTrackListViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView title;
        private AppCompatTextView detail;
        private LinearLayout llMain;
        private AppCompatImageButton ibOption;
        private AppCompatImageButton ibDeleteTrack;
        private AppCompatImageView imgTrack;
        private AppCompatImageView ivReOrder;
        private ImageView ivDownloadTick;
        private ProgressBar pbDownload;

        public UserTrackListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_cell_track_list_title);
            detail = itemView.findViewById(R.id.row_cell_track_list_detail);
            llMain = itemView.findViewById(R.id.row_cell_track_list_llMain);
            ibOption = itemView.findViewById(R.id.row_cell_track_ibOptions);
            ibDeleteTrack = itemView.findViewById(R.id.row_cell_track_ibDeleteTrack);
            imgTrack = itemView.findViewById(R.id.row_cell_track_list_imgTrack);
            ivReOrder = itemView.findViewById(R.id.ivReOrder);
            ivDownloadTick = itemView.findViewById(R.id.row_cell_track_ivDownloadTick);
            pbDownload = itemView.findViewById(R.id.row_cell_track_pbDownload);
        }
    }

    /**
     * Every callback receives the row's adapter position at the time of the tap or swipe.
     */
    public interface OnListItemClick {
        void onTrackListItemClick(int position);

        void onDeleteTrackItemClick(int position);

        void onTrackListOptionClick(int position);

        void onDownloadTickClick(int position);
    }
}
