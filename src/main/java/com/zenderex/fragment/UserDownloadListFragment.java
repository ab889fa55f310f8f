/*
 * Shows the signed-in user's downloaded tracks from the local database in a RecyclerView, and
 * swaps in an empty-state view when there are none. Tapping a row turns every stored row into a
 * Datum with decrypted local file paths and passes the whole list to a MixPlayerFragment. The
 * option button opens a detail dialog whose buttons depend on whether the track is downloading,
 * absent or saved. Deleting removes the decrypted files, the database row and the list entry, then
 * re-checks the empty state. trackListModels is the one list shared with the adapter, so it is
 * changed in place and never reassigned.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.BuildConfig;
import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.TrackListAdapter;
import com.zenderex.adapter.UserDownloadListAdapter;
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

public class UserDownloadListFragment extends BaseFragment implements UserDownloadListAdapter.OnListItemClick {

    /**
     * Key passed to CryptLib to decrypt the stored storage-path and image-path ciphertexts of each
     * downloaded row.
     */
    private static final String MY_APP_KEY = BuildConfig.KEY;

    private RecyclerView rvDownloadedTrackList;
    private LinearLayoutManager layoutManager;
    private UserDownloadListAdapter trackListAdapter;
    /**
     * The same instance is handed to the adapter in initializeComponent, so it must be cleared and
     * refilled rather than replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<DownloadTracksModel> trackListModels = new ArrayList<DownloadTracksModel>();
    /**
     * animationIndex selects an entry here; with a single entry the index must stay 0.
     */
    int[] animationList = {R.anim.layout_animation_down_to_up};
    int animationIndex = 0;

    private LinearLayout llEmptyView;
    private TextView tvMessage;
    private FeisDatabaseRepository feisDatabaseRepository;
    /**
     * dialog holds the track detail dialog and dialogDeleteTrack the delete confirmation; both are
     * fields because nested click listeners dismiss them.
     */
    private AlertDialog dialog,dialogDeleteTrack;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_user_download_list;
    }

    @Override
    protected void initializeComponent(View rootView) {

        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
        tvMessage = rootView.findViewById(R.id.layout_empty_view_tvMessage);
        tvMessage.setText(getString(R.string.alert_no_download_message));
        rvDownloadedTrackList = rootView.findViewById(R.id.fragment_user_download_rvTrackList);
        llEmptyView = rootView.findViewById(R.id.fragment_user_download_llEmptyView);
        layoutManager = new LinearLayoutManager(getActivity());
        rvDownloadedTrackList.setLayoutManager(layoutManager);
        trackListAdapter = new UserDownloadListAdapter(getActivity(), trackListModels);
        rvDownloadedTrackList.setAdapter(trackListAdapter);
        trackListAdapter.setOnListItemClick(this);

        // The 60sdp dimension is converted to pixels and truncated to int to give the list extra
        // bottom spacing.
        float offsetPx = getResources().getDimension(R.dimen._60sdp);
        TrackListAdapter.BottomOffsetDecoration bottomOffsetDecoration = new TrackListAdapter.BottomOffsetDecoration((int) offsetPx);
        rvDownloadedTrackList.addItemDecoration(bottomOffsetDecoration);
        // Routes the search row's clicks to this fragment's onClick, which opens SearchFragment.
        rootView.findViewById(R.id.fragment_user_download_list_llSearch).setOnClickListener(this);
        // The list is loaded before runAnimation so the scheduled layout animation runs over
        // populated rows.
        getUserDownloadedTrackList();
        runAnimation();
    }

    /**
     * Reloads the signed-in user's rows from the repository into the shared list and toggles list
     * versus empty view; it is also called from onHiddenChanged and from UserMusicListFragment so
     * changes made elsewhere appear.
     */
    public void getUserDownloadedTrackList()
    {
        trackListModels.clear();
        trackListModels.addAll(feisDatabaseRepository.getAllTracks(Preference.getInstance().getUserId()));
        trackListAdapter.notifyDataSetChanged();

        // An empty result hides the RecyclerView and shows llEmptyView; any rows reverse that.
        if(trackListModels != null && trackListModels.size() > 0)
        {
            rvDownloadedTrackList.setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
        }
        else {

            rvDownloadedTrackList.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Loads the layout animation, attaches it to the RecyclerView and schedules it, so the next
     * layout pass animates the rows in.
     */
    private void runAnimation() {

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);

        rvDownloadedTrackList.setLayoutAnimation(controller);

        trackListAdapter.notifyDataSetChanged();

        rvDownloadedTrackList.scheduleLayoutAnimation();

    }


    /**
     * Builds the whole download list as the play queue, not just the tapped track; with three
     * downloads and the second tapped, the player gets three Datum items and a current position of
     * 1.
     */
    @Override
    public void onTrackListItemClick(final int position) {
        Bundle bundle = new Bundle();
        ArrayList<Datum> datumArrayList = new ArrayList<>();
        for (int i = 0; i < trackListModels.size(); i++) {
            Datum datum = new Datum();
            datum.setId(trackListModels.get(i).getTrackId());
            datum.setName(trackListModels.get(i).getTrackTitle());
            datum.setCategoryName(trackListModels.get(i).getLastCategoryName());
            AlbumDetailsModel model = new AlbumDetailsModel();
            model.setArtists(trackListModels.get(i).getTrackArtists());
            model.setName(trackListModels.get(i).getTrackTitle());
            datum.setAlbumDetailsModel(model);
            datum.setDuration(trackListModels.get(i).getTrackDuration());
            datum.setUrl("file:///storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackListModels.get(i).getTrackStoragePath(), MY_APP_KEY));
            datum.setMainImage("file:///storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackListModels.get(i).getMainImage(), MY_APP_KEY));
            datum.setThumbnailImage("file:///storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackListModels.get(i).getThumbnailImage(), MY_APP_KEY));

            CategoryId categoryId = new CategoryId();
            categoryId.setName(trackListModels.get(i).getTrackCategoryName());
            SubCategoryId subCategoryId = new SubCategoryId();
            subCategoryId.setName(trackListModels.get(i).getTrackSubCategoryName());
            datum.setCategory_Id(categoryId);
            datum.setSubCategory_Id(subCategoryId);
            datum.setReleaseDate(trackListModels.get(i).getTrackReleaseDate());

            datumArrayList.add(datum);
        }
        // Flags mark this as a play-all queue of local, unpaid tracks with shuffle off.
        bundle.putSerializable("BUNDLE_TRACK_LIST", datumArrayList);
        bundle.putInt("BUNDLE_CURRENT_SONG_POSITION", position);
        bundle.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
        bundle.putBoolean("BUNDLE_IS_PLAY_ALL", true);
        bundle.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
        bundle.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
        bundle.putBoolean("BUNDLE_IS_LOCAL_TRACK", true);
        bundle.putBoolean("BUNDLE_IS_PAID_TRACK", false);
        MixPlayerFragment fragment = new MixPlayerFragment();

        fragment.setArguments(bundle);
        // The player is added on top of this fragment in the activity's container, so this list
        // stays underneath.
        addFragment(R.id.container, this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        // Assumes the host activity is a HomeActivity; any other host would throw
        // ClassCastException here.
        final HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.shawTabBar();
        homeActivity.setPlaying(true);
        homeActivity.onBackPressed();
        // The mini player is shown 300 ms later through a Handler bound to the calling (main)
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeActivity.shawMiniPlayer();
            }
        },300);


    }

    @Override
    public void onTrackListOptionClick(final int position) {
        openMoreOptionDialog(position);
    }

    @Override
    public void onDeleteTrackItemClick(int position) {

    }

    /**
     * Builds the detail dialog for the row at position from the in-memory model, querying the
     * repository only to decide which action button to show.
     */
    private void openMoreOptionDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_track_detail, null);
        AppCompatButton btnClose = view.findViewById(R.id.detail_option_btnCancelDialog);
        AppCompatButton btnAddToPlayList = view.findViewById(R.id.dialog_track_detail_btnAddToPlaylist);
        AppCompatButton btnSaveTrack = view.findViewById(R.id.dialog_track_detail_btnSaveTrack);
        AppCompatButton btnDeleteTrack = view.findViewById(R.id.dialog_track_detail_btnDeleteTrack);
        LinearLayout llDownloading = view.findViewById(R.id.dialog_track_detail_btnDownloading);
        // Three states: a downloading record with no saved record shows the downloading indicator;
        // neither record shows the save button; any other combination, such as saved, shows
        // delete. Non-zero counts as present, so downloading=1, saved=0 takes the first branch.
        if(feisDatabaseRepository.isDownloadingTrackIdAvailable(trackListModels.get(position).getTrackId(),Preference.getInstance().getUserId()) != 0
                && feisDatabaseRepository.isTrackIdAvailable(trackListModels.get(position).getTrackId(),Preference.getInstance().getUserId()) == 0)
        {

            btnSaveTrack.setVisibility(View.GONE);
            llDownloading.setVisibility(View.VISIBLE);
            btnDeleteTrack.setVisibility(View.GONE);
        }
        else if(feisDatabaseRepository.isDownloadingTrackIdAvailable(trackListModels.get(position).getTrackId(),Preference.getInstance().getUserId()) == 0
                && feisDatabaseRepository.isTrackIdAvailable(trackListModels.get(position).getTrackId(),Preference.getInstance().getUserId()) == 0)
        {
            btnSaveTrack.setVisibility(View.VISIBLE);
            llDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.GONE);
        }
        else {

            btnSaveTrack.setVisibility(View.GONE);
            llDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.VISIBLE);
        }

        AppCompatTextView tvDuration = view.findViewById(R.id.dialog_track_detail_duration);
        AppCompatTextView tvReleaseDate = view.findViewById(R.id.dialog_track_detail_release_date);
        AppCompatTextView tvtypeCat = view.findViewById(R.id.dialog_track_detail_main_title);
        AppCompatTextView tvtypeSubCat = view.findViewById(R.id.dialog_track_detail_sub_title);
        AppCompatTextView tvTitle = view.findViewById(R.id.dialog_track_detail_title);
        AppCompatTextView tvArtist = view.findViewById(R.id.dialog_track_detail_artist);
        AppCompatImageView dialogImage = view.findViewById(R.id.dialog_track_detail_thumb_image);

        // The thumbnail path is decrypted and prefixed the same way as in onTrackListItemClick.
        ImageLoader.loadImage(getContext(), dialogImage, "file:///storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackListModels.get(position).getThumbnailImage(), MY_APP_KEY), R.drawable.ic_logo_bg, false);

        tvTitle.setText(trackListModels.get(position).getTrackTitle());
        tvArtist.setText(trackListModels.get(position).getTrackArtists());
        tvtypeCat.setText(trackListModels.get(position).getTrackCategoryName());
        tvtypeSubCat.setText(trackListModels.get(position).getTrackSubCategoryName());
        // The release date is formatted by DateUtils before it is inserted into the string
        // resource.
        tvReleaseDate.setText(getString(R.string.track_detail_dialog_release_date, DateUtils.getFormattedDateTrackReleasePlayList(trackListModels.get(position).getTrackReleaseDate())));
        tvDuration.setText(getString(R.string.track_detail_dialog_duration, trackListModels.get(position).getTrackDuration()));
        builder.setCancelable(true);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        // Passes this track's id to a new UserPlaylistFrgment and opens it over this fragment with
        // the tab bar, toolbar and mini player hidden.
        btnAddToPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("BUNDLE_TRACK_ID_TO_ADD_PLAY",trackListModels.get(position).getTrackId());
                UserPlaylistFrgment fragment= new UserPlaylistFrgment();
                fragment.setArguments(bundle);

                // Dismissing before the null check closes the dialog even when the fragment has
                // already been detached and no activity is left.
                dialog.dismiss();
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.hideTabBar();
                activity.hideToolbar();
                activity.hideMiniPlayer();
                addFragment(R.id.container, UserDownloadListFragment.this, fragment, false);
            }

        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                trackListAdapter.notifyDataSetChanged();
            }
        });

        btnSaveTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The confirmation reuses the add-playlist layout with its name field hidden and its title
        // and button text replaced by delete wording.
        btnDeleteTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_add_playlist, null);

                ImageButton btnClose = view.findViewById(R.id.dialog_create_playlist_btnClose);
                TextView tvTitle = view.findViewById(R.id.add_edit_playlist_title);
                Button btnDone = view.findViewById(R.id.add_edit_playlist_btnDone);
                AppCompatEditText edtPlaylistName = view.findViewById(R.id.add_edit_playlist_edtPlaylistName);
                edtPlaylistName.setVisibility(View.GONE);
                tvTitle.setText(R.string.message_delete_track_confirmation);
                btnDone.setText(R.string.title_delete);

                builder.setCancelable(true);
                builder.setView(view);
                dialogDeleteTrack = builder.create();
                dialogDeleteTrack.show();
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDeleteTrack.dismiss();
                        trackListAdapter.notifyDataSetChanged();
                    }
                });

                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Re-reads the row by track id for its stored paths; if no row is found
                        // the files are skipped, but the database delete and list removal below
                        // still run.
                        DownloadTracksModel model = feisDatabaseRepository.getSpecificTrackById(trackListModels.get(position).getTrackId(),Preference.getInstance().getUserId());
                        if(model != null)
                        {
                            File trackStoredFile = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(model.getTrackStoragePath(), MY_APP_KEY));
                            File mainImageFile = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(model.getMainImage(), MY_APP_KEY));
                            File thumbnailImageFile = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(model.getThumbnailImage(), MY_APP_KEY));
                            // Each file is deleted only if it exists, so a file already missing
                            // does not stop the others from being deleted.
                            if(trackStoredFile.exists())
                            {
                                trackStoredFile.delete();
                            }
                            if(mainImageFile.exists())
                            {
                                mainImageFile.delete();
                            }
                            if(thumbnailImageFile.exists())
                            {
                                thumbnailImageFile.delete();
                            }
                        }
                        // The database delete reads the track id at position before the list entry
                        // is removed; reversing these two lines would delete the track that shifts
                        // into that position.
                        feisDatabaseRepository.deleteTrack(trackListModels.get(position).getTrackId(), Preference.getInstance().getUserId());
                        trackListModels.remove(position);
                        trackListAdapter.notifyDataSetChanged();
                        stopAnimateLogo();
                        ((HomeActivity)getActivity()).stopMiniPlayer();
                        ((HomeActivity)getActivity()).stopAnimateLogo();
                        dialogDeleteTrack.dismiss();
                        // Repeats the visibility rule of getUserDownloadedTrackList, so removing
                        // the last track shows the empty view.
                        if(trackListModels != null && trackListModels.size() > 0)
                        {
                            rvDownloadedTrackList.setVisibility(View.VISIBLE);
                            llEmptyView.setVisibility(View.GONE);
                        }
                        else {

                            rvDownloadedTrackList.setVisibility(View.GONE);
                            llEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The detail dialog closes as soon as the confirmation opens, leaving only the
                // confirmation on screen.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each time the fragment becomes visible again it reports RESULT_OK to HomeActivity and
     * reloads the list from the database.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
            getUserDownloadedTrackList();
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens SearchFragment over this fragment with the tab bar hidden.
        if(v.getId() == R.id.fragment_user_download_list_llSearch)
        {
            ((HomeActivity) getActivity()).hideTabBar();
            addFragment(R.id.container, UserDownloadListFragment.this, new SearchFragment(),false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void reloadData() {
    }



}
