/*
 * Shows the music help entries as expanding rows, built the same way as the general help list but
 * read from the music key. The entries are copied into the list given to the adapter. A row tap
 * toggles visible flags on those models, and link taps add another screen to the container with id
 * container. When the fragment is shown again it restores the help title and the host's bars.
 */
package com.zenderex.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.HelpMusicAdapter;
import com.zenderex.model.HelpDataModel.GeneralHelpModel;
import com.zenderex.model.HelpMusicListModel;

import java.util.ArrayList;
import java.util.Objects;

public class HelpMusicFragment extends BaseFragment implements HelpMusicAdapter.OnItemClickListener {

    ArrayList<HelpMusicListModel> helpMusicList;
    private RecyclerView rvHelpMusic;
    private ArrayList<GeneralHelpModel> musicHelpModelArrayList = new ArrayList<>();
    HelpMusicAdapter helpMusicAdapter;
    private int lastOpenPosition = 0;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_help_music;
    }

    @Override
    public void reloadData() {
    }

    @Override
    protected void initializeComponent(View view) {

        rvHelpMusic = view.findViewById(R.id.fragment_contact_us_rvHelpMusic);

        helpMusicList = new ArrayList<>();

        // If the arguments or the music key are absent, the list stays empty and no rows are
        // shown. HelpFragment sends no arguments when its data has not arrived yet.
        if (getArguments() != null && getArguments().containsKey("BUNDLE_HELP_MUSIC")) {
            ArrayList<GeneralHelpModel> generalMusicList = (ArrayList<GeneralHelpModel>) getArguments().getSerializable("BUNDLE_HELP_MUSIC");
            musicHelpModelArrayList.addAll(generalMusicList);
        }
        helpMusicAdapter = new HelpMusicAdapter(musicHelpModelArrayList, getActivity(), this);
        // The application context, not the activity, backs the layout manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Objects.requireNonNull(getActivity()).getApplicationContext());
        rvHelpMusic.setLayoutManager(linearLayoutManager);
        rvHelpMusic.setAdapter(helpMusicAdapter);
        // below line will make recycler view is not focusable on view creation
        rvHelpMusic.setFocusable(false);

        //item offset decoration bottom
        int bottomOffset = (int) getResources().getDimension(R.dimen._60sdp);
        // Applies a bottom offset sized from the _60sdp dimension.
        HelpMusicAdapter.BottomOffsetDecoration bottomOffsetDecoration = new HelpMusicAdapter.BottomOffsetDecoration(bottomOffset);
        rvHelpMusic.addItemDecoration(bottomOffsetDecoration);
    }

    @Override
    public void onItemClick(View view, int position, int viewType) {
        // Tapping a row flips its visible flag and clears every other one, so at most one entry is
        // expanded. For example, with rows 0 and 1 where 0 is open, tapping row 1 closes row 0 and
        // opens row 1.
        for (int i = 0; i <= musicHelpModelArrayList.size() - 1; i++) {
            if (i == position) {
                musicHelpModelArrayList.get(i).setVisible(!musicHelpModelArrayList.get(i).isVisible());
            } else {
                musicHelpModelArrayList.get(i).setVisible(false);
            }
        }
        // Every row may have changed, so the whole adapter is redrawn.
        helpMusicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReferenceClick(View view, boolean isUserMusicReference, boolean isSubscriptionReference, boolean isWalkThroughReference, boolean isUserProfileReference, boolean isContactUSReference) {
        // Only the first flag that is true is handled, in the order music, subscription,
        // walkthrough, profile, contact. If none is true, nothing happens.
        if (isUserMusicReference) {
            addFragment(R.id.container, this, new UserMusicListFragment(), false);
        } else if (isSubscriptionReference) {
            addFragment(R.id.container, this, new SubscriptionFragment(), false);
        } else if (isWalkThroughReference) {
            ((HomeActivity) getActivity()).hideToolbar();
            ((HomeActivity) getActivity()).hideTabBar();
            // The toolbar and tab bar are hidden before the walkthrough opens, and it is flagged
            // as coming from help.
            WalkThroughFragment walkThroughFragment = new WalkThroughFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_IS_FROM_HELP", true);
            walkThroughFragment.setArguments(bundle);
            addFragment(R.id.container, this, walkThroughFragment, false);
        } else if (isUserProfileReference) {
            addFragment(R.id.container, this, new UserProfileFragment(), false);
        } else if (isContactUSReference) {
            addFragment(R.id.container, this, new ContactUsFragment(), false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // requireNonNull throws here if the fragment has no activity when it is shown again.
        if (!hidden) {
            Objects.requireNonNull(getActivity()).setTitle("HELP");
            ((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) getActivity()).shawTabBar();
        }
    }
}
