/*
 * Shows the tracks of one downloaded playlist, read from the local database by the playlist id in
 * the fragment arguments, and lets the user play, shuffle, reorder or delete them.
 * initializeComponent binds the views, wires the adapter with touch gestures, and loads
 * arrPlayListTracks, the one list that the adapter callbacks, the dialogs and getData all index by
 * row position. Option and delete callbacks open a detail dialog or a delete confirmation;
 * confirming removes the stored files, then the database row, then the list entry. Playback turns
 * each row into a Datum holding decrypted local file URLs and hands that list to MixPlayerFragment
 * through a Bundle.
 */
package com.zenderex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.BuildConfig;
import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.TrackListAdapter;
import com.zenderex.adapter.UserDownloadPlayListTrackAdapter;
import com.zenderex.customview.SwipeAndDragHelper;
import com.zenderex.database.DisplayPlayListTracksModel;
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.encryption.CryptLib;
import com.zenderex.model.PlaylistTracksDetail.CategoryId;
import com.zenderex.model.PlaylistTracksDetail.SubCategoryId;
import com.zenderex.model.TrackDataModel.AlbumDetailsModel;
import com.zenderex.model.TrackDataModel.Datum;
import com.zenderex.util.DateUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class UserDownloadPlayListTrackFragment extends BaseFragment implements UserDownloadPlayListTrackAdapter.OnListItemClick {

    // Key used to decrypt the stored file paths of downloaded tracks
    private static final String AES_KEY = BuildConfig.KEY;

    /**
     * Both are taken from the fragment arguments in initializeComponent and fall back to an empty
     * string when the argument is missing; playListName is also copied into every Datum title for
     * playback.
     */
    private String playListName, playListId;
    private TextView tvMessage;
    private LinearLayout llEmptyView;
    private RecyclerView rvDownloadedTrackList;
    private UserDownloadPlayListTrackAdapter userDownloadPlayListTrackAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Layout animations that runAnimation can apply; animationIndex selects one, so it must stay
     * within 0 and length - 1, which is only 0 while the array has a single entry.
     */
    int[] animationList = new int[]{R.anim.layout_animation_down_to_up};
    int animationIndex = 0;
    private AppCompatImageButton ibMenu;
    private AppCompatButton btnPlayAll, btnShuffleTrack;
    /**
     * Hold the most recently built dialogs so their button listeners can dismiss them; opening
     * another dialog of the same kind replaces the reference.
     */
    private AlertDialog dialog;
    private AlertDialog dialogDeleteTrack;
    private FeisDatabaseRepository feisDatabaseRepository;
    /**
     * Rows of the playlist, each carrying a list of download records of which only the first is
     * read. It is cleared and refilled in place, never reassigned, so the field keeps the same
     * object handed to the adapter constructor, and positions from adapter callbacks index
     * straight into it.
     */
    private ArrayList<DisplayPlayListTracksModel> arrPlayListTracks = new ArrayList<>();

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_user_download_playlist_track;
    }

    @Override
    protected void initializeComponent(View view) {

        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
        // The done button stays hidden until edit mode is entered from the menu button listener
        // below.
        getView().findViewById(R.id.toolbar_option_ibDone).setVisibility(View.GONE);
        ibMenu = view.findViewById(R.id.toolbar_option_ibMenu);
        view.findViewById(R.id.toolbar_option_ivLogo).setVisibility(View.GONE);
        ((HomeActivity) Objects.requireNonNull(getActivity())).hideToolbar();
        btnPlayAll = view.findViewById(R.id.fragment_user_download_playlist_track_btnPlayAll);
        btnShuffleTrack = view.findViewById(R.id.fragment_user_download_playlist_track_btnShuffleTrack);
        ibMenu.setVisibility(View.VISIBLE);
        ibMenu.setImageResource(R.drawable.ic_edit_play_list);


        // With no arguments at all, playListId and playListName stay null and the title is not set
        // here.
        if (getArguments() != null) {

            if (getArguments().getString("BUNDLE_PLAYLIST_ID") != null) {
                playListId = getArguments().getString("BUNDLE_PLAYLIST_ID");
            } else {
                playListId = "";
            }

            if (getArguments().getString("BUNDLE_PLAYLIST_NAME") != null) {
                playListName = getArguments().getString("BUNDLE_PLAYLIST_NAME");
                setTitle(playListName);
            } else {
                playListName = "";
                setTitle(getResources().getString(R.string.temp_title));
            }
        }
        tvMessage = view.findViewById(R.id.layout_empty_view_tvMessage);
        rvDownloadedTrackList = view.findViewById(R.id.fragment_user_download_playlist_track_rvTrackList);
        llEmptyView = view.findViewById(R.id.layout_empty_view_llMain);
        layoutManager = new LinearLayoutManager(getActivity());
        rvDownloadedTrackList.setLayoutManager(layoutManager);


        // The adapter is built before getUserDownloadedPlayListTrackList runs, because that method
        // calls notifyDataSetChanged on it.
        userDownloadPlayListTrackAdapter = new UserDownloadPlayListTrackAdapter(getActivity(), arrPlayListTracks);
        userDownloadPlayListTrackAdapter.setOnListItemClick(this);

        // SwipeAndDragHelper wraps the adapter as the ItemTouchHelper callback; the adapter also
        // keeps the helper so its rows can start gestures, and attaching it to the RecyclerView
        // turns the gestures on.
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(userDownloadPlayListTrackAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeAndDragHelper);
        userDownloadPlayListTrackAdapter.setTouchHelper(itemTouchHelper);
        itemTouchHelper.attachToRecyclerView(rvDownloadedTrackList);

        rvDownloadedTrackList.setAdapter(userDownloadPlayListTrackAdapter);
        // getDimension returns a float pixel size, which is truncated by the int cast before
        // building the bottom offset decoration.
        float offsetPx = getResources().getDimension(R.dimen._60sdp);
        TrackListAdapter.BottomOffsetDecoration bottomOffsetDecoration = new TrackListAdapter.BottomOffsetDecoration((int) offsetPx);
        rvDownloadedTrackList.addItemDecoration(bottomOffsetDecoration);

        // The search field is handled as a click that routes through onClick to open
        // SearchFragment, not as text input.
        EditText edtSearch = view.findViewById(R.id.fragment_user_download_playlist_track_llSearch);
        edtSearch.setOnClickListener(this);
        // Loading must follow the view lookups above, since it writes to tvMessage, the
        // RecyclerView, the empty view and both play buttons; runAnimation then animates the rows
        // just loaded.
        getUserDownloadedPlayListTrackList();
        runAnimation();

        btnPlayAll.setOnClickListener(this);
        btnShuffleTrack.setOnClickListener(this);

        // Enters edit mode: the menu button is swapped for the done button and the adapter is told
        // to show its per-row controls; hideTrackDeleteButton reverses this.
        ibMenu.setOnClickListener(view1 -> {

            if (getView() != null) {

                getView().findViewById(R.id.toolbar_option_ibMenu).setVisibility(View.GONE);
                getView().findViewById(R.id.toolbar_option_ibDone).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.toolbar_option_ivLogo).setVisibility(View.GONE);
            }
            userDownloadPlayListTrackAdapter.setVisible(true);
        });

    }


    /**
     * Leaves edit mode, restoring the toolbar buttons, and saves the current row order to the
     * database only when the adapter's isReOrdered flag says rows were moved.
     */
    void hideTrackDeleteButton() {

        userDownloadPlayListTrackAdapter.setVisible(false);
        if (getView() != null) {

            getView().findViewById(R.id.toolbar_option_ibMenu).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.toolbar_option_ibDone).setVisibility(View.GONE);
            getView().findViewById(R.id.toolbar_option_ivLogo).setVisibility(View.GONE);

        }
        if (userDownloadPlayListTrackAdapter.isReOrdered) {
            updateDataInDatabase();
        }
    }


    @Override
    public void reloadData() {

    }

    private void updateDataInDatabase() {
        // Writes the adapter's attached list back through updateExistingPlaylist, so the stored
        // playlist takes the order shown on screen.
        feisDatabaseRepository.updateExistingPlaylist(userDownloadPlayListTrackAdapter.getAttachedList());
    }


    /**
     * Reloads the playlist rows from the database for playListId and switches between the list and
     * the empty view. It runs at start-up and each time the fragment is shown again, so changes
     * made on other screens appear here.
     */
    public void getUserDownloadedPlayListTrackList() {
        setEmptyView(false);
        setProgressBarVisible(false);

        // The message is set on every load so the empty view reads correctly whenever the query
        // returns no rows.
        tvMessage.setText(getString(R.string.alert_no_song_message));

        arrPlayListTracks.clear();
        arrPlayListTracks.addAll(feisDatabaseRepository.getPlayListTrackDetails(playListId));
        userDownloadPlayListTrackAdapter.notifyDataSetChanged();

        // With rows, the list and both play buttons are shown; with none, only the empty view
        // remains, so Play All and Shuffle can never start on an empty list.
        if (arrPlayListTracks != null && arrPlayListTracks.size() > 0) {
            rvDownloadedTrackList.setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
            btnPlayAll.setVisibility(View.VISIBLE);
            btnShuffleTrack.setVisibility(View.VISIBLE);
        } else {
            rvDownloadedTrackList.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
            btnPlayAll.setVisibility(View.GONE);
            btnShuffleTrack.setVisibility(View.GONE);
        }
    }

    private void runAnimation() {

        // Loads the chosen layout animation, then the data-set change and scheduleLayoutAnimation
        // make the RecyclerView replay it on its next layout pass.
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);

        rvDownloadedTrackList.setLayoutAnimation(controller);
        userDownloadPlayListTrackAdapter.notifyDataSetChanged();
        rvDownloadedTrackList.scheduleLayoutAnimation();
    }

    /**
     * Builds the playback list in the same order as arrPlayListTracks, so index i in the result is
     * row i on screen and a clicked position can be passed straight through. Each row must hold at
     * least one download record, because only get(0) is read.
     */
    private ArrayList<Datum> getData() {
        ArrayList<Datum> arrDatum = new ArrayList<>();
        for (int i = 0; i < arrPlayListTracks.size(); i++) {

            Datum datum = new Datum();
            datum.setId(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackId());
            datum.setName(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackTitle());
            datum.setCategoryName(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getLastCategoryName());


            AlbumDetailsModel albumDetailsModel = new AlbumDetailsModel();
            albumDetailsModel.setArtists(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackArtists());
            albumDetailsModel.setName(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackTitle());
            datum.setAlbumDetailsModel(albumDetailsModel);

            datum.setDuration(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackDuration());
            Log.d("FILE_PATH", arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackStoragePath());
            datum.setUrl("file:///storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackStoragePath(), AES_KEY));
            datum.setMainImage("file:///storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getMainImage(), AES_KEY));
            datum.setThumbnailImage("file:///storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getThumbnailImage(), AES_KEY));
            datum.setTitle(playListName);

            // The player reads category and subcategory as nested objects, so only their names are
            // filled from the stored record.
            CategoryId categoryId = new CategoryId();
            categoryId.setName(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackCategoryName());

            SubCategoryId subCategoryId = new SubCategoryId();
            subCategoryId.setName(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackSubCategoryName());

            datum.setCategory_Id(categoryId);
            datum.setSubCategory_Id(subCategoryId);

            datum.setReleaseDate(arrPlayListTracks.get(i).getArrDownloadTracks().get(0).getTrackReleaseDate());


            arrDatum.add(datum);

        }
        return arrDatum;
    }


    /**
     * Shows the detail dialog for one row, choosing its action button from the download state and
     * wiring add-to-playlist, cancel, save and delete.
     */
    private void openMoreOptionDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_track_detail, null);
        AppCompatButton btnCancel = dialogView.findViewById(R.id.detail_option_btnCancelDialog);
        AppCompatButton btnAddToPlaylist = dialogView.findViewById(R.id.dialog_track_detail_btnAddToPlaylist);
        AppCompatButton btnSaveTrack = dialogView.findViewById(R.id.dialog_track_detail_btnSaveTrack);
        AppCompatButton btnDeleteTrack = dialogView.findViewById(R.id.dialog_track_detail_btnDeleteTrack);
        final LinearLayout llDownloading = dialogView.findViewById(R.id.dialog_track_detail_btnDownloading);


        // Exactly one of three states applies. A pending download with no saved copy shows the
        // downloading indicator; neither pending nor saved shows the save button; otherwise, that
        // is whenever the track is already saved, the delete button is shown. Both lookups use the
        // track id and the current user id.
        if (feisDatabaseRepository.isDownloadingTrackIdAvailable(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackId(), Preference.getInstance().getUserId()) != 0 && feisDatabaseRepository.isTrackIdAvailable(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackId(), Preference.getInstance().getUserId()) == 0) {

            btnSaveTrack.setVisibility(View.GONE);
            llDownloading.setVisibility(View.VISIBLE);
            btnDeleteTrack.setVisibility(View.GONE);

        } else if (feisDatabaseRepository.isDownloadingTrackIdAvailable(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackId(), Preference.getInstance().getUserId()) == 0 && feisDatabaseRepository.isTrackIdAvailable(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackId(), Preference.getInstance().getUserId()) == 0) {

            btnSaveTrack.setVisibility(View.VISIBLE);
            llDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.GONE);

        } else {

            btnSaveTrack.setVisibility(View.GONE);
            llDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.VISIBLE);

        }

        AppCompatTextView tvDuration = dialogView.findViewById(R.id.dialog_track_detail_duration);
        AppCompatTextView tvReleaseDate = dialogView.findViewById(R.id.dialog_track_detail_release_date);
        AppCompatTextView tvMainTitle = dialogView.findViewById(R.id.dialog_track_detail_main_title);
        AppCompatTextView tvSubTitle = dialogView.findViewById(R.id.dialog_track_detail_sub_title);
        AppCompatTextView tvTitle = dialogView.findViewById(R.id.dialog_track_detail_title);
        AppCompatTextView tvArtist = dialogView.findViewById(R.id.dialog_track_detail_artist);

        AppCompatImageView appCompatImageView = dialogView.findViewById(R.id.dialog_track_detail_thumb_image);
        // The thumbnail is loaded from its decrypted local path, with the logo drawable used while
        // loading or if the file cannot be read.
        ImageLoader.loadImage(getContext(), appCompatImageView, "file:///storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getThumbnailImage(), AES_KEY), R.drawable.ic_logo_bg, false);

        tvTitle.setText(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackTitle());
        tvArtist.setText(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackArtists());
        tvMainTitle.setText(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackCategoryName());
        tvSubTitle.setText(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackSubCategoryName());
        // The release date is formatted by DateUtils before being placed into the string resource,
        // and the duration is inserted as stored.
        tvReleaseDate.setText(getString(R.string.track_detail_dialog_release_date, DateUtils.getFormattedDateTrackReleasePlayList(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackReleaseDate())));
        tvDuration.setText(getString(R.string.track_detail_dialog_duration, arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackDuration()));


        builder.setCancelable(true);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();

        btnAddToPlaylist.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // The target playlist screen receives only the track id; it is placed over this
            // fragment with the tab bar, toolbar and mini player hidden.
            bundle.putString("BUNDLE_TRACK_ID_TO_ADD_PLAY", arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackId());
            UserPlaylistFrgment fragment = new UserPlaylistFrgment();
            fragment.setArguments(bundle);
            dialog.dismiss();
            ((HomeActivity) getActivity()).hideTabBar();
            ((HomeActivity) getActivity()).hideToolbar();
            ((HomeActivity) getActivity()).hideMiniPlayer();
            addFragment(R.id.container, this, fragment, false);


        });


        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
            userDownloadPlayListTrackAdapter.notifyDataSetChanged();
        });


        btnSaveTrack.setOnClickListener(view -> {

        });

        // The confirmation is opened with the same row position, then this detail dialog is
        // closed; the position still has to match arrPlayListTracks when Delete is pressed.
        btnDeleteTrack.setOnClickListener(view -> {
            confirmDeleteTrack(position);
            dialog.dismiss();

        });

        dialog.show();
    }

    /** Asks to confirm, then removes the saved track at this position from the device. */
    private void confirmDeleteTrack(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Reuses the playlist-name dialog layout: the name field is hidden and the title and done
        // button are relabelled for deletion.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_playlist, null);

        ImageButton ibClose = dialogView.findViewById(R.id.dialog_create_playlist_btnClose);
        TextView tvTitle = dialogView.findViewById(R.id.add_edit_playlist_title);

        Button btnDone = dialogView.findViewById(R.id.add_edit_playlist_btnDone);
        AppCompatEditText edtPlaylistName = dialogView.findViewById(R.id.add_edit_playlist_edtPlaylistName);
        edtPlaylistName.setVisibility(View.GONE);

        tvTitle.setText(R.string.message_delete_track_confirmation);
        btnDone.setText(R.string.title_delete);


        builder.setCancelable(true);
        builder.setView(dialogView);
        dialogDeleteTrack = builder.create();
        dialogDeleteTrack.show();
        // Tapping outside does not close the dialog, but back still can because it is cancelable.
        dialogDeleteTrack.setCanceledOnTouchOutside(false);

        ibClose.setOnClickListener(view2 -> {
            dialogDeleteTrack.dismiss();
            userDownloadPlayListTrackAdapter.notifyDataSetChanged();
        });

        btnDone.setOnClickListener(view2 -> {

            // The download record is looked up first because the file paths to remove come from
            // it.
            DownloadTracksModel track = feisDatabaseRepository.getSpecificTrackById(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackId(), Preference.getInstance().getUserId());

            if (track != null){
                File file = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(track.getTrackStoragePath(), AES_KEY));
                File mainImageFile = new File( "/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(track.getMainImage(), AES_KEY));
                File thumbImageFile = new File( "/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(track.getThumbnailImage(), AES_KEY));
                // Each file is deleted only if present, so a missing media file or image does not
                // stop the others from being removed.
                if (file.exists()){
                    file.delete();
                }
                if (mainImageFile.exists()){
                    mainImageFile.delete();
                }
                if (thumbImageFile.exists()){
                    thumbImageFile.delete();
                }
            }

            // The database row is deleted even when no download record was found, so no stale
            // entry stays behind.
            feisDatabaseRepository.deleteTrack(arrPlayListTracks.get(position).getArrDownloadTracks().get(0).getTrackId(), Preference.getInstance().getUserId());
            // The row at the given position is removed after the database delete, and later rows
            // shift down by one.
            arrPlayListTracks.remove(position);
            userDownloadPlayListTrackAdapter.notifyDataSetChanged();
            // Playback and the logo animation are stopped on the fragment and on the activity
            // after any deletion, whichever track was playing.
            stopAnimateLogo();
            ((HomeActivity) Objects.requireNonNull(getActivity())).stopMiniPlayer();
            ((HomeActivity) Objects.requireNonNull(getActivity())).stopAnimateLogo();
            dialogDeleteTrack.dismiss();

            // Play and shuffle buttons are hidden only once the list becomes empty; otherwise they
            // keep the visible state set during loading.
            if (arrPlayListTracks != null && arrPlayListTracks.size() > 0) {
                rvDownloadedTrackList.setVisibility(View.VISIBLE);
                llEmptyView.setVisibility(View.GONE);

            } else {
                rvDownloadedTrackList.setVisibility(View.GONE);
                llEmptyView.setVisibility(View.VISIBLE);
                btnPlayAll.setVisibility(View.GONE);
                btnShuffleTrack.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onTrackListOptionClick(int position) {
        // The rows are redrawn before the detail dialog for this position opens.
        userDownloadPlayListTrackAdapter.notifyDataSetChanged();
        openMoreOptionDialog(position);
    }

    @Override
    public void onDeleteTrackItemClick(int position) {
        confirmDeleteTrack(position);
    }



    /**
     * Starts playback from the tapped row, using the full list from getData so the player can
     * continue to later tracks; flags mark it as play-all of local, unpaid tracks.
     */
    @Override
    public void onTrackListItemClick(int position) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_TRACK_LIST", getData());
        bundle.putInt("BUNDLE_CURRENT_SONG_POSITION", position);
        bundle.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
        bundle.putBoolean("BUNDLE_IS_PLAY_ALL", true);
        bundle.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
        bundle.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
        bundle.putBoolean("BUNDLE_IS_LOCAL_TRACK", true);
        bundle.putBoolean("BUNDLE_IS_PAID_TRACK", false);

        MixPlayerFragment mixPlayerFragment = new MixPlayerFragment();
        mixPlayerFragment.setArguments(bundle);
        // After MixPlayerFragment is added, the tab bar is shown, the activity is marked playing
        // and onBackPressed runs; the mini player is shown 300 ms later through a Handler bound to
        // the current thread's Looper.
        addFragment(R.id.container, getFragmentManager(), this, mixPlayerFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        final HomeActivity activity = (HomeActivity) getActivity();
        activity.shawTabBar();
        activity.setPlaying(true);
        activity.onBackPressed();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.shawMiniPlayer();

            }
        }, 300);

    }



    /**
     * When the fragment becomes visible again, the tab bar is restored, the activity's result
     * value is set to -1 and the list is reloaded from the database.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            ((HomeActivity) Objects.requireNonNull(getActivity())).shawTabBar();
            ((HomeActivity) getActivity()).setResultBack(-1);
            getUserDownloadedPlayListTrackList();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive here from Play All, Shuffle and the search field, all registered in
        // initializeComponent.
        super.onClick(v);
        int res_id = v.getId();
        HomeActivity activity = (HomeActivity) getActivity();
        switch (res_id) {
            case R.id.fragment_user_download_playlist_track_btnPlayAll:

                // Play All always starts at position 0 of the unshuffled list.
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_TRACK_LIST", getData());
                bundle.putInt("BUNDLE_CURRENT_SONG_POSITION", 0);
                bundle.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
                bundle.putBoolean("BUNDLE_IS_PLAY_ALL", true);
                bundle.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
                bundle.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
                bundle.putBoolean("BUNDLE_IS_LOCAL_TRACK", true);
                bundle.putBoolean("BUNDLE_IS_PAID_TRACK", false);

                MixPlayerFragment mixPlayerFragment = new MixPlayerFragment();
                mixPlayerFragment.setArguments(bundle);
                addFragment(R.id.container, getFragmentManager(), this, mixPlayerFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
                activity.shawTabBar();
                activity.setPlaying(true);
                activity.onBackPressed();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.shawMiniPlayer();

                    }
                }, 300);
                break;

            case R.id.fragment_user_download_playlist_track_btnShuffleTrack:

                Bundle bundle2 = new Bundle();
                // getData returns a new list, so shuffling it leaves arrPlayListTracks and the
                // on-screen order unchanged; playback then starts at index 0 of the shuffled copy.
                ArrayList<Datum> arrSortDatum = getData();
                Collections.shuffle(arrSortDatum);

                bundle2.putSerializable("BUNDLE_TRACK_LIST", arrSortDatum);
                bundle2.putInt("BUNDLE_CURRENT_SONG_POSITION", 0);
                bundle2.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
                bundle2.putBoolean("BUNDLE_IS_PLAY_ALL", false);
                bundle2.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", true);
                bundle2.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
                bundle2.putBoolean("BUNDLE_IS_LOCAL_TRACK", true);
                bundle2.putBoolean("BUNDLE_IS_PAID_TRACK", false);

                MixPlayerFragment mixPlayerFragment2 = new MixPlayerFragment();
                mixPlayerFragment2.setArguments(bundle2);
                ((HomeActivity) Objects.requireNonNull(getActivity())).hideMiniPlayer();
                ((HomeActivity) getActivity()).hideTabBar();
                addFragment(R.id.container, getFragmentManager(), this, mixPlayerFragment2, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
                activity.shawTabBar();
                activity.setPlaying(true);
                activity.onBackPressed();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.shawMiniPlayer();

                    }
                }, 300);
                break;

            case R.id.fragment_user_download_playlist_track_llSearch:

                // Opens the search screen over this fragment, then follows the same activity steps
                // as the play buttons, with the mini player shown 300 ms later.
                addFragment(R.id.container, this, new SearchFragment(), false);
                activity.shawTabBar();
                activity.setPlaying(true);
                activity.onBackPressed();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.shawMiniPlayer();

                    }
                }, 300);

                break;
        }
    }
}
