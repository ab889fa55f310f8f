/*
 * Shows InfoRegion items as rows with a name and a remotely loaded image, starting empty and
 * growing through addItems. Each bind links the row tap to onClick with the bound position.
 * onClick hides the keyboard, allows at most one tap per second across all rows, then notifies the
 * listener if one is set. The listener can read the tapped item back through getRegionData. The
 * nested decoration pads only the last row's bottom.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.InfoDataModel.InfoRegion;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class InfoRegionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private long mLastClickedTime = 0L;
    private ArrayList<InfoRegion> informationRegionDataModels;
    private Context context;
    private OnListItemClick onListItemClick;

    public InfoRegionListAdapter(Context mContext) {
        this.context = mContext;
        // Starts empty, so getItemCount is 0 until addItems is called.
        informationRegionDataModels = new ArrayList<>();
    }

    public InfoRegion getRegionData(int pos) {
        // Throws IndexOutOfBoundsException for pos outside 0 to size - 1.
        return informationRegionDataModels.get(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new InfoRegionListAdapter.InfoRegionListViewHolder(inflater.inflate(R.layout.row_cell_info_list, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
        InfoRegion informationRegionDataModel = informationRegionDataModels.get(position);
        // The cast holds because onCreateViewHolder only creates InfoRegionListViewHolder.
        InfoRegionListViewHolder holder = (InfoRegionListViewHolder) parentHolder;
        holder.title.setText(informationRegionDataModel.getName());

        // The fixed URL prefix plus the model's image path gives the address passed to
        // ImageLoader; the drawable id and flag are passed through as is.
        ImageLoader.loadImage(context,holder.bgImage,"https://s3.us-east-2.amazonaws.com/media.example" +
                informationRegionDataModel.getImage(), R.drawable.ic_logo_bg,true);


        holder.llMain.setOnClickListener(view -> onClick(view, position));
    }

    @Override
    public int getItemCount() {
        return informationRegionDataModels.size();
    }

    public void addItems(ArrayList<InfoRegion> regions) {
        // Appends rather than replaces: calling twice with the same list of 3 gives 6 rows,
        // duplicates included. A null argument makes addAll throw.
        informationRegionDataModels.addAll(regions);
        notifyDataSetChanged();
    }

    public void onClick(View view, int position) {
        Utils.hideSoftKeyBoard(context, view);
        // elapsedRealtime counts from boot and is not changed by clock adjustments; with
        // mLastClickedTime starting at 0, the first tap is accepted once the device has been up at
        // least a second.
        if (SystemClock.elapsedRealtime() - mLastClickedTime < 1000) {
            return;
        }
        mLastClickedTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.row_cell_info_list_llMain:
                // Without a listener the tap still counts for the throttle, but nothing else
                // happens.
                if (null != onListItemClick) {
                    onListItemClick.onInfoListClick(position);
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
        void onInfoListClick(int position);
    }

    public class InfoRegionListViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llMain;
        private ImageView bgImage;
        private AppCompatTextView title;

        public InfoRegionListViewHolder(View view) {
            super(view);
            llMain = view.findViewById(R.id.row_cell_info_list_llMain);
            title = view.findViewById(R.id.row_cell_info_list_title);
            bgImage = view.findViewById(R.id.raw_cell_info_bgImage);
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
            // Only the last adapter position gets mBottomOffset; for 4 items with an offset of 80,
            // position 3 gets bottom 80 and positions 0 to 2 get 0.
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
