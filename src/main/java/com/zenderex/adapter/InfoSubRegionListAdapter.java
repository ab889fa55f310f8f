/*
 * Shows InfoSubRegion items in the same row layout as the region list, filled by appending batches
 * through addItems. A tap on a row goes through onClick, which hides the keyboard and ignores taps
 * less than a second after the last accepted one. It then reports the bound position through
 * onSubInfoListClick, and getRegionData turns that position back into an item.
 * BottomOffsetDecoration leaves room below the final row.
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
import com.zenderex.model.InfoDataModel.InfoSubRegion;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class InfoSubRegionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private long mLastClickedTime = 0L;
    /**
     * Holds InfoSubRegion items despite its name; owned by the adapter and only grown by addItems.
     */
    private ArrayList<InfoSubRegion> informationRegionDataModels;
    private Context context;
    private OnListItemClick onListItemClick;

    public InfoSubRegionListAdapter(Context mContext) {
        this.context = mContext;
        informationRegionDataModels = new ArrayList<>();
    }

    public InfoSubRegion getRegionData(int pos) {
        return informationRegionDataModels.get(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Creates this adapter's own inner holder class, which shares its name with the region
        // adapter's holder but is a separate type.
        return new InfoSubRegionListAdapter.InfoRegionListViewHolder(inflater.inflate(R.layout.row_cell_info_list, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
        InfoSubRegion informationRegionDataModel = informationRegionDataModels.get(position);
        // Matches the type created in onCreateViewHolder, the only holder this adapter makes.
        InfoRegionListViewHolder holder = (InfoRegionListViewHolder) parentHolder;
        holder.title.setText(informationRegionDataModel.getName());

        ImageLoader.loadImage(context,holder.bgImage,"https://s3.us-east-2.amazonaws.com/media.example" +
                informationRegionDataModel.getImage(), R.drawable.ic_logo_bg,true);


        // The listener is set on llMain, whose id is the case onClick handles.
        holder.llMain.setOnClickListener(view -> onClick(view, position));
    }

    @Override
    public int getItemCount() {
        return informationRegionDataModels.size();
    }

    public void addItems(ArrayList<InfoSubRegion> subRegions) {
        // New items follow existing ones, so earlier positions keep their meaning.
        informationRegionDataModels.addAll(subRegions);
        notifyDataSetChanged();
    }

    public void onClick(View view, int position) {
        Utils.hideSoftKeyBoard(context, view);
        // A tap 999 ms after the last accepted one is dropped; one at 1000 ms passes because the
        // test is strictly less than.
        if (SystemClock.elapsedRealtime() - mLastClickedTime < 1000) {
            return;
        }
        mLastClickedTime = SystemClock.elapsedRealtime();

        // Only the llMain id is handled; any other view falls to the empty default.
        switch (view.getId()) {
            case R.id.row_cell_info_list_llMain:
                if (null != onListItemClick) {
                    onListItemClick.onSubInfoListClick(position);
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
        void onSubInfoListClick(int position);
    }

    /**
     * Inner, not static, so each holder keeps a reference to its adapter; its three lookups run
     * once per inflated row rather than on each bind.
     */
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
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
