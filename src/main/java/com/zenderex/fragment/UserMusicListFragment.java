/*
 * Hosts a tab bar above a child container and fills that container with a UserPlaylistFrgment
 * through the child fragment manager. When opened with the network-dialog argument, it copies that
 * flag into the child's arguments, selects the second tab and commits the replacement again. Each
 * time it is shown again it sets the title and refreshes whichever fragment sits in the activity's
 * main container.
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
import com.zenderex.util.NetworkUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class UserMusicListFragment extends BaseFragment {
    private TabLayout tabLayout;
    FrameLayout frameLayout;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected int defineLayoutResource() {

        return R.layout.fragment_user_music_list;
    }
    @Override
    protected void initializeComponent(View rootView) {
        // Title, toolbar and tab bar are set only while attached, since getActivity() is null
        // otherwise.
        if (getActivity() != null) {
            getActivity().setTitle("MY PLAYLISTS");
            ((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) getActivity()).shawTabBar();
        }
        // This first commit always shows a playlist fragment, whatever tab ends up selected.
        fragment = new UserPlaylistFrgment();
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout_user_music_list, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        tabLayout = rootView.findViewById(R.id.tabLayout_user_music_list);
        fragmentTransaction.commit();
        if (getArguments() != null && getArguments().containsKey("BUNDLE_IS_FROM_NETWORK_DIALOG")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG", getArguments().getBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG"));
            fragment.setArguments(bundle);
            // select() runs before the listener is registered below, so it does not fire
            // onTabSelected; that is why the replacement is committed again by hand. getTabAt
            // returns null if there are fewer than two tabs, so the null check guards it.
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if(tab != null)
            {
                tab.select();
            }
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout_user_music_list, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tab 0 with a passing network check builds a new playlist fragment; any
                // other tab, or offline, commits the fragment already held again.
                if (tab.getPosition() == 0 && NetworkUtils.isOnline(getActivity(), true, true, true)) {
                    fragment = new UserPlaylistFrgment();
                }
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The network-dialog flag is forwarded again so the replacement child sees the
                // same argument as at startup.
                if (getArguments() != null && getArguments().containsKey("BUNDLE_IS_FROM_NETWORK_DIALOG")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG", getArguments().getBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG"));
                    fragment.setArguments(bundle);
                }
                fragmentTransaction.replace(R.id.frameLayout_user_music_list, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skips all work when not attached, because getActivity() and getFragmentManager() would
        // be unusable.
        if (!isAdded())
            return;

        if (!hidden) {
            Objects.requireNonNull(getActivity()).setTitle("MY PLAYLISTS");
            FragmentManager fragmentManager = getFragmentManager();
            // Looks in the parent fragment manager's main container, not the child container; a
            // playlist fragment there is reloaded, while a player shows the tab bar and reports
            // RESULT_OK.
            if (fragmentManager != null && fragmentManager.findFragmentById(R.id.container) instanceof UserPlaylistFrgment) {
                UserPlaylistFrgment fragment = (UserPlaylistFrgment) fragmentManager.findFragmentById(R.id.container);
                if (fragment != null) {
                    fragment.reloadData();
                }

            }

            else if (fragmentManager != null && fragmentManager.findFragmentById(R.id.container) instanceof MixPlayerFragment) {
                ((HomeActivity) Objects.requireNonNull(getActivity())).shawTabBar();
                (((HomeActivity) getActivity())).setResultBack(Activity.RESULT_OK);
            }
            // If the held child is a download list, its tracks are reloaded from the database and
            // RESULT_OK is reported to HomeActivity.
            if(fragment instanceof UserDownloadListFragment)
            {
                ((UserDownloadListFragment)fragment).getUserDownloadedTrackList();
                (((HomeActivity) getActivity())).setResultBack(Activity.RESULT_OK);
            }
            ((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) getActivity()).shawTabBar();

        }
    }

    @Override
    public void reloadData() {
    }


}
