/*
 * Hosts two download tabs in a child container. Tab 0 shows DownloadedPlaylistFragment and tab 1
 * shows UserDownloadListFragment, and each tab selection replaces the child with a new instance.
 * The inherited fragment field holds the child that was created most recently, and onHiddenChanged
 * uses it to refresh that child when this screen is shown again. A BUNDLE_IS_FROM_NETWORK_DIALOG
 * argument is passed on to the children, and together with BUNDLE_IS_FROM_DOWNLAOD_TRACKS it opens
 * the second tab directly.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class DownloadFragment extends BaseFragment {
    FrameLayout frameLayout;
    TabLayout tabLayout;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    public void reloadData() {

    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_download;
    }

    @Override
    protected void initializeComponent(View mainView) {

        getActivity().setTitle("MY DOWNLOADS");
        ((HomeActivity) getActivity()).shawToolbar();
        ((HomeActivity) getActivity()).shawTabBar();
        // The playlists child is committed whatever the arguments are, so tab 0's content appears
        // even when no bundle was given.
        fragment = new DownloadedPlaylistFragment();
        fragmentManager = getChildFragmentManager();


        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout_user_music_list, fragment);

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        tabLayout = mainView.findViewById(R.id.tabLayout_user_music_list);

        // commit only schedules the replace. If the argument block below queues a second replace
        // in the same container, the later transaction decides which child ends up showing.
        fragmentTransaction.commit();

        // Only the first DownloadedPlaylistFragment gets the copied flag here. A
        // UserDownloadListFragment created in this block is committed without arguments.
        if (getArguments() != null) {
            if (getArguments().containsKey("BUNDLE_IS_FROM_NETWORK_DIALOG")) {
                Bundle editBundle = new Bundle();
                editBundle.putBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG", getArguments().getBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG"));
                fragment.setArguments(editBundle);

                // The tab is selected before the listener is added further down, so onTabSelected
                // doesn't fire and the tab-1 child has to be swapped in by hand. getTabAt returns
                // null when the layout has fewer than two tabs.
                if (getArguments().getBoolean("BUNDLE_IS_FROM_DOWNLAOD_TRACKS", false)) {
                    TabLayout.Tab tab1 = tabLayout.getTabAt(1);
                    if (tab1 != null)
                        tab1.select();
                    if (tab1 != null && tab1.getPosition() == 1) {
                        fragment = new UserDownloadListFragment();

                    }

                }
                // This second transaction replaces whichever child the block left in the fragment
                // field, which is either the flagged playlists fragment or the downloads list.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                transaction.replace(R.id.frameLayout_user_music_list, fragment);

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        }

        // Each selection builds a fresh child. For example, choosing tab 1 creates a new
        // UserDownloadListFragment, gives it the network-dialog flag when that argument exists,
        // and replaces the current child. A position other than 0 or 1 reuses the current
        // instance.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        fragment = new DownloadedPlaylistFragment();

                        break;

                    case 1:
                        fragment = new UserDownloadListFragment();

                        break;
                }

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Unlike the setup path, every child created here receives the flag.
                if (getArguments() != null) {
                    if (getArguments().containsKey("BUNDLE_IS_FROM_NETWORK_DIALOG")) {
                        Bundle editBundle = new Bundle();
                        editBundle.putBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG", getArguments().getBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG"));
                        fragment.setArguments(editBundle);
                    }
                }

                transaction.replace(R.id.frameLayout_user_music_list, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }

            // Unselect and reselect do nothing, so tapping the current tab keeps the existing
            // child and its state.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * On being shown again, this refreshes what is visible, restores the title, toolbar and tab
     * bar, and sets RESULT_OK through HomeActivity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isAdded() && !hidden) {

            Objects.requireNonNull(getActivity()).setTitle("MY DOWNLOADS");
            // getFragmentManager is the manager this fragment sits in. The R.id.container lookups
            // therefore check the outer container, not the child container of the tabs.
            FragmentManager fragmentManager = getFragmentManager();

            if (fragmentManager.findFragmentById(R.id.container) instanceof DownloadedPlaylistFragment) {
                ((DownloadedPlaylistFragment) fragmentManager.findFragmentById(R.id.container)).reloadData();
            } else if (fragmentManager.findFragmentById(R.id.container) instanceof MixPlayerFragment) {
                ((HomeActivity) Objects.requireNonNull(getActivity())).shawTabBar();
                ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
            }
            // Refreshes the current tab's child through the fragment field. For the downloads list
            // that means fetching the track list again, and for playlists it means calling
            // reloadData.
            if (fragment instanceof UserDownloadListFragment) {
                ((UserDownloadListFragment) fragment).getUserDownloadedTrackList();

                ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
            } else if (fragment instanceof DownloadedPlaylistFragment) {
                ((DownloadedPlaylistFragment) fragment).reloadData();
                ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
            }
            ((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) getActivity()).shawTabBar();
        }
    }
}
