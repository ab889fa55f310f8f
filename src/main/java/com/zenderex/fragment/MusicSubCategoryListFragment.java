/*
 * Shows one level of the music category tree as a two-column grid, built entirely from a model
 * passed in the fragment arguments. With BUNDLE_SUB_CATEGORY_MODEL it lists a Datum's
 * subcategories through MusicSubCategoryAdapter. With BUNDLE_SUB_SUB_CATEGORY_MODEL it lists a
 * SubCategory's sub-subcategories through MusicSubSubCategoryAdapter, after reordering a Garden
 * entry. Tapping a subcategory opens another instance of this fragment one level down when it has
 * sub-subcategories, and otherwise a MusicTrackListFragment; tapping a sub-subcategory opens a
 * MusicTrackListFragment. Category ids and names are kept in fields so each click can forward them
 * in the next fragment's Bundle.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.MusicSubCategoryAdapter;
import com.zenderex.adapter.MusicSubSubCategoryAdapter;
import com.zenderex.model.CategoryDataModel.Datum;
import com.zenderex.model.CategoryDataModel.SubCategory;
import com.zenderex.model.CategoryDataModel.SubSubCategory;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.listener.OnSwipeTouchListener;
import com.zenderex.util.spacingdecorator.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Listens to both adapters, but only the adapter matching the argument key is created and given
 * this listener, so each instance receives clicks from one of the two callbacks.
 */
public class MusicSubCategoryListFragment extends BaseFragment implements MusicSubCategoryAdapter.OnListItemClick, MusicSubSubCategoryAdapter.OnListItemClick {

    private RecyclerView rvMusicSubCategory;
    private MusicSubCategoryAdapter musicSubcategoryAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Raw list of the Datum's subcategories whose elements onSubCategoryClick casts back to
     * SubCategory; it is assigned only on the BUNDLE_SUB_CATEGORY_MODEL path.
     */
    private ArrayList subCategoryArray;

    private Datum subCategoryToSet;

    private String subCategoryID;
    private String categoryID;
    private String categoryName;

    /**
     * Only one layout animation is defined, so 0 is the only valid value for animationIndex.
     */
    int[] animationList = {R.anim.layout_animation_down_to_up};
    int animationIndex = 0;
    private SwipeRefreshLayout swipeContainer;
    private MusicSubSubCategoryAdapter musicSubSubCategoryAdapter;
    private SubCategory subSubCategoryToSet;
    private String subSubCategoryID;
    /**
     * Reordered list that both feeds the sub-sub adapter and is indexed by onSubSubCategoryClick,
     * so adapter positions map straight onto it.
     */
    private ArrayList<SubSubCategory> subSubCategoryArray;

    /**
     * Treats a right swipe as a back press on the host activity.
     */
    final OnSwipeTouchListener swipeTouchListener = new OnSwipeTouchListener(getActivity()) {
        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            Log.e(TAG, "onSwipeRight");
            getActivity().onBackPressed();
        }
    };

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_music_subcategory_list;
    }

    @Override
    protected void initializeComponent(View fragmentView) {
        ((HomeActivity) getActivity()).hideToolbar();

        rvMusicSubCategory = fragmentView.findViewById(R.id.fragment_subcategroy_list_rvMusicSubCategory);
        swipeContainer = fragmentView.findViewById(R.id.fragment_music_sub_category_srRefresh);

        // The span count of 2 here and the 2 given to GridSpacingItemDecoration below have to stay
        // in step.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        rvMusicSubCategory.setLayoutManager(layoutManager);
        int spacingDimen = (int) getResources().getDimension(R.dimen.dimen_14dp);
        rvMusicSubCategory.addItemDecoration(new GridSpacingItemDecoration(2, spacingDimen, true));
        final int bottomOffset = (int) getResources().getDimension(R.dimen._60sdp);
        rvMusicSubCategory.addItemDecoration(new MusicSubCategoryAdapter.BottomOffsetDecoration(bottomOffset));

        swipeContainer.setColorSchemeResources(R.color.colorLoginBox);
        // A pull re-runs loadData, which rebuilds the grid from the same arguments.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        EditText edtSearch = fragmentView.findViewById(R.id.fragment_music_sub_category_list_edtSearch);
        // Taps on the search field go to onClick, which opens SearchFragment.
        edtSearch.setOnClickListener(this);

        loadData();
    }

    private void loadData() {
        // Offline, only the refresh spinner is stopped and the list already shown stays as it is.
        boolean isConnected = NetworkUtils.isOnline(getActivity(), true, true);
        if (isConnected) {
            getSubCategoryData();
        } else {
            swipeContainer.setRefreshing(false);
        }
    }

    private void runAnimation() {
        // Needs musicSubcategoryAdapter to exist, so it is called only after getSubCategoryData
        // has created and filled it.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvMusicSubCategory.setLayoutAnimation(controller);
        musicSubcategoryAdapter.notifyDataSetChanged();
        rvMusicSubCategory.scheduleLayoutAnimation();
    }

    private void getSubCategoryData() {
        if (getArguments() != null) {

            // Both indicators are cleared up front because the data is already in the arguments
            // and the adapters are filled synchronously.
            setProgressBarVisible(false);
            swipeContainer.setRefreshing(false);

            if (getArguments().containsKey("BUNDLE_SUB_CATEGORY_MODEL")) {
                subCategoryToSet = getArguments().getParcelable("BUNDLE_SUB_CATEGORY_MODEL");
                setTitle(subCategoryToSet.getName().toString());
                // A new adapter is built on every load, so a refresh replaces the list rather than
                // appending to it.
                musicSubcategoryAdapter = new MusicSubCategoryAdapter(getActivity());
                rvMusicSubCategory.setAdapter(musicSubcategoryAdapter);
                musicSubcategoryAdapter.setOnListItemClick(this);
                subCategoryArray = (ArrayList) subCategoryToSet.getSubCategories();
                musicSubcategoryAdapter.addItems(subCategoryArray);
                categoryID = subCategoryToSet.getId();
                categoryName = subCategoryToSet.getName();
                runAnimation();
            } else if (getArguments().containsKey("BUNDLE_SUB_SUB_CATEGORY_MODEL")) {

                // On this path the ids and name arrive as separate strings put by the parent
                // instance's onSubCategoryClick, where BUNDLE_CATEGORY_NAME holds the tapped
                // subcategory's name.
                categoryID = getArguments().getString("BUNDLE_CATEGORY_ID");
                categoryName = getArguments().getString("BUNDLE_CATEGORY_NAME");
                subCategoryID = getArguments().getString("BUNDLE_SUB_CATEGORY_ID");

                subSubCategoryToSet = getArguments().getParcelable("BUNDLE_SUB_SUB_CATEGORY_MODEL");

                setTitle(subSubCategoryToSet.getName());

                musicSubSubCategoryAdapter = new MusicSubSubCategoryAdapter(getActivity());
                rvMusicSubCategory.setAdapter(musicSubSubCategoryAdapter);
                musicSubSubCategoryAdapter.setOnListItemClick(this);
                ArrayList subSubCategories = (ArrayList) subSubCategoryToSet.getSubSubCategories();

                // A "Garden" entry that follows "FOUR MASTERS" is moved to sit right after it
                subSubCategoryArray = new ArrayList<>();
                // Each element is appended first, and each move removes one item and inserts one,
                // so the newest item always sits at position index; remove(index) takes it off the
                // end and re-inserts it after FOUR MASTERS. Example: [A, FOUR MASTERS, B, Garden]
                // sets indexFourMaster to 1, then at index 3 Garden moves to position 2, giving
                // [A, FOUR MASTERS, Garden, B]. A Garden before FOUR MASTERS stays put because
                // indexFourMaster is still -1, and a second later Garden lands ahead of the first.
                // The Garden match is case-sensitive; the FOUR MASTERS match is not.
                int indexFourMaster = -1;
                for (int index = 0; index < subSubCategories.size(); index++) {
                    subSubCategoryArray.add((SubSubCategory) subSubCategories.get(index));

                    if (((SubSubCategory) subSubCategories.get(index)).getName().equalsIgnoreCase("FOUR MASTERS")) {
                        indexFourMaster = index;
                    }
                    if (((SubSubCategory) subSubCategories.get(index)).getName().contains("Garden") && indexFourMaster != -1) {
                        subSubCategoryArray.remove(index);
                        subSubCategoryArray.add((indexFourMaster + 1), (SubSubCategory) subSubCategories.get(index));
                    }
                }
                musicSubSubCategoryAdapter.addItems(subSubCategoryArray);
                runAnimationOnSubCategory();
            }
        } else {
            // Without arguments no adapter is attached; an empty Datum is stored and the grid
            // stays empty.
            swipeContainer.setRefreshing(false);
            subCategoryToSet = new Datum();
        }
    }

    /**
     * Same steps as runAnimation, but for the sub-sub adapter, which must already be set.
     */
    private void runAnimationOnSubCategory() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvMusicSubCategory.setLayoutAnimation(controller);
        musicSubSubCategoryAdapter.notifyDataSetChanged();
        rvMusicSubCategory.scheduleLayoutAnimation();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Runs the same connectivity check and argument load as a pull-to-refresh.
        loadData();
    }

    @Override
    public void onSubCategoryClick(int position) {
        // Taps at positions beyond the list are ignored.
        if(subCategoryArray.size() > position) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_CATEGORY_ID", categoryID);
            bundle.putString("BUNDLE_SUB_CATEGORY_ID", ((SubCategory) subCategoryArray.get(position)).getId());
            bundle.putString("BUNDLE_CATEGORY_NAME", ((SubCategory) subCategoryArray.get(position)).getName());

            // A non-empty sub-subcategory list means another grid level, so the tapped SubCategory
            // becomes the model for a new instance of this fragment; otherwise its tracks are
            // shown directly.
            if (((SubCategory) subCategoryArray.get(position)).getSubSubCategories().size() > 0) {
                bundle.putParcelable("BUNDLE_SUB_SUB_CATEGORY_MODEL", ((SubCategory) subCategoryArray.get(position)));
                MusicSubCategoryListFragment subCategoryListFragment = new MusicSubCategoryListFragment();
                subCategoryListFragment.setArguments(bundle);
                // Every child opened from this fragment gets this fragment as target with request
                // code 101.
                subCategoryListFragment.setTargetFragment(this, 101);
                addFragment(R.id.container, getFragmentManager(), this, subCategoryListFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
                ((HomeActivity) getActivity()).hideToolbar();
            } else {
                MusicTrackListFragment musicTrackListFragment = new MusicTrackListFragment();
                musicTrackListFragment.setArguments(bundle);
                musicTrackListFragment.setTargetFragment(this, 101);
                addFragment(R.id.container, getFragmentManager(), this, musicTrackListFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            }
        }
    }

    @Override
    public void onSubSubCategoryClick(int position) {
        // There is no bounds check here; the position comes from the sub-sub adapter, which was
        // filled from subSubCategoryArray.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_CATEGORY_ID", categoryID);
        bundle.putString("BUNDLE_SUB_CATEGORY_ID", subCategoryID);
        bundle.putString("BUNDLE_CATEGORY_NAME", categoryName);
        bundle.putString("BUNDLE_SUB_SUB_CATEGORY_ID", subSubCategoryArray.get(position).getId());
        // This second put replaces the categoryName stored two lines above, so the track list
        // receives the tapped sub-subcategory's name.
        bundle.putString("BUNDLE_CATEGORY_NAME", subSubCategoryArray.get(position).getName());

        MusicTrackListFragment musicTrackListFragment = new MusicTrackListFragment();
        musicTrackListFragment.setArguments(bundle);
        musicTrackListFragment.setTargetFragment(this, 101);
        addFragment(R.id.container, getFragmentManager(), this, musicTrackListFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.fragment_music_sub_category_list_edtSearch:
                addFragment(R.id.container, this, new SearchFragment(), false);
                break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only on becoming visible are the tab bar shown and RESULT_OK passed to the activity;
        // requireNonNull throws if the fragment has no activity.
        if (!hidden) {
            Objects.requireNonNull(getActivity());
            ((HomeActivity) getActivity()).shawTabBar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }

    }
}
