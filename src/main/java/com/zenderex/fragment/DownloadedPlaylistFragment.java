/*
 * Lists the current user's downloaded playlists from the local database in a RecyclerView and
 * reacts to the adapter's item and option callbacks. loadData is the single refresh path. It
 * reloads the whole list synchronously from FeisDatabaseRepository, replays the entry animation
 * and toggles the empty view. It runs on creation, on reloadData, after a delete and whenever the
 * fragment is shown again. Tapping an item opens that playlist's tracks in a new fragment added
 * over this one, and the option button opens a bottom sheet whose delete removes the playlist and
 * reloads.
 */
package com.zenderex.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.DownloadPlayListAdapter;
import com.zenderex.database.DisplayDownloadPlayListModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.util.Preference;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class DownloadedPlaylistFragment extends BaseFragment
        implements
        DownloadPlayListAdapter.OnUserPlayListItemClick {

    private AlertDialog dialog;
    private AppCompatEditText edtPlaylistName;
    private String trackId;
    private String userId;
    /**
     * There is only one animation entry and nothing here changes animationIndex, so runAnimation
     * always loads layout_animation_down_to_up.
     */
    int[] animationList = {R.anim.layout_animation_down_to_up};
    int animationIndex = 0;
    private FeisDatabaseRepository feisDatabaseRepository;
    /**
     * This list is handed to the adapter once. After that it is only cleared and refilled in
     * place, with notifyDataSetChanged after each change.
     */
    private ArrayList<DisplayDownloadPlayListModel> arrDownloadPlayList = new ArrayList<>();
    private DownloadPlayListAdapter downloadPlayListAdapter;
    private RecyclerView rvPlayList;
    private BottomSheetDialog dialogBottom;
    private LinearLayoutManager layoutManager;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_downloaded_play_list;
    }

    @Override
    protected void initializeComponent(View mainView) {
        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
        userId = Preference.getInstance().getUserId();

        rvPlayList = mainView.findViewById(R.id.fragment_downloaded_play_list_rvPlayList);
        LinearLayout toolBarAddToPlayList = mainView.findViewById(R.id.toolbar_common_user_playlist);
        EditText edtSearch = mainView.findViewById(R.id.fragment_downloaded_play_list_llSearch);
        // Clicks on the search box go to this fragment's onClick, which opens SearchFragment.
        edtSearch.setOnClickListener(this);
        // When a track id to add is passed in, the add-to-playlist toolbar is shown with a close
        // button instead of back. Any other bundle hides that toolbar, and with no bundle at all
        // its visibility stays as the layout defines it.
        if (getArguments() != null) {
            if (getArguments().getString("BUNDLE_TRACK_ID_TO_ADD_PLAY") != null) {
                trackId = getArguments().getString("BUNDLE_TRACK_ID_TO_ADD_PLAY");
                toolBarAddToPlayList.setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.toolbar_tvTitlePlaying).setVisibility(View.VISIBLE);
                setPlayTitle(R.string.title_add_to_play_list);
                mainView.findViewById(R.id.toolbar_btnBack).setVisibility(View.GONE);
                mainView.findViewById(R.id.toolbar_btnClose).setVisibility(View.VISIBLE);
            } else {
                toolBarAddToPlayList.setVisibility(View.GONE);
            }

        }




        layoutManager = new LinearLayoutManager(getActivity());
        rvPlayList.setLayoutManager(layoutManager);
        // The int cast truncates the _60sdp dimension to whole pixels before it is used as the
        // bottom offset.
        DownloadPlayListAdapter.BottomOffsetDecoration bottomOffsetDecoration = new DownloadPlayListAdapter.
                BottomOffsetDecoration((int) getResources().getDimension(R.dimen._60sdp));
        rvPlayList.addItemDecoration(bottomOffsetDecoration);
        downloadPlayListAdapter = new DownloadPlayListAdapter(getActivity(), arrDownloadPlayList);
        rvPlayList.setAdapter(downloadPlayListAdapter);
        downloadPlayListAdapter.setOnListItemClick(this);
        loadData();
    }

    /**
     * Hides the empty view and progress bar, empties the list and notifies the adapter, then
     * refills it from the database on the calling thread. Example: a user with no downloaded
     * playlists gets an empty list, so the empty view is turned back on at the end.
     */
    private void loadData() {
        setEmptyView(false);

        arrDownloadPlayList.clear();
        downloadPlayListAdapter.notifyDataSetChanged();
        setProgressBarVisible(false);

        arrDownloadPlayList.addAll(feisDatabaseRepository.getAllDownloadPlayList(Preference.getInstance().getUserId()));
        downloadPlayListAdapter.notifyDataSetChanged();
        runAnimation();
        // When rows were found, the empty view stays hidden from the first step.
        if (arrDownloadPlayList == null || arrDownloadPlayList.size() == 0) {
            setEmptyView(true);
        }

    }


    /**
     * The layout animation is set and then scheduled, so the rows that were just loaded play it on
     * their next layout.
     */
    private void runAnimation() {

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvPlayList.setLayoutAnimation(animation);
        downloadPlayListAdapter.notifyDataSetChanged();
        rvPlayList.scheduleLayoutAnimation();

    }

    @Override
    public void reloadData() {
        super.reloadData();
        loadData();
    }


    /**
     * position indexes arrDownloadPlayList, so it must match the adapter's current contents. The
     * playlist's downloading id and name are passed to the track screen.
     */
    @Override
    public void onPlayListItemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PLAYLIST_ID", arrDownloadPlayList.get(position).getDownloadingPlayListId());
        bundle.putString("BUNDLE_PLAYLIST_NAME", arrDownloadPlayList.get(position).getPlayListName());
        UserDownloadPlayListTrackFragment downloadPlayListTrackFragment = new UserDownloadPlayListTrackFragment();
        downloadPlayListTrackFragment.setArguments(bundle);
        addFragment(R.id.container, this, downloadPlayListTrackFragment, false);
    }


    @Override
    public void onOptionClick(final int position) {
        openOptionDialog(position);
    }

    /**
     * position is captured when the sheet opens. Delete uses the playlist's auto id, unlike
     * navigation, which uses the downloading id, and then reloads the whole list so the rows and
     * indexes line up again.
     */
    private void openOptionDialog(final int position) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_more_delete_option, null);
        dialogBottom = new BottomSheetDialog(getActivity());
        dialogBottom.setContentView(dialogView);
        AppCompatButton btnDeletePlayList = dialogView.findViewById(R.id.edit_option_btnDeletePlaylist);
        AppCompatButton btnCancel = dialogView.findViewById(R.id.edit_option_btnCancelDialog);

        btnDeletePlayList.setOnClickListener(v -> {
            feisDatabaseRepository.deletePlayList(arrDownloadPlayList.get(position).getDownloadPlayListAutoId());
            dialogBottom.dismiss();
            loadData();
        });
        btnCancel.setOnClickListener(v -> dialogBottom.dismiss());
        dialogBottom.show();
    }

    /**
     * The search case hides the tab bar before adding SearchFragment over this screen in the
     * activity container.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.fragment_downloaded_play_list_llSearch: {
                ((HomeActivity) getActivity()).hideTabBar();
                addFragment(R.id.container, this, new SearchFragment(), false);
            }


        }
    }

    /**
     * Reloading each time the fragment is shown again picks up playlists that changed while it was
     * hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isAdded() && !hidden) {
            loadData();
        }
    }
}
