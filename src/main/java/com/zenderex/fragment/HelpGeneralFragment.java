/*
 * Lists general help entries as expanding rows and opens other screens from links inside them. The
 * entries arrive as a serializable list under the general key and are copied into the list handed
 * to the adapter. A row tap flips visible flags on those models and then redraws the adapter. A
 * link tap adds the chosen screen to the container with id container.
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

import java.util.ArrayList;
import java.util.Objects;

public class HelpGeneralFragment extends BaseFragment implements HelpMusicAdapter.OnItemClickListener {
    private RecyclerView rvHelpGeneral;
    /**
     * Passed to the adapter. onItemClick edits these models in place and then notifies the
     * adapter.
     */
    private ArrayList<GeneralHelpModel> generalHelpModelArrayList = new ArrayList<>();
    HelpMusicAdapter helpMusicAdapter;
    private int lastOpenPosition = 0;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_help_general;
    }

    @Override
    public void reloadData() {
    }

    @Override
    protected void initializeComponent(View view) {
        rvHelpGeneral = view.findViewById(R.id.fragment_contact_us_rvHelpGeneral);

        // Without arguments or without the key, the list stays empty and the adapter has no rows.
        if (getArguments() != null && getArguments().containsKey("BUNDLE_HELP_GENERAL")) {
            ArrayList<GeneralHelpModel> generalList = (ArrayList<GeneralHelpModel>) getArguments().getSerializable("BUNDLE_HELP_GENERAL");
            generalHelpModelArrayList.addAll(generalList);
        }

        helpMusicAdapter = new HelpMusicAdapter(generalHelpModelArrayList, getActivity(), this);
        // The layout manager is built from the application context rather than the activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Objects.requireNonNull(getActivity()).getApplicationContext());
        rvHelpGeneral.setLayoutManager(linearLayoutManager);
        rvHelpGeneral.setAdapter(helpMusicAdapter);
        // below line will make recycler view is not focusable on view creation
        rvHelpGeneral.setFocusable(false);

        //item offset decoration bottom
        int bottomOffset = (int) getResources().getDimension(R.dimen._60sdp);
        // Adds a bottom offset sized from the _60sdp dimension to the list.
        HelpMusicAdapter.BottomOffsetDecoration bottomOffsetDecoration = new HelpMusicAdapter.BottomOffsetDecoration(bottomOffset);
        rvHelpGeneral.addItemDecoration(bottomOffsetDecoration);
    }

    @Override
    public void onItemClick(View view, int position, int viewType) {
        // Only one row stays open at a time: the tapped row flips and every other row closes. For
        // example, with rows 0 to 2 and row 1 open, tapping row 2 closes row 1 and opens row 2.
        // Tapping row 2 again closes it, leaving none open.
        for (int i = 0; i <= generalHelpModelArrayList.size() - 1; i++) {
            if (i == position) {
                generalHelpModelArrayList.get(i).setVisible(!generalHelpModelArrayList.get(i).isVisible());
            } else {
                generalHelpModelArrayList.get(i).setVisible(false);
            }
        }

        // A full refresh is used because any row's flag may have changed.
        helpMusicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReferenceClick(View view, boolean isUserMusicReference, boolean isSubscriptionReference, boolean isWalkThroughReference, boolean isUserProfileReference, boolean isContactUSReference) {
        // Only the first true flag is acted on, checked in the order music, subscription,
        // walkthrough, profile, contact. With none set, nothing happens.
        if (isUserMusicReference) {
            addFragment(R.id.container, this, new UserMusicListFragment(), false);
        } else if (isSubscriptionReference) {
            addFragment(R.id.container, this, new SubscriptionFragment(), false);
        } else if (isWalkThroughReference) {
            ((HomeActivity) getActivity()).hideToolbar();
            ((HomeActivity) getActivity()).hideTabBar();
            // For the walkthrough, the toolbar and tab bar are hidden first. Its arguments mark it
            // as opened from help.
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
        // On being shown again this restores the HELP title, toolbar and tab bar. requireNonNull
        // throws if no activity is attached.
        if (!hidden) {
            Objects.requireNonNull(getActivity()).setTitle("HELP");
            ((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) getActivity()).shawTabBar();
        }
    }
}
