/*
 * A ViewPager adapter that shows one page per news story, with the main image from a fixed base
 * address plus the story's image path, the formatted published date and the title. instantiateItem
 * builds each page, adds it to the container and returns the view as its own key, and destroyItem
 * removes it. Tapping the image reports the page position to the OnItemClick passed to the
 * three-argument constructor. getnewsData maps that position back to its Story.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zenderex.R;
import com.zenderex.model.NewsDetailModel.Story;
import com.zenderex.util.DateUtils;
import com.zenderex.util.RoundedImageView;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class NewsPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The three-argument constructor keeps the caller's list by reference, so changes to it show
     * after notifyDataSetChanged.
     */
    private ArrayList<Story> newsDataModels;
    private OnItemClick onPagerItemClick;

    private long lastClickedTime = 0;

    public NewsPagerAdapter(Context context) {
        this.context = context;
        this.newsDataModels = new ArrayList<>();
    }

    public NewsPagerAdapter(Context context, ArrayList<Story> newsDataModels, OnItemClick onPagerItemClick) {
        this.context = context;
        this.newsDataModels = newsDataModels;
        this.onPagerItemClick = onPagerItemClick;
    }

    public Story getnewsData(int position) {
        return newsDataModels.get(position);
    }

    @Override
    public int getCount() {
        return newsDataModels.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated without a parent because the page is added to the container below. This means
        // the XML root's layout params are not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_news_pager, null);
        RoundedImageView imageView = itemView.findViewById(R.id.row_news_pager_ivNews);

        TextView dateTime = itemView.findViewById(R.id.row_news_pager_tvDateTime);
        TextView title = itemView.findViewById(R.id.row_news_pager_tvTitle);

        ImageLoader.loadImage(context
                , imageView
                , "https://s3.us-east-2.amazonaws.com/assets.example" + newsDataModels.get(position).getMainImage()
                , R.drawable.ic_logo_bg
                , false);
        dateTime.setText(DateUtils.getFormattedDate(newsDataModels.get(position).getPublishedDate()));
        title.setText(newsDataModels.get(position).getTitle());
        // The listener is set only by the three-argument constructor. position is the index
        // captured when this page was built.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPagerItemClick.onPagerItemClick(position);
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild
        // all pages, so changed story data is redrawn.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check
        // matches them.
        return view == object;
    }


    public interface OnItemClick {
        void onPagerItemClick(int position);
    }
}
