/*
 * A ViewPager adapter that shows one tappable image per page. Each page's image path is the list
 * element turned into a string and appended to a fixed base address. instantiateItem inflates a
 * page, adds it to the container and returns the view as its own key, and destroyItem removes that
 * view again. A tap on an image reports its page position to the OnItemClick given to the
 * three-argument constructor.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.zenderex.R;
import com.zenderex.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class NewsDetailPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * A raw list, so string concatenation calls each element's toString to build the image path.
     */
    private ArrayList newsDataModels;
    private OnItemClick onPagerItemClick;

    private long lastClickedTime = 0;

    public NewsDetailPagerAdapter(Context context) {
        this.context = context;
        this.newsDataModels = new ArrayList();
    }

    public NewsDetailPagerAdapter(Context context, ArrayList newsDataModels, OnItemClick onPagerItemClick) {
        this.context = context;
        this.newsDataModels = newsDataModels;
        this.onPagerItemClick = onPagerItemClick;
    }

    @Override
    public int getCount() {
        return newsDataModels.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated with no parent because the page is added to the container by hand below. This
        // means the root's XML layout params are not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_news_pager, null);
        AppCompatImageView imageView = itemView.findViewById(R.id.row_news_pager_ivNews);

        if(newsDataModels != null){
            ImageLoader.loadImage(context
                    , imageView
                    , "https://s3.us-east-2.amazonaws.com/assets.example" + newsDataModels.get(position)
                    , R.drawable.ic_logo_bg
                    , false);
        }
        // The listener comes only from the three-argument constructor, and position is the page
        // index captured when this page was built.
        imageView.setOnClickListener(view -> onPagerItemClick.onPagerItemClick(position));

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged, so all
        // pages are destroyed and rebuilt.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }


    public interface OnItemClick {
        void onPagerItemClick(int position);
    }
}
