/*
 * Shows one category's tracks fetched from the web service and starts playback of the unlocked
 * ones in MixPlayerFragment. It also offers premium and purchase dialogs for locked tracks, a
 * per-track options dialog to save, delete or add to a playlist, and a subscription-gated "shuffle
 * tunes" mix. initializeComponent turns the bundle ids into a query string (trackListUrl), which
 * both the track-list call and the shuffle-tunes call reuse. The loaded and decrypted tracks sit
 * in trackListModels, which the adapter shows. planId, planType and positionOfTrack are set by the
 * dialogs and read later by the purchase and download code. downloadMediaId links EventBus
 * download events, received only between onStart and onStop, to the options dialog last opened.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.example.android.uamp.common.MediaSessionConnection;
import com.example.android.uamp.common.OnSessionConnect;
import com.zenderex.BuildConfig;
import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.TrackListAdapter;
import com.zenderex.billing.BillingManager;
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.database.DownloadingTrackIdModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.encryption.CryptLib;
import com.zenderex.model.PlanListDataModel.SubscriptionPlanModel;
import com.zenderex.model.SettingsModel;
import com.zenderex.model.ShuffleTunesModel.ShuffleTunesModel;
import com.zenderex.model.TrackDataModel.Datum;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's row callbacks, a click listener for the shuffle-tunes button and search
 * field, and the media-session connect callbacks.
 */
public class MusicTrackListFragment extends BaseFragment implements TrackListAdapter.OnListItemClick, View.OnClickListener, OnSessionConnect {

    private RecyclerView rvTrackList;
    /**
     * Missing sub-category ids become empty strings, so all three parameters always appear in
     * trackListUrl. trackListUrl itself is only a query string, appended to each web-service
     * method path.
     */
    private String categoryID, subCategoryID, subSubCategoryID, trackListUrl;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<Datum> trackListModels;
    private TrackListAdapter trackListAdapter;
    /**
     * dialog is the options dialog currently open and dialogDeleteTrack its delete confirmation;
     * both are kept as fields so nested click listeners can dismiss them.
     */
    private AlertDialog dialog, dialogDeleteTrack;
    private AppCompatTextView tvTrackCount;
    /**
     * btnSaveTrack, btnDeleteTrack and btnDownloading are re-bound each time an options dialog
     * opens. They stay null until the first one opens and always point at the views of the latest
     * dialog.
     */
    private AppCompatButton btnPlayAll, btnShuffleTrack, btnSaveTrack, btnDeleteTrack;
    private LinearLayout btnDownloading;
    private FeisDatabaseRepository feisDatabaseRepository;
    /**
     * Row index into trackListModels, written both by onPaidTrackItemClick and by
     * requestStoragePermission; whichever runs last wins, and the preview button and the
     * permission result both read it.
     */
    private int positionOfTrack;
    /**
     * planId holds the id of the last paid track tapped, planType the plan label chosen in the
     * upgrade dialog, and downloadMediaId the id of the track whose download was last started; the
     * purchase reports and onMessageEvent read them.
     */
    private String planId, planType, downloadMediaId = "";
    private MediaSessionConnection mMediaSessionConnection;
    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_music_track_list;
    }

    /**
     * Holds a single layout animation, and animationIndex is never changed here, so runAnimation
     * always uses index 0.
     */
    int[] animationList = {R.anim.layout_animation_down_to_up};
    int animationIndex = 0;
    @Override
    protected void initializeComponent(View rootView) {
        // Repository over the app-wide instance, queried for the download and saved state of each
        // track and updated on download or delete.
        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
        setTitle(getResources().getString(R.string.title_track));
        rvTrackList = rootView.findViewById(R.id.fragment_track_list_rvTrackList);
        AppCompatTextView tvTitle = rootView.findViewById(R.id.fragment_music_track_list_tvTitle);
        tvTrackCount = rootView.findViewById(R.id.fragment_music_track_list_tvTrackCount);

        btnPlayAll = rootView.findViewById(R.id.fragment_music_track_list_btnPlayAll);
        btnShuffleTrack = rootView.findViewById(R.id.fragment_music_track_list_btnShuffleTrack);

        AppCompatButton btnShuffleTunes = rootView.findViewById(R.id.fragment_music_track_list_btnShuffleTunes);
        btnShuffleTunes.setOnClickListener(this);

        // getDimension returns pixels as a float, which is truncated to int before being given to
        // the bottom-offset item decoration.
        float bottomOffset = getResources().getDimension(R.dimen._60sdp);
        TrackListAdapter.BottomOffsetDecoration bottomOffsetDecoration =
                new TrackListAdapter.BottomOffsetDecoration((int) bottomOffset);
        rvTrackList.addItemDecoration(bottomOffsetDecoration);

        // Open search on click of the search field
        EditText llSearch = rootView.findViewById(R.id.fragment_music_track_list_llSearch);
        // The field is only clickable here; onClick opens SearchFragment instead of filtering this
        // list.
        llSearch.setOnClickListener(this);

        // Without arguments all three ids stay null and the title keeps its layout text.
        if (getArguments() != null) {
            categoryID = getArguments().getString("BUNDLE_CATEGORY_ID");
            if (getArguments().getString("BUNDLE_SUB_CATEGORY_ID") != null) {
                subCategoryID = getArguments().getString("BUNDLE_SUB_CATEGORY_ID");
            } else subCategoryID = "";
            if (getArguments().getString("BUNDLE_SUB_SUB_CATEGORY_ID") != null) {
                subSubCategoryID = getArguments().getString("BUNDLE_SUB_SUB_CATEGORY_ID");
            } else {
                subSubCategoryID = "";
            }
            tvTitle.setText(getArguments().getString("BUNDLE_CATEGORY_NAME"));
        }

        // The builder has no scheme or path, so the result is a bare query: ids "a", "" and ""
        // give "?categoryId=a&subCategoryId=&subSubCategoryId=", with values percent-encoded.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("categoryId", categoryID)
                .appendQueryParameter("subCategoryId", subCategoryID)
                .appendQueryParameter("subSubCategoryId", subSubCategoryID);

        trackListUrl = uriBuilder.build().toString();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvTrackList.setLayoutManager(linearLayoutManager);
        trackListModels = new ArrayList<>();
        // The adapter is wired before the first load, so rows show as soon as callTrackList fills
        // the shared list.
        trackListAdapter = new TrackListAdapter(getActivity(), trackListModels);
        rvTrackList.setAdapter(trackListAdapter);
        trackListAdapter.setOnListItemClick(MusicTrackListFragment.this);


        // Plays every unlocked track in list order from the first one. If all tracks are locked
        // the click does nothing, although manageViewsAfterAPICall still shows this button
        // whenever the list is non-empty.
        btnPlayAll.setOnClickListener(view1 -> {
            Bundle playlist = new Bundle();
            playlist.putString("BUNDLE_CATEGORY_NAME", getArguments().getString("BUNDLE_CATEGORY_NAME"));
            int songPosition = 0;

            ArrayList<Datum> modals = new ArrayList<>();

            // Keeps only rows whose isLocked string equals "false". Of five tracks with the second
            // and fourth locked, the player gets the other three in their original order.
            for (int temp = 0; temp <= trackListModels.size() - 1; temp++) {
                if (trackListModels.get(temp).getIsLocked().equals("false")) {
                    modals.add(trackListModels.get(temp));
                }
            }
            if (modals.size() == 0){
                return;
            }
            playlist.putSerializable("BUNDLE_TRACK_LIST", modals);
            playlist.putInt("BUNDLE_CURRENT_SONG_POSITION", songPosition);
            playlist.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
            playlist.putBoolean("BUNDLE_IS_PLAY_ALL", true);
            playlist.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
            playlist.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
            playlist.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);

            MixPlayerFragment fragment = new MixPlayerFragment();
            fragment.setArguments(playlist);

            // Offline, the prepared playlist is dropped and DownloadFragment opens instead, so
            // only saved tracks can be reached.
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            } else  addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, new DownloadFragment(), R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);

            // The activity's back press runs after the player fragment is added. The mini player
            // is shown 300 ms later through a Handler on the main looper, since the click runs on
            // the UI thread.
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

        // Same filter as Play All, but only the copied list is shuffled, so the on-screen order in
        // trackListModels is left as it was.
        btnShuffleTrack.setOnClickListener(view12 -> {
            Bundle playlist = new Bundle();
            playlist.putString("BUNDLE_CATEGORY_NAME", getArguments().getString("BUNDLE_CATEGORY_NAME"));
            int songPosition = 0;

            ArrayList<Datum> modals = new ArrayList<>();

            for (int temp = 0; temp <= trackListModels.size() - 1; temp++) {
                if (trackListModels.get(temp).getIsLocked().equals("false")) {
                    modals.add(trackListModels.get(temp));
                }
            }
            if (modals.size() == 0){
                return;
            }

            Collections.shuffle(modals);
            playlist.putSerializable("BUNDLE_TRACK_LIST", modals);
            playlist.putInt("BUNDLE_CURRENT_SONG_POSITION", songPosition);
            playlist.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
            playlist.putBoolean("BUNDLE_IS_PLAY_ALL", false);
            playlist.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", true);
            playlist.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
            playlist.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);

            MixPlayerFragment fragment = new MixPlayerFragment();
            fragment.setArguments(playlist);
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            } else  addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, new DownloadFragment(), R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);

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
        // Loading starts last, after the adapter and both play buttons exist, because the response
        // callback updates them.
        loadData();
    }

    /**
     * Resets the screen to a loading state and empties the list before fetching, so a reload never
     * appends to old rows.
     */
    private void loadData() {
        setEmptyView(false);
        setProgressBarVisible(true);
        trackListModels.clear();
        trackListAdapter.notifyDataSetChanged();

        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callTrackList();
        } else {
            setProgressBarVisible(false);
            // The list was cleared just above, so offline this branch always shows the empty view.
            if (trackListModels == null || trackListModels.size() == 0) {
                setEmptyView(true);
            }
        }
    }

    /**
     * Applies the layout animation to the RecyclerView and schedules it, so the rows animate in on
     * the next layout after the data change.
     */
    private void runAnimation(){
        LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvTrackList.setLayoutAnimation(anim);
        trackListAdapter.notifyDataSetChanged();
        rvTrackList.scheduleLayoutAnimation();
    }

    // Call WS for track list.
    private void callTrackList() {
        // The request path is the track-list method plus the query built in initializeComponent.
        // This call uses getHeadersTracks, whereas the purchase and shuffle calls use getHeaders.
        Call<ResponseBody> call = WSUtils.getClient().trackList(WSUtils.getHeadersTracks(), WSConstants.WS_METHOD_TRACK_LIST + trackListUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The callback can arrive after the fragment is detached; getString and getView
                // would then fail, so the response is ignored.
                if (!isAdded()) return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    SettingsModel settingsModel = gson.fromJson(jsonObject.toString(), SettingsModel.class);
                    // Success status with a non-null status code is required to read tracks.
                    // Access-denied logs the user out, and a missing status code shows the server
                    // message as an error.
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (settingsModel.getStatusCode() != null) {
                            if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                                if (getActivity() != null) {
                                    ((HomeActivity) getActivity()).callLogout();
                                }
                            } else {
                                Gson gsonResponse = new Gson();
                                // A TypeToken is needed because ArrayList<Datum> loses its element
                                // type at runtime and Gson could not build Datum objects from a
                                // plain class.
                                Type type = new TypeToken<ArrayList<Datum>>() {}.getType();
                                ArrayList<Datum> trackListData =
                                        gsonResponse.fromJson(jsonObject.optJSONArray("data").toString(), type);
                                if (trackListData != null && trackListData.size() > 0) {
                                    // Sets the count label with a plural form: one track gives "1
                                    // song" and seven give "7 songs". An empty array leaves the
                                    // label untouched.
                                    if (trackListData.size() == 1) {
                                        tvTrackCount.setText(trackListData.size() + " song");
                                    } else tvTrackCount.setText(trackListData.size() + " songs");
                                    // Each URL arrives encrypted and is decrypted with the build
                                    // key before the row is stored. Later code uses the stored URL
                                    // directly for playback, file names and downloads.
                                    for (int i = 0; i < trackListData.size(); i++) {
                                        CryptLib _crypt = new CryptLib();
                                        String decrypt = _crypt.decryptCipherTextWithRandomIV(trackListData.get(i).getUrl(), BuildConfig.KEY);
                                        trackListData.get(i).setUrl(decrypt);
                                        trackListModels.add(trackListData.get(i));
                                    }
                                    trackListAdapter.notifyDataSetChanged();
                                    runAnimation();
                                }
                            }
                        } else
                            Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
                // Runs after every response branch, including logout and error, so the progress
                // bar is always hidden once the call returns.
                manageViewsAfterAPICall();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                manageViewsAfterAPICall();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    // Update UI and check playlist empty or not.
    private void manageViewsAfterAPICall() {
        // The empty view shows when nothing loaded. Play All and Shuffle are visible only when at
        // least one row exists, locked or not.
        setProgressBarVisible(false);
        if (trackListModels.size() == 0) {
            setEmptyView(true);
        }
        if (trackListModels != null && trackListModels.size() > 0) {
            btnPlayAll.setVisibility(View.VISIBLE);
            btnShuffleTrack.setVisibility(View.VISIBLE);
        } else {
            btnPlayAll.setVisibility(View.GONE);
            btnShuffleTrack.setVisibility(View.GONE);
        }
    }

    /**
     * A null trackData is the shuffle-tunes gate: it shows a fixed title and message and hides the
     * artist line. Otherwise the tapped track's thumbnail, name and artists are shown with a fixed
     * upgrade message.
     */
    private void premiumDialog(final Datum trackData) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_more_packages, null);

        Button btnMorePackage = dialogView.findViewById(R.id.dialog_more_package_btnMorePackage);
        ImageButton btnClose = dialogView.findViewById(R.id.dialog_more_package_btnClose);
        ImageView imgMorePackage = dialogView.findViewById(R.id.dialog_more_package_imgMorePackage);
        AppCompatTextView titleMorePackage = dialogView.findViewById(R.id.dialog_more_package_titleMorePackage);
        AppCompatTextView artistMorePackage = dialogView.findViewById(R.id.dialog_more_package_artistMorePackage);
        AppCompatTextView descriptionMorePackage = dialogView.findViewById(R.id.dialog_more_package_descriptionMorePackage);

        if (trackData != null) {
            // Thumbnail paths from the server are relative and are joined to a fixed media base,
            // with the app icon as placeholder.
            ImageLoader.loadImage(getActivity(), imgMorePackage, "https://s3.us-east-2.amazonaws.com/media.music-app.example" + trackData.getThumbnailImage(), R.drawable.app_icon, false);
            titleMorePackage.setText(trackData.getName());
            artistMorePackage.setText(trackData.getAlbumDetailsModel().getArtists());
            descriptionMorePackage.setText("You are currently subscribed to the Tunely Starter package. In app purchases are not available for this tier. You can upgrade your subscription at any time to unlock additional musical content.");
        } else {
            imgMorePackage.setVisibility(View.VISIBLE);
            titleMorePackage.setVisibility(View.VISIBLE);
            titleMorePackage.setText("Shuffle Tunes");
            artistMorePackage.setVisibility(View.GONE);
            descriptionMorePackage.setText(R.string.message_dialog_non_premium);
        }

        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Leads to the subscription list, flagging that it was opened from this screen, and hides
        // the activity toolbar while it is shown.
        btnMorePackage.setOnClickListener(view -> {
            dialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_SUBSCRIPTION_IS_FROM_MUSIC_TRACK_LIST", true);
            SubscriptionListFragment fragment = new SubscriptionListFragment();
            fragment.setArguments(bundle);
            addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            ((HomeActivity) getActivity()).hideToolbar();

        });

        btnClose.setOnClickListener(view -> {
            dialog.dismiss();
        });

    }

    /**
     * Upgrade dialog for a locked track that is active. It offers a preview, a one-off purchase of
     * the track and two subscription tiers; each purchase button closes the dialog first.
     */
    private void upgradeToPremiumDialog(final Datum trackData) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_premium_package, null);

        ImageButton btnClose = dialogView.findViewById(R.id.dialog_premium_package_btnClose);
        ImageView imgPremiumTrack = dialogView.findViewById(R.id.dialog_premium_package_imgPremiumTrack);
        AppCompatTextView titlePremiumTrack = dialogView.findViewById(R.id.dialog_premium_package_titlePremiumTrack);
        AppCompatTextView artistPremiumTrack = dialogView.findViewById(R.id.dialog_premium_package_artistPremiumTrack);
        AppCompatButton btnPrisePremiumTrack = dialogView.findViewById(R.id.dialog_premium_package_btnPrisePremiumTrack);
        AppCompatButton btnUpgradePremiumTrack = dialogView.findViewById(R.id.dialog_premium_package_btnUpgradePremiumTrack);
        AppCompatButton btnUpgradePremiumPlusTrack = dialogView.findViewById(R.id.dialog_premium_package_btnUpgradePremiumPlusTrack);
        AppCompatButton btnPreviewTrack = dialogView.findViewById(R.id.dialog_premium_package_btnPreviewTrack);

        ImageLoader.loadImage(getActivity(), imgPremiumTrack, "https://s3.us-east-2.amazonaws.com/media.music-app.example" + trackData.getThumbnailImage(), R.drawable.app_icon, false);
        titlePremiumTrack.setText(trackData.getName());
        artistPremiumTrack.setText(trackData.getAlbumDetailsModel().getArtists());
        // The price label joins currency and price with no space: currency "$" and price "1.99"
        // give "UNLOCK TRACK - $1.99".
        btnPrisePremiumTrack.setText("UNLOCK TRACK - " + trackData.getCurrency() + trackData.getPrice());

        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        btnClose.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // Preview hides the tab bar and mini player, then opens the player at positionOfTrack with
        // BUNDLE_IS_PAID_TRACK set. onPaidTrackItemClick set that index before opening this
        // dialog.
        btnPreviewTrack.setOnClickListener(view -> {
            ((HomeActivity) getActivity()).hideTabBar();
            ((HomeActivity) getActivity()).hideMiniPlayer();
            Bundle playlist = new Bundle();

            ArrayList<Datum> modals = new ArrayList<>();
            for (int temp = 0; temp <= trackListModels.size() - 1; temp++) {
                modals.add(trackListModels.get(positionOfTrack));
            }
            if (modals.size() == 0){
                return;
            }

            playlist.putSerializable("BUNDLE_TRACK_LIST", modals);
            playlist.putInt("BUNDLE_CURRENT_SONG_POSITION", positionOfTrack);
            playlist.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
            playlist.putBoolean("BUNDLE_IS_PLAY_ALL", true);
            playlist.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
            playlist.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
            playlist.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);
            playlist.putBoolean("BUNDLE_IS_PAID_TRACK", true);

            MixPlayerFragment fragment = new MixPlayerFragment();
            fragment.setArguments(playlist);

            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            } else  addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, new DownloadFragment(), R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            dialog.dismiss();
        });

        // Each purchase button starts billing only when online, passing a product id and either
        // "INAPP" or "SUBS", and records planType for the later server report.
        btnPrisePremiumTrack.setOnClickListener(view -> {
            dialog.dismiss();
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                onPurchaseButtonClicked("com.feis.singletrack", "INAPP");
                planType = "singel";
            }

        });

        btnUpgradePremiumTrack.setOnClickListener(view -> {
            dialog.dismiss();
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                onPurchaseButtonClicked("com.feis.premium", "SUBS");
                planType = "month";
            }

        });

        btnUpgradePremiumPlusTrack.setOnClickListener(view -> {
            dialog.dismiss();
            if (NetworkUtils.isOnline(getActivity(), true, true)) {
                onPurchaseButtonClicked("com.feis.premium_plus", "SUBS");
                planType = "year";
            }

        });
    }

    // Start purchase process for selected item.
    private void onPurchaseButtonClicked(String productId, String billingType) {
        // Only the product id, the billing type string and this fragment are passed; the manager
        // instance is not kept afterwards.
        new BillingManager(getActivity(), productId, billingType, this);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        loadData();
    }

    @Override
    public void onTrackListOptionClick(int position) {
        // The adapter's option callback opens the per-track dialog for that row.
        openOptionDialog(position);
    }

    // Track Option dialog for save track in local storage.
    private void openOptionDialog(int position) {
        // The row shown comes from the adapter, while the saved and downloading state is looked up
        // by the id in trackListModels at the same position.
        final Datum datum = trackListAdapter.getTrackData(position);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_track_detail, null);

        final AppCompatButton btnCancel = dialogView.findViewById(R.id.detail_option_btnCancelDialog);
        AppCompatButton btnAddPlaylist = dialogView.findViewById(R.id.dialog_track_detail_btnAddToPlaylist);
        // These buttons are stored in fields instead of locals so onMessageEvent can switch them
        // when a download started from this dialog finishes.
        btnSaveTrack = dialogView.findViewById(R.id.dialog_track_detail_btnSaveTrack);
        btnDeleteTrack = dialogView.findViewById(R.id.dialog_track_detail_btnDeleteTrack);
        btnDownloading = dialogView.findViewById(R.id.dialog_track_detail_btnDownloading);

        // Picks the state from two table lookups (downloading, saved). For 1 and 0 it shows a
        // downloading indicator, for 0 and 0 a save button, and for any case where the track is
        // saved (0 and 1, 1 and 1) a delete button.
        if (feisDatabaseRepository.isDownloadingTrackIdAvailable(trackListModels.get(position).getId(), Preference.getInstance().getUserId()) != 0 &&
                feisDatabaseRepository.isTrackIdAvailable(trackListModels.get(position).getId(), Preference.getInstance().getUserId()) == 0) {
            btnSaveTrack.setVisibility(View.GONE);
            btnDownloading.setVisibility(View.VISIBLE);
            btnDeleteTrack.setVisibility(View.GONE);
        } else if (feisDatabaseRepository.isDownloadingTrackIdAvailable(trackListModels.get(position).getId(), Preference.getInstance().getUserId()) == 0 &&
                feisDatabaseRepository.isTrackIdAvailable(trackListModels.get(position).getId(), Preference.getInstance().getUserId()) == 0) {
            btnSaveTrack.setVisibility(View.VISIBLE);
            btnDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.GONE);
        } else {
            btnSaveTrack.setVisibility(View.GONE);
            btnDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.VISIBLE);
        }

        AppCompatTextView duration = dialogView.findViewById(R.id.dialog_track_detail_duration);
        AppCompatTextView releaseDate = dialogView.findViewById(R.id.dialog_track_detail_release_date);
        AppCompatTextView dialogTrackDetailTitleMainTitle = dialogView.findViewById(R.id.dialog_track_detail_main_title);
        AppCompatTextView dialogTrackDetailTitleSubTitle = dialogView.findViewById(R.id.dialog_track_detail_sub_title);
        AppCompatTextView dialogTrackDetailTitleTitle = dialogView.findViewById(R.id.dialog_track_detail_title);
        AppCompatTextView dialogTrackDetailTitleArtist = dialogView.findViewById(R.id.dialog_track_detail_artist);
        AppCompatImageView ivThumbImage = dialogView.findViewById(R.id.dialog_track_detail_thumb_image);

        dialogTrackDetailTitleMainTitle.setText(datum.getCategoryName());
        dialogTrackDetailTitleSubTitle.setText(datum.getSubCategoryName());

        ImageLoader.loadImage(getContext(), ivThumbImage, "https://s3.us-east-2.amazonaws.com/media.music-app.example" + datum.getThumbnailImage(), R.drawable.ic_logo_bg, false);
        dialogTrackDetailTitleTitle.setText(datum.getName());
        dialogTrackDetailTitleArtist.setText(datum.getAlbumDetailsModel().getArtists());

        // The release date is formatted by DateUtils and the duration is inserted as is into
        // localized format strings.
        releaseDate.setText(getString(R.string.track_detail_dialog_release_date,
                DateUtils.getFormattedDateTrackReleasePlayList(datum.getReleaseDate())));
        duration.setText(getString(R.string.track_detail_dialog_duration, datum.getDuration()));

        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(dialogView);

        // Stored in the field so the add-playlist, delete and save listeners can dismiss it.
        dialog = dialogBuilder.create();
        dialog.show();

        // Opens the user-playlist screen with this track's id and sets this fragment as target
        // with request code 101. Tab bar and mini player are hidden before it is added.
        btnAddPlaylist.setOnClickListener(view -> {
            Datum data = trackListAdapter.getTrackData(position);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_TRACK_ID_TO_ADD_PLAY", data.getId());
            UserPlaylistFrgment fragment = new UserPlaylistFrgment();
            fragment.setArguments(bundle);
            fragment.setTargetFragment(MusicTrackListFragment.this, 101);
            dialog.dismiss();
            ((HomeActivity) getActivity()).hideTabBar();
            ((HomeActivity) getActivity()).hideMiniPlayer();
            addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        });

        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
            // Dismissing alone leaves the rows as they were; the adapter is also told to redraw
            // them.
            trackListAdapter.notifyDataSetChanged();
        });

        // The confirmation reuses the add-playlist layout: the name field is hidden and the title
        // and button text are replaced. The options dialog is dismissed once the confirmation is
        // shown.
        btnDeleteTrack.setOnClickListener(v -> {
            AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater deleteDialogInflater = getActivity().getLayoutInflater();
            View deleteDialogView = deleteDialogInflater.inflate(R.layout.dialog_add_playlist, null);

            ImageButton btnCloseDialog = deleteDialogView.findViewById(R.id.dialog_create_playlist_btnClose);
            TextView addEditPlayListTitle = deleteDialogView.findViewById(R.id.add_edit_playlist_title);
            Button btnDone = deleteDialogView.findViewById(R.id.add_edit_playlist_btnDone);
            AppCompatEditText edtPLaylist = deleteDialogView.findViewById(R.id.add_edit_playlist_edtPlaylistName);

            edtPLaylist.setVisibility(View.GONE);
            addEditPlayListTitle.setText(R.string.message_delete_track_confirmation);
            btnDone.setText(R.string.title_delete);


            deleteDialogBuilder.setCancelable(true);
            deleteDialogBuilder.setView(deleteDialogView);

            dialogDeleteTrack = deleteDialogBuilder.create();
            dialogDeleteTrack.show();

            btnCloseDialog.setOnClickListener(view1 -> {
                dialogDeleteTrack.dismiss();
            });

            btnDone.setOnClickListener(view2 -> {
                // The saved row stores encrypted paths relative to the external storage root. They
                // are decrypted with the build key and prefixed before use. Each file is removed
                // only if present, and then the database row is deleted; with no saved row, only
                // the dialog closes.
                DownloadTracksModel downloadTracksModel = feisDatabaseRepository.getSpecificTrackById(trackListModels.get(position).getId(), Preference.getInstance().getUserId());
                if (downloadTracksModel != null){
                    File fdelete = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getTrackStoragePath(), BuildConfig.KEY));
                    File mainImgPath = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getMainImage(), BuildConfig.KEY));
                    File thumbImgPath = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getThumbnailImage(), BuildConfig.KEY));

                    if (fdelete.exists()) {
                        fdelete.delete();
                    }

                    if (mainImgPath.exists()) {
                        mainImgPath.delete();
                    }

                    if (thumbImgPath.exists()) {
                        thumbImgPath.delete();
                    }
                    feisDatabaseRepository.deleteTrack(trackListModels.get(position).getId(), Preference.getInstance().getUserId());
                }
                dialogDeleteTrack.dismiss();
            });
            dialog.dismiss();
        });
        // Saving goes through the permission check, which may defer the download to
        // onRequestPermissionsResult. The dialog closes either way.
        btnSaveTrack.setOnClickListener(view -> {

            try {
                requestStoragePermission(position);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });

        dialog.show();

    }

    // Download selected track in local storage
    private void downloadTrack(int position) throws URISyntaxException {
        // Set first so download-status events for this track can be matched by onMessageEvent.
        downloadMediaId = trackListModels.get(position).getId();

        // Base folder for the paths recorded in the database: a hidden folder named after the app
        // inside the app's private files directory.
        final String downloadPath = getActivity().getFilesDir() + "/." + getActivity().getString(R.string.app_name) + "/";
        // Drops the text after the last dot of the decrypted URL: "music/a.b.mp3" gives filename
        // "music/a.b", and both image names, cut at the first dot, become "music/a".
        String filename = trackListModels.get(position).getUrl().substring(0, trackListModels.get(position).getUrl().lastIndexOf("."));

        String main_image_name = filename.split("\\.")[0];
        String thumb_image_name = filename.split("\\.")[0];

        // Queues three downloads: track, main image and thumbnail. Only the track's id is kept,
        // stored as the downloading id that the options dialog and status events depend on.
        long trackDownloadId = Utils.downloadFile(getActivity(), WSConstants.WS_BASE_URL_PATH + trackListModels.get(position).getUrl(),
                "media/", filename, trackListModels.get(position).getName(),
                trackListModels.get(position).getName() + " Downloading....", true);
        Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.music-app.example" + trackListModels.get(position).getMainImage(),
                "main_image/", main_image_name, trackListModels.get(position).getName(),
                trackListModels.get(position).getName() + " Downloading....", false);
        Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.music-app.example" + trackListModels.get(position).getThumbnailImage(),
                "thumb_image/", thumb_image_name, trackListModels.get(position).getName(),
                trackListModels.get(position).getName() + " Downloading....", false);

        DownloadingTrackIdModel downloadingTrackIdModel = new DownloadingTrackIdModel();
        downloadingTrackIdModel.setDownloadingTrackId(trackDownloadId);
        downloadingTrackIdModel.setLastCategoryName(trackListModels.get(position).getCategoryName());
        downloadingTrackIdModel.setMainImage(downloadPath + "main_image/" + main_image_name);
        downloadingTrackIdModel.setThumbnailImage(downloadPath + "thumb_image/" + thumb_image_name);
        downloadingTrackIdModel.setTrackArtists(trackListModels.get(position).getAlbumDetailsModel().getArtists());
        downloadingTrackIdModel.setTrackReleaseDate(trackListModels.get(position).getReleaseDate());
        downloadingTrackIdModel.setTrackDuration(trackListModels.get(position).getDuration());
        downloadingTrackIdModel.setTrackStoragePath(downloadPath + "media/" + filename);
        downloadingTrackIdModel.setTrackTitle(trackListModels.get(position).getName());
        downloadingTrackIdModel.setTrackId(trackListModels.get(position).getId());
        downloadingTrackIdModel.setUserID(Preference.getInstance().getUserId());
        downloadingTrackIdModel.setTrackURl(trackListModels.get(position).getUrl());
        downloadingTrackIdModel.setTrackCategoryName(trackListModels.get(position).getCategoryName());
        downloadingTrackIdModel.setTrackSubCategoryName(trackListModels.get(position).getSubCategoryName());

        // Any URL containing ".mid" anywhere, such as "x.mid" or "x.midi", is marked as MIDI.
        if (trackListModels.get(position).getUrl().contains(".mid")) {
            downloadingTrackIdModel.setMidi(true);
        } else {
            downloadingTrackIdModel.setMidi(false);
        }

        // The row is inserted after the downloads are queued; from then on openOptionDialog shows
        // this track as downloading until it is saved.
        feisDatabaseRepository.insertDownloadingTracksId(downloadingTrackIdModel);
    }

    @Override
    public void onSuccess() {
        mMediaSessionConnection.getTransportControls().playFromMediaId("", null);
    }

    @Override
    public void onFail() {
        // A failed session connection is only logged, under the tag "fail".
        Log.e("fail", "session");
    }

    // Get Download status of selected track and update remove option
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.DownloadStatus downloadStatus) {
        // Events for other tracks are ignored, and ids are compared case-insensitively. Success
        // switches the open dialog to delete; failure restores save.
        if (downloadStatus.getId().equalsIgnoreCase(downloadMediaId)) {
            if (downloadStatus.isSuccess()) {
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

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a download that finishes while the fragment is stopped
        // does not update the views. The next options dialog reads the state again from the
        // database.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTrackListItemClick(int position) {

        // The tapped position indexes the full list, but the player gets only unlocked tracks, so
        // the index is remapped by id. For [A locked, B, C], tapping C (2) yields list [B, C] and
        // position 1.
        Bundle playlist = new Bundle();

        String songId = "";
        ArrayList<Datum> modals = new ArrayList<>();
        for (int temp = 0; temp <= trackListModels.size() - 1; temp++) {
            if (temp == position)
                songId = trackListModels.get(temp).getId();

            if (trackListModels.get(temp).getIsLocked().equals("false")) {
                modals.add(trackListModels.get(temp));
            }
        }


        // There is no break, so with duplicate ids the last matching index wins.
        for (int temp = 0; temp <= modals.size() - 1; temp++) {
            if (modals.get(temp).getId().equals(songId))
                position = temp;
        }


        // With no unlocked tracks nothing opens and the activity is left untouched.
        if (modals.size() == 0){
            return;
        }
        Log.d("TL",modals.toString());

        playlist.putSerializable("BUNDLE_TRACK_LIST", modals);
        playlist.putInt("BUNDLE_CURRENT_SONG_POSITION", position);
        playlist.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
        playlist.putBoolean("BUNDLE_IS_PLAY_ALL", true);
        playlist.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
        playlist.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
        playlist.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);
        // Regular playback is marked unpaid, unlike the preview path.
        playlist.putBoolean("BUNDLE_IS_PAID_TRACK", false);

        MixPlayerFragment fragment = new MixPlayerFragment();
        fragment.setArguments(playlist);
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        } else  addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, new DownloadFragment(), R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);

        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.shawTabBar();
        homeActivity.setPlaying(true);
        // Same hand-off as Play All: back press now, mini player after 300 ms.
        homeActivity.onBackPressed();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeActivity.shawMiniPlayer();
            }
        }, 300);
    }

    @Override
    public void onPaidTrackItemClick(int position) {
        // Locked tracks split on isActive: "false" gives the plan gate dialog, and "true" the
        // upgrade dialog with the row index remembered. Any other combination does nothing. Both
        // branches store the track id as planId.
        Datum trackData = trackListAdapter.getTrackData(position);
        if (trackData.getIsActive().equals("false") && trackData.getIsLocked().equals("true")) {
            premiumDialog(trackData);
            planId = trackData.getId();
        } else if (trackData.getIsActive().equals("true") && trackData.getIsLocked().equals("true")) {
            upgradeToPremiumDialog(trackData);
            this.positionOfTrack = position;
            planId = trackData.getId();
        }

    }

    // Send the single track purchase to the server.
    public void callSubscribeTrackPlan(Purchase purchase) {
        // Reports a completed one-track purchase. The progress dialog opens only while the
        // activity is not finishing and cannot be cancelled by the user.
        final ProgressDialog pd = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            pd.setCancelable(false);
            pd.show();
            // The custom layout is set after show because ProgressDialog installs its default
            // content when first shown, which would replace an earlier view.
            pd.setContentView(R.layout.layout_progress_indecator);
        }

        String agencyId = FirebaseInstanceId.getInstance().getToken();
        String paymentId = purchase.getOrderId();
        String paymentToken = purchase.getPurchaseToken();
        // Sends planId (the tapped track), the messaging instance token as agencyId, the order id,
        // planType, the purchase token and the platform string "android".
        RequestBody requestBody = WSRequest.getUserPurchaseTrack(planId, agencyId, paymentId, planType, paymentToken, "android");

        Call<ResponseBody> call = WSUtils.getClient().userPurchaseTrack(WSUtils.getHeaders(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (!isAdded()) return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);

                if (jsonObject != null) {
                    Gson gson = new Gson();
                    SettingsModel settingsModel = gson.fromJson(jsonObject.toString(), SettingsModel.class);
                    // Status 1 with status code 3000 logs out. Any other non-null code shows the
                    // server message and reloads the list. A missing code is shown as an error.
                    if (settingsModel.getStatus() == 1) {
                        if (settingsModel.getStatusCode() != null) {
                            if (settingsModel != null && settingsModel.getStatusCode() == 3000) {
                                pd.dismiss();
                                ((HomeActivity) getActivity()).callLogout();
                            } else {
                                Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                                // Reloading refetches the tracks so their locked state comes from
                                // the server again.
                                loadData();
                                pd.dismiss();
                            }
                        } else {
                            pd.dismiss();
                            Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                        }
                    } else {
                        pd.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }

                } else {
                    pd.dismiss();
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                pd.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * Reports a completed subscription purchase, sending a fixed plan id instead of planId
     * together with the chosen planType.
     */
    public void callSubscribePlan(Purchase purchase) {
        final ProgressDialog pd = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            pd.setCancelable(false);
            pd.show();
            pd.setContentView(R.layout.layout_progress_indecator);
        }

        String agencyId = FirebaseInstanceId.getInstance().getToken();
        String paymentId = purchase.getOrderId();
        String paymentToken = purchase.getPurchaseToken();
        RequestBody requestBody = WSRequest.getUserSubcribeForPlan("5beba548dd86e029b1b09f94", agencyId, paymentId, planType, paymentToken, "android");

        Call<ResponseBody> call = WSUtils.getClient().userSubscribePlan(WSUtils.getHeaders(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (!isAdded()) return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);

                if (jsonObject != null) {
                    Gson gson = new Gson();
                    SettingsModel settingsModel = gson.fromJson(jsonObject.toString(), SettingsModel.class);
                    if (settingsModel.getStatus() == 1) {
                        if (settingsModel != null && settingsModel.getStatusCode() == 3000) {
                            pd.dismiss();
                            ((HomeActivity) getActivity()).callLogout();
                        } else {
                            Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            // Marks the user as subscribed locally before the list is reloaded.
                            Preference.getInstance().setIsSubscribed("true");
                            loadData();
                            pd.dismiss();
                        }
                    } else {
                        pd.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    pd.dismiss();
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                pd.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment is shown again, the tab bar returns and the activity result is
        // set to RESULT_OK.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((HomeActivity) Objects.requireNonNull(getActivity())).shawTabBar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }

    // Request storage permission.
    private void requestStoragePermission(int position) throws URISyntaxException {
        // The index is stored before asking, so onRequestPermissionsResult can resume the download
        // for the same row; with permission already held the download starts at once.
        this.positionOfTrack = position;
        if (PermissionUtils.getStoragePermission(getActivity(), this))
            downloadTrack(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled here; a denial shows a snackbar anchored on the
        // Play All button.
        if (requestCode == PermissionUtils.REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    downloadTrack(positionOfTrack);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else
                Utils.showSnackBar(getActivity(), btnPlayAll, true, getString(R.string.alert_storage_permission));
        }
    }

    @Override
    public void onClick(View view) {
        // Shuffle tunes needs stored subscription details whose type is neither "Free" nor "One
        // time". A missing record or either of those types shows the plan gate dialog; any other
        // type loads the mix.
        super.onClick(view);

        SubscriptionPlanModel subscriptionPlanModel;
        switch (view.getId()) {
            case R.id.fragment_music_track_list_btnShuffleTunes:
                subscriptionPlanModel = new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanModel.class);
                if (subscriptionPlanModel != null){
                    if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanModel.class).getSubscriptionType().equals("Free")) {
                        premiumDialog(null);
                    } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanModel.class).getSubscriptionType().equals("One time")) {
                        premiumDialog(null);
                    } else {
                        loadShuffleTunesData();
                    }
                } else {
                    premiumDialog(null);
                }

                break;
            case R.id.fragment_music_track_list_llSearch:
                // Opens search with the shorter addFragment overload.
                addFragment(R.id.container, this, new SearchFragment(), false);
                break;
        }
    }

    /**
     * Offline, nothing more happens here beyond what NetworkUtils itself does.
     */
    private void loadShuffleTunesData() {
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callShuffleTunesApi();

        }
    }

    /**
     * Requests a tunes mix for the same category query, using the tunes method path with the
     * common headers. A blocking progress dialog is shown while the call runs.
     */
    private void callShuffleTunesApi() {
        final ProgressDialog pd = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (getActivity() != null && !getActivity().isFinishing()) {
            pd.setCancelable(false);
            pd.show();
            pd.setContentView(R.layout.layout_progress_indecator);
        }

        Call<ResponseBody> call = WSUtils.getClient().shuffleTunes(WSUtils.getHeaders(), WSConstants.WS_METHOD_TUNES + trackListUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    SettingsModel settingsModel = gson.fromJson(jsonObject.toString(), SettingsModel.class);
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // Access-denied closes the progress dialog and logs out; every other code
                        // from a successful status is read as a mix.
                        if (settingsModel != null && settingsModel.getStatusCode() != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            pd.dismiss();
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).callLogout();
                            }
                        } else {
                            // The whole response is parsed again as ShuffleTunesModel. Each URL is
                            // decrypted and each item gets this screen's category name, since the
                            // items are not taken from the list shown.
                            ShuffleTunesModel shuffleTunesModel = new Gson().fromJson(jsonObject.toString(), ShuffleTunesModel.class);
                            ArrayList<Datum> modals = new ArrayList<>();
                            for (int temp = 0; temp < shuffleTunesModel.getData().size(); temp++) {
                                CryptLib _crypt = new CryptLib();
                                String decrypt = _crypt.decryptCipherTextWithRandomIV(shuffleTunesModel.getData().get(temp).getUrl(), BuildConfig.KEY);
                                shuffleTunesModel.getData().get(temp).setUrl(decrypt);
                                if (getArguments() != null) {
                                    shuffleTunesModel.getData().get(temp).setCategoryName(getArguments().getString("BUNDLE_CATEGORY_NAME"));
                                }
                                modals.add(shuffleTunesModel.getData().get(temp));
                            }

                            Bundle playlist = new Bundle();
                            // The mix is shuffled and always starts at index 0, with only the
                            // shuffle-tune flag set.
                            Collections.shuffle(modals);
                            playlist.putSerializable("BUNDLE_TRACK_LIST", modals);
                            playlist.putInt("BUNDLE_CURRENT_SONG_POSITION", 0);
                            playlist.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
                            playlist.putBoolean("BUNDLE_IS_PLAY_ALL", false);
                            playlist.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
                            playlist.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", true);
                            playlist.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);

                            MixPlayerFragment fragment = new MixPlayerFragment();
                            fragment.setArguments(playlist);

                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).hideMiniPlayer();
                                ((HomeActivity) getActivity()).hideTabBar();
                            }

                            // Mini player and tab bar are hidden before the player is added, and
                            // the progress dialog closes only after the hand-off.
                            addFragment(R.id.container, getFragmentManager(), MusicTrackListFragment.this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);

                            pd.dismiss();
                        }
                    } else {
                        pd.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    pd.dismiss();
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                // A transport failure closes the progress dialog and shows the generic error.
                pd.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });

    }
}
