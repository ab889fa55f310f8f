/*
 * Loads the music categories from the server into a two-column grid. A tap on a category opens its
 * sub-category list, or its track list when it has no sub-categories. Each load clears the list,
 * shows progress, disables pull-to-refresh and sends a version check and the category request. The
 * category response fills categoryModels, the list the adapter also holds, and
 * manageViewsAfterAPICall then restores refresh and the empty view. At start the fragment also
 * asks Play's in-app update service and launches an immediate update if one is available. Tapping
 * the search field opens SearchFragment.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.MusicCategoryAdapter;
import com.zenderex.model.CategoryDataModel.Datum;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.util.spacingdecorator.GridSpacingItemDecoration;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicCategoryListFragment extends BaseFragment implements MusicCategoryAdapter.OnListItemClick {

    /**
     * The adapter receives this same instance, so the list is only ever cleared and refilled in
     * place, never reassigned, and each change is followed by a notify on the adapter.
     */
    private ArrayList<Datum> categoryModels;
    private ProgressDialog progressDialog;
    private Datum data;
    private AppCompatEditText edtSearch;


    private GridLayoutManager layoutManager;
    private RecyclerView rvMusicCategory;
    private MusicCategoryAdapter musicCategoryAdapter;
    private SwipeRefreshLayout swipeContainer;

    /**
     * Request code passed to the update flow so its result can be told apart when it comes back to
     * the activity.
     */
    private int MY_REQUEST_CODE = 300;
    /**
     * Holds a single layout animation; with animationIndex fixed at 0, runAnimation always uses
     * layout_animation_down_to_up.
     */
    int[] animationList = new int[]{
            R.anim.layout_animation_down_to_up
    };

    int animationIndex = 0;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_music_category_list;
    }

    @Override
    protected void initializeComponent(View view) {
        progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        rvMusicCategory = view.findViewById(R.id.fragment_music_list_rvMusicCategory);
        swipeContainer = view.findViewById(R.id.fragment_music_category_srRefresh);
        edtSearch = view.findViewById(R.id.fragment_music_list_edtSearch);

        edtSearch.setOnClickListener(this);

        // Adds a decoration built with a pixel offset taken from the _60sdp dimension, cast down
        // to int.
        float bottomOffset = getResources().getDimension(R.dimen._60sdp);
        MusicCategoryAdapter.BottomOffsetDecoration bottomOffsetDecoration =
                new MusicCategoryAdapter.BottomOffsetDecoration((int) bottomOffset);
        rvMusicCategory.addItemDecoration(bottomOffsetDecoration);

        swipeContainer.setColorSchemeResources(R.color.colorLoginBox);
        // A pull runs the full loadData, which clears the current rows before refetching.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        layoutManager = new GridLayoutManager(getActivity(), 2);
        rvMusicCategory.setLayoutManager(layoutManager);

        // Must match the layout manager's span count of 2 so the spacing decoration computes the
        // column edges correctly.
        int spanCount = 2;
        int spacing = (int) getResources().getDimension(R.dimen.dimen_14dp);
        boolean includeEdge = true;
        rvMusicCategory.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        categoryModels = new ArrayList<>();
        musicCategoryAdapter = new MusicCategoryAdapter(getActivity(), categoryModels);
        rvMusicCategory.setAdapter(musicCategoryAdapter);

        musicCategoryAdapter.setOnListItemClick(this);

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getActivity());
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // An update is launched only when one is available and the IMMEDIATE type is allowed.
            // A SendIntentException is printed and not otherwise handled.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            getActivity(),
                            MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });

        loadData();
    }

    /**
     * Swipe is disabled while a request is in flight so a second pull cannot start another load;
     * manageViewsAfterAPICall re-enables it, and so does the offline path. The list is cleared and
     * notified first so old rows vanish before the new ones arrive.
     */
    private void loadData() {
        setEmptyView(false);
        setProgressBarVisible(true);
        swipeContainer.setEnabled(false);
        categoryModels.clear();
        musicCategoryAdapter.notifyDataSetChanged();

        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            checkVersion();
            callCategoryList();
        } else {
            setProgressBarVisible(false);
            // The list was cleared at the top of loadData, so on the offline path this always
            // shows the empty view.
            if (categoryModels == null || categoryModels.size() == 0) {
                setEmptyView(true);
            }
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            swipeContainer.setEnabled(true);
        }
    }

    private void checkVersion() {
        // The version request is sent alongside the category request; both its callbacks are
        // empty, so any reply or failure is ignored.
        RequestBody requestBodyData = WSRequest.checkVersionRequest(true, "21");
        Call<ResponseBody> call = WSUtils.getClient().getCurrentApplicationVersion(WSUtils.getHeaders(), requestBodyData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses the blocking dialog so it does not stay on screen after the fragment is
        // destroyed.
        super.onDestroy();
        hideProgressDialog();
    }

    private void hideProgressDialog() {
        // Only dismisses the dialog while the activity is alive and the dialog is showing, so
        // repeated calls from onPause, onDestroy and the callbacks do nothing after the first.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void callCategoryList() {
        // Opens a non-cancelable dialog that stays up until a reply, a failure, onPause or
        // onDestroy hides it.
        showProgressDialog();
        Call<ResponseBody> call = WSUtils.getClient().categoryList(WSUtils.getHeaders());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is hidden before the isAdded check so it closes even when the
                // fragment has already been detached; the later hide call does nothing.
                hideProgressDialog();
                if (!isAdded()) return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    hideProgressDialog();
                    SettingsModel model = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                    if (model.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (model.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).callLogout();
                            }
                        } else {
                            // A missing data array gives null, and a present one is parsed into a
                            // Datum list through the TypeToken. A null or empty result adds
                            // nothing, so categoryModels stays empty and manageViewsAfterAPICall
                            // shows the empty view.
                            ArrayList<Datum> list = jsonObject.optJSONArray("data") == null ? null : new Gson().fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<ArrayList<Datum>>() {
                            }.getType());

                            if (list != null && list.size() > 0) {
                                categoryModels.addAll(list);
                                runAnimation();
                            }
                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, model != null ? model.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
                // Runs after every branch, including logout and error snackbars, so refresh is
                // always re-enabled once a reply arrives.
                manageViewsAfterAPICall();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgressDialog();
                if (!isAdded()) return;
                // On failure the empty view is forced on even when rows were somehow present.
                setEmptyView(true);
                manageViewsAfterAPICall();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    private void showProgressDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            // The custom progress layout is applied after show().
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog when the fragment pauses; nothing shows it again until the next
        // callCategoryList.
        hideProgressDialog();
    }

    /**
     * Shared end step for both reply and failure: clears the progress bar, shows the empty view
     * when no categories were added, stops the refresh spinner and re-enables pulling.
     */
    private void manageViewsAfterAPICall() {
        setProgressBarVisible(false);
        if (categoryModels.size() == 0) {
            setEmptyView(true);
        }
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
        swipeContainer.setEnabled(true);
    }

    private void runAnimation() {
        {
            // The layout animation is set before the notify and the schedule, so the rows redrawn
            // by the notify run the down-to-up entrance.
            LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
            rvMusicCategory.setLayoutAnimation(controller);
            musicCategoryAdapter.notifyDataSetChanged();
            rvMusicCategory.scheduleLayoutAnimation();
        }
    }

    @Override
    public void reloadData() {
        super.reloadData();
        loadData();
    }

    @Override
    public void onCategoryClick(int position) {
        // Positions beyond the list size are ignored. For example, a category with 3
        // sub-categories opens MusicSubCategoryListFragment with the whole Datum as a parcelable,
        // while one with 0 sub-categories opens MusicTrackListFragment with only its id and name.
        // Both set this fragment as their target with code 101.
        if (categoryModels.size() > position) {
            if (categoryModels.get(position).getSubCategories().size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("BUNDLE_SUB_CATEGORY_MODEL", categoryModels.get(position));
                MusicSubCategoryListFragment musicSubCategoryListFragment = new MusicSubCategoryListFragment();
                musicSubCategoryListFragment.setArguments(bundle);
                musicSubCategoryListFragment.setTargetFragment(MusicCategoryListFragment.this, 101);
                addFragment(R.id.container, getFragmentManager(), this, musicSubCategoryListFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_CATEGORY_ID", categoryModels.get(position).getId());
                bundle.putString("BUNDLE_CATEGORY_NAME", categoryModels.get(position).getName());
                MusicTrackListFragment musicTrackListFragment = new MusicTrackListFragment();
                musicTrackListFragment.setArguments(bundle);
                musicTrackListFragment.setTargetFragment(MusicCategoryListFragment.this, 101);
                ((HomeActivity) getActivity()).hideToolbar();
                addFragment(R.id.container, getFragmentManager(), this, musicTrackListFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On each return to view, the toolbar and tab bar are shown again and an OK result is set
        // on the home activity.
        if (isAdded() && !hidden) {
            ((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) Objects.requireNonNull(getActivity())).shawTabBar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The search field acts as a button here: a click opens SearchFragment on top instead of
        // filtering this list.
        if (view.getId() == R.id.fragment_music_list_edtSearch) {
            addFragment(R.id.container, this, new SearchFragment(), false);
        }
    }

}
