/*
 * Shows a list of Info items as rows with a name and a remotely loaded image, and passes row taps
 * to a registered listener. The caller's list is kept by reference and read on every count and
 * bind. Each bind wires the row tap to onClick with that row's position. onClick drops taps within
 * a second of the last accepted one, then calls the listener if one is set. The nested decoration
 * adds a bottom gap under the last row only.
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
import com.zenderex.model.InfoDataModel.Info;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private long mLastClickedTime = 0L;
    /**
     * Kept by reference, not copied, so the caller owns its contents.
     */
    private ArrayList<Info> informationDataModels;
    private Context context;
    private OnListItemClick onListItemClick;

    public InfoListAdapter(Context context, ArrayList<Info> informationDataModels) {
        this.context = context;
        this.informationDataModels = informationDataModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; viewType is ignored,
        // so all rows share this layout.
        return new InfoListAdapter.InfoListViewHolder(inflater.inflate(R.layout.row_cell_info_list, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
        Info informationDataModel = informationDataModels.get(position);
        InfoListViewHolder holder = (InfoListViewHolder) parentHolder;
        holder.title.setText(informationDataModel.getName());

        // The model's image path is appended to a fixed URL prefix.
        ImageLoader.loadImage(context,holder.bgImage,"https://s3.us-east-2.amazonaws.com/media.example" +
                informationDataModel.getImage(), R.drawable.ic_logo_bg,true);


        // The lambda captures the position passed to this bind.
        holder.llMain.setOnClickListener(view -> onClick(view, position));

    }

    @Override
    public int getItemCount() {
        return informationDataModels.size();
    }

    public void onClick(View view, int position) {
        Utils.hideSoftKeyBoard(context, view);
        // One timestamp serves all rows: after a tap accepted at 5000 ms, one at 5600 ms is
        // dropped (600 < 1000) and one at 6100 ms passes. The keyboard is hidden even for dropped
        // taps.
        if (SystemClock.elapsedRealtime() - mLastClickedTime < 1000) {
            return;
        }
        mLastClickedTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.row_cell_info_list_llMain:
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

    public class InfoListViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llMain;
        private ImageView bgImage;
        private AppCompatTextView title;

        public InfoListViewHolder(View view) {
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
            // With no items, dataSize - 1 is -1, the value getChildAdapterPosition returns for a
            // view with no adapter position, so dataSize > 0 keeps such a view from getting the
            // offset.
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
