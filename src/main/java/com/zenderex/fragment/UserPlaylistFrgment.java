/*
 * Shows the signed-in user's server playlists in a RecyclerView and lets the user create and
 * delete them. When opened with a BUNDLE_TRACK_ID_TO_ADD_PLAY argument, it becomes a picker that
 * adds that track to the tapped playlist. initializeComponent wires the views and calls loadData,
 * which clears the shared playlistDataModels list and calls callPlayListAPI; its response refills
 * the list in reverse order, and manageViewsAfterAPICall hides the progress bar and shows the
 * empty view when nothing arrived. Adapter callbacks drive navigation, track adding, server
 * deletion and removal of local downloaded copies through FeisDatabaseRepository. Every network
 * callback returns early once the fragment is no longer added.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.UserPlayListAdapter;
import com.zenderex.database.DisplayPlayListTracksModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.database.PlayListTracksModel;
import com.zenderex.model.SettingsModel;
import com.zenderex.model.UserPlayList.Datum;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's click listener; it registers itself in initializeComponent before the
 * first load, so row callbacks reach this instance.
 */
public class UserPlaylistFrgment extends BaseFragment implements UserPlayListAdapter.OnUserPlayListItemClick {

    private RecyclerView rvPlayList;
    private TextView tvMessage;
    private AppCompatEditText edtPlaylistName;
    /**
     * The adapter is built with this same instance, and the code only changes it in place (clear,
     * addAll, remove) followed by a notify call, so the field is not reassigned after
     * initializeComponent.
     */
    private ArrayList<Datum> playlistDataModels;
    private UserPlayListAdapter userPlayListAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Create-playlist dialog, replaced on each openAddPlayListDialog call; callAddPlaylist's
     * callbacks reach it as UserPlaylistFrgment.this.dialog because a local ProgressDialog named
     * dialog shadows it there.
     */
    private AlertDialog dialog;
    /**
     * Delete-confirmation dialog, recreated by each deletePlaylistDialog call and dismissed from
     * its button handlers.
     */
    AlertDialog dialogDeletePlaylist;
    /**
     * trackId is non-null only when the arguments carry BUNDLE_TRACK_ID_TO_ADD_PLAY, and that
     * choice decides what a row tap and a successful playlist creation do.
     */
    private String userId, trackId;
    private FeisDatabaseRepository feisDatabaseRepository;
    /**
     * Holds a single entry, and animationIndex is never changed in this class, so runAnimation
     * always plays the down-to-up layout animation.
     */
    int[] ANIMATION_LIST = {R.anim.layout_animation_down_to_up};
    int animationIndex = 0;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_user_play_list;
    }

    @Override
    protected void initializeComponent(View rootView) {
        AppCompatButton btnNewPlayList;
        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
        // Read once here and sent with every create-playlist request made while this view lives.
        userId = Preference.getInstance().getUserId();

        Log.d("PL", "Loading remote Playlists");
        rvPlayList = rootView.findViewById(R.id.fragment_user_play_list_rvPlayList);
        tvMessage = rootView.findViewById(R.id.layout_empty_view_tvMessage);
        tvMessage.setText(getString(R.string.alert_no_playlist_message));


        btnNewPlayList = rootView.findViewById(R.id.fragment_user_play_list_btnNewPlayList);
        LinearLayout toolbarPlaylist = rootView.findViewById(R.id.toolbar_common_user_playlist);

        // With a track id the shared toolbar is shown with a title and a close button in place of
        // back; with arguments but no track id it is hidden; with no arguments its visibility
        // stays as the layout sets it.
        if (getArguments() != null) {
            if (getArguments().getString("BUNDLE_TRACK_ID_TO_ADD_PLAY") != null) {
                trackId = getArguments().getString("BUNDLE_TRACK_ID_TO_ADD_PLAY");
                toolbarPlaylist.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.toolbar_tvTitlePlaying).setVisibility(View.VISIBLE);
                setPlayTitle(R.string.title_add_to_play_list);
                rootView.findViewById(R.id.toolbar_btnBack).setVisibility(View.GONE);
                rootView.findViewById(R.id.toolbar_btnClose).setVisibility(View.VISIBLE);
            } else {
                toolbarPlaylist.setVisibility(View.GONE);
            }
        }

        btnNewPlayList.setOnClickListener(view -> openAddPlayListDialog());

        layoutManager = new LinearLayoutManager(getActivity());
        rvPlayList.setLayoutManager(layoutManager);
        // The dimension arrives as a float in pixels and is truncated for the decoration, for
        // example 157.5 becomes 157, which the decoration uses as extra space at the list's
        // bottom.
        float bottomOffsetPx = getResources().getDimension(R.dimen._60sdp);
        int bottomOffset = (int) bottomOffsetPx;

        UserPlayListAdapter.BottomOffsetDecoration bottomOffsetDecoration = new UserPlayListAdapter.BottomOffsetDecoration(bottomOffset);
        rvPlayList.addItemDecoration(bottomOffsetDecoration);
        playlistDataModels = new ArrayList<>();
        userPlayListAdapter = new UserPlayListAdapter(getActivity(), playlistDataModels);
        rvPlayList.setAdapter(userPlayListAdapter);

        // Turning off change animations stops RecyclerView from cross-fading rows each time
        // notifyDataSetChanged rebinds them.
        if ((SimpleItemAnimator) rvPlayList.getItemAnimator() != null) {
            ((SimpleItemAnimator) rvPlayList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Set before loadData so rows bound from the first response already report taps here.
        userPlayListAdapter.setOnListItemClick(this);
        loadData();
    }

    /**
     * Resets the empty view and message, shows progress, clears the list and fetches again; it is
     * called on start, from reloadData, when the fragment is shown again, after a playlist is
     * created and after a track is added. The fourth isOnline argument is false when the arguments
     * contain BUNDLE_IS_FROM_NETWORK_DIALOG and true otherwise.
     */
    private void loadData() {
        setEmptyView(false);
        tvMessage.setText(getString(R.string.alert_no_playlist_message));
        setProgressBarVisible(true);
        boolean isRetryFromNetworkDialog;
        if (getArguments() != null && getArguments().containsKey("BUNDLE_IS_FROM_NETWORK_DIALOG")) {
            isRetryFromNetworkDialog = true;
        } else {
            isRetryFromNetworkDialog = false;
        }
        // Cleared before fetching because callPlayListAPI appends with addAll; without this a
        // reload would repeat every playlist.
        playlistDataModels.clear();
        userPlayListAdapter.notifyDataSetChanged();
        if (NetworkUtils.isOnline(getActivity(), true, true, !isRetryFromNetworkDialog)) {
            callPlayListAPI();
        } else {
            setProgressBarVisible(false);
            // Nothing is added to the list between the clear above and this check, so offline the
            // empty view is shown after the progress bar is hidden.
            if (playlistDataModels == null || playlistDataModels.size() == 0) {
                setEmptyView(true);
            }
        }
    }

    /**
     * Sets the layout animation, rebinds the rows and schedules the animation so the rows animate
     * in on the next layout pass.
     */
    private void runAnimation() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), ANIMATION_LIST[animationIndex]);
        rvPlayList.setLayoutAnimation(controller);
        userPlayListAdapter.notifyDataSetChanged();
        rvPlayList.scheduleLayoutAnimation();
    }

    /**
     * A success status with the access-denied status code makes HomeActivity log out; any other
     * success parses the "data" array into Datum items. A non-success status shows the server
     * message, and an unreadable body shows the generic error. manageViewsAfterAPICall runs on
     * every response path after the isAdded check.
     */
    private void callPlayListAPI() {
        WSUtils.getClient()
                .getPlayListData(WSUtils.getHeaders())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // getString and getView need an attached fragment, and the response can
                        // arrive after the user has left this screen.
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject jsonResponse = WSUtils.getResponseJSON(response);
                        if (jsonResponse != null) {
                            SettingsModel settingsModel = new Gson().fromJson(jsonResponse.toString(), SettingsModel.class);
                            if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                                if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                                    if (getActivity() != null) {
                                        ((HomeActivity) getActivity()).callLogout();
                                    }
                                } else {
                                    // optJSONArray gives null when "data" is missing,
                                    // String.valueOf turns that into the text "null", and Gson
                                    // parses that text to a null list, so the null check below
                                    // covers a missing array.
                                    ArrayList<Datum> playlistModels = new Gson().fromJson(String.valueOf(jsonResponse.optJSONArray("data")), new TypeToken<ArrayList<Datum>>() {
                                    }.getType());
                                    if (playlistModels != null && playlistModels.size() > 0) {
                                        // Reversed before display, so a server order of A, B, C is
                                        // shown as C, B, A.
                                        Collections.reverse(playlistModels);
                                        playlistDataModels.addAll(playlistModels);
                                        userPlayListAdapter.notifyDataSetChanged();
                                        runAnimation();
                                    }
                                }
                            } else {
                                Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            }
                        } else {
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                        }
                        manageViewsAfterAPICall();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        manageViewsAfterAPICall();
                        Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                    }
                });
    }

    /**
     * Shared by the list fetch and the delete success path; it only ever turns the empty view on,
     * and loadData is what turns it off again.
     */
    final void manageViewsAfterAPICall() {
        setProgressBarVisible(false);
        if (playlistDataModels.size() == 0) {
            setEmptyView(true);
        }
    }

    /**
     * Inflates the shared add/edit layout and keeps its text field in edtPlaylistName, because
     * callAddPlaylist and isValidDataEntered read the name later from that field.
     */
    private void openAddPlayListDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView;
        ImageButton btnClose;
        Button btnDone;
        TextView tvTitle;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_add_playlist, null);
        btnClose = dialogView.findViewById(R.id.dialog_create_playlist_btnClose);
        tvTitle = dialogView.findViewById(R.id.add_edit_playlist_title);
        btnDone = dialogView.findViewById(R.id.add_edit_playlist_btnDone);
        edtPlaylistName = dialogView.findViewById(R.id.add_edit_playlist_edtPlaylistName);

        btnDone.setText(R.string.title_create);
        tvTitle.setText(R.string.title_create_playlist);

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(dialogView);
        dialog = alertDialogBuilder.create();
        dialog.show();
        BounceView.addAnimTo(dialog);
        btnClose.setOnClickListener(view -> {
            dialog.dismiss();
            userPlayListAdapter.notifyDataSetChanged();
        });

        btnDone.setOnClickListener(view -> {
            // The && short-circuits, so the empty-name check and its snackbar run only after the
            // device is found to be online.
            if (NetworkUtils.isOnline(getActivity(), true, true) && isValidDataEntered()) {
                callAddPlaylist();
            }
        });
    }


    /**
     * Sends the trimmed name and userId and closes the create dialog on each outcome. On success
     * in picker mode, an id returned by the server as getResponse is passed to
     * callAddTrackToPlaylist, which adds the track and leaves the screen; otherwise the list is
     * reloaded.
     */
    private void callAddPlaylist() {
        // The progress dialog is shown only while the activity is alive and is not cancelable, so
        // the user waits for the response or failure that dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.layout_progress_indecator);
        }
        RequestBody requestBody = WSRequest.getCreatePlaylistRequest(edtPlaylistName.getText().toString().trim(), userId);
        WSUtils.getClient()
                .createNewPlayList(WSUtils.getHeaders(), requestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject jsonResponse = WSUtils.getResponseJSON(response);
                        if (jsonResponse != null) {
                            SettingsModel settingsModel = new Gson().fromJson(jsonResponse.toString(), SettingsModel.class);
                            if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                                if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                                    UserPlaylistFrgment.this.dialog.dismiss();
                                    if (getActivity() != null) {
                                        ((HomeActivity) getActivity()).callLogout();
                                    }
                                } else {
                                    UserPlaylistFrgment.this.dialog.dismiss();
                                    if (trackId != null) {
                                        if (settingsModel.getResponse() != null) {
                                            callAddTrackToPlaylist(settingsModel.getResponse());
                                        } else {
                                            loadData();
                                        }

                                    } else {
                                        loadData();
                                    }
                                    Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                                }
                            } else {
                                UserPlaylistFrgment.this.dialog.dismiss();
                                Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            }
                        } else {
                            UserPlaylistFrgment.this.dialog.dismiss();
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                        }
                        dialog.dismiss();
                        // The name field is cleared after every response, so the value just sent
                        // is not left in the field.
                        edtPlaylistName.setText("");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        UserPlaylistFrgment.this.dialog.dismiss();
                        dialog.dismiss();
                        edtPlaylistName.setText("");
                        Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                    }
                });
    }

    @Override
    public void reloadData() {
        super.reloadData();
        loadData();
    }

    @Override
    public void onPlayListItemClick(int position) {
        Datum playlist = userPlayListAdapter.getPlaylistData(position);
        if (playlist == null) {
            return;
        }
        if (trackId == null) {
            UserTrackListFragment fragment = new UserTrackListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_PLAYLIST_ID", playlistDataModels.get(position).getId());
            bundle.putString("BUNDLE_PLAYLIST_NAME", playlistDataModels.get(position).getName());
            fragment.setArguments(bundle);
            addFragment(R.id.container, this, fragment, false);
        } else {
            // The online check gates only the server request; the local database link below is
            // made even when offline.
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                callAddTrackToPlaylist(playlist.getId());
            }
            // Also link the track to the locally downloaded copy of the playlist, if there is one
            long downloadPlaylistAutoId = feisDatabaseRepository.getDownloadPlayListAutoId(playlist.getId(), Preference.getInstance().getUserId());
            // Continues only when both lookups return a positive id, meaning this user has both
            // the playlist and the track stored locally.
            if (downloadPlaylistAutoId > 0) {
                int downloadTrackId = feisDatabaseRepository.getDownloadTrackId(trackId, Preference.getInstance().getUserId());
                if (downloadTrackId > 0) {
                    PlayListTracksModel tracksModel = new PlayListTracksModel();
                    tracksModel.setDownloadingPlayListId(playlist.getId());
                    tracksModel.setDownloadPlayListAutoId((int) downloadPlaylistAutoId);
                    tracksModel.setDownloadTrackId(downloadTrackId);
                    tracksModel.setTrackId(trackId);
                    // The track goes after the playlist's saved tracks, as on the server.
                    int lastPosition = 0;
                    // Keeps the highest ordinal among this playlist's saved rows; with saved
                    // ordinals 1, 2 and 5 the new track gets 6, and with none it gets 1.
                    for (PlayListTracksModel saved : feisDatabaseRepository.getAllPlayListTracks()) {
                        if (playlist.getId().equals(saved.getDownloadingPlayListId())) lastPosition = Math.max(lastPosition, saved.getOrdinalPosition());
                    }
                    tracksModel.setOrdinalPosition(lastPosition + 1);
                    // A return of 0 means no row yet links this track to this playlist. In that
                    // case a row is inserted; otherwise the existing row is updated, so repeated
                    // taps never create duplicates.
                    int trackAutoId = feisDatabaseRepository.getPlayListTrackAutoId(downloadTrackId, (int) downloadPlaylistAutoId);
                    if (trackAutoId == 0)
                        feisDatabaseRepository.insertPlayListTrack(tracksModel);
                    else
                        feisDatabaseRepository.updatePlayListTrack(tracksModel);
                }
            }
        }
    }

    /**
     * Reuses the add-playlist layout with its name field hidden as a confirmation dialog. On
     * Delete while online it shows progress, sends {"playlistid": id}, and removes the row from
     * the list before the request is sent.
     */
    private void deletePlaylistDialog(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView;
        ImageButton btnClose;
        TextView tvTitle;
        Button btnDone;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_add_playlist, null);
        btnClose = dialogView.findViewById(R.id.dialog_create_playlist_btnClose);
        tvTitle = dialogView.findViewById(R.id.add_edit_playlist_title);
        btnDone = dialogView.findViewById(R.id.add_edit_playlist_btnDone);
        AppCompatEditText tvPlaylist = dialogView.findViewById(R.id.add_edit_playlist_edtPlaylistName);

        tvPlaylist.setVisibility(View.GONE);

        tvTitle.setText(R.string.message_delete_playlist_confirmation);
        btnDone.setText(R.string.title_delete);

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(dialogView);
        dialogDeletePlaylist = alertDialogBuilder.create();
        dialogDeletePlaylist.show();
        BounceView.addAnimTo(dialogDeletePlaylist);
        btnClose.setOnClickListener(view -> {
            dialogDeletePlaylist.dismiss();
            userPlayListAdapter.notifyDataSetChanged();
        });

        btnDone.setOnClickListener(view -> {
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                dialogDeletePlaylist.dismiss();
                final ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.setContentView(R.layout.layout_progress_indecator);
                }

                MediaType JSON = MediaType.parse("application/json");
                JSONObject root = new JSONObject();
                try {
                    // The id is read before the removal below, because afterwards the same
                    // position points to the next row.
                    root.put("playlistid", userPlayListAdapter.getPlaylistData(position).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(JSON, root.toString());

                // The removal happens only while the position is still in range; for example, with
                // 3 rows a position of 3 is skipped.
                if (playlistDataModels.size() > position) {
                    playlistDataModels.remove(position);
                    userPlayListAdapter.notifyDataSetChanged();
                }
                WSUtils.getClient()
                        .deletePlayList(WSUtils.getHeaders(), body)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!isAdded()) {
                                    return;
                                }
                                JSONObject jsonResponse = WSUtils.getResponseJSON(response);
                                if (jsonResponse != null) {
                                    SettingsModel settingsModel = new Gson().fromJson(jsonResponse.toString(), SettingsModel.class);
                                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                                            if (getActivity() != null) {
                                                ((HomeActivity) getActivity()).callLogout();
                                            }
                                        } else {
                                            // Shows the empty view if the removed row was the last
                                            // playlist.
                                            manageViewsAfterAPICall();
                                            Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                                        }
                                    } else {
                                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                                    }
                                } else {
                                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                                }

                                // The progress dialog is dismissed on each response path that
                                // passes the isAdded check, including the logout case.
                                dialog.dismiss();

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (!isAdded()) {
                                    return;
                                }
                                dialogDeletePlaylist.dismiss();
                                dialog.dismiss();
                                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                            }
                        });
            }
        });
    }

    @Override
    public void onDownloadTickClick(int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.alert_want_to_remove_playlist));
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            dialog.dismiss();
            long playlistAutoId = feisDatabaseRepository.getDownloadPlayListAutoId(playlistDataModels.get(position).getId(), Preference.getInstance().getUserId());
            // Copied into a new ArrayList before the loop; each track id it holds is deleted for
            // the current user.
            ArrayList<DisplayPlayListTracksModel> tracksIdModelArrayList = new ArrayList<>(feisDatabaseRepository.getPlayListTrackDetails(playlistDataModels.get(position).getId()));
            for (int i = 0; i < tracksIdModelArrayList.size(); i++) {
                feisDatabaseRepository.deleteTrack(tracksIdModelArrayList.get(i).getTrackId(), Preference.getInstance().getUserId());
            }
            feisDatabaseRepository.deletePlayList((int) playlistAutoId);
            userPlayListAdapter.notifyDataSetChanged();
        });
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void stopDownloadOfItem(int position) {

    }

    @Override
    public void onDeletePlayListClick(int position) {
        // Deletion always goes through the confirmation dialog and is never sent straight away.
        this.deletePlaylistDialog(position);
    }

    /**
     * Sends the given playlist id together with the trackId field, so it is meant for picker mode.
     * On success it reloads the list and then leaves the screen with onBackPressed. Server errors,
     * unreadable bodies and network failures also leave the screen after an error snackbar, while
     * access denied logs out instead.
     */
    private void callAddTrackToPlaylist(String playListId) {
        final ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.layout_progress_indecator);
        }

        RequestBody requestBody = WSRequest.getAddTrackToPlaylistRequest(playListId, trackId);
        WSUtils.getClient()
                .addTrackToPlayList(WSUtils.getHeaders(), requestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject jsonResponse = WSUtils.getResponseJSON(response);
                        if (jsonResponse != null) {
                            SettingsModel settingsModel = new Gson().fromJson(jsonResponse.toString(), SettingsModel.class);
                            if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                                if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                                    dialog.dismiss();
                                    if (getActivity() != null) {
                                        ((HomeActivity) getActivity()).callLogout();
                                    }
                                } else {
                                    Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                                    // The list is refreshed before onBackPressed, so the data is
                                    // up to date if this fragment becomes visible again.
                                    loadData();
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                    dialog.dismiss();
                                }
                            } else {
                                dialog.dismiss();
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                                Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            }
                        } else {
                            dialog.dismiss();
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        dialog.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
    }

    /**
     * Rejects a name that is empty after trimming; for example, "   " fails, moves focus to the
     * field and shows the add-playlist message.
     */
    private boolean isValidDataEntered() {

        if (TextUtils.isEmpty(edtPlaylistName.getText().toString().trim())) {
            edtPlaylistName.requestFocus();
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_playlist));
            return false;
        }
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isAdded() && !hidden) {
            loadData();
        }
    }
}
