/*
 * Shows shop advertisements as image cards and reports a tapped card by its position. The listener
 * is registered after construction through setOnShopAdvertListItemClick. Binding loads each
 * advertisement's image and wires the card container to onClick, which hides the keyboard,
 * debounces repeat taps and forwards only taps on that container. Until a listener is set, taps
 * have no effect.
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
import com.zenderex.model.ShopAdvertisement.Datum;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class ShopAdvertisementListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private long lastClickedTime = 0;
    private OnListItemClick onListItemClick;
    /**
     * Held by reference, so changes the caller makes appear only after the caller notifies this
     * adapter.
     */
    private ArrayList<Datum> shopAdvertisementListDataModel;


    public class ShopAdvertListViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvShopName, tvShopBuisnessName;
        private ImageView ivShopImage;
        private FrameLayout llShopMain;

        public ShopAdvertListViewHolder(View itemView) {
            super(itemView);
            tvShopName = itemView.findViewById(R.id.tvShopName);
            ivShopImage = itemView.findViewById(R.id.ivShopImage);
            llShopMain = itemView.findViewById(R.id.llShopMain);
            tvShopBuisnessName = itemView.findViewById(R.id.tvShopBuisnessName);
        }
    }

    public ShopAdvertisementListAdapter(Context context, ArrayList<Datum> shopAdvertisementListDataModel) {
        this.context = context;
        this.shopAdvertisementListDataModel = shopAdvertisementListDataModel;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopAdvertListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cell_shop_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return shopAdvertisementListDataModel.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Datum model = shopAdvertisementListDataModel.get(position);
        // The cast holds because onCreateViewHolder creates only this holder type.
        ShopAdvertListViewHolder viewHolder = (ShopAdvertListViewHolder) holder;

        // The name and business name are set below, but both views stay hidden, so a card shows
        // only its image.
        viewHolder.tvShopBuisnessName.setVisibility(View.GONE);
        viewHolder.tvShopName.setVisibility(View.GONE);

        viewHolder.tvShopName.setText(model.getName());
        viewHolder.tvShopBuisnessName.setText(model.getBusinessName());

        // The image path is appended to a fixed base address, and ic_logo_bg is passed to the
        // loader with it.
        ImageLoader.loadImage(context, viewHolder.ivShopImage, "https://s3.us-east-2.amazonaws.com/s3.media.example" + model.getImage(), R.drawable.ic_logo_bg, false);

        // The lambda captures the position as bound, and that index is what the listener later
        // receives.
        viewHolder.llShopMain.setOnClickListener(v -> onClick(v, position));
    }

    /**
     * Taps closer than 1000 ms to the last accepted tap are dropped after the keyboard is hidden.
     * For example, taps at 2000 ms and 2500 ms deliver only the first.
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
                    onListItemClick.onShopAdvertListClick(position);
                break;
        }

    }

    /**
     * Only the item at position dataSize - 1 gets the bottom gap, e.g. the fourth of four cards;
     * every other item, and any item in an empty list, gets zero.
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
     * May be called at any time; it replaces the previous listener, and passing null stops
     * delivery.
     */
    public void setOnShopAdvertListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    /**
     * Receives only the card index, not the advertisement itself.
     */
    public interface OnListItemClick {
        void onShopAdvertListClick(int position);
    }

}
