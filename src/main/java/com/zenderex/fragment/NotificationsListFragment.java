/*
 * Lists notifications from one web request, marking as recent those whose DateUtils difference
 * from the current date is 0 and showing them ahead of the older ones. The first item of each
 * group is flagged as its header. initializeComponent sets up the vertical list and calls
 * loadData, which clears the list and calls callNotificationList when online, or shows the empty
 * view when offline. The response fills notificationListModels and sorts it, then the list plays a
 * layout animation and the empty view is updated. A dialog created for each request is dismissed
 * in every callback path.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.NotificationListAdapter;
import com.zenderex.model.NotificationDetail.Datum;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.DateUtils;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsListFragment extends BaseFragment {

    private RecyclerView rvNotificationList;
    private NotificationListAdapter notificationListAdapter;
    private ArrayList<Datum> notificationListModels;
    private LinearLayout llEmptyView ;
    private LinearLayoutManager layoutManager;
    /**
     * Record whether the recent and older groups already have a header item; as fields they are
     * not reset in this class, so each group gets a header at most once per fragment instance.
     */
    private boolean isHeaderRecent = false, isHeaderOlder = false;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_notifications_list;
    }

    @Override
    protected void initializeComponent(View view) {
        rvNotificationList = view.findViewById(R.id.fragment_notification_list_rvNotificationList);
        llEmptyView = view.findViewById(R.id.layout_empty_view_llMain);
        layoutManager = new LinearLayoutManager(getActivity());
        rvNotificationList.setLayoutManager(layoutManager);

        // The list is created before the adapter and before loadData, which clears it.
        notificationListModels = new ArrayList<>();
        notificationListAdapter = new NotificationListAdapter(getActivity(), notificationListModels);
        rvNotificationList.setAdapter(notificationListAdapter);

        float px = getResources().getDimension(R.dimen._60sdp);
        // The 60sdp dimension is truncated to whole pixels for the bottom offset decoration.
        rvNotificationList.addItemDecoration(new NotificationListAdapter.BottomOffsetDecoration((int) px));
        loadData();
    }

    private void loadData() {
        setEmptyView(false);
        notificationListModels.clear();
        notificationListAdapter.notifyDataSetChanged();
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callNotificationList();
        } else {
            // The list was just cleared, so going offline always ends with the empty view.
            if (notificationListModels == null || notificationListModels.size() == 0) {
                setEmptyView(true);
            }
        }
    }

    private void callNotificationList() {
        // A new dialog per request, held only by the callbacks below, which dismiss it on every
        // path.
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }
        WSUtils.getClient().notificationList(WSUtils.getHeadersTracks()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When detached, only the dialog is closed and no view is touched.
                if (!isAdded()) {
                    progressDialog.dismiss();
                    return;
                }
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    SettingsModel settingsModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // Access denied logs the user out and skips reading the data array.
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            ((HomeActivity) getActivity()).callLogout();
                        } else {
                            /* Getting notification view list */
                            ArrayList<Datum> tempNoticicationList = new Gson().fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<ArrayList<Datum>>() {
                            }.getType());

                            if (tempNoticicationList != null && tempNoticicationList.size() > 0) {
                                llEmptyView.setVisibility(View.GONE);
                                rvNotificationList.setVisibility(View.VISIBLE);
                                for (int i=0; i < tempNoticicationList.size(); i++ ){
                                    Log.d("Time/Date", tempNoticicationList.get(i).getCreatedAt());
                                    // A difference of 0 marks the item recent and any other value
                                    // marks it older; the first item of each kind met in response
                                    // order gets the header flag.
                                    int dt = DateUtils.getDifferenceFromCurrentDate(tempNoticicationList.get(i).getCreatedAt());
                                    if ( dt == 0){
                                        tempNoticicationList.get(i).setRecent(true);
                                        if ( isHeaderRecent != true ){
                                            tempNoticicationList.get(i).setHeader(true);
                                            isHeaderRecent = true;
                                        }
                                    }else{
                                        tempNoticicationList.get(i).setRecent(false);
                                        if ( isHeaderOlder != true ){
                                            tempNoticicationList.get(i).setHeader(true);
                                            isHeaderOlder = true;
                                        }
                                    }
                                    notificationListModels.add(tempNoticicationList.get(i));
                                }
                                // Recent items sort ahead of older ones, and the stable sort keeps
                                // each group in response order so its header stays first; [old X,
                                // recent Y, old Z] becomes [Y, X, Z] with headers on Y and X.
                                Collections.sort(notificationListModels, new Comparator<Datum>() {
                                    @Override
                                    public int compare(Datum dt1, Datum dt2) {
                                        return Boolean.compare(dt2.isRecent(), dt1.isRecent());
                                    }
                                });
                                notificationListAdapter.notifyDataSetChanged();
                            } else {
                               llEmptyView.setVisibility(View.VISIBLE);
                               rvNotificationList.setVisibility(View.GONE);

                            }
                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
                // Reached on every response path after isAdded, so the dialog closes, the list
                // animates in and the empty view is updated even after an error status.
                progressDialog.dismiss();
                runAnimation();
                manageViewsAfterAPICall();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                manageViewsAfterAPICall();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }
    private void manageViewsAfterAPICall() {
        // Shows the empty view only when no notification was added.
        if (notificationListModels.size() == 0) {
            setEmptyView(true);
        }
        if (notificationListModels != null) {
            notificationListModels.size();
        }
    }

    /**
     * Layout animations picked by index; with one entry and index 0, runAnimation always uses the
     * down-to-up animation.
     */
    int[] animationList = new int[]{
            R.anim.layout_animation_down_to_up
    };

    int animationIndex = 0;

    private void runAnimation() {
        // The controller is set, the adapter notified and the animation scheduled, so the items
        // animate in on the next layout pass.
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvNotificationList.setLayoutAnimation(controller);
        notificationListAdapter.notifyDataSetChanged();
        rvNotificationList.scheduleLayoutAnimation();
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // requireNonNull makes a missing activity fail with a NullPointerException; when the
        // fragment is shown, the bars come back and RESULT_OK goes to setResultBack.
        if (isAdded() && !hidden) {
            Objects.requireNonNull((HomeActivity) getActivity()).shawTabBar();
            Objects.requireNonNull((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }

}
