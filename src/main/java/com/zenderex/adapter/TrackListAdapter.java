/*
 * Shows tracks with a thumbnail, name and artists, and reports taps on a row, its options button
 * or its paid badge to an OnListItemClick listener. onBindViewHolder wires each clickable view to
 * onClick with the bound position. onClick hides the keyboard, drops taps that come within one
 * second of the last accepted one, then dispatches by view id. setVisible switches every row
 * between showing the delete button and the options button. BottomOffsetDecoration adds space
 * below the last item only.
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

import com.zenderex.R;
import com.zenderex.model.TrackDataModel.Datum;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class TrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<Datum>trackDataModels;
    private Context context;
    private OnListItemClick onListItemClick;
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds. The initial 0 lets the first
     * tap through once the device has been up for more than a second.
     */
    private long lastClickedTime=0;
    /**
     * When true, every row shows its delete button in place of its options button.
     */
    private Boolean isVisible = false;

    public TrackListAdapter(Context context, ArrayList<Datum> trackDataModels)
    {
        this.context = context;
        // Shares the caller's list rather than copying it, and getTrackDataModels returns that
        // same object.
        this.trackDataModels=trackDataModels;
    }

    public Boolean getVisible() {
        return isVisible;
    }

    /**
     * Redraws all rows because the flag applies to each of them.
     */
    public void setVisible(Boolean visible) {
        isVisible = visible;
        notifyDataSetChanged();
    }

    public Datum getTrackData(int pos)
    {
        return trackDataModels.get(pos);
    }
    public ArrayList<Datum> getTrackDataModels()
    {
        return trackDataModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new TrackListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cell_track_list,parent,false));
    }

    /**
     * Adds mBottomOffset pixels of space below the last item and zero elsewhere.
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
            // A view being removed reports NO_POSITION (-1), which can never equal dataSize - 1
            // while dataSize > 0.
            int position = parent.getChildAdapterPosition(view);
            // Only the last item gets the bottom offset
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                // Other items get their offsets explicitly reset to zero.
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Datum trackDataModel=trackDataModels.get(position);
        TrackListViewHolder trackListViewHolder=(TrackListViewHolder)holder;
        trackListViewHolder.title.setText(trackDataModel.getName());
        // Formatting with %s turns a null artists value into "null" instead of throwing;
        // getAlbumDetailsModel itself must not return null.
        trackListViewHolder.detail.setText(String.format("%s", trackDataModel.getAlbumDetailsModel().getArtists()));
        // The thumbnail path is appended to a fixed base URL, and the app icon is used as the
        // placeholder image.
        ImageLoader.loadImage(context,trackListViewHolder.imgTrack, "https://media.example"+trackDataModel.getThumbnailImage(),R.drawable.app_icon,false);

        // Each lambda captures the position from this bind, and that captured value is what the
        // listener receives.
        trackListViewHolder.ibOption.setOnClickListener(view -> onClick(view, position));
        trackListViewHolder.ibDeleteTrack.setOnClickListener(view -> onClick(view, position));
        trackListViewHolder.llMain.setOnClickListener(view -> onClick(view, position));
        trackListViewHolder.llPaid.setOnClickListener(view -> onClick(view, position));

        if (isVisible)
        {
            trackListViewHolder.ibDeleteTrack.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the hidden button's space, so the row layout does not
            // shift when the mode toggles.
            trackListViewHolder.ibOption.setVisibility(View.INVISIBLE);
        }
        else
        {
            trackListViewHolder.ibDeleteTrack.setVisibility(View.INVISIBLE);
            trackListViewHolder.ibOption.setVisibility(View.VISIBLE);
        }

        // The lock state is a string. Only the exact value "true" shows the paid badge, and a null
        // value throws.
        if (trackDataModel.getIsLocked().equals("true"))
        {
            trackListViewHolder.llPaid.setVisibility(View.VISIBLE);
        }
        else
        {
            trackListViewHolder.llPaid.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return trackDataModels.size();
    }

    public class TrackListViewHolder extends RecyclerView.ViewHolder
    {
        private AppCompatTextView title, detail;
        private LinearLayout llMain,llPaid;
        private AppCompatImageButton ibOption,ibDeleteTrack;
        private AppCompatImageView imgTrack;

        public TrackListViewHolder(View itemView)
        {
            super(itemView);
            title=itemView.findViewById(R.id.row_cell_track_list_title);
            detail=itemView.findViewById(R.id.row_cell_track_list_detail);
            llMain=itemView.findViewById(R.id.row_cell_track_list_llMain);
            ibOption=itemView.findViewById(R.id.row_cell_track_ibOptions);
            ibDeleteTrack=itemView.findViewById(R.id.row_cell_track_ibDeleteTrack);
            imgTrack=itemView.findViewById(R.id.row_cell_track_list_imgTrack);
            llPaid=itemView.findViewById(R.id.row_cell_track_list_llPaid);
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
        // one-second window.
        lastClickedTime = SystemClock.elapsedRealtime();

        switch (view.getId())
        {
            case R.id.row_cell_track_list_llMain:
                // With no listener set, a tap does nothing instead of throwing.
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
            case R.id.row_cell_track_list_llPaid:
                if(onListItemClick!=null)
                {
                    onListItemClick.onPaidTrackItemClick(position);
                }
                break;
        }
    }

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
        void onPaidTrackItemClick(int position);
    }
}
