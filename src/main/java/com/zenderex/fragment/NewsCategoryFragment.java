/*
 * Shows the stories of one news category passed in the arguments in two sections: top stories in a
 * swipeable banner pager with dot tabs and an n/total counter, and the remaining stories in a
 * two-column grid. initializeComponent builds both adapters over the list fields, and loadData
 * then fills those same lists and shows or hides each section and its header by whether it got any
 * stories. A tap in either section opens a NewsDetailFragment with the chosen Story, and grid taps
 * also add the BUNDLE_NEWS_DETAIL_MINI_CELL flag.
 */
package com.zenderex.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenderex.R;
import com.zenderex.adapter.NewsListAdapter;
import com.zenderex.adapter.NewsPagerAdapter;
import com.zenderex.model.NewsDetailModel.NewsCategory;
import com.zenderex.model.NewsDetailModel.Story;
import com.zenderex.util.spacingdecorator.GridSpacingItemDecoration;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class NewsCategoryFragment extends BaseFragment implements NewsPagerAdapter.OnItemClick, NewsListAdapter.OnListItemClick {

    private RecyclerView rvNewsList;
    private ViewPager vpNewsPagerView;
    private TabLayout tlSliderDots;

    private NewsPagerAdapter newsPagerAdapter;
    private NewsListAdapter newsListAdapter;

    /**
     * loadData adds into the same list objects the adapters were built with and then notifies
     * them, so these fields are not reassigned after setup.
     */
    private ArrayList<Story> newsModels;
    private ArrayList<Story> topNewsModels = new ArrayList<>();

    private GridLayoutManager layoutManager;

    /**
     * Stays null when the argument is missing or the category or its name is null, in which case
     * loadData does nothing.
     */
    private List<Story> newsCategoryList;

    private TextView recentStoryHader;
    private LinearLayout topStoryHader;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_news_category;
    }

    @Override
    protected void initializeComponent(View fragmentView) {
        Bundle bundle = getArguments();

        if ((bundle != null) && bundle.containsKey("BUNDLE_NEWS_LIST_CATEGORY")) {
            // Read with getSerializable, so the category must be passed as Serializable under this
            // key.
            final NewsCategory newsCategory = (NewsCategory) bundle.getSerializable("BUNDLE_NEWS_LIST_CATEGORY");
            if ((newsCategory != null) && (newsCategory.getName() != null)) {
                setTitle(newsCategory.getName());
                newsCategoryList = newsCategory.getStories();
            }
        }

        vpNewsPagerView = fragmentView.findViewById(R.id.fragment_news_list_vpNewsBanner);
        rvNewsList = fragmentView.findViewById(R.id.fragment_news_list_rvNews);
        TextView tvPageCount = fragmentView.findViewById(R.id.fragment_news_list_tvPageCount);

        recentStoryHader = fragmentView.findViewById(R.id.fragment_news_list_recentStoryHader);
        topStoryHader = fragmentView.findViewById(R.id.fragment_news_list_topStoryHader);

        newsPagerAdapter = new NewsPagerAdapter(getActivity(), topNewsModels, this);
        vpNewsPagerView.setAdapter(newsPagerAdapter);

        tlSliderDots = fragmentView.findViewById(R.id.fragment_news_list_tlSliderDots);
        // With autoRefresh set to true, the dots are rebuilt when loadData later notifies the
        // pager adapter.
        tlSliderDots.setupWithViewPager(vpNewsPagerView, true);

        tlSliderDots.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Converts the zero-based tab position into a one-based counter; for example,
                // position 2 of 5 pages shows 3/5.
                tvPageCount.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, newsPagerAdapter.getCount()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // newsModels is still null at this point; this adapter is replaced by the one built a few
        // lines below.
        newsListAdapter = new NewsListAdapter(getActivity(), newsModels);
        rvNewsList.setAdapter(newsListAdapter);
        newsListAdapter.setOnListItemClick(this);
        int spacingDimen = (int) getResources().getDimension(R.dimen.dimen_14dp);
        rvNewsList.addItemDecoration(new GridSpacingItemDecoration(2, spacingDimen, true));

        layoutManager = new GridLayoutManager(getActivity(), 2);
        rvNewsList.setLayoutManager(layoutManager);

        final int bottomOffset = (int) getResources().getDimension(R.dimen._60sdp);
        rvNewsList.addItemDecoration(new NewsListAdapter.BottomOffsetDecoration(bottomOffset));

        rvNewsList.setNestedScrollingEnabled(false);

        // The grid's list is created here and a new adapter is bound to it, because loadData adds
        // into this list and then only calls notifyDataSetChanged.
        newsModels = new ArrayList<>();
        newsListAdapter = new NewsListAdapter(getActivity(), newsModels);
        rvNewsList.setAdapter(newsListAdapter);
        newsListAdapter.setOnListItemClick(this);

        loadData();
    }

    private void loadData() {

        // Nothing is cleared first, so stories are appended to whatever the lists already hold;
        // with no stories, both sections keep their layout visibility.
        if ((newsCategoryList != null) && (newsCategoryList.size() > 0)) {
            for (Story story : newsCategoryList) {
                // Each story goes to exactly one section, chosen by its top-story flag.
                if (story.getIsTopStory()) {
                    topNewsModels.add(story);
                } else {
                    newsModels.add(story);
                }
            }

            // Each section and its header are shown only when that section received at least one
            // story.
            if (topNewsModels.size() > 0) {
                vpNewsPagerView.setVisibility(View.VISIBLE);
                tlSliderDots.setVisibility(View.VISIBLE);
                topStoryHader.setVisibility(View.VISIBLE);
            } else {
                vpNewsPagerView.setVisibility(View.GONE);
                tlSliderDots.setVisibility(View.GONE);
                topStoryHader.setVisibility(View.GONE);
            }
            if (newsModels.size() > 0) {
                rvNewsList.setVisibility(View.VISIBLE);
                recentStoryHader.setVisibility(View.VISIBLE);
            } else {
                rvNewsList.setVisibility(View.GONE);
                recentStoryHader.setVisibility(View.GONE);
            }
            newsListAdapter.notifyDataSetChanged();
            newsPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPagerItemClick(int position) {
        Story storyData;
        // Pager pages are built from topNewsModels, so the page position indexes that list
        // directly.
        storyData = topNewsModels.get(position);

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_NEWS_DETAIL", storyData);

        NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
        newsDetailFragment.setArguments(bundle);
        addFragment(R.id.container, this, newsDetailFragment, false);
    }

    @Override
    public void onNewsItemCellClick(int position) {

        Story storyData;

        // The story is taken from the adapter rather than from newsModels, and the mini-cell value
        // of 1 tells the detail screen the tap came from the grid.
        storyData = newsListAdapter.getnewsData(position);

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_NEWS_DETAIL", storyData);
        bundle.putInt("BUNDLE_NEWS_DETAIL_MINI_CELL", 1);
        NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
        newsDetailFragment.setArguments(bundle);
        addFragment(R.id.container, this, newsDetailFragment, false);
    }
}
