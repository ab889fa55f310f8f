/*
 * Shows the user's downloaded tracks from locally stored records. For each row it decrypts the
 * stored thumbnail path and loads the image from device storage. onBindViewHolder wires the row,
 * options button and delete button to onClick with the bound position. onClick hides the keyboard,
 * drops taps within one second of the last accepted one, and dispatches by view id to
 * OnListItemClick. setVisible toggles every row between the delete and options buttons, and
 * BottomOffsetDecoration adds space under the last item.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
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
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.encryption.CryptLib;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class UserDownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Shares the caller's list rather than copying it, so edits made by the caller appear after a
     * notify call.
     */
    private ArrayList<DownloadTracksModel>playlistTrackDataModels;
    private Context context;
    private OnListItemClick onListItemClick;
    private long lastClickedTime=0;
    /**
     * When true, every row shows its delete button in place of its options button.
     */
    private Boolean isVisible = false;

    public UserDownloadListAdapter(Context context, ArrayList<DownloadTracksModel> playlistTrackDataModels)
    {
        this.context = context;
        this.playlistTrackDataModels=playlistTrackDataModels;
    }

    public Boolean getVisible() {
        return isVisible;
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
        // Redraws all rows because the flag applies to each of them.
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside the list.
     */
    public DownloadTracksModel getTrackData(int pos)
    {
        return playlistTrackDataModels.get(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new UserTrackListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cell_track,parent,false));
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
            // Only the last item gets the bottom offset
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        DownloadTracksModel trackDataModel=playlistTrackDataModels.get(position);
        UserTrackListViewHolder trackListViewHolder=(UserTrackListViewHolder)holder;
        trackListViewHolder.title.setText(trackDataModel.getTrackTitle());
        trackListViewHolder.detail.setText(trackDataModel.getTrackArtists());
        // Stored paths are encrypted and have to be decrypted before use
        Log.d("PATH",new CryptLib().decryptCipherTextWithRandomIV(trackDataModel.getTrackStoragePath(), BuildConfig.KEY));
        Log.d("UserDownloadListAdapter","file:///storage/emulated/0"+new CryptLib().decryptCipherTextWithRandomIV(trackDataModel.getThumbnailImage(),BuildConfig.KEY));
        // Each bind decrypts the thumbnail path with BuildConfig.KEY and prefixes a file URI for
        // the primary external storage root, so the decrypted path is read as relative to that
        // root. The app icon is the placeholder image.
        ImageLoader.loadImage(context,trackListViewHolder.imgTrack, "file:///storage/emulated/0"+new CryptLib().decryptCipherTextWithRandomIV(trackDataModel.getThumbnailImage(),BuildConfig.KEY),R.drawable.app_icon,false);

        // Each lambda captures the position from this bind, and that captured value is what the
        // listener receives.
        trackListViewHolder.ibOption.setOnClickListener(view -> onClick(view, position));
        trackListViewHolder.ibDeleteTrack.setOnClickListener(view -> onClick(view, position));
        trackListViewHolder.llMain.setOnClickListener(view -> onClick(view, position));

        if (isVisible)
        {
            trackListViewHolder.ibDeleteTrack.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden button's space, so toggling the mode does not shift the
            // row layout.
            trackListViewHolder.ibOption.setVisibility(View.INVISIBLE);
        }
        else
        {
            trackListViewHolder.ibDeleteTrack.setVisibility(View.INVISIBLE);
            trackListViewHolder.ibOption.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return playlistTrackDataModels.size();
    }

    public class UserTrackListViewHolder extends RecyclerView.ViewHolder
    {
        private AppCompatTextView title, detail;
        private LinearLayout llMain;
        private AppCompatImageButton ibOption,ibDeleteTrack;
        private AppCompatImageView imgTrack;

        public UserTrackListViewHolder(View itemView)
        {
            super(itemView);
            title=itemView.findViewById(R.id.row_cell_track_list_title);
            detail=itemView.findViewById(R.id.row_cell_track_list_detail);
            llMain=itemView.findViewById(R.id.row_cell_track_list_llMain);
            ibOption=itemView.findViewById(R.id.row_cell_track_ibOptions);
            ibDeleteTrack=itemView.findViewById(R.id.row_cell_track_ibDeleteTrack);
            imgTrack=itemView.findViewById(R.id.row_cell_track_list_imgTrack);
        }
    }

    public void onClick(View view, int position)
    {
        // The keyboard is hidden on every tap, including taps that the throttle then drops.
        Utils.hideSoftKeyBoard(context,view);
        // Ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000) {
            return;
        }

        // Updated only for accepted taps, so a burst of rapid taps does not keep extending the
        // window.
        lastClickedTime = SystemClock.elapsedRealtime();

        switch (view.getId())
        {
            case R.id.row_cell_track_list_llMain:
                if(onListItemClick!=null)
                {
                    onListItemClick.onTrackListItemClick(position);
                }
                break;
            case R.id.row_cell_track_ibOptions:
                if(onListItemClick!=null)
                {
                    onListItemClick.onTrackListOptionClick(position);
                }
                break;
            // Delete taps on the row's button are dispatched to the listener here.
            case R.id.row_cell_track_ibDeleteTrack:
                if(onListItemClick!=null)
                {
                    onListItemClick.onDeleteTrackItemClick(position);
                }
                break;
        }
    }

    /**
     * With a null listener, taps are throttled but reach no callback.
     */
    public void setOnListItemClick(OnListItemClick onListItemClick)
    {
        this.onListItemClick=onListItemClick;
    }

    /**
     * Each method receives the adapter position captured when the row was bound.
     */
    public interface OnListItemClick
    {
        void onTrackListItemClick(int position);
        void onTrackListOptionClick(int position);
        void onDeleteTrackItemClick(int position);
    }
}
