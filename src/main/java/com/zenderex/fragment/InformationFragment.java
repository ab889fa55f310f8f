/*
 * Shows a two-column grid of information entries fetched from the web service, and turns a tap
 * into either a nested region screen or an external link. initializeComponent wires the
 * RecyclerView to an adapter built over infoDataModels, then loadData clears that list and, when
 * online, starts callOrganizationList. Its Retrofit callback appends the parsed entries to the
 * same list and ends in manageViewsAfterAPICall, which hides the progress bar and shows the empty
 * view if nothing arrived. Clicks index into infoDataModels: entries with regions push
 * InformationRegionFragment with the entry as a parcelable argument, and entries with only a URL
 * go through TaskToCheckURL, which probes the URL off the main thread before opening it.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.InfoListAdapter;
import com.zenderex.model.InfoDataModel.Info;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.util.spacingdecorator.GridSpacingItemDecoration;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InformationFragment extends BaseFragment implements InfoListAdapter.OnListItemClick {

    private RecyclerView rvInfoList;

    private InfoListAdapter infoListAdapter;

    // Array of animations.
    int[] animationList = {R.anim.layout_animation_down_to_up};

    // Define current item animation.
    int animationIndex = 0;
    /**
     * Written by onInfoListClick just before a TaskToCheckURL starts, and read back in its
     * onPostExecute, so the link opened is whatever this field holds when the check completes.
     */
    private String urlToLoad;
    /**
     * List passed to the adapter. loadData clears it, the response callback appends to it, and
     * onInfoListClick reads it by adapter position.
     */
    private ArrayList<Info> infoDataModels;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_info;
    }

    @Override
    protected void initializeComponent(View rootView) {
        rvInfoList = rootView.findViewById(R.id.fragment_info_list_rvInfoList);

        //Add Padding at bottom to reclcler view
        float px = getResources().getDimension(R.dimen._60sdp);
        // The _60sdp dimension arrives as a float and is truncated to whole pixels for the
        // decoration.
        InfoListAdapter.BottomOffsetDecoration bottomOffsetDecoration = new InfoListAdapter.BottomOffsetDecoration((int) px);
        rvInfoList.addItemDecoration(bottomOffsetDecoration);
        //required for recycle view
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvInfoList.setLayoutManager(mLayoutManager);

        int spacingInPixels = (int) getResources().getDimension(R.dimen.dimen_14dp);
        // The span count of 2 matches the two columns of the GridLayoutManager set just above.
        rvInfoList.addItemDecoration(new GridSpacingItemDecoration(2, spacingInPixels, true));

        // The list must exist before the adapter is built and before loadData clears it.
        infoDataModels = new ArrayList<Info>();
        infoListAdapter = new InfoListAdapter(getActivity(), infoDataModels);
        rvInfoList.setAdapter(infoListAdapter);

        infoListAdapter.setOnListItemClick(this);

        // Runs last because loadData notifies the adapter, which must already be attached.
        loadData();
    }

    /**
     * Resets the screen to a loading state: hides the empty view, shows the progress bar and
     * empties the list so a reload never shows stale entries next to new ones.
     */
    private void loadData() {
        setEmptyView(false);
        setProgressBarVisible(true);
        infoDataModels.clear();
        infoListAdapter.notifyDataSetChanged();
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            // callOrganizationList only enqueues the request, so runAnimation is scheduled at
            // once, before any response has added items.
            callOrganizationList();
            runAnimation();
        } else {
            setProgressBarVisible(false);
            // The list was cleared a few lines above, so when offline this check holds and the
            // empty view is shown.
            if (infoDataModels == null || infoDataModels.size() == 0) {
                setEmptyView(true);
            }
        }
    }

    /**
     * Loads the layout animation at animationIndex; with the single entry in animationList, index
     * 0 is the only valid value. Notifying the adapter and then scheduling makes the animation
     * play on the next layout pass.
     */
    private void runAnimation() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvInfoList.setLayoutAnimation(controller);
        infoListAdapter.notifyDataSetChanged();
        rvInfoList.scheduleLayoutAnimation();
    }

    @Override
    public void reloadData() {
        // Runs the base reload first, then refetches; loadData discards the current entries before
        // the new request.
        super.reloadData();
        loadData();
    }

    /**
     * The dialog is created unconditionally so both callbacks can dismiss it, but it is shown only
     * while the activity exists and is not finishing.
     */
    private void callOrganizationList() {
        // Add Progress Dialogue Here
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Set after show() because ProgressDialog installs its own layout when first
                // shown, which would replace a layout set before.
                progressDialog.setContentView(R.layout.layout_progress_indecator);
            }
        }

        // The request carries only the common headers; Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so views can be touched there.
        WSUtils.getClient().informationList(WSUtils.getHeaders()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before the isAdded check so the dialog disappears even when the
                // fragment has been removed.
                progressDialog.dismiss();

                // Returning here also skips manageViewsAfterAPICall, since the fragment's views
                // may no longer exist.
                if (!isAdded()) {
                    return;
                }
                // Get JSON
                JSONObject jsonResponse = WSUtils.getResponseJSON(response);
                if (jsonResponse != null) {
                    // Parse JSON
                    SettingsModel baseModelResult = new Gson().fromJson(jsonResponse.toString(), SettingsModel.class);

                    // Only a success status with a non-null status code reaches the data branch;
                    // the other two cases show the server message.
                    if (baseModelResult.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (baseModelResult.getStatusCode() != null) {
                            // An access-denied status code logs the user out through HomeActivity
                            // instead of showing data.
                            if (baseModelResult != null && baseModelResult.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                                progressDialog.dismiss();
                                if (InformationFragment.this.getActivity() != null) {
                                    ((HomeActivity) InformationFragment.this.getActivity()).callLogout();
                                }
                            } else {
                                // The TypeToken keeps the generic element type, so Gson builds
                                // Info objects for the "info" array rather than plain maps.
                                ArrayList<Info> infoList = new Gson().fromJson(jsonResponse.optJSONArray("info").toString(), new TypeToken<ArrayList<Info>>() {
                                }.getType());

                                // A null or empty parsed list leaves infoDataModels empty, so
                                // manageViewsAfterAPICall then shows the empty view.
                                if (infoList != null && infoList.size() > 0) {
                                    infoDataModels.addAll(infoList);
                                    infoListAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            progressDialog.dismiss();
                            // Shows the message from the server response, falling back to the
                            // common error string.
                            Utils.showSnackBar(getActivity(), getView(), true, (baseModelResult != null) ? baseModelResult.getMessage() : getString(R.string.alert_common_error));
                        }
                    } else {
                        progressDialog.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, (baseModelResult != null) ? baseModelResult.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    // Show Error
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }

                // Manage Views
                manageViewsAfterAPICall();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The failure is recorded and the dialog dismissed before the lifecycle checks, so
                // both happen even when the screen is gone. The checks below return without
                // touching views unless this fragment still has a view, and show the error only
                // while the activity is resumed.
                FirebaseCrashlytics.getInstance().recordException(t);
                progressDialog.dismiss();
                // The activity is read once so the later lifecycle check uses the same instance as
                // the earlier null and finishing checks.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }

                if (isDetached()) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }

                if (!isAdded()) {
                    return;
                }
                // Manage Views
                manageViewsAfterAPICall();
                if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    return;
                }

                // Show Error
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }

        });
    }

    /**
     * Never hides the empty view; loadData already hid it before the request, so it stays hidden
     * when entries arrive.
     */
    private void manageViewsAfterAPICall() {
        setProgressBarVisible(false);

        if (infoDataModels.size() == 0) {
            setEmptyView(true);
        }
    }

    /**
     * Opens the tapped entry: regions take precedence, so an entry with three regions and a URL
     * opens the region screen, not the link.
     */
    @Override
    public void onInfoListClick(int position) {
        // Ignores positions past the end of the list, for example a tap that arrives after
        // loadData has cleared it.
        if (infoDataModels.size() > position) {
            if (infoDataModels.get(position).getInfoRegions().size() > 0) {
                Bundle bundle = new Bundle();
                // This key selects the region mode in
                // InformationRegionFragment.initializeComponent.
                bundle.putParcelable("BUNDLE_INFORMATION_REGION", infoDataModels.get(position));
                InformationRegionFragment fragment = new InformationRegionFragment();
                fragment.setArguments(bundle);
                // The child gets this fragment as its target, with request code 101.
                fragment.setTargetFragment(InformationFragment.this, 101);
                addFragment(R.id.container, getFragmentManager(), InformationFragment.this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);

            } else if (infoDataModels.get(position).getUrl() != null) {
                urlToLoad = infoDataModels.get(position).getUrl();
                // Only the URL is passed to the task; onPostExecute reopens urlToLoad, not the
                // checked parameter.
                new TaskToCheckURL().execute(this.urlToLoad);
            }
        }
    }

    /**
     * When this screen becomes visible again, for example after a pushed region screen is popped,
     * it restores the tab bar and toolbar that InformationRegionFragment hides, and reports
     * RESULT_OK to HomeActivity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isAdded()) {
            return;
        }
        if (!hidden) {
            // Fails with a NullPointerException here if the fragment has no activity, before the
            // HomeActivity cast is attempted.
            Objects.requireNonNull(getActivity());
            ((HomeActivity) getActivity()).shawTabBar();
            Objects.requireNonNull(getActivity());
            ((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }

    // Async URL Checker
    private class TaskToCheckURL extends AsyncTask<String, Void, Boolean> {

        /**
         * Sends a HEAD request to params[0] and returns true only for status 200. Any exception,
         * such as a malformed URL or a scheme whose connection is not an HttpURLConnection, yields
         * false.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(params[0]).openConnection();
                // Only this connection stops at a redirect, so a 3xx reply counts as not OK.
                con.setInstanceFollowRedirects(false);
                con.setRequestMethod("HEAD");
                // HttpURLConnection caches the status, so the second getResponseCode call returns
                // it without a new request.
                System.out.println(con.getResponseCode());
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Disconnects on success and failure alike; con stays null only if the URL could
                // not be opened.
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Opens urlToLoad with ACTION_VIEW once the check passed, and only while the fragment is
         * attached. A failed check, or no app that can handle the link, shows a snackbar.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (!isAdded()) {
                return;
            }
            if (!result) {
                // The snackbar is shown without the view checks that the ActivityNotFoundException
                // branch performs.
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlToLoad));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                FirebaseCrashlytics.getInstance().recordException(anfe);
                if (getActivity() == null) {
                    return;
                }
                if (isDetached()) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            } catch (Exception e) {
                // Any other exception from startActivity shows the error without recording it to
                // Crashlytics.
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        }
    }
}
