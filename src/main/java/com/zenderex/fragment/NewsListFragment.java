/*
 * Builds a news screen from one news-list web request: a swipeable banner of top stories with page
 * dots and a counter, a horizontal strip of categories, and a two-column grid of the other
 * stories. initializeComponent wires the views and adapters and then calls loadData. loadData
 * empties both story lists and, when online, starts callNewsList. The response splits stories into
 * topNewsModels for the banner and newsModels for the grid, and hands categories to the strip.
 * Tapping a banner page, grid cell or category hides the tab bar and toolbar and adds a detail or
 * category fragment into R.id.container; onResume and onHiddenChanged show the bars again.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.NewsCategoryAdapter;
import com.zenderex.adapter.NewsListAdapter;
import com.zenderex.adapter.NewsPagerAdapter;
import com.zenderex.model.NewsDetailModel.NewsCategory;
import com.zenderex.model.NewsDetailModel.Story;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.util.spacingdecorator.GridSpacingItemDecoration;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListFragment extends BaseFragment implements NewsListAdapter.OnListItemClick, NewsPagerAdapter.OnItemClick {


    private RecyclerView rvNewsList, rvSubCategoriesList;
    private NewsListAdapter newsListAdapter;
    /**
     * Grid stories, excluding top stories; null until initializeComponent assigns it, and
     * loadData, the response handler and manageViewsAfterAPICall all dereference it.
     */
    private ArrayList<Story> newsModels;
    /**
     * Banner stories; created with the fragment so the list exists when the pager adapter is built
     * in initializeComponent.
     */
    private ArrayList<Story> topNewsModels = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private TextView recentStoryHader, subCategoriesHeader;
    private LinearLayout topStoryHader;
    /**
     * One dialog reused for every request; created in initializeComponent before any show or
     * dismiss call reaches it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the category click subscription until onDestroy disposes it.
     */
    private CompositeDisposable compositeDisposable;
    private NewsCategoryAdapter categoryAdapter;
    private ViewPager vpNewsPagerView;
    private NewsPagerAdapter newsPagerAdapter;
    private TabLayout tlSliderDots;


    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initializeComponent(View view) {

        // The host is cast to HomeActivity, so any other host activity would throw a
        // ClassCastException here.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).shawToolbar();
        }

        progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);


        compositeDisposable = new CompositeDisposable();

        vpNewsPagerView = view.findViewById(R.id.fragment_news_list_vpNewsBanner);
        rvNewsList = view.findViewById(R.id.fragment_news_list_rvNews);
        TextView tvPageCount = view.findViewById(R.id.fragment_news_list_tvPageCount);
        recentStoryHader = view.findViewById(R.id.fragment_news_list_recentStoryHader);
        topStoryHader = view.findViewById(R.id.fragment_news_list_topStoryHader);
        rvSubCategoriesList = view.findViewById(R.id.fragment_news_list_rvSubCategories);
        subCategoriesHeader = view.findViewById(R.id.fragment_news_list_SubCategoryHeader);

        categoryAdapter = new NewsCategoryAdapter(getContext());
        rvSubCategoriesList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvSubCategoriesList.setAdapter(categoryAdapter);


        newsPagerAdapter = new NewsPagerAdapter(getActivity(), topNewsModels, this);
        vpNewsPagerView.setAdapter(newsPagerAdapter);

        tlSliderDots = view.findViewById(R.id.fragment_news_list_tlSliderDots);
        // Passing true makes the dot tabs follow adapter changes, so the dots are rebuilt when the
        // banner list is refilled and notified.
        tlSliderDots.setupWithViewPager(vpNewsPagerView, true);

        tlSliderDots.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Shows the 1-based page against the banner size; for example, selecting the third
                // of five pages gives "3/5".
                tvPageCount.setText(String.format(Locale.getDefault(), "%d/%d", position + 1,newsPagerAdapter.getCount()));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        newsListAdapter = new NewsListAdapter(getActivity(), newsModels);
        rvNewsList.setAdapter(newsListAdapter);
        newsListAdapter.setOnListItemClick(this);

        // Two columns with 14dp gaps including the outer edges, matching the two-span
        // GridLayoutManager set below.
        int spanCount = 2;
        int spacing = (int) getResources().getDimension(R.dimen.dimen_14dp);
        boolean includeEdge = true;
        rvNewsList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        layoutManager = new GridLayoutManager(getActivity(), 2);
        rvNewsList.setLayoutManager(layoutManager);

        // The 60sdp dimension is a float and is truncated to whole pixels for the bottom offset
        // decoration.
        float px = getResources().getDimension(R.dimen._60sdp);
        rvNewsList.addItemDecoration(new NewsListAdapter.BottomOffsetDecoration((int) px));

        rvNewsList.setNestedScrollingEnabled(false);
        // newsModels must exist before the adapter below is built and before loadData runs, since
        // loadData calls clear on it.
        newsModels = new ArrayList<>();
        newsListAdapter = new NewsListAdapter(getActivity(), newsModels);
        rvNewsList.setAdapter(newsListAdapter);
        newsListAdapter.setOnListItemClick(this);

        // Each emission is the tapped category view; its adapter position in the strip selects the
        // category, which goes as a Serializable under BUNDLE_NEWS_LIST_CATEGORY to a new
        // NewsCategoryFragment.
        compositeDisposable.add(categoryAdapter.asObservable().subscribe(clickedView -> {
            NewsCategory newsCategory =
                    categoryAdapter.getItemAtPosition(rvSubCategoriesList.getChildAdapterPosition(clickedView));
            NewsCategoryFragment newsCategoryFragment = new NewsCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_NEWS_LIST_CATEGORY", newsCategory);
            newsCategoryFragment.setArguments(bundle);
            hideTabBarAndToolBar();
            addFragment(R.id.container, this, newsCategoryFragment, false);
        }));

        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the category click subscription once the fragment is destroyed.
        compositeDisposable.dispose();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the visibility hint on to whatever child fragment currently sits in
        // R.id.container, if there is one.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (fragment  != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Clears the grid and the banner before each fetch. When offline, the list was just emptied,
     * so the empty view is always shown.
     */
    private void loadData() {
        setEmptyView(false);
        setProgressBarVisible(true);
        // Both lists are emptied and their adapters notified before the request, so a reload never
        // shows old stories while waiting.
        newsModels.clear();
        newsListAdapter.notifyDataSetChanged();
        topNewsModels.clear();
        newsPagerAdapter.notifyDataSetChanged();
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callNewsList();
        } else {
            setProgressBarVisible(false);
            if (this.newsModels == null || this.newsModels.size() == 0) {
                setEmptyView(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) getActivity()).shawTabBar();
        }
    }

    @Override
    public void reloadData() {
        // Runs the base reload first, then refetches from scratch through loadData.
        super.reloadData();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog when the fragment pauses so it does not stay up over a backgrounded
        // screen.
        dismissProgressDialog();
    }

    private void callNewsList() {
        showProgressDialog();
        // The request runs asynchronously; its callbacks can arrive after the fragment is
        // detached, which is why both check isAdded.
        WSUtils.getClient().newsList(WSUtils.getHeaders()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before the isAdded check so it closes even when the
                // fragment is already gone.
                dismissProgressDialog();
                if (!isAdded()) return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    // The whole response is read as SettingsModel only for its status, status code
                    // and message.
                    SettingsModel settingsModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // A successful status can still carry the access-denied status code, in
                        // which case the user is logged out and no stories are read.
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            dismissProgressDialog();
                            if (getActivity() != null)
                                ((HomeActivity) getActivity()).callLogout();
                        } else {

                            // Stories are split by the top-story flag; for [A top, B, C] the
                            // banner gets A and the grid gets B and C. Items are appended, relying
                            // on loadData having emptied both lists.
                            ArrayList<Story> tempList = new Gson().fromJson(jsonObject.optJSONArray("stories").toString(), new TypeToken<ArrayList<Story>>() {
                            }.getType());
                            if (tempList != null && tempList.size() > 0) {
                                for (Story model : tempList) {
                                    if (model.getIsTopStory()) {
                                        topNewsModels.add(model);
                                    } else {
                                        newsModels.add(model);
                                    }
                                }
                                // Categories are read only when at least one story came back, and
                                // their header is shown only for a non-empty category list.
                                ArrayList<NewsCategory> tempCategoryLocalList = new Gson().fromJson(jsonObject.optJSONArray("categories").toString(), new TypeToken<ArrayList<NewsCategory>>() {
                                }.getType());
                                if (tempCategoryLocalList.size() > 0) {
                                    categoryAdapter.addAllItem(tempCategoryLocalList);
                                    subCategoriesHeader.setVisibility(View.VISIBLE);
                                }
                                // The banner, its dots and its header show only when there is a
                                // top story; the grid and its header below follow newsModels the
                                // same way.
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
                    } else {
                        dismissProgressDialog();
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
                // Runs on every response path that passed isAdded, including error status and
                // access denied.
                manageViewsAfterAPICall();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                if (!isAdded()) return;
                manageViewsAfterAPICall();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    private void showProgressDialog() {
        // Skipped when the activity is gone or finishing, so no dialog is attached to a closing
        // activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The custom layout is set after show, replacing the default progress content the
            // dialog builds when first shown.
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }
    }

    private void dismissProgressDialog() {
        // Same activity guard as showing; the isShowing check lets repeated calls, such as
        // onResponse followed by onPause, do nothing the second time.
        if (getActivity() != null && !getActivity().isFinishing())
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
    }

    private void manageViewsAfterAPICall() {
        setProgressBarVisible(false);
        // Only the grid list is checked, so a response with top stories but no other stories still
        // shows the empty view.
        if (newsModels.size() == 0) {
            setEmptyView(true);
        }
    }

    @Override
    public void onNewsItemCellClick(int position) {
        // The position is resolved through the grid adapter; the story goes as a Parcelable
        // together with mini-cell flag 1, which the banner path leaves out.
        Story story = newsListAdapter.getnewsData(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_NEWS_DETAIL", story);
        bundle.putInt("BUNDLE_NEWS_DETAIL_MINI_CELL", 1);
        NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
        newsDetailFragment.setArguments(bundle);
        hideTabBarAndToolBar();
        addFragment(R.id.container, this, newsDetailFragment, false);
    }

    @Override
    public void onPagerItemClick(int position) {
        // The position indexes topNewsModels directly, the list given to the banner adapter.
        Story story = topNewsModels.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_NEWS_DETAIL", story);
        NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
        newsDetailFragment.setArguments(bundle);
        hideTabBarAndToolBar();
        addFragment(R.id.container, this, newsDetailFragment, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment is shown again, the bars hidden by hideTabBarAndToolBar come back and
        // -1, the value of Activity.RESULT_OK, is passed to setResultBack.
        if (!hidden) {
            final HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null) {
                activity.shawTabBar();
                activity.shawToolbar();
                activity.setResultBack(-1);
            }
        }
    }
}
