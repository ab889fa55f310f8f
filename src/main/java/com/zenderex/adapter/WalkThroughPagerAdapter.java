/*
 * Provides a fixed five-page walkthrough to a ViewPager, and each page's image and texts are
 * chosen by its position. Pages are inflated when the pager asks for them, added to the container
 * and returned as their own key, then removed again in destroyItem. Because getItemPosition
 * returns POSITION_NONE, a data change makes the pager recreate every page. Clicks received by the
 * adapter are passed to an OnClickListener as the clicked view's id only.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zenderex.R;

/**
 * <h1>WalkThroughPagerAdapter</h1>
 * This is the adapter of walk through pager
 */

public class WalkThroughPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    /**
     * May be null, in which case clicks are ignored.
     */
    private OnClickListener itemClickListener;
    private DisplayMetrics displayMetrics;

    /**
     * <p>This is the constructor of WalkThroughPagerAdapter class</p>
     *
     * @param context           context
     * @param itemClickListener onItemClick  of this adapter
     */
    public WalkThroughPagerAdapter(Context context, OnClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view;
        ImageView ivSwipe;
        LinearLayout llOther;
        TextView txtTitle;
        TextView txtMsg;
        LinearLayout.LayoutParams lParamSwipe;
        LinearLayout.LayoutParams lParamOther;

        // The page is inflated without a parent and then added to the container below, which
        // ViewPager requires from instantiateItem.
        view = LayoutInflater.from(context).inflate(R.layout.row_walkthrough, null);
        ivSwipe = view.findViewById(R.id.row_walk_through_ivSwipe);
        llOther = view.findViewById(R.id.row_walk_through_llOther);
        txtTitle = view.findViewById(R.id.row_walkthrough_title);
        txtMsg = view.findViewById(R.id.row_walkthrough_msg);
        // These params are changed in place, and the new weights take effect when the view is laid
        // out after addView.
        lParamSwipe = (LinearLayout.LayoutParams) ivSwipe.getLayoutParams();
        lParamOther = (LinearLayout.LayoutParams) llOther.getLayoutParams();

        if (position == 0) {
            ivSwipe.setImageResource(R.drawable.ic_feis_walkthrough);
            txtTitle.setText(R.string.title_walkthrough_1);
            txtMsg.setText(R.string.detail_walkthrough_1);
            // The weights add up to 1, so the image gets 80% of the weighted space in the page's
            // LinearLayout and the text block gets 20%. All five pages use the same split.
            lParamSwipe.weight = (float) 0.8;
            lParamOther.weight = (float) 0.2;
        } else if (position == 1) {
            ivSwipe.setImageResource(R.drawable.ic_walkthrough_img_2);
            txtTitle.setText(R.string.title_walkthrough_2);
            txtMsg.setText(R.string.detail_walkthrough_2);
            lParamSwipe.weight = (float) 0.8;
            lParamOther.weight = (float) 0.2;

        } else if (position == 2) {
            ivSwipe.setImageResource(R.drawable.ic_walkthrough_img_3);
            txtTitle.setText(R.string.title_walkthrough_3);
            txtMsg.setText(R.string.detail_walkthrough_3);
            lParamSwipe.weight = (float) 0.8;
            lParamOther.weight = (float) 0.2;
        } else if (position == 3) {
            ivSwipe.setImageResource(R.drawable.ic_walkthrough_img_4);
            txtTitle.setText(R.string.title_walkthrough_4);
            txtMsg.setText(R.string.detail_walkthrough_4);
            lParamSwipe.weight = (float) 0.8;
            lParamOther.weight = (float) 0.2;
        } else if (position == 4) {
            ivSwipe.setImageResource(R.drawable.ic_walkthrough_img_5);
            txtTitle.setText(R.string.title_walkthrough_5);
            txtMsg.setText(R.string.detail_walkthrough_5);
            lParamSwipe.weight = (float) 0.8;
            lParamOther.weight = (float) 0.2;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem, so it can be cast back and
        // removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages use their own view as the key, so identity comparison is enough.
        return view == object;
    }

    /**
     * <p>This method is responsible to handle the click callbacks from its view and notify it to listener.</p>
     *
     * @param v view for the click happens
     */


    @Override
    public void onClick(View v) {
        // Only the view id is forwarded, so the listener has to tell buttons apart by their ids.
        if (itemClickListener != null)
            itemClickListener.onItemClick(v.getId());
    }

    @Override
    public int getCount() {
        // Must stay in line with the position branches in instantiateItem, which cover 0 to 4.
        return 5;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as changed makes notifyDataSetChanged destroy and rebuild all pages
        // rather than keep the old views.
        return POSITION_NONE;
    }

    /**
     * <h1>OnClickListener</h1>
     * Interface to handle the click in this adapter
     */

    public interface OnClickListener {
        /**
         * Receives the id of the view that was clicked.
         */
        void onItemClick(int id);
    }
}
