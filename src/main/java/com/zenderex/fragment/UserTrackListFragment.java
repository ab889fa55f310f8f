/*
 * Shows the tracks of one user playlist, fetched from the server, and lets the user play them,
 * shuffle them, reorder them by drag, remove them, and rename or delete the playlist.
 * initializeComponent reads the playlist id and name from the arguments and binds an adapter to
 * the shared list playlistTrackListModels. loadData and callPlayListTrackList refill that list,
 * and the adapter's OnListItemClick callbacks come back into the methods here. Downloads write
 * records through FeisDatabaseRepository. Button fields cached by openMoreOptionDialog are later
 * updated by onMessageEvent, which only receives events between onStart and onStop. The fields
 * isFromDownloadPlayList and position record which download to resume once storage permission is
 * granted.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenderex.BuildConfig;
import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.UserTrackListAdapter;
import com.zenderex.customview.SwipeAndDragHelper;
import com.zenderex.database.DownloadPlayListModel;
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.database.DownloadingTrackIdModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.database.PlayListTracksModel;
import com.zenderex.encryption.CryptLib;
import com.zenderex.model.ReOrderTrackTempDto;
import com.zenderex.model.RenamePlayList.Data;
import com.zenderex.model.SettingsModel;
import com.zenderex.model.TrackDataModel.DataResponseModel;
import com.zenderex.model.TrackDataModel.Datum;
import com.zenderex.model.TrackDataModel.ReorderTracksDto;
import com.zenderex.util.DateUtils;
import com.zenderex.util.Events;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.PermissionUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hari.bounceview.BounceView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserTrackListFragment extends BaseFragment implements UserTrackListAdapter.OnListItemClick {

    /**
     * Request code given to the playlist picker through setTargetFragment when the "add to
     * playlist" button in the track detail dialog is used.
     */
    private final int REQUEST_FOR_ADD_PLAYLIST = 101;
    private RecyclerView rvTrackList;
    /**
     * The same list instance is handed to the adapter, and this field is never reassigned.
     * Clearing, adding to or removing from it, followed by a notify call, is how the visible rows
     * change.
     */
    private ArrayList<Datum> playlistTrackListModels;
    private BottomSheetDialog dialogBottom;
    /**
     * Dialogs are kept in fields so that listeners and network callbacks created elsewhere can
     * dismiss them after the method that built them has returned.
     */
    private AlertDialog dialogRenamePlaylist, dialogDeletePlaylist, dialogDeleteTrack;
    private AppCompatButton btnPlayAll, btnShuffleTrack;
    private UserTrackListAdapter trackListAdapter;
    private TextView tvMessage;
    private String playListName, playListId;
    /**
     * Holds a single layout animation, so runAnimation, reading index 0, always uses the
     * down-to-up animation.
     */
    int[] animationList = {R.anim.layout_animation_down_to_up};
    int animationIndex = 0;
    /**
     * Set by renamePlaylist and read later by isValidDataEntered and callRenamePlaylist.
     * deletePlaylistDialog declares a local variable with the same name, which shadows this field,
     * so this field is not touched there.
     */
    private AppCompatEditText edtPlaylistName;
    private AlertDialog dialog;
    /**
     * These buttons belong to the most recently opened track detail dialog; onMessageEvent toggles
     * their visibility when a download finishes.
     */
    private AppCompatButton btnSaveTrack, btnDeleteTrack;
    private LinearLayout btnDownloading;
    private FeisDatabaseRepository feisDatabaseRepository;
    /**
     * True when the pending storage permission request came from the playlist download, false when
     * it came from a single-track download. onRequestPermissionsResult branches on it.
     */
    private boolean isFromDownloadPlayList = false;
    /**
     * Track index saved before a permission request, so downlaodTrack can be resumed with the same
     * index from onRequestPermissionsResult.
     */
    private int position;
    /**
     * Id of the track whose download downlaodTrack started most recently. Download events carrying
     * any other id are ignored by onMessageEvent.
     */
    private String downloadMediaId = "";


    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_user_track_list;
    }

    @Override
    protected void initializeComponent(View rootView) {

        // The repository is built on the application instance rather than the activity, so
        // database work is not tied to this fragment's context.
        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());

        // Normal mode shows the menu button and hides the logo. Edit mode, entered from
        // openOptionDialog, swaps the menu button for the done button.
        rootView.findViewById(R.id.toolbar_option_ibMenu).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.toolbar_option_ivLogo).setVisibility(View.GONE);

        if (getActivity() != null)
            ((HomeActivity) getActivity()).hideToolbar();

        btnPlayAll = rootView.findViewById(R.id.fragment_user_track_list_btnPlayAll);
        btnShuffleTrack = rootView.findViewById(R.id.fragment_user_track_list_btnShuffleTrack);

        rvTrackList = rootView.findViewById(R.id.fragment_track_list_rvTrackList);
        tvMessage = rootView.findViewById(R.id.layout_empty_view_tvMessage);
        // getDimension returns the size in pixels as a float, and it is truncated to int for the
        // decoration, which is then added below the list items.
        float px = getResources().getDimension(R.dimen._60sdp);
        UserTrackListAdapter.BottomOffsetDecoration bottomOffsetDecoration = new UserTrackListAdapter.BottomOffsetDecoration((int) px);
        rvTrackList.addItemDecoration(bottomOffsetDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvTrackList.setLayoutManager(layoutManager);

        playlistTrackListModels = new ArrayList<>();
        // The adapter receives the very list this fragment fills, so no separate hand-off of data
        // to the adapter is needed.
        trackListAdapter = new UserTrackListAdapter(getActivity(), playlistTrackListModels);
        // The touch helper wraps the adapter, is given back to the adapter, and is attached to the
        // RecyclerView. Drag moves are what later make trackListAdapter.isReOrdered true for
        // hideTrackDeleteButton.
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(trackListAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper);

        trackListAdapter.setTouchHelper(touchHelper);

        touchHelper.attachToRecyclerView(rvTrackList);

        rvTrackList.setAdapter(trackListAdapter);

        ((SimpleItemAnimator) rvTrackList.getItemAnimator()).setSupportsChangeAnimations(false);

        /* add on click listener */
        trackListAdapter.setOnListItemClick(this);
        EditText llSearch = rootView.findViewById(R.id.fragment_user_track_list_llSearch);
        llSearch.setOnClickListener(this);


        // A missing id or name becomes an empty string, and the title falls back to temp_title. If
        // there are no arguments at all, both fields stay null.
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

        // This must run after the adapter is created, because loadData calls
        // trackListAdapter.notifyDataSetChanged straight away.
        loadData();

        // Play all passes the whole list, in its displayed order, starting at index 0 and marked
        // as not paid. The list object itself is put into the bundle, not a copy of it.
        btnPlayAll.setOnClickListener(v -> {
            /** send data to mix music player fragment **/
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_TRACK_LIST", playlistTrackListModels);
            bundle.putInt("BUNDLE_CURRENT_SONG_POSITION", 0);
            bundle.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
            bundle.putBoolean("BUNDLE_IS_PLAY_ALL", true);
            bundle.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
            bundle.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
            bundle.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);
            bundle.putBoolean("BUNDLE_IS_PAID_TRACK", false);
            MixPlayerFragment fragment = new MixPlayerFragment();
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((HomeActivity) getActivity()).hideTabBar();
                ((HomeActivity) getActivity()).hideMiniPlayer();
            }
            // When online the player is opened. When offline the download screen is opened in its
            // place. The isOnline flags, both true, are the same at every call site in this class.
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                addFragment(R.id.container, getFragmentManager(), this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            } else {
                addFragment(R.id.container, getFragmentManager(), this, new DownloadFragment(), R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            }

            // Right after the transaction is requested, the tab bar is shown again, playback is
            // marked as active and a back press is sent to the activity. The mini player is then
            // shown 300 ms later on a new main-thread Handler.
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.shawTabBar();
            homeActivity.setPlaying(true);
            homeActivity.onBackPressed();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeActivity.shawMiniPlayer();
                }
            }, 300);
        });

        // Shuffle track
        btnShuffleTrack.setOnClickListener(v -> {
            /** Shuffle list **/
            Bundle bundle = new Bundle();
            // The list is copied before it is shuffled, so the on-screen order and
            // playlistTrackListModels stay unchanged.
            final ArrayList<Datum> shuffledList = new ArrayList<>(playlistTrackListModels);
            Collections.shuffle(shuffledList);
            bundle.putSerializable("BUNDLE_TRACK_LIST", shuffledList);
            bundle.putInt("BUNDLE_CURRENT_SONG_POSITION", 0);
            bundle.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
            bundle.putBoolean("BUNDLE_IS_PLAY_ALL", false);
            bundle.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", true);
            bundle.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
            bundle.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);
            // The paid flag comes only from the first shuffled track. If its isLocked value is
            // "true" the flag is true; if it is "false", null, or the list is empty, the flag is
            // false.
            if (shuffledList.size() > 0 && shuffledList.get(0).getIsLocked() != null) {
                bundle.putBoolean("BUNDLE_IS_PAID_TRACK", "true".equals(shuffledList.get(0).getIsLocked()));
            } else {
                bundle.putBoolean("BUNDLE_IS_PAID_TRACK", false);
            }
            /** send data to mix music player **/
            MixPlayerFragment fragment = new MixPlayerFragment();
            fragment.setArguments(bundle);
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.hideMiniPlayer();
            homeActivity.hideTabBar();
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                addFragment(R.id.container, getFragmentManager(), this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            } else {
                addFragment(R.id.container, getFragmentManager(), this, new DownloadFragment(), R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            }
            homeActivity.shawTabBar();
            homeActivity.setPlaying(true);
            homeActivity.onBackPressed();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeActivity.shawMiniPlayer();
                }
            }, 300);
        });
    }

    /**
     * Resets the screen before a fetch: it hides the empty view, shows progress, empties the list
     * and sets the empty message. Offline, the list has just been cleared, so its size is 0 and
     * the empty view is shown at once. Online, callPlayListTrackList refills the list and then
     * calls manageViewsAfterAPICall.
     */
    private void loadData() {
        setEmptyView(false);
        setProgressBarVisible(true);
        playlistTrackListModels.clear();
        trackListAdapter.notifyDataSetChanged();
        tvMessage.setText(getString(R.string.alert_no_song_message));

        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callPlayListTrackList();
        } else {
            setProgressBarVisible(false);
            // Because of the clear above, this condition is always true here.
            if (playlistTrackListModels == null || (playlistTrackListModels.size() == 0)) {
                setEmptyView(true);
            }
        }
    }

    /**
     * Loads the layout animation chosen by animationIndex, notifies the adapter and schedules the
     * animation, so the rows animate in on the next layout pass.
     */
    private void runAnimation() {
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvTrackList.setLayoutAnimation(animationController);
        trackListAdapter.notifyDataSetChanged();
        rvTrackList.scheduleLayoutAnimation();
    }

    /**
     * Fetches the tracks of playListId. The URL is built by joining the base URL, the method path,
     * the parameter name and the id. Results are appended to playlistTrackListModels, which
     * loadData has already cleared.
     */
    private void callPlayListTrackList() {

        WSUtils.getClient().playListTrackList(WSUtils.getHeadersTracks(), WSConstants.WS_BASE_URL + WSConstants.WS_METHOD_PLAYLIST_TRACKS + WSConstants.WS_PARAM_VALUE_TRACKLIST_PLAYLIST_ID + playListId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // The response can arrive after the fragment has been detached. Returning
                        // early avoids getString and view lookups, which need an attached
                        // fragment.
                        if (!isAdded())
                            return;
                        JSONObject json = WSUtils.getResponseJSON(response);
                        if (json != null) {
                            SettingsModel settingsModel = new Gson().fromJson(json.toString(), SettingsModel.class);
                            // Inside a success status, an access-denied status code still forces a
                            // logout. Only otherwise is the "data" array parsed into tracks.
                            if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                                if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                                    if (getActivity() != null)
                                        ((HomeActivity) getActivity()).callLogout();
                                } else {
                                    ArrayList<Datum> playListModelList = new Gson().fromJson(json.optJSONArray("data").toString(), new TypeToken<ArrayList<Datum>>() {
                                    }.getType());
                                    // The tracks are ordered by Datum's natural ordering before
                                    // they are shown, so the server's order is not used directly.
                                    Collections.sort(playListModelList);
                                    if (playListModelList != null && playListModelList.size() > 0) {
                                        for (int i = 0; i < playListModelList.size(); i++) {
                                            // Each track's URL is decrypted with CryptLib and
                                            // BuildConfig.KEY and written back into the track. Its
                                            // title is set to the playlist name before the track
                                            // is added to the shared list.
                                            CryptLib _crypt = new CryptLib();
                                            String decryptedUrl = _crypt.decryptCipherTextWithRandomIV(playListModelList.get(i).getUrl(), BuildConfig.KEY);
                                            playListModelList.get(i).setUrl(decryptedUrl);
                                            playListModelList.get(i).setTitle(playListName);
                                            playlistTrackListModels.add(playListModelList.get(i));
                                        }
                                        // runAnimation also notifies the adapter and then
                                        // schedules the layout animation, so the new rows appear
                                        // with the down-to-up effect.
                                        trackListAdapter.notifyDataSetChanged();
                                        runAnimation();
                                    } else {
                                        // An empty data array is reported as an error snackbar
                                        // carrying the server message.
                                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                                    }
                                }
                            } else {
                                Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            }
                        } else {
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                        }
                        // Runs after every branch that gets past the isAdded check, the logout
                        // branch included, so the progress bar is always hidden.
                        manageViewsAfterAPICall();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        if (!isAdded())
                            return;
                        // On network failure, the progress bar is hidden and the empty view and
                        // button state are set before the error is shown.
                        manageViewsAfterAPICall();
                        Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                    }
                });
    }

    /**
     * Hides progress, shows the empty view when the list has no items, and shows the play-all and
     * shuffle buttons only when there is at least one track. It does not hide the empty view,
     * which loadData already did.
     */
    private void manageViewsAfterAPICall() {
        setProgressBarVisible(false);

        if (playlistTrackListModels.size() == 0) {
            setEmptyView(true);
        }

        if (playlistTrackListModels != null && playlistTrackListModels.size() > 0) {
            btnPlayAll.setVisibility(View.VISIBLE);
            btnShuffleTrack.setVisibility(View.VISIBLE);
        } else {
            btnPlayAll.setVisibility(View.GONE);
            btnShuffleTrack.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the base reload, then fetches the playlist again from the start through loadData.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        loadData();
    }

    /**
     * Leaves edit mode: the adapter's edit controls are hidden and the menu button replaces the
     * done button. If a drag changed the order, the new order is sent to the server.
     */
    void hideTrackDeleteButton() {
        trackListAdapter.setVisible(false);
        if (getView() != null) {
            getView().findViewById(R.id.toolbar_option_ibMenu).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.toolbar_option_ibDone).setVisibility(View.GONE);
            getView().findViewById(R.id.toolbar_option_ivLogo).setVisibility(View.GONE);
        }

        if (trackListAdapter.isReOrdered) {
            callReOrderAPI();
        }
    }

    /**
     * Sends the adapter's current order to the server. When offline, nothing is sent.
     */
    private void callReOrderAPI() {
        if (NetworkUtils.isOnline(getActivity(), true, true)) {

            final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
            // The progress dialog is shown only while the activity is alive. It is still dismissed
            // in both callbacks below.
            if (getActivity() != null && !getActivity().isFinishing()) {
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress_indecator);
            }

            // Each entry pairs a track id with its ordinal position, in the adapter's order. A
            // playlist of three tracks sends three entries.
            ReorderTracksDto reorderTracksDto = new ReorderTracksDto();
            reorderTracksDto.setPlaylistId(playListId);
            ArrayList<ReOrderTrackTempDto> list = new ArrayList<>();
            for (int i = 0; i < trackListAdapter.getAttachedList().size(); i++) {
                list.add(new ReOrderTrackTempDto(trackListAdapter.getAttachedList().get(i).getId(), trackListAdapter.getAttachedList().get(i).getOrdinalPosition()));
            }
            reorderTracksDto.setTracks(list);

            // The call runs on the io scheduler and its result is observed on the main thread, so
            // dismissing the dialog and showing the snackbar happen on the UI thread.
            WSUtils.getGsonClient().updateOrdinalPosition(WSUtils.getHeaders(), reorderTracksDto)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<DataResponseModel<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {
                        }

                        @Override
                        public void onSuccess(@NonNull DataResponseModel<String> stringDataResponseModel) {
                            progressDialog.dismiss();
                            // Throughout this class, showSnackBar gets false for success messages
                            // and true for errors.
                            Utils.showSnackBar(getActivity(), getView(), false, stringDataResponseModel.getMessage());
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            progressDialog.dismiss();
                            Utils.showSnackBar(getActivity(), getView(), true, e != null ? e.getMessage() : getString(R.string.alert_common_error));
                        }
                    });
        }
    }

    /**
     * Looks up the local auto id of this playlist's download record and counts the downloads still
     * running for it. The options sheet opens only when that count is 0; otherwise a
     * download-in-progress snackbar is shown.
     */
    void openOptionDialog() {
        long downloadPlayListAutoId = feisDatabaseRepository.getDownloadPlayListAutoId(playListId, Preference.getInstance().getUserId());
        int isDownloadingAnyTrack = feisDatabaseRepository.isDownloadingAnyTrackForPlayList(String.valueOf(downloadPlayListAutoId), Preference.getInstance().getUserId());
        if (isDownloadingAnyTrack == 0) {
            View bottomSheetView = getLayoutInflater().inflate(R.layout.dialog_more_edit_option, null);
            dialogBottom = new BottomSheetDialog(getActivity());
            dialogBottom.setContentView(bottomSheetView);

            AppCompatButton btnDownloadPlayList = bottomSheetView.findViewById(R.id.edit_option_btnDownloadPlayList);
            AppCompatButton btnEditPlaylist = bottomSheetView.findViewById(R.id.edit_option_btnEditPlaylist);
            AppCompatButton btnRenamePlaylist = bottomSheetView.findViewById(R.id.edit_option_btnRenamePlaylist);
            AppCompatButton btnDeletePlaylist = bottomSheetView.findViewById(R.id.edit_option_btnDeletePlaylist);
            AppCompatButton btnCancelDialog = bottomSheetView.findViewById(R.id.edit_option_btnCancelDialog);

            // Each option dismisses the sheet first. Then the chosen flow runs: permission and
            // download, edit mode, rename, or delete.
            btnDownloadPlayList.setOnClickListener(v -> {
                dialogBottom.dismiss();
                try {
                    requestStoragePermissionForPlayList();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            });

            // Enters edit mode by showing the done button in place of the menu button and making
            // the adapter's edit controls visible. hideTrackDeleteButton reverses this.
            btnEditPlaylist.setOnClickListener(v -> {
                dialogBottom.dismiss();
                if (getView() != null) {
                    getView().findViewById(R.id.toolbar_option_ibMenu).setVisibility(View.GONE);
                    getView().findViewById(R.id.toolbar_option_ibDone).setVisibility(View.VISIBLE);

                    getView().findViewById(R.id.toolbar_option_ivLogo).setVisibility(View.GONE);
                }
                trackListAdapter.setVisible(true);
            });

            btnRenamePlaylist.setOnClickListener(v -> {
                dialogBottom.dismiss();
                renamePlaylist();
            });

            btnDeletePlaylist.setOnClickListener(v -> {
                dialogBottom.dismiss();
                deletePlaylistDialog();
            });

            btnCancelDialog.setOnClickListener(v -> dialogBottom.dismiss());

            dialogBottom.show();
        } else {
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_download_is_in_progress));
        }
    }

    /* request permission for download playlist*/
    private void requestStoragePermissionForPlayList() throws URISyntaxException {
        // The flag is set before the permission check, so a grant that arrives later in
        // onRequestPermissionsResult resumes the playlist download rather than a single track.
        isFromDownloadPlayList = true;
        // When permission is already held, the download starts now. When this returns false, the
        // download can only resume from onRequestPermissionsResult.
        if (PermissionUtils.getStoragePermission(getActivity(), this)) {
            downloadPlayList();
        }
    }

    /**
     * Stores the playlist as a download record, inserting it or updating the existing one. For
     * each track not yet downloaded, it starts three downloads and inserts a downloading row tied
     * to the playlist's auto id. For a track already downloaded, it inserts or updates the row
     * linking that track to the playlist. An empty list only shows a snackbar.
     */
    private void downloadPlayList() throws URISyntaxException {
        if (playlistTrackListModels.size() > 0) {

            DownloadPlayListModel downloadPlayListModel = new DownloadPlayListModel();
            downloadPlayListModel.setDownloadingPlayListId(playListId);
            downloadPlayListModel.setPlayListName(playListName);
            downloadPlayListModel.setUserID(Preference.getInstance().getUserId());
            long downloadPlayListAutoId;

            // A result of 0 means no download record exists yet for this playlist and user, so a
            // new one is inserted and its auto id is used.
            int isPlayListAlreadyDownloaded = feisDatabaseRepository.isPlayListAlreadyDownloaded(playListId, Preference.getInstance().getUserId());

            if (isPlayListAlreadyDownloaded == 0) {
                downloadPlayListAutoId = feisDatabaseRepository.insertDownloadPlayList(downloadPlayListModel);
            } else {
                downloadPlayListAutoId = feisDatabaseRepository.getDownloadPlayListAutoId(playListId, Preference.getInstance().getUserId());
                // The stored auto id is a long but the model takes an int, so it is cast down.
                downloadPlayListModel.setDownloadPlayListAutoId((int) downloadPlayListAutoId);
                feisDatabaseRepository.updateDownloadPlayList(downloadPlayListModel);
            }

            for (int i = 0; i < playlistTrackListModels.size(); i++) {
                // A result of 0 means this track is not yet stored as downloaded for the user, so
                // its files are fetched.
                int isTrackAvailable = feisDatabaseRepository.isTrackIdAvailable(playlistTrackListModels.get(i).getId(), Preference.getInstance().getUserId());
                if (isTrackAvailable == 0) {
                    Long downloadingTrackId;
                    String mediaFolder = "media/";
                    String mainImageFolder = "main_image/";
                    String thumbImageFolder = "thumb_image/";
                    // Base folder inside the app's internal files directory: a hidden folder named
                    // after the app, for example filesDir + "/." + app name + "/".
                    String path = this.getActivity().getFilesDir() + "/." + this.getActivity().getString(R.string.app_name) + "/";

                    // The name is the URL up to its last dot, so "tracks/song.mp3" becomes
                    // "tracks/song". A URL with no dot makes substring(0, -1) throw
                    // StringIndexOutOfBoundsException.
                    String mediaFileName = playlistTrackListModels.get(i).getUrl().substring(0, playlistTrackListModels.get(i).getUrl().lastIndexOf("."));

                    // Splitting on dots keeps only the text before the first dot: "tracks/song"
                    // stays as it is, but "a.b/c" becomes "a". Both images are saved under that
                    // name, each in its own folder.
                    String fileName = mediaFileName.split("\\.")[0];
                    String mainImageFileName = fileName;

                    String thumbImageFileName = fileName;

                    // The absolute folders are used only for the paths stored in the database.
                    // downloadFile itself receives the relative folder names "media/",
                    // "main_image/" and "thumb_image/".
                    mediaFolder = path + mediaFolder;
                    mainImageFolder = path + mainImageFolder;
                    thumbImageFolder = path + thumbImageFolder;

                    // Only the media download's id is kept and stored with the record, since it is
                    // the only call with the final flag set to true. The two image downloads
                    // discard their ids. The notification text is the track name followed by "
                    // Downloading....".
                    downloadingTrackId = Utils.downloadFile(getActivity(), WSConstants.WS_BASE_URL_PATH + playlistTrackListModels.get(i).getUrl(), "media/", mediaFileName, getString(R.string.app_name), playlistTrackListModels.get(i).getName() + " Downloading....", true);
                    Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.music-app.example" + playlistTrackListModels.get(i).getMainImage(), "main_image/", mainImageFileName, getString(R.string.app_name), playlistTrackListModels.get(i).getName() + " Downloading....", false);
                    Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.music-app.example" + playlistTrackListModels.get(i).getThumbnailImage(), "thumb_image/", thumbImageFileName, getString(R.string.app_name), playlistTrackListModels.get(i).getName() + " Downloading....", false);

                    DownloadingTrackIdModel downloadingTrackIdModel = new DownloadingTrackIdModel();
                    downloadingTrackIdModel.setDownloadingTrackId(downloadingTrackId);

                    downloadingTrackIdModel.setLastCategoryName("");
                    downloadingTrackIdModel.setMainImage(mainImageFolder + mainImageFileName);
                    downloadingTrackIdModel.setThumbnailImage(thumbImageFolder + thumbImageFileName);
                    downloadingTrackIdModel.setTrackArtists(playlistTrackListModels.get(i).getAlbumDetailsModel().getArtists());
                    downloadingTrackIdModel.setTrackReleaseDate(playlistTrackListModels.get(i).getReleaseDate());
                    downloadingTrackIdModel.setTrackDuration(playlistTrackListModels.get(i).getDuration());
                    downloadingTrackIdModel.setTrackStoragePath(mediaFolder + mediaFileName);
                    downloadingTrackIdModel.setTrackTitle(playlistTrackListModels.get(i).getName());
                    downloadingTrackIdModel.setTrackId(playlistTrackListModels.get(i).getId());
                    downloadingTrackIdModel.setTrackURl(playlistTrackListModels.get(i).getUrl());
                    downloadingTrackIdModel.setTrackCategoryName(playlistTrackListModels.get(i).getCategory_Id().getName());
                    // The subcategory is optional and becomes an empty string when absent. The
                    // category is read without a check, so each track is expected to have one.
                    String subCategoryName = playlistTrackListModels.get(i).getSubCategory_Id() != null ? playlistTrackListModels.get(i).getSubCategory_Id().getName() : "";
                    downloadingTrackIdModel.setTrackSubCategoryName(subCategoryName);
                    downloadingTrackIdModel.setUserID(Preference.getInstance().getUserId());
                    downloadingTrackIdModel.setDownloadPlayListAutoId(String.valueOf(downloadPlayListAutoId));
                    downloadingTrackIdModel.setOrdinalPosition(playlistTrackListModels.get(i).getOrdinalPosition());
                    // A URL containing ".mid" anywhere counts as MIDI; for example "song.mid" and
                    // "x.midi" both match, while "song.mp3" does not.
                    if (playlistTrackListModels.get(i).getUrl().contains(".mid")) {
                        downloadingTrackIdModel.setMidi(true);
                    } else {
                        downloadingTrackIdModel.setMidi(false);
                    }

                    feisDatabaseRepository.insertDownloadingTracksId(downloadingTrackIdModel);

                } else {

                    // The track already exists locally, so only its local auto id is needed to
                    // link it to this playlist, together with its ordinal position.
                    int autoID = feisDatabaseRepository.getDownloadTrackId(playlistTrackListModels.get(i).getId(), Preference.getInstance().getUserId());
                    PlayListTracksModel playListTracksModel = new PlayListTracksModel();
                    playListTracksModel.setDownloadingPlayListId(downloadPlayListModel.getDownloadingPlayListId());
                    playListTracksModel.setDownloadPlayListAutoId((int) downloadPlayListAutoId);
                    playListTracksModel.setDownloadTrackId(autoID);
                    playListTracksModel.setTrackId(playlistTrackListModels.get(i).getId());
                    playListTracksModel.setOrdinalPosition(playlistTrackListModels.get(i).getOrdinalPosition());

                    // A result of 0 means there is no link row for this track and playlist yet, so
                    // one is inserted. Otherwise the existing row is updated, which refreshes the
                    // ordinal position.
                    int isTrackidAvailable = feisDatabaseRepository.getPlayListTrackAutoId(autoID, (int) downloadPlayListAutoId);

                    if (isTrackidAvailable == 0) {
                        feisDatabaseRepository.insertPlayListTrack(playListTracksModel);
                    } else {
                        //ordinal position update
                        feisDatabaseRepository.updatePlayListTrack(playListTracksModel);
                    }

                }
            }
            // The rows are refreshed after the database writes, so they can reflect the new
            // download state.
            trackListAdapter.notifyDataSetChanged();
        } else {
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_no_song_available_in_playlist_to_download));
        }

    }


    /**
     * Reuses the add-playlist dialog layout, retitled for renaming and pre-filled with the current
     * name, with the cursor at the end. On save it checks the connection, hides the keyboard and
     * validates the input. The API is called only if the trimmed text differs from playListName.
     */
    private void renamePlaylist() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_playlist, null);
        ImageButton btnClose = dialogLayout.findViewById(R.id.dialog_create_playlist_btnClose);
        TextView tvPlaylistDialogTitle = dialogLayout.findViewById(R.id.add_edit_playlist_title);
        Button btnAddEditPlaylist = dialogLayout.findViewById(R.id.add_edit_playlist_btnDone);
        edtPlaylistName = dialogLayout.findViewById(R.id.add_edit_playlist_edtPlaylistName);

        tvPlaylistDialogTitle.setText(R.string.title_rename_playlist);
        btnAddEditPlaylist.setText(R.string.title_save);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(dialogLayout);

        edtPlaylistName.setText(playListName);
        if (edtPlaylistName.getText() != null && edtPlaylistName.getText().length() > 0)
            edtPlaylistName.setSelection(edtPlaylistName.getText().toString().length());

        dialogRenamePlaylist = alertDialogBuilder.create();
        dialogRenamePlaylist.show();
        // The bounce animation is attached after show, to the dialog that has just been displayed.
        BounceView.addAnimTo(dialogRenamePlaylist);
        btnClose.setOnClickListener(view -> dialogRenamePlaylist.dismiss());
        btnAddEditPlaylist.setOnClickListener(view -> {
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                Utils.hideSoftKeyBoard(getActivity(), view);

                if (isValidDataEntered()) {
                    if (!playListName.equals(edtPlaylistName.getText().toString().trim())) {
                        callRenamePlaylist();
                    } else {
                        // Entering the same name, for example "Mix" while the playlist is already
                        // called "Mix", makes no request and shows an error snackbar anchored on
                        // the pressed button.
                        Utils.showSnackBar(getActivity(), view, true, getString(R.string.alert_message_rename_playlist));
                    }
                }
            }
        });
    }

    /**
     * Sends the old name, the trimmed new name and the playlist id. It reads edtPlaylistName, so
     * it depends on renamePlaylist having set that field.
     */
    private void callRenamePlaylist() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        RequestBody requestBody = WSRequest.getRenamePlaylistRequest(playListName, edtPlaylistName.getText().toString().trim(), playListId);
        WSUtils.getClient().renamePlayList(WSUtils.getHeaders(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (!isAdded())
                    return;
                JSONObject json = WSUtils.getResponseJSON(response);
                if (json != null) {
                    SettingsModel settingsModel = new Gson().fromJson(json.toString(), SettingsModel.class);

                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // An access-denied code closes the rename dialog before logging out.
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            dialogRenamePlaylist.dismiss();
                            ((HomeActivity) getActivity()).callLogout();
                        } else {

                            // The name returned by the server becomes both the title and
                            // playListName, so the next rename compares against the saved name.
                            Data data = new Gson().fromJson(json.optJSONObject("data").toString(), Data.class);

                            if (data != null) {
                                dialogRenamePlaylist.dismiss();
                                setTitle(data.getName());
                                playListName = data.getName();
                                Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            } else {
                                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                            }
                        }
                    } else {
                        dialogRenamePlaylist.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    dialogRenamePlaylist.dismiss();
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
                // Every branch that gets past the isAdded check ends here, so the progress dialog
                // is closed and the field cleared for the next rename.
                progressDialog.dismiss();
                edtPlaylistName.setText("");
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (!isAdded())
                    return;
                dialogRenamePlaylist.dismiss();
                progressDialog.dismiss();
                edtPlaylistName.setText("");
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });

    }

    /**
     * Same layout as the rename dialog, with the text field hidden and the button retitled Delete.
     * Confirming calls the API only when online.
     */
    private void deletePlaylistDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_playlist, null);
        ImageButton btnClose = dialogLayout.findViewById(R.id.dialog_create_playlist_btnClose);
        TextView tvPlaylistDialogTitle = dialogLayout.findViewById(R.id.add_edit_playlist_title);
        Button btnAddEditPlaylist = dialogLayout.findViewById(R.id.add_edit_playlist_btnDone);
        AppCompatEditText edtPlaylistName = dialogLayout.findViewById(R.id.add_edit_playlist_edtPlaylistName);
        edtPlaylistName.setVisibility(View.GONE);

        tvPlaylistDialogTitle.setText(R.string.message_delete_playlist_confirmation);
        btnAddEditPlaylist.setText(R.string.title_delete);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(dialogLayout);

        dialogDeletePlaylist = alertDialogBuilder.create();
        dialogDeletePlaylist.show();
        BounceView.addAnimTo(dialogDeletePlaylist);
        btnClose.setOnClickListener(view -> dialogDeletePlaylist.dismiss());
        btnAddEditPlaylist.setOnClickListener(view -> {
                    if (NetworkUtils.isOnline(getActivity(), true, true))
                        callDeletePlaylist();
                }
        );

    }

    /**
     * Asks the server to delete the playlist. The body is a JSON object with the key "playlistid",
     * all in lower case, whereas deleteTrack sends "playlistId".
     */
    private void callDeletePlaylist() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        MediaType mediaType = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("playlistid", playListId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the okhttp3 create overload that takes the media type first and a string body
        // second.
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());

        WSUtils.getClient().deletePlayList(WSUtils.getHeaders(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (!isAdded())
                    return;
                JSONObject json = WSUtils.getResponseJSON(response);
                if (json != null) {
                    SettingsModel settingsModel = new Gson().fromJson(json.toString(), SettingsModel.class);
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            dialogDeletePlaylist.dismiss();
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).callLogout();
                            }
                        } else {
                            // On success, playback and the logo animations are stopped, the
                            // toolbar and tab bar return, and this screen is replaced by the user
                            // music list.
                            stopAnimateLogo();
                            ((HomeActivity) Objects.requireNonNull(getActivity())).
                                    stopMiniPlayer();
                            ((HomeActivity) Objects.requireNonNull(getActivity())).stopAnimateLogo();
                            dialogDeletePlaylist.dismiss();
                            Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            ((HomeActivity) getActivity()).shawToolbar();
                            ((HomeActivity) getActivity()).shawTabBar();
                            UserMusicListFragment userPlayListFragment = new UserMusicListFragment();
                            replaceFragment(R.id.container, getFragmentManager(), userPlayListFragment, false);
                        }
                    } else {
                        // A non-success status or an unreadable response still leaves this screen
                        // for the music list, but shows an error snackbar.
                        dialogDeletePlaylist.dismiss();
                        if (getActivity() != null) {
                            ((HomeActivity) getActivity()).shawToolbar();
                            ((HomeActivity) getActivity()).shawTabBar();
                        }
                        UserMusicListFragment userPlayListFragment = new UserMusicListFragment();
                        replaceFragment(R.id.container, getFragmentManager(), userPlayListFragment, false);
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    dialogDeletePlaylist.dismiss();
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).shawToolbar();
                        ((HomeActivity) getActivity()).shawTabBar();
                    }
                    UserMusicListFragment userPlayListFragment = new UserMusicListFragment();
                    replaceFragment(R.id.container, getFragmentManager(), userPlayListFragment, false);
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (!isAdded())
                    return;
                // On network failure, this screen stays in place; only the dialogs are closed.
                dialogDeletePlaylist.dismiss();
                progressDialog.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    //**** validation
    private boolean isValidDataEntered() {
        if (edtPlaylistName.getText() != null && !TextUtils.isEmpty(edtPlaylistName.getText().toString().trim())) {
            return true;
        } else {
            edtPlaylistName.requestFocus();
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_playlist));
        }
        return false;
    }

    /* open more option dialog on click of three dot */
    private void openMoreOptionDialog(int trackPosition) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_track_detail, null);

        AppCompatButton btnClose = dialogLayout.findViewById(R.id.detail_option_btnCancelDialog);
        AppCompatButton btnDelete = dialogLayout.findViewById(R.id.detail_option_btnDeleteTrack);
        AppCompatButton btnAddToPlaylist = dialogLayout.findViewById(R.id.dialog_track_detail_btnAddToPlaylist);
        // The remove-from-playlist button is always shown in this dialog. It hands off to
        // onDeleteTrackItemClick for confirmation.
        btnDelete.setVisibility(View.VISIBLE);
        // These buttons are stored in fields rather than locals, so onMessageEvent can switch them
        // when the download started from this dialog ends.
        btnSaveTrack = dialogLayout.findViewById(R.id.dialog_track_detail_btnSaveTrack);
        btnDeleteTrack = dialogLayout.findViewById(R.id.dialog_track_detail_btnDeleteTrack);
        btnDownloading = dialogLayout.findViewById(R.id.dialog_track_detail_btnDownloading);

        AppCompatTextView duration = dialogLayout.findViewById(R.id.dialog_track_detail_duration);
        AppCompatTextView release_date = dialogLayout.findViewById(R.id.dialog_track_detail_release_date);
        AppCompatTextView main_title = dialogLayout.findViewById(R.id.dialog_track_detail_main_title);
        AppCompatTextView sub_title = dialogLayout.findViewById(R.id.dialog_track_detail_sub_title);
        AppCompatTextView title = dialogLayout.findViewById(R.id.dialog_track_detail_title);
        AppCompatTextView artist = dialogLayout.findViewById(R.id.dialog_track_detail_artist);
        AppCompatImageView thumb_image = dialogLayout.findViewById(R.id.dialog_track_detail_thumb_image);

        // The duration and the formatted release date are inserted into format strings. A missing
        // category or subcategory shows as empty text.
        duration.setText(getString(R.string.track_detail_dialog_duration, playlistTrackListModels.get(trackPosition).getDuration()));
        release_date.setText(getString(R.string.track_detail_dialog_release_date, DateUtils.getFormattedDateTrackReleasePlayList(playlistTrackListModels.get(trackPosition).getReleaseDate())));
        main_title.setText((playlistTrackListModels.get(trackPosition).getCategory_Id() != null ? playlistTrackListModels.get(trackPosition).getCategory_Id().getName() : ""));
        sub_title.setText((playlistTrackListModels.get(trackPosition).getSubCategory_Id() != null ? playlistTrackListModels.get(trackPosition).getSubCategory_Id().getName() : ""));
        title.setText(playlistTrackListModels.get(trackPosition).getName());
        artist.setText(playlistTrackListModels.get(trackPosition).getAlbumDetailsModel().getArtists());
        // The thumbnail is fetched from the image host by appending the track's image path, with
        // ic_logo_bg shown until it loads.
        ImageLoader.loadImage(getContext(), thumb_image, "https://s3.us-east-2.amazonaws.com/media.music-app.example" + playlistTrackListModels.get(trackPosition).getThumbnailImage(), R.drawable.ic_logo_bg, false);

        if (feisDatabaseRepository.isDownloadingTrackIdAvailable(playlistTrackListModels.get(trackPosition).getId(), Preference.getInstance().getUserId()) != 0 && feisDatabaseRepository.isTrackIdAvailable(playlistTrackListModels.get(trackPosition).getId(), Preference.getInstance().getUserId()) == 0) {
            btnSaveTrack.setVisibility(View.GONE);
            btnDownloading.setVisibility(View.VISIBLE);
            btnDeleteTrack.setVisibility(View.GONE);
        } else if (feisDatabaseRepository.isDownloadingTrackIdAvailable(playlistTrackListModels.get(trackPosition).getId(), Preference.getInstance().getUserId()) == 0 && feisDatabaseRepository.isTrackIdAvailable(playlistTrackListModels.get(trackPosition).getId(), Preference.getInstance().getUserId()) == 0) {
            btnSaveTrack.setVisibility(View.VISIBLE);
            btnDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.GONE);
        } else {
            btnSaveTrack.setVisibility(View.GONE);
            btnDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.VISIBLE);
        }

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(dialogLayout);

        dialog = alertDialogBuilder.create();
        dialog.show();

        btnDelete.setOnClickListener(view -> {
            dialog.dismiss();
            onDeleteTrackItemClick(trackPosition);
        });

        // Opens the playlist picker with this track's id, taken from the adapter at the same
        // position. The picker has this fragment as its target with REQUEST_FOR_ADD_PLAYLIST. The
        // tab bar and mini player are hidden first.
        btnAddToPlaylist.setOnClickListener(view -> {
            Datum datum = trackListAdapter.getTrackData(trackPosition);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_TRACK_ID_TO_ADD_PLAY", datum.getId());
            UserPlaylistFrgment userPlayListFragment = new UserPlaylistFrgment();
            userPlayListFragment.setArguments(bundle);
            userPlayListFragment.setTargetFragment(this, REQUEST_FOR_ADD_PLAYLIST);
            dialog.dismiss();
            if (getActivity() != null) {
                ((HomeActivity) getActivity()).hideTabBar();
                ((HomeActivity) getActivity()).hideMiniPlayer();
            }
            addFragment(R.id.container, getFragmentManager(), this, userPlayListFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        });

        btnClose.setOnClickListener(view -> {
            dialog.dismiss();
            trackListAdapter.notifyDataSetChanged();
        });
        // Runs the permission check and, when permission is held, the download. The dialog is
        // dismissed either way.
        btnSaveTrack.setOnClickListener(v -> {
            try {
                requestStoragePermission(trackPosition);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });

        // Asks to confirm removing the downloaded copy. The outer detail dialog is dismissed as
        // soon as this confirmation is shown.
        btnDeleteTrack.setOnClickListener(v -> {
            AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(getActivity());
            View dialogLayout1 = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_playlist, null);
            ImageButton btnClose1 = dialogLayout1.findViewById(R.id.dialog_create_playlist_btnClose);
            TextView tvPlaylistDialogTitle1 = dialogLayout1.findViewById(R.id.add_edit_playlist_title);
            Button btnAddEditPlaylist1 = dialogLayout1.findViewById(R.id.add_edit_playlist_btnDone);
            AppCompatEditText edtPlaylistName1 = dialogLayout1.findViewById(R.id.add_edit_playlist_edtPlaylistName);
            edtPlaylistName1.setVisibility(View.GONE);

            tvPlaylistDialogTitle1.setText(R.string.message_delete_track_confirmation);
            btnAddEditPlaylist1.setText(R.string.title_delete);
            alertDialogBuilder1.setCancelable(true);
            alertDialogBuilder1.setView(dialogLayout1);


            dialogDeleteTrack = alertDialogBuilder1.create();
            dialogDeleteTrack.show();
            btnClose1.setOnClickListener(view -> {
                dialogDeleteTrack.dismiss();
                trackListAdapter.notifyDataSetChanged();
            });
            btnAddEditPlaylist1.setOnClickListener(view -> {
                        // On confirm, the stored record for this track and user is looked up, and
                        // each stored path is decrypted with CryptLib and BuildConfig.KEY. Each
                        // path is then prefixed with the external storage root, and a file is
                        // deleted only if it exists.
                        DownloadTracksModel downloadTracksModel = feisDatabaseRepository.getSpecificTrackById(playlistTrackListModels.get(trackPosition).getId(), Preference.getInstance().getUserId());

                        if (downloadTracksModel != null) {

                            String path = "/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getTrackStoragePath(), BuildConfig.KEY);
                            String mainImagePath = "/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getMainImage(), BuildConfig.KEY);
                            String thumbImagePath = "/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getThumbnailImage(), BuildConfig.KEY);

                            File file = new File(path);
                            File mainImageFile = new File(mainImagePath);
                            File thumbImageFile = new File(thumbImagePath);

                            if (file.exists()) {
                                file.delete();
                            }

                            if (mainImageFile.exists()) {
                                mainImageFile.delete();
                            }

                            if (thumbImageFile.exists()) {
                                thumbImageFile.delete();
                            }

                        }

                        // The database record is removed even when no stored record was found. The
                        // list is then reloaded from the server.
                        feisDatabaseRepository.deleteTrack(playlistTrackListModels.get(trackPosition).getId(), Preference.getInstance().getUserId());
                        loadData();
                        dialogDeleteTrack.dismiss();
                    }
            );
            dialog.dismiss();
        });
        dialog.show();
    }


    /* download track*/
    private void downlaodTrack(int trackPosition) throws URISyntaxException {


        Long downloadingTrackId;
        // Set before the downloads start, so a status event for this track id is matched by
        // onMessageEvent.
        downloadMediaId = playlistTrackListModels.get(trackPosition).getId();
        String mediaFolder = "media/";
        String mainImageFolder = "main_image/";
        String thumbImageFolder = "thumb_image/";
        String path = this.getActivity().getFilesDir() + "/." + this.getActivity().getString(R.string.app_name) + "/";

        String mediaFileName = playlistTrackListModels.get(trackPosition).getUrl().substring(0, playlistTrackListModels.get(trackPosition).getUrl().lastIndexOf("."));

        String fileName = mediaFileName.split("\\.")[0];
        String mainImageFileName = fileName;

        String thumbImageFileName = fileName;

        mediaFolder = path + mediaFolder;
        mainImageFolder = path + mainImageFolder;
        thumbImageFolder = path + thumbImageFolder;

        downloadingTrackId = Utils.downloadFile(getActivity(), WSConstants.WS_BASE_URL_PATH + playlistTrackListModels.get(trackPosition).getUrl(), "media/", mediaFileName, playlistTrackListModels.get(trackPosition).getName(), playlistTrackListModels.get(trackPosition).getName() + " Downloading....", true);
        Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.music-app.example" + playlistTrackListModels.get(trackPosition).getMainImage(), "main_image/", mainImageFileName, playlistTrackListModels.get(trackPosition).getName(), playlistTrackListModels.get(trackPosition).getName() + " Downloading....", false);
        Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.music-app.example" + playlistTrackListModels.get(trackPosition).getThumbnailImage(), "thumb_image/", thumbImageFileName, playlistTrackListModels.get(trackPosition).getName(), playlistTrackListModels.get(trackPosition).getName() + " Downloading....", false);

        DownloadingTrackIdModel downloadingTrackIdModel = new DownloadingTrackIdModel();
        downloadingTrackIdModel.setDownloadingTrackId(downloadingTrackId);

        downloadingTrackIdModel.setLastCategoryName("");
        downloadingTrackIdModel.setMainImage(mainImageFolder + mainImageFileName);
        downloadingTrackIdModel.setThumbnailImage(thumbImageFolder + thumbImageFileName);
        downloadingTrackIdModel.setTrackArtists(playlistTrackListModels.get(trackPosition).getAlbumDetailsModel().getArtists());
        downloadingTrackIdModel.setTrackReleaseDate(playlistTrackListModels.get(trackPosition).getReleaseDate());
        downloadingTrackIdModel.setTrackDuration(playlistTrackListModels.get(trackPosition).getDuration());
        downloadingTrackIdModel.setTrackStoragePath(mediaFolder + mediaFileName);
        downloadingTrackIdModel.setTrackTitle(playlistTrackListModels.get(trackPosition).getName());
        downloadingTrackIdModel.setTrackId(playlistTrackListModels.get(trackPosition).getId());
        downloadingTrackIdModel.setTrackURl(playlistTrackListModels.get(trackPosition).getUrl());
        downloadingTrackIdModel.setTrackCategoryName(playlistTrackListModels.get(trackPosition).getCategory_Id().getName());
        String subCategoryName = playlistTrackListModels.get(trackPosition).getSubCategory_Id() != null ? playlistTrackListModels.get(trackPosition).getSubCategory_Id().getName() : "";
        downloadingTrackIdModel.setTrackSubCategoryName(subCategoryName);
        downloadingTrackIdModel.setUserID(Preference.getInstance().getUserId());
        downloadingTrackIdModel.setOrdinalPosition(playlistTrackListModels.get(trackPosition).getOrdinalPosition());
        if (playlistTrackListModels.get(trackPosition).getUrl().contains(".mid")) {
            downloadingTrackIdModel.setMidi(true);
        } else {
            downloadingTrackIdModel.setMidi(false);
        }

        feisDatabaseRepository.insertDownloadingTracksId(downloadingTrackIdModel);
        trackListAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread. It only acts when the event id matches downloadMediaId, ignoring
     * case. Success shows the delete button; failure shows the save button again. It relies on
     * openMoreOptionDialog having set the button fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.DownloadStatus status) {
        Log.e("evnt", status.getId() + "");
        if (status.getId().equalsIgnoreCase(downloadMediaId)) {
            if (status.isSuccess()) {
                btnSaveTrack.setVisibility(View.GONE);
                btnDownloading.setVisibility(View.GONE);
                btnDeleteTrack.setVisibility(View.VISIBLE);
            } else {
                btnSaveTrack.setVisibility(View.VISIBLE);
                btnDownloading.setVisibility(View.GONE);
                btnDeleteTrack.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Events are received only while the fragment is started; onStop unregisters it, so events
     * posted while it is stopped are not delivered here.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delete track item
     **/
    private void deleteTrack(final Datum datum) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        MediaType mediaType = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("playlistId", playListId);
            jsonObject.put("trackId", datum.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());

        WSUtils.getClient().deleteTrackFromPlayList(WSUtils.getHeaders(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (!isAdded())
                    return;
                JSONObject json = WSUtils.getResponseJSON(response);
                if (json != null) {
                    SettingsModel settingsModel = new Gson().fromJson(json.toString(), SettingsModel.class);
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            if (getActivity() != null)
                                ((HomeActivity) getActivity()).callLogout();
                        } else {
                            stopAnimateLogo();
                            ((HomeActivity) Objects.requireNonNull(getActivity())).stopMiniPlayer();
                            ((HomeActivity) Objects.requireNonNull(getActivity())).stopAnimateLogo();
                            Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));

                            /** remove deleted item from arraylist **/
                            if (playlistTrackListModels.contains(datum)) {
                                playlistTrackListModels.remove(datum);
                                trackListAdapter.notifyDataSetChanged();
                            }

                            if (trackListAdapter.getItemCount() == 0) {
                                manageViewsAfterAPICall();
                            }
                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (!isAdded())
                    return;
                dialogDeleteTrack.dismiss();
                progressDialog.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * Shows a confirmation before removing a track from the playlist. Touches outside the dialog
     * are ignored, while back still closes it because it is cancelable. The confirm button works
     * only when online.
     */
    @Override
    public void onDeleteTrackItemClick(int trackPosition) {
        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(getActivity());
        View dialogLayout1 = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_playlist, null);
        ImageButton btnClose1 = dialogLayout1.findViewById(R.id.dialog_create_playlist_btnClose);
        TextView tvPlaylistDialogTitle1 = dialogLayout1.findViewById(R.id.add_edit_playlist_title);
        Button btnAddEditPlaylist1 = dialogLayout1.findViewById(R.id.add_edit_playlist_btnDone);
        AppCompatEditText edtPlaylistName1 = dialogLayout1.findViewById(R.id.add_edit_playlist_edtPlaylistName);
        edtPlaylistName1.setVisibility(View.GONE);

        tvPlaylistDialogTitle1.setText(R.string.message_delete_track_confirmation);
        btnAddEditPlaylist1.setText(R.string.title_delete);
        alertDialogBuilder1.setCancelable(true);
        alertDialogBuilder1.setView(dialogLayout1);

        dialogDeleteTrack = alertDialogBuilder1.create();
        dialogDeleteTrack.show();
        dialogDeleteTrack.setCanceledOnTouchOutside(false);
        btnClose1.setOnClickListener(view -> dialogDeleteTrack.dismiss());
        btnAddEditPlaylist1.setOnClickListener(view -> {
                    if (NetworkUtils.isOnline(getActivity(), true, true)) {
                        dialogDeleteTrack.dismiss();
                        Datum datum = trackListAdapter.getTrackData(trackPosition);
                        position = trackPosition;
                        deleteTrack(datum);
                    }
                }
        );
    }


    @Override
    public void onTrackListOptionClick(int trackPosition) {
        openMoreOptionDialog(trackPosition);
    }

    /**
     * Opens the player on the whole list, starting at the tapped index; for example, tapping the
     * third row starts at position 2. The rest of the navigation matches play all.
     */
    @Override
    public void onTrackListItemClick(int trackPosition) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_TRACK_LIST", playlistTrackListModels);
        bundle.putInt("BUNDLE_CURRENT_SONG_POSITION", trackPosition);
        bundle.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
        bundle.putBoolean("BUNDLE_IS_PLAY_ALL", true);
        bundle.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
        bundle.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
        bundle.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);
        bundle.putBoolean("BUNDLE_IS_PAID_TRACK", false);
        MixPlayerFragment fragment = new MixPlayerFragment();

        fragment.setArguments(bundle);

        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            addFragment(R.id.container, getFragmentManager(), this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        } else {
            addFragment(R.id.container, getFragmentManager(), this, new DownloadFragment(), R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        }

        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.shawTabBar();
        homeActivity.setPlaying(true);
        homeActivity.onBackPressed();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeActivity.shawMiniPlayer();
            }
        }, 300);
    }


    /**
     * Uses the framework AlertDialog, which cannot be cancelled, to confirm removing the
     * downloaded record. Unlike the detail dialog's delete, this removes only the database record
     * and touches no files.
     */
    @Override
    public void onDownloadTickClick(int trackPosition) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.alert_want_to_remove_track));
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            dialog.dismiss();
            feisDatabaseRepository.deleteTrack(playlistTrackListModels.get(trackPosition).getId(), Preference.getInstance().getUserId());
            trackListAdapter.notifyDataSetChanged();
        });
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Each time this fragment becomes visible again, the tab bar is shown and RESULT_OK is
     * reported through the activity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((HomeActivity) Objects.requireNonNull(getActivity())).shawTabBar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }

    /**
     * Records the index and marks the request as a single-track download before the permission
     * check, so a later grant resumes this track.
     */
    private void requestStoragePermission(int trackPosition) throws URISyntaxException {
        position = trackPosition;
        isFromDownloadPlayList = false;
        if (PermissionUtils.getStoragePermission(getActivity(), UserTrackListFragment.this)) {
            downlaodTrack(trackPosition);
        }
    }

    /* permission */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isFromDownloadPlayList) {
                    try {
                        downloadPlayList();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        downlaodTrack(position);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Utils.showSnackBar(getActivity(), edtPlaylistName, true, getString(R.string.alert_storage_permission));
            }
        }
    }

    /**
     * A tap on the search field opens the search screen, using the shorter addFragment overload
     * without custom animations.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fragment_user_track_list_llSearch) {
            addFragment(R.id.container, this, new SearchFragment(), false);
        }
    }

}
