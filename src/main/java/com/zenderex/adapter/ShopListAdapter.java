/*
 * Shows shops as image-only cards and turns a tap on a card into a callback carrying its position.
 * The callback goes through a listener set with setOnShopListItemClick after construction. Binding
 * loads the shop image and wires the card container to onClick, which hides the keyboard, applies
 * a 1000 ms debounce and forwards the tap. Without a listener, taps are absorbed.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.model.Shop.Datum;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private long lastClickedTime = 0;
    private OnListItemClick onListItemClick;
    /**
     * Held by reference; callers must notify this adapter after changing the list.
     */
    private ArrayList<Datum> shopListDataModel;


    public class ShopListViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvShopName, tvShopBuisnessName;
        private ImageView ivShopImage;
        private FrameLayout llShopMain;

        public ShopListViewHolder(View itemView) {
            super(itemView);
            tvShopName = itemView.findViewById(R.id.tvShopName);
            ivShopImage = itemView.findViewById(R.id.ivShopImage);
            llShopMain = itemView.findViewById(R.id.llShopMain);
            tvShopBuisnessName = itemView.findViewById(R.id.tvShopBuisnessName);
        }
    }

    public ShopListAdapter(Context context, ArrayList<Datum> shopListDataModel) {
        this.context = context;
        this.shopListDataModel = shopListDataModel;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cell_shop_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return shopListDataModel.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Datum model = shopListDataModel.get(position);
        // The cast holds because onCreateViewHolder creates only this holder type.
        ShopListViewHolder viewHolder = (ShopListViewHolder) holder;

        // Both text views are hidden and never given text here, so each card shows only the shop
        // image.
        viewHolder.tvShopName.setVisibility(View.GONE);
        viewHolder.tvShopBuisnessName.setVisibility(View.GONE);

        // The image path is appended to a fixed base address, and ic_logo_bg is handed to the
        // loader with it.
        ImageLoader.loadImage(context, viewHolder.ivShopImage, "https://s3.us-east-2.amazonaws.com/s3.media.example" + model.getImage(), R.drawable.ic_logo_bg, false);



        // The position is captured as bound and is what the listener receives.
        viewHolder.llShopMain.setOnClickListener(v -> onClick(v, position));
    }

    /**
     * The keyboard is hidden even for dropped taps. A tap within 1000 ms of the last accepted one
     * returns early, e.g. taps at 3000 ms and 3900 ms deliver once.
     */
    public void onClick(View v, int position) {
        Utils.hideSoftKeyBoard(context, v);
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.llShopMain:
                if (onListItemClick != null)
                    onListItemClick.onShopListClick(position);
                break;
        }

    }

    /**
     * The bottom gap goes only under the last position, e.g. index 9 of 10; other items and empty
     * lists get zero.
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
     * Replaces any earlier listener; null stops delivery.
     */
    public void setOnShopListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    /**
     * Callers get only the card index.
     */
    public interface OnListItemClick {
        void onShopListClick(int position);
    }

}
