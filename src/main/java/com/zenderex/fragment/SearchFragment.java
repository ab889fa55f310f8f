/*
 * Runs a track search for a typed term, shows the results grouped under titles in a list, and
 * offers per-track actions: play, preview, buy, download, delete and add to a playlist. A search
 * starts from the keyboard's search action or the search icon. It goes through loadData to
 * callSearchTrackAPI, which decrypts each track URL with the build key and then refills
 * searchModelArrayList, the list the adapter shares. Adapter callbacks open dialogs; the purchase
 * buttons store planId and planType in fields, which the public callSubscribe methods later send
 * to the server with a billing Purchase, and a successful call re-runs the search. A download
 * stores downloadMediaId and a pending database row. The EventBus subscription, active only
 * between onStart and onStop, then switches the option-dialog buttons when a status event for that
 * id arrives.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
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
import com.zenderex.BuildConfig;
import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.SearchListAdapter;
import com.zenderex.billing.BillingManager;
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.database.DownloadingTrackIdModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.encryption.CryptLib;
import com.zenderex.model.PlaylistTracksDetail.CategoryId;
import com.zenderex.model.PlaylistTracksDetail.SubCategoryId;
import com.zenderex.model.SearchListModel.SearchBaseModel;
import com.zenderex.model.SearchListModel.SearchModel;
import com.zenderex.model.SettingsModel;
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

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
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

public class SearchFragment extends BaseFragment implements View.OnClickListener, SearchListAdapter.OnListItemClick {
    /**
     * Endpoint path; callSearchTrackAPI appends the encoded query string directly to it.
     */
    private static final String SEARCH_TRACK_URL = WSConstants.WS_METHOD_SEARCH_TRACK_LIST;
    /**
     * Prefix joined to each track's main image path, both for showing images in dialogs and for
     * downloading the image files.
     */
    private static final String IMAGE_BASE_URL_S3 = "https://s3.us-east-2.amazonaws.com/media.music-app.example";
    /**
     * Build-time key that decrypts the encrypted track URLs in search responses.
     */
    private static final String DECRYPTION_KEY = BuildConfig.KEY;

    private RecyclerView rvSearchList;
    private EditText etSearchText;
    private AppCompatImageView ivSearch;
    private SearchListAdapter searchListAdapter;
    /**
     * Result groups, each with a title and its tracks. The adapter is built with this same list
     * object, so it is cleared and refilled in place and never replaced; positions from adapter
     * callbacks index into it.
     */
    private ArrayList<SearchModel> searchModelArrayList;
    private LinearLayout llProgressParent;
    private TextView tvMessage;
    /**
     * Track-options dialog most recently created by openMoreOptionDialog; its button listeners
     * read this field rather than a local.
     */
    private AlertDialog dialog;
    private AlertDialog dialogDeleteTrack;
    private LinearLayout btnDownloading;
    /**
     * Assigned each time openMoreOptionDialog runs, so they point at the views of the latest
     * options dialog; onMessageEvent changes these views.
     */
    private AppCompatButton close_dialog, btnAddToPlaylist, btnSaveTrack, btnDeleteTrack;
    private FeisDatabaseRepository feisDatabaseRepository;
    /**
     * Id of the locked track last tapped in onPaidTrackItemClick; callSubscribeTrackPlan sends it
     * as the plan id.
     */
    public String planId;
    /**
     * Set by the purchase buttons to the plan kind that matches the product just started, and sent
     * with both subscribe requests.
     */
    public String planType;
    /**
     * Group index used by the preview button to get a category title; only the active-and-locked
     * branch of onPaidTrackItemClick assigns it.
     */
    private int positionOfTrack;
    /**
     * Layout animations for the result list; runAnimation picks one by animationIndex, which stays
     * 0, the only entry.
     */
    int[] animationList = {
            R.anim.layout_animation_down_to_up
    };
    int animationIndex = 0;
    /**
     * Id of the track whose download began last. Download status events for any other id are
     * ignored; it is empty until the first download.
     */
    private String downloadMediaId = "";

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initializeComponent(View rootView) {
        // Repository used later to check download state, record pending downloads and delete saved
        // tracks.
        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
        setTitle(getResources().getString(R.string.title_search));
        ((HomeActivity) getActivity()).shawTabBar();
        ((HomeActivity) getActivity()).hideToolbar();
        rvSearchList = rootView.findViewById(R.id.fragment_search_rvSearchList);
        tvMessage = rootView.findViewById(R.id.layout_empty_view_tvMessage);
        tvMessage.setText(getString(R.string.alert_no_song_message));
        etSearchText = rootView.findViewById(R.id.fragment_search_etSearchText);
        ivSearch = rootView.findViewById(R.id.fragment_search_ivSearch);
        llProgressParent = rootView.findViewById(R.id.layout_progress_llParent);
        ImageView ivSearch = rootView.findViewById(R.id.fragment_search_ivSearch);
        etSearchText.requestFocus();
        ivSearch.setOnClickListener(this);
        // The list must exist before the adapter is built, because the adapter keeps this exact
        // reference.
        searchModelArrayList = new ArrayList<>();
        searchListAdapter = new SearchListAdapter(getActivity(), searchModelArrayList, this);
        rvSearchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSearchList.setAdapter(searchListAdapter);
        etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the keyboard search action is handled and consumed by returning true; any other
            // action returns false so the default editor handling still runs.
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ivSearch.setVisibility(View.GONE);
                    Utils.hideSoftKeyBoard(getActivity(), etSearchText);
                    etSearchText.clearFocus();
                    etSearchText.setCursorVisible(false);
                    // The text is trimmed first, so input such as "   " counts as empty and shows
                    // a hint instead of sending a request.
                    if (TextUtils.isEmpty(etSearchText.getText().toString().trim())) {
                        Utils.showSnackBar(getActivity(), ivSearch, true, "Please write something to search.");
                    } else {
                        loadData(etSearchText.getText().toString().trim());
                    }
                    return true;
                }

                return false;
            }
        });
        etSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The search icon shows only while the field has focus; each search path clears
                // focus, which hides it again.
                if (hasFocus) {
                    ivSearch.setVisibility(View.VISIBLE);
                } else {
                    ivSearch.setVisibility(View.GONE);
                }
            }
        });
        Utils.showKeyboard(getActivity(), etSearchText);
    }

    /**
     * Hides the empty view, shows progress and clears old results before the connection check, so
     * stale groups never stay behind a new search. When offline, the list has just been cleared,
     * so the empty view always comes back.
     */
    private void loadData(String text) {
        setEmptyView(false);
        setProgress(true);
        searchModelArrayList.clear();
        // Check Is Online
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            //Call Search Track API
            callSearchTrackAPI(text);
        } else {
            setProgress(false);
            if (searchModelArrayList == null || searchModelArrayList.size() == 0) {
                setEmptyView(true);
            }
        }
    }

    /**
     * Toggles this layout's own progress container and the base class's progress bar together, so
     * both always match.
     */
    private void setProgress(boolean isVisible) {
        llProgressParent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        setProgressBarVisible(isVisible);
    }

    /**
     * Loads the animation at animationIndex, attaches it to the list, notifies the adapter and
     * schedules the animation so the rows slide in on the next layout pass.
     */
    private void runAnimation() {

        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);

        rvSearchList.setLayoutAnimation(controller);
        searchListAdapter.notifyDataSetChanged();
        rvSearchList.scheduleLayoutAnimation();

    }

    private void callSearchTrackAPI(String queryText) {
        /*Build the search query string*/
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("searchTerm", queryText);
        WSUtils.getClient().searchTrack(WSUtils.getHeaders(),
                SEARCH_TRACK_URL + builder.build().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The reply can arrive after the fragment has been detached. Without this
                        // check, getActivity() would be null and getString would throw.
                        if (!isAdded()) {
                            return;
                        }
                        // A null result means the body could not be read as JSON, which ends in
                        // the generic error snackbar.
                        JSONObject res = WSUtils.getResponseJSON(response);
                        if (res != null) {
                            // The JSON is read first into SettingsModel only to check the status,
                            // status code and message. On success the same text is parsed again
                            // into SearchBaseModel for the data.
                            SettingsModel settingsModel = new Gson().fromJson(res.toString(), SettingsModel.class);
                            if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                                // A success status can still carry the access-denied code; in that
                                // case the session is ended through the activity instead of
                                // showing results.
                                if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                                    // Call Logout
                                    ((HomeActivity) getActivity()).callLogout();
                                } else {
                                    // Success
                                    SearchBaseModel searchBaseModel = new Gson().fromJson(res.toString(), SearchBaseModel.class);
                                    // The outer loop walks the groups and the inner loop the
                                    // tracks in each group. Every URL is decrypted in place before
                                    // its group is added, so the adapter and the player only see
                                    // plain URLs. For example, groups with 3 and 1 tracks give 4
                                    // decrypt calls and 2 added groups.
                                    for (int i = 0; i < searchBaseModel.getData().size(); i++) {
                                        for (int j = 0; j < searchBaseModel.getData().get(i).getData().size(); j++) {
                                            String originalString = new CryptLib().decryptCipherTextWithRandomIV(searchBaseModel.getData().get(i).getData().get(j).getUrl(), DECRYPTION_KEY);
                                            searchBaseModel.getData().get(i).getData().get(j).setUrl(originalString);
                                        }
                                        searchModelArrayList.add(searchBaseModel.getData().get(i));
                                    }
                                    // Set Adapter
                                    searchListAdapter.notifyDataSetChanged();
                                    runAnimation();
                                }
                            } else {
                                // For a non-success status, the server's own message is shown when
                                // one was parsed.
                                Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            }
                        } else {
                            //SOME error with the API
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                        }
                        // Set Views
                        manageViewsAfterAPICall();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        // Set Views
                        manageViewsAfterAPICall();
                        Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                    }
                });
    }

    /**
     * Hides the progress and shows the empty view only if no group was added; it does not hide the
     * empty view itself, because loadData already did that.
     */
    private void manageViewsAfterAPICall() {
        setProgress(false);
        if (searchModelArrayList == null || searchModelArrayList.size() == 0) {
            setEmptyView(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first for any views it handles itself.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fragment_search_ivSearch:
                // Does the same as the keyboard search action, except that it does not hide the
                // soft keyboard itself.
                ivSearch.setVisibility(View.GONE);
                etSearchText.clearFocus();
                etSearchText.setCursorVisible(false);
                if (TextUtils.isEmpty(etSearchText.getText().toString().trim())) {
                    Utils.showSnackBar(getActivity(), etSearchText, true, "Please write something to search.");
                } else {
                    loadData(etSearchText.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment shows again after being hidden, the tab bar comes back and the
        // activity's result is set to OK. requireNonNull fails early if the fragment is no longer
        // attached.
        if (!hidden) {
            Objects.requireNonNull(getActivity());
            ((HomeActivity) getActivity()).shawTabBar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }

    @Override
    public void onTrackListOptionClick(int position, Datum datum) {
        // The options icon on a row opens the track detail dialog for that group and track.
        openMoreOptionDialog(position, datum);
    }

    @Override
    public void onTrackListItemClick(int position, Datum datum) {
        Bundle bundle = new Bundle();
        Datum mData = new Datum();
        mData.setReleaseDate(datum.getReleaseDate());
        mData.setThumbnailImage(datum.getMainImage());
        mData.setMainImage(datum.getMainImage());
        mData.setDuration(datum.getDuration());
        mData.setDescription(datum.getDescription());
        mData.setUrl(datum.getUrl());
        mData.setId(datum.getId());
        mData.setName(datum.getName());
        mData.setPrice(datum.getPrice().floatValue());
        mData.setAlbumDetailsModel(datum.getAlbumDetailsModel());
        mData.setTitle(searchModelArrayList.get(position).getTitle());
        bundle.putString("BUNDLE_CATEGORY_NAME", searchModelArrayList.get(position).getTitle());
        CategoryId category_Id = new CategoryId();
        category_Id.setName("");
        SubCategoryId subCategory_Id = new SubCategoryId();
        subCategory_Id.setName("");
        mData.setCategory_Id(category_Id);
        mData.setSubCategory_Id(subCategory_Id);
        ArrayList<Datum> tempTrackList = new ArrayList<>();
        tempTrackList.add(mData);
        bundle.putSerializable("BUNDLE_TRACK_LIST", tempTrackList);
        // The player gets a one-item list that starts at index 0, in single-play mode, as a free
        // streamed track with no shuffle.
        bundle.putInt("BUNDLE_CURRENT_SONG_POSITION", 0);
        bundle.putBoolean("BUNDLE_IS_SINGLE_PLAY", true);
        bundle.putBoolean("BUNDLE_IS_PLAY_ALL", false);
        bundle.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
        bundle.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
        bundle.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);
        bundle.putBoolean("BUNDLE_IS_PAID_TRACK", false);
        MixPlayerFragment mixPlayerFragment = new MixPlayerFragment();
        mixPlayerFragment.setArguments(bundle);
        // Online, the player fragment opens with these arguments. Offline, DownloadFragment opens
        // instead and the bundle built above goes unused.
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            addFragment(R.id.container, getFragmentManager(), this, mixPlayerFragment, R.anim.slide_right_in, R.anim.slide_no_anim,
                    R.anim.slide_no_anim, R.anim.slide_right_out, false);
        } else {
            addFragment(R.id.container, getFragmentManager(), this, new DownloadFragment(), R.anim.slide_right_in, R.anim.slide_no_anim,
                    R.anim.slide_no_anim, R.anim.slide_right_out, false);
        }

        // After the fragment is added, the activity is marked as playing and a back press is sent.
        // The mini player is then shown 300 ms later through a Handler on the main looper, using
        // the captured activity.
        HomeActivity activity = ((HomeActivity) getActivity());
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

    @Override
    public void onPaidTrackItemClick(int positionOfTrack, Datum datum) {
        Log.d("####", "Clicked");
        // The flags are compared as strings and must be non-null. An inactive locked track opens
        // the subscription upsell, while an active locked track opens the buy or upgrade dialog.
        // For example, isActive "true" with isLocked "false" matches neither branch, and nothing
        // happens.
        if (datum.getIsActive().equals("false") && datum.getIsLocked().equals("true")) {
            premiumDialog(datum);
            planId = datum.getId();
        } else if (datum.getIsActive().equals("true") && datum.getIsLocked().equals("true")) {
            upgradeToPremiumDialog(datum);
            this.positionOfTrack = positionOfTrack;
            planId = datum.getId();
        }
    }

    private void upgradeToPremiumDialog(Datum datum) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.dialog_premium_package, null);
        ImageButton close_dialog = view1.findViewById(R.id.dialog_premium_package_btnClose);

        ImageView imgPremiumTrack = view1.findViewById(R.id.dialog_premium_package_imgPremiumTrack);
        AppCompatTextView titlePremiumTrack = view1.findViewById(R.id.dialog_premium_package_titlePremiumTrack);
        AppCompatTextView discriptionPremiumTrack = view1.findViewById(R.id.dialog_premium_package_artistPremiumTrack);
        AppCompatButton btnPrisePremiumTrack = view1.findViewById(R.id.dialog_premium_package_btnPrisePremiumTrack);
        AppCompatButton btnUpgradePremiumTrack = view1.findViewById(R.id.dialog_premium_package_btnUpgradePremiumTrack);
        AppCompatButton btnPreviewTrack = view1.findViewById(R.id.dialog_premium_package_btnPreviewTrack);
        AppCompatButton btnUpgradePremiumPlusTrack = view1.findViewById(R.id.dialog_premium_package_btnUpgradePremiumPlusTrack);
        AppCompatTextView discriptionPremiumOne = view1.findViewById(R.id.dialog_premium_package_discriptionPremiumTrack);
        // Load Image

        ImageLoader.loadImage(getActivity(), imgPremiumTrack, IMAGE_BASE_URL_S3 + "" +
                datum.getMainImage(), R.drawable.app_icon, false);
        titlePremiumTrack.setText(datum.getName());
        discriptionPremiumTrack.setText(datum.getAlbumDetailsModel().getArtists());
        btnPrisePremiumTrack.setText("UNLOCK TRACK - " + datum.getCurrency() + datum.getPrice());

        builder.setCancelable(true);
        builder.setView(view1);
        // A local dialog captured by the listeners below, separate from the options dialog field.
        AlertDialog dialogg = builder.create();
        dialogg.show();

        close_dialog.setOnClickListener(v -> dialogg.dismiss());


        btnPreviewTrack.setOnClickListener(new View.OnClickListener() {
            // Preview builds the same single-track bundle as a normal play, but marks it as paid.
            // It takes the group title from positionOfTrack and hides the mini player and tab bar
            // first; unlike a normal play, it sends no back press.
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                Datum mData = new Datum();
                mData.setReleaseDate(datum.getReleaseDate());
                mData.setThumbnailImage(datum.getMainImage());
                mData.setMainImage(datum.getMainImage());
                mData.setDuration(datum.getDuration());
                mData.setDescription(datum.getDescription());
                mData.setUrl(datum.getUrl());
                mData.setId(datum.getId());
                mData.setName(datum.getName());
                mData.setPrice(datum.getPrice().floatValue());
                mData.setAlbumDetailsModel(datum.getAlbumDetailsModel());
                mData.setTitle(searchModelArrayList.get(positionOfTrack).getTitle());
                bundle.putString("BUNDLE_CATEGORY_NAME", searchModelArrayList.get(positionOfTrack).getTitle());
                CategoryId category_Id = new CategoryId();
                category_Id.setName("");
                SubCategoryId subCategory_Id = new SubCategoryId();
                subCategory_Id.setName("");
                mData.setCategory_Id(category_Id);
                mData.setSubCategory_Id(subCategory_Id);
                ArrayList<Datum> tempTrackList = new ArrayList<>();
                tempTrackList.add(mData);
                bundle.putSerializable("BUNDLE_TRACK_LIST", tempTrackList);
                bundle.putInt("BUNDLE_CURRENT_SONG_POSITION", 0);
                bundle.putBoolean("BUNDLE_IS_SINGLE_PLAY", true);
                bundle.putBoolean("BUNDLE_IS_PLAY_ALL", false);
                bundle.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
                bundle.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
                bundle.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);
                bundle.putBoolean("BUNDLE_IS_PAID_TRACK", true);
                ((HomeActivity) getActivity()).hideMiniPlayer();
                ((HomeActivity) getActivity()).hideTabBar();
                MixPlayerFragment mixPlayerFragment = new MixPlayerFragment();
                mixPlayerFragment.setArguments(bundle);
                if (NetworkUtils.isOnline(getActivity(), true, true)) {
                    addFragment(R.id.container, getFragmentManager(), SearchFragment.this, mixPlayerFragment, R.anim.slide_right_in, R.anim.slide_no_anim,
                            R.anim.slide_no_anim, R.anim.slide_right_out, false);
                } else {
                    addFragment(R.id.container, getFragmentManager(), SearchFragment.this, new DownloadFragment(), R.anim.slide_right_in, R.anim.slide_no_anim,
                            R.anim.slide_no_anim, R.anim.slide_right_out, false);
                }
                dialogg.dismiss();
            }
        });

        btnPrisePremiumTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogg.dismiss();
                if (NetworkUtils.isOnline(getActivity(), true, true)) {
                    onPurchaseButtonClicked("com.feis.singletrack", "INAPP");
                    planType = "singel";
                }
            }
        });




        btnUpgradePremiumTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogg.dismiss();
                if (NetworkUtils.isOnline(getActivity(), true, true)) {
                    onPurchaseButtonClicked("com.feis.premium", "SUBS");
                    planType = "month";
                }
            }
        });

        btnUpgradePremiumPlusTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogg.dismiss();
                if (NetworkUtils.isOnline(getActivity(), true, true)) {
                    onPurchaseButtonClicked("com.feis.premium_plus", "SUBS");
                    planType = "year";
                }
            }
        });
    }

    /**
     * Only constructs the manager with the product id, its type and this fragment. No method is
     * called on it and the reference is not kept, so whatever follows depends on the
     * BillingManager constructor and the fragment it receives.
     */
    private void onPurchaseButtonClicked(String product, String subType) {
        BillingManager billingManager = new BillingManager(getActivity(), product, subType, this);
    }

    private void premiumDialog(Datum datum) {
        // Shows the upsell dialog. With a track, it shows the track's image, name and artists and
        // a fixed message; with null, those views are hidden and a generic string resource is
        // shown instead. The main button opens the subscription list.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_more_packages, null);
        Button btnMorePackage = view.findViewById(R.id.dialog_more_package_btnMorePackage);
        ImageButton close_dialog = view.findViewById(R.id.dialog_more_package_btnClose);
        ImageView imgMorePackage = view.findViewById(R.id.dialog_more_package_imgMorePackage);
        AppCompatTextView titleMorePackage = view.findViewById(R.id.dialog_more_package_titleMorePackage);
        AppCompatTextView artistMorePackage = view.findViewById(R.id.dialog_more_package_artistMorePackage);
        AppCompatTextView descriptionMorePackage = view.findViewById(R.id.dialog_more_package_descriptionMorePackage);
        if (datum != null) {
            // Load Image
            ImageLoader.loadImage(getActivity(), imgMorePackage, IMAGE_BASE_URL_S3 + "" +
                    datum.getMainImage(), R.drawable.app_icon, false);
            titleMorePackage.setText(datum.getName());
            artistMorePackage.setText(datum.getAlbumDetailsModel().getArtists());
            descriptionMorePackage.setText("You are currently subscribed to the FEIS Starter package. In app purchases are not available for this tier. You can upgrade your subscription at any time to unlock additional musical content.");
        } else {
            imgMorePackage.setVisibility(View.GONE);
            titleMorePackage.setVisibility(View.GONE);
            artistMorePackage.setVisibility(View.GONE);
            descriptionMorePackage.setText(R.string.message_dialog_non_premium);
        }
        builder.setCancelable(true);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnMorePackage.setOnClickListener(view1 -> {
            dialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_SUBSCRIPTION_IS_FROM_MUSIC_TRACK_LIST", true);
            SubscriptionListFragment subscriptionListFragment = new SubscriptionListFragment();
            subscriptionListFragment.setArguments(bundle);
            // Inside a lambda, this still means the fragment, so it can be passed as the host; the
            // anonymous classes elsewhere need SearchFragment.this.
            addFragment(R.id.container, getFragmentManager(), this, subscriptionListFragment, R.anim.slide_right_in, R.anim.slide_no_anim
                    , R.anim.slide_no_anim, R.anim.slide_right_out, false);
            ((HomeActivity) getActivity()).hideToolbar();
        });
        close_dialog.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
    }

    private void openMoreOptionDialog(int position, Datum datum) {
        // Builds the detail dialog for one track and stores its action buttons in fields, so
        // onMessageEvent can switch them while the dialog is open.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_track_detail, null);
        close_dialog = view.findViewById(R.id.detail_option_btnCancelDialog);
        btnAddToPlaylist = view.findViewById(R.id.dialog_track_detail_btnAddToPlaylist);
        btnSaveTrack = view.findViewById(R.id.dialog_track_detail_btnSaveTrack);
        btnDeleteTrack = view.findViewById(R.id.dialog_track_detail_btnDeleteTrack);
        btnDownloading = view.findViewById(R.id.dialog_track_detail_btnDownloading);
        AppCompatTextView duration, release_date, main_title, sub_title, title, artist;
        duration = view.findViewById(R.id.dialog_track_detail_duration);
        release_date = view.findViewById(R.id.dialog_track_detail_release_date);
        main_title = view.findViewById(R.id.dialog_track_detail_main_title);
        sub_title = view.findViewById(R.id.dialog_track_detail_sub_title);
        title = view.findViewById(R.id.dialog_track_detail_title);
        artist = view.findViewById(R.id.dialog_track_detail_artist);
        AppCompatImageView track_image = view.findViewById(R.id.dialog_track_detail_thumb_image);
        duration.setText(getString(R.string.track_detail_dialog_duration, datum.getDuration()));
        release_date.setText(getString(R.string.track_detail_dialog_release_date, DateUtils.getFormattedDateTrackReleasePlayList(datum.getReleaseDate())));
        // The group title is split on "-" and every space is removed from each part. "Reel Set -
        // Fast" gives "ReelSet" and "Fast"; a title of just "-" splits into an empty array, so the
        // length checks leave both texts empty.
        main_title.setText(searchModelArrayList.get(position).getTitle().split("-").length > 0 ?
                searchModelArrayList.get(position).getTitle().split("-")[0].replace(" ", "") : "");
        sub_title.setText(searchModelArrayList.get(position).getTitle().split("-").length > 1 ?
                searchModelArrayList.get(position).getTitle().split("-")[1].replace(" ", "") : "");

        title.setText(datum.getName());
        artist.setText(datum.getAlbumDetailsModel().getArtists());
        ImageLoader.loadImage(getContext(), track_image,
                IMAGE_BASE_URL_S3 + "" + datum.getMainImage(), R.drawable.ic_logo_bg, false);

        // Three states from two database counts for this user. A pending download with no saved
        // row shows Downloading, neither shows Save, and any other case, such as a saved row,
        // shows Delete.
        if (feisDatabaseRepository.isDownloadingTrackIdAvailable(datum.getId(), Preference.getInstance().getUserId()) != 0
                &&
                feisDatabaseRepository.isTrackIdAvailable(datum.getId(), Preference.getInstance().getUserId()) == 0) {
            btnSaveTrack.setVisibility(View.GONE);
            btnDownloading.setVisibility(View.VISIBLE);
            btnDeleteTrack.setVisibility(View.GONE);
        } else if (feisDatabaseRepository.isDownloadingTrackIdAvailable(datum.getId(), Preference.getInstance().getUserId()) == 0
                &&
                feisDatabaseRepository.isTrackIdAvailable(datum.getId(), Preference.getInstance().getUserId()) == 0) {
            btnSaveTrack.setVisibility(View.VISIBLE);
            btnDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.GONE);
        } else {
            btnSaveTrack.setVisibility(View.GONE);
            btnDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.VISIBLE);
        }

        builder.setCancelable(true);
        builder.setView(view);
        // Stored in the field that the listeners below dismiss, so they always close the dialog
        // created here.
        dialog = builder.create();
        dialog.show();
        btnAddToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_TRACK_ID_TO_ADD_PLAY", datum.getId());
                UserPlaylistFrgment userPlaylistFrgment = new UserPlaylistFrgment();
                userPlaylistFrgment.setArguments(bundle);
                // Request code 101 is attached to this fragment as the target so the playlist
                // screen can report back to it.
                userPlaylistFrgment.setTargetFragment(SearchFragment.this, 101);
                dialog.dismiss();
                ((HomeActivity) getActivity()).hideTabBar();
                ((HomeActivity) getActivity()).hideMiniPlayer();
                addFragment(R.id.container, getFragmentManager(), SearchFragment.this, userPlaylistFrgment, R.anim.slide_right_in, R.anim.slide_no_anim
                        , R.anim.slide_no_anim, R.anim.slide_right_out, false);
            }
        });
        close_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSaveTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download starts only if the permission helper returns true; otherwise
                // nothing is downloaded here. The dialog closes either way.
                try {
                    requestStoragePermission(position, datum);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        btnDeleteTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation reuses the playlist layout: the name field is hidden and the
                // title and button are relabelled for deleting.
                AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(getActivity());
                View deleteDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_playlist, null);
                ImageButton close_dialog = deleteDialogView.findViewById(R.id.dialog_create_playlist_btnClose);
                TextView addEditTitle = deleteDialogView.findViewById(R.id.add_edit_playlist_title);
                Button add_dialog = deleteDialogView.findViewById(R.id.add_edit_playlist_btnDone);
                AppCompatEditText etPlaylistName = deleteDialogView.findViewById(R.id.add_edit_playlist_edtPlaylistName);
                etPlaylistName.setVisibility(View.GONE);
                addEditTitle.setText(R.string.message_delete_track_confirmation);
                add_dialog.setText(R.string.title_delete);
                deleteDialogBuilder.setCancelable(true);
                deleteDialogBuilder.setView(deleteDialogView);
                dialogDeleteTrack = deleteDialogBuilder.create();
                dialogDeleteTrack.show();
                close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogDeleteTrack.dismiss();
                    }
                });
                add_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The stored row keeps encrypted relative paths. Each one is decrypted and
                        // joined to the fixed storage root, and each file is deleted only if it
                        // exists.
                        DownloadTracksModel downloadTracksModel = feisDatabaseRepository.getSpecificTrackById(datum.getId(), Preference.getInstance().getUserId());
                        if (downloadTracksModel != null) {
                            String tracksUri = "/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getTrackStoragePath(), BuildConfig.KEY);
                            String mainImageUri = "/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getMainImage(), BuildConfig.KEY);
                            String thumbImageUri = "/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getThumbnailImage(), BuildConfig.KEY);
                            File fdelete = new File(tracksUri);
                            File fdeleteMain = new File(mainImageUri);
                            File fdeleteThumb = new File(thumbImageUri);
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                            if (fdeleteMain.exists()) {
                                fdeleteMain.delete();
                            }
                            if (fdeleteThumb.exists()) {
                                fdeleteThumb.delete();
                            }
                        }
                        // The database row is deleted even when no stored row was found above, so
                        // the track no longer counts as saved.
                        feisDatabaseRepository.deleteTrack(datum.getId(), Preference.getInstance().getUserId());
                        dialogDeleteTrack.dismiss();
                    }
                });
                // The options dialog closes as soon as the confirmation appears; its buttons stay
                // in the fields.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void requestStoragePermission(int position, Datum datum) throws URISyntaxException {
        // Downloading goes ahead only when the permission check passes.
        if (PermissionUtils.getStoragePermission(getActivity(), this)) {
            downloadTrack(position, datum);
        }
    }

    private void downloadTrack(int pos, Datum datum) throws URISyntaxException {
        // Records which track the next status events refer to before any download starts.
        downloadMediaId = datum.getId();
        String path = getActivity().getFilesDir() + "/." + getActivity().getString(R.string.app_name) + "/";
        // Names are taken from the URL. "media/abc.mp3" loses its last extension and becomes
        // "media/abc". The image name cuts at the first dot, so "media/a.b.mid" gives audio
        // "media/a.b" and image "media/a". Main and thumbnail use the same name in different
        // folders.
        String audioTrack = datum.getUrl().substring(0, datum.getUrl().lastIndexOf("."));
        String imageTrackMain = audioTrack.split("\\.")[0];
        String imageTrackThumb = audioTrack.split("\\.")[0];
        // Three downloads are queued, but only the audio download id is kept; both image downloads
        // fetch the main image URL.
        long trackDownloadId = Utils.downloadFile(getActivity(), WSConstants.WS_BASE_URL_PATH + datum.getUrl(), "media/",
                audioTrack, datum.getName(),
                datum.getName() + " Downloading....", true);
        // Main Image
        Utils.downloadFile(getActivity(), IMAGE_BASE_URL_S3 + datum.getMainImage(), "main_image/",
                imageTrackMain, datum.getName(),
                datum.getName() + " Downloading....", false);
        // Thumb Image
        Utils.downloadFile(getActivity(), IMAGE_BASE_URL_S3 + datum.getMainImage(), "thumb_image/",
                imageTrackThumb, datum.getName(),
                datum.getName() + " Downloading....", false);

        // The pending row stores paths under the app files directory, for example files dir plus
        // "/.", the app name, "media/" and the audio name. Category and subcategory are both set
        // to the track name.
        DownloadingTrackIdModel downloadingTrackIdModel = new DownloadingTrackIdModel();
        downloadingTrackIdModel.setDownloadingTrackId(trackDownloadId);
        downloadingTrackIdModel.setLastCategoryName("");
        downloadingTrackIdModel.setMainImage(path + "main_image/" + imageTrackMain);
        downloadingTrackIdModel.setThumbnailImage(path + "thumb_image/" + imageTrackThumb);
        downloadingTrackIdModel.setTrackArtists(datum.getAlbumDetailsModel().getArtists());
        downloadingTrackIdModel.setTrackReleaseDate(datum.getReleaseDate());
        downloadingTrackIdModel.setTrackDuration(datum.getDuration());
        downloadingTrackIdModel.setTrackStoragePath(path + "media/" + audioTrack);
        downloadingTrackIdModel.setTrackTitle(datum.getName());
        downloadingTrackIdModel.setTrackId(datum.getId());
        downloadingTrackIdModel.setTrackURl(datum.getUrl());
        downloadingTrackIdModel.setTrackCategoryName(datum.getName());
        downloadingTrackIdModel.setTrackSubCategoryName(datum.getName());
        downloadingTrackIdModel.setUserID(Preference.getInstance().getUserId());
        // Any URL containing ".mid" is flagged as MIDI, including names where the text is not the
        // extension.
        if (datum.getUrl().contains(".mid")) {
            downloadingTrackIdModel.setMidi(true);
        } else {
            downloadingTrackIdModel.setMidi(false);
        }
        feisDatabaseRepository.insertDownloadingTracksId(downloadingTrackIdModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.DownloadStatus event) {
        Log.e("evnt", "" + event.getId());
        if (event.getId().equalsIgnoreCase(downloadMediaId)) {
            if (event.isSuccess()) {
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
        // Registered in onStart and unregistered in onStop, so events arrive only while the
        // fragment is started and registration stays balanced, which EventBus requires.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void callSubscribeTrackPlan(Purchase purchase) {
        // The progress dialog shows only if the activity is not finishing, and each outcome below
        // dismisses it. The request carries planId, the device token, the order id, planType, the
        // purchase token and the OS name.
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        String token = FirebaseInstanceId.getInstance().getToken();
        String orderId = purchase.getOrderId();
        String operationId = purchase.getPurchaseToken();
        String osType = "android";
        RequestBody requestBodyParam = WSRequest.getUserPurchaseTrack(planId, token, orderId, planType, operationId, osType);
        WSUtils.getClient().userPurchaseTrack(WSUtils.getHeaders(), requestBodyParam)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject res = WSUtils.getResponseJSON(response);
                        if (res != null) {
                            SettingsModel settingsModel = new Gson().fromJson(res.toString(), SettingsModel.class);
                            // Same branch layout as the search response, with literal codes. On
                            // success the search re-runs with the current field text, even if
                            // empty, so the tracks' lock state reloads.
                            if (settingsModel.getStatus() == 1) {
                                if (settingsModel != null && settingsModel.getStatusCode() == 3000) {
                                    // Call Logout
                                    progressDialog.dismiss();
                                    ((HomeActivity) getActivity()).callLogout();
                                } else {
                                    Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                                    loadData(etSearchText.getText().toString().trim());
                                    progressDialog.dismiss();
                                }
                            } else {
                                progressDialog.dismiss();
                                Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            }
                        } else {
                            progressDialog.dismiss();
                            //SOME error with the API
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                    }
                });
    }

    public void callSubscribePlan(Purchase purchase) {
        // Same flow as callSubscribeTrackPlan, but it sends a fixed plan id instead of planId and
        // marks the user as subscribed before the search reloads.
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        String token = FirebaseInstanceId.getInstance().getToken();
        String orderId = purchase.getOrderId();
        String operationId = purchase.getPurchaseToken();
        String osType = "android";
        RequestBody requestBodyParam = WSRequest.getUserSubcribeForPlan("5beba548dd86e029b1b09f94", token, orderId, planType, operationId, osType);
        WSUtils.getClient().userSubscribePlan(WSUtils.getHeaders(), requestBodyParam)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject res = WSUtils.getResponseJSON(response);
                        if (res != null) {
                            SettingsModel settingsModel = new Gson().fromJson(res.toString(), SettingsModel.class);
                            if (settingsModel.getStatus() == 1) {
                                if (settingsModel != null && settingsModel.getStatusCode() == 3000) {
                                    // Call Logout
                                    progressDialog.dismiss();
                                    ((HomeActivity) getActivity()).callLogout();
                                } else {

                                    Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                                    // The subscribed flag is stored before loadData, so it is
                                    // already set when the new results arrive.
                                    Preference.getInstance().setIsSubscribed("true");
                                    loadData(etSearchText.getText().toString().trim());
                                    progressDialog.dismiss();
                                }
                            } else {
                                progressDialog.dismiss();
                                Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            }
                        } else {
                            progressDialog.dismiss();
                            //SOME error with the API
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                    }
                });
    }
}
