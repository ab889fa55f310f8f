/*
 * Shows the user's purchased plan. It fetches plan details from the server, builds a plan row
 * whose amount and labels depend on the subscription type, fills the description list and stores
 * the plan as JSON in Preference. initializeComponent wires the views and the two buttons, then
 * calls loadData, which starts callPurchasedPlanInfo only when online. Change Plan pushes
 * SubscriptionListFragment, while Cancel Subscription asks for confirmation and then opens an
 * external subscriptions page. onHiddenChanged restores the title, tab bar, toolbar and activity
 * result each time the fragment is shown again.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.SubscriptionPlanDescriptionAdapter;
import com.zenderex.model.PlanListDataModel.SubscriptionPlanModel;
import com.zenderex.model.PurchasedPlanDetail.PlanDetails;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionFragment extends BaseFragment {

    private AppCompatButton btnChangePlan, btnCancelSubscription;

    private LinearLayout llPlanMainView;

    private ArrayList<String> planList;

    /**
     * Inflated anew on each successful response and appended to llPlanMainView, so a second fetch
     * adds a second row.
     */
    private View planRow;

    private SubscriptionPlanDescriptionAdapter descriptionAdapter;

    private RecyclerView rvPlanDescription;

    private TextView tvTitleMain;

    int[] animationList = {R.anim.layout_anim_left_to_right};
    int animationIndex = 0;
    /**
     * Starts as an empty model and is reused by saveSubscriptioDataToPreference, which overwrites
     * its fields before serializing it.
     */
    private SubscriptionPlanModel selectedSubscriptionPlanModel = new SubscriptionPlanModel();


    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_subscription;
    }

    @Override
    protected void initializeComponent(View mRootView) {

        // The same title is set again in onHiddenChanged when the fragment is shown after being
        // hidden.
        getActivity().setTitle("SUBSCRIPTION");

        llPlanMainView = mRootView.findViewById(R.id.fragment_subscription_plan_llPlans);

        btnChangePlan = mRootView.findViewById(R.id.fragment_subscription_plan_btnChangePlan);

        btnCancelSubscription = mRootView.findViewById(R.id.fragment_subscription_btnCancelSubscription);


        tvTitleMain = mRootView.findViewById(R.id.fragment_subscription_plan_title);

        rvPlanDescription = mRootView.findViewById(R.id.fragment_subscription_rvDescription);
        rvPlanDescription.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        descriptionAdapter = new SubscriptionPlanDescriptionAdapter(getContext());
        rvPlanDescription.setAdapter(descriptionAdapter);

        // The description adapter is still empty here, and the animation is scheduled for the
        // list's next layout.
        runAnimationAgain();

        btnChangePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The list screen receives true under this key, and the toolbar hidden after the
                // push is shown again by onHiddenChanged when this fragment is unhidden.
                args.putBoolean("BUNDLE_SUBSCRIPTION_IS_FROM_USER_SUBSCRIPTION", true);
                SubscriptionListFragment subscriptionPlanListFragment = new SubscriptionListFragment();
                subscriptionPlanListFragment.setArguments(args);
                addFragment(R.id.container, getFragmentManager(), SubscriptionFragment.this, subscriptionPlanListFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
                ((HomeActivity) getActivity()).hideToolbar();
            }
        });
        btnCancelSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flag arguments are passed as true, and the dialog built below offers Yes
                // and No in either case.
                showAlertToUnsubscribe(getResources().getString(R.string.message_confirm_unsubscribe), true, true);

            }
        });
        loadData();

    }

    /**
     * Builds a non-cancelable confirmation, so back presses and outside taps cannot close it. Yes
     * closes it and opens the subscription page, and No only closes it.
     */
    private void showAlertToUnsubscribe(String message, boolean isNegative, boolean isPositive) {
        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
        alert.setTitle(getString(R.string.app_name));
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), (dialog, which) -> {
            dialog.dismiss();
            openSubscriptionPage();
        });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), (dialog, which) -> {
            dialog.dismiss();
        });

        alert.show();

        BounceView.addAnimTo(alert);
    }

    private void openSubscriptionPage() {
        // Hands a fixed web address to ACTION_VIEW, so whichever installed app handles it opens
        // the page. No cancellation request is sent from this code.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
    }



    private void runAnimationAgain() {
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvPlanDescription.setLayoutAnimation(controller);
        descriptionAdapter.notifyDataSetChanged();
        rvPlanDescription.scheduleLayoutAnimation();
    }

    private void loadData() {
        // When offline nothing is requested, so the plan row and the descriptions stay empty.
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callPurchasedPlanInfo();
        }
    }

    private void callPurchasedPlanInfo() {
        // A new dialog is created for each call and captured by the callback, so each branch of
        // the callback dismisses this instance itself.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);

        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }
        Call<ResponseBody> call = WSUtils.getClient().purchasedPlanDetail(WSUtils.getHeaders());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                JSONObject jsonResponse = WSUtils.getResponseJSON(response);
                if (jsonResponse != null) {
                    SettingsModel settingsModel = new Gson().fromJson(jsonResponse.toString(), SettingsModel.class);
                    // Status 1 is the success value, and any other status shows the server message
                    // in a snackbar.
                    if (settingsModel.getStatus() == 1) {
                        // status code 3000 means the session is no longer valid
                        if (settingsModel != null && settingsModel.getStatusCode() == 3000) {
                            progressDialog.dismiss();
                            ((HomeActivity) getActivity()).callLogout();
                        } else {
                            // Plan details come from the top-level planDetails object, separate
                            // from the fields read into SettingsModel.
                            PlanDetails planDetails = new Gson().fromJson(jsonResponse.optJSONObject("planDetails").toString(), PlanDetails.class);
                            tvTitleMain.setText(planDetails.getTitle());
                            planList = new ArrayList<>();
                            planList.add("1");
                            planRow = LayoutInflater.from(getActivity()).inflate(R.layout.row_temp_subscription_plan, null);
                            TextView tvAmount = planRow.findViewById(R.id.temp_subscription_plan_tvAmount);
                            TextView tvPlan = planRow.findViewById(R.id.temp_subscription_plan_tvPlanType);
                            TextView tvTitle = planRow.findViewById(R.id.temp_subscription_plan_tvPlanTitle);
                            // The subscription type picks the row style. Free and One time hide
                            // the period label and the cancel button, while Month and Year show
                            // the period, append a slash to the amount and make cancel visible.
                            // Any other type matches no branch, so the row is added with its
                            // layout defaults and nothing is saved.
                            if (planDetails.getSubscriptionType().equals("Free")) {
                                tvPlan.setVisibility(View.GONE);
                                tvAmount.setText(planDetails.getSubscriptionType());
                                // substring(5) drops the first five characters of the title, e.g.
                                // a nine-character title shows only its last four, and it requires
                                // a title of at least five characters.
                                tvTitle.setText(planDetails.getTitle().substring(5));
                                saveSubscriptioDataToPreference(planDetails);
                                btnCancelSubscription.setVisibility(View.INVISIBLE);
                            } else if (planDetails.getSubscriptionType().equals("One time")) {
                                tvPlan.setVisibility(View.GONE);
                                // With currency USD and price 9.99 this gives USD 9.99.
                                tvAmount.setText(String.format("%s %s", planDetails.getCurrency(), planDetails.getPrice()));
                                saveSubscriptioDataToPreference(planDetails);
                                tvTitle.setText(planDetails.getTitle().substring(5));
                                btnCancelSubscription.setVisibility(View.INVISIBLE);

                            } else if (planDetails.getSubscriptionType().equals("Month")) {
                                tvPlan.setText(planDetails.getSubscriptionType());
                                // With the slash appended, USD and 9.99 give USD 9.99 /, and the
                                // period text such as Month goes into tvPlan.
                                tvAmount.setText(String.format("%s %s %s", planDetails.getCurrency(), planDetails.getPrice(), "/"));
                                tvTitle.setText(planDetails.getTitle().substring(5));
                                saveSubscriptioDataToPreference(planDetails);
                                btnCancelSubscription.setVisibility(View.VISIBLE);

                            } else if (planDetails.getSubscriptionType().equals("Year")) {
                                tvPlan.setText(planDetails.getSubscriptionType());
                                tvAmount.setText(String.format("%s %s %s", planDetails.getCurrency(), planDetails.getPrice(), "/"));
                                tvTitle.setText(planDetails.getTitle().substring(5));
                                saveSubscriptioDataToPreference(planDetails);
                                btnCancelSubscription.setVisibility(View.VISIBLE);

                            }
                            // Appended rather than replaced, so each successful fetch adds one
                            // more row to llPlanMainView.
                            llPlanMainView.addView(planRow);

                            descriptionAdapter.addAll(planDetails.getDescription());

                            progressDialog.dismiss();
                        }
                    } else {

                        progressDialog.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    progressDialog.dismiss();
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;

                progressDialog.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * Copies the plan fields onto selectedSubscriptionPlanModel and saves it as one JSON string in
     * Preference. The price is converted with floatValue, so it must be non-null.
     */
    private void saveSubscriptioDataToPreference(PlanDetails planDetails) {
        selectedSubscriptionPlanModel.set_id(planDetails.getId());
        selectedSubscriptionPlanModel.setPlanId(planDetails.getPlanId());
        selectedSubscriptionPlanModel.setCurrency(planDetails.getCurrency());
        selectedSubscriptionPlanModel.setDescription(planDetails.getDescription());
        selectedSubscriptionPlanModel.setDuration(planDetails.getDuration());
        selectedSubscriptionPlanModel.setPrice(planDetails.getPrice().floatValue());
        selectedSubscriptionPlanModel.setSubscriptionType(planDetails.getSubscriptionType());
        selectedSubscriptionPlanModel.setTitle(planDetails.getTitle());


        Preference.getInstance().setSubscriptionDetails(new Gson().toJson(selectedSubscriptionPlanModel));
    }


    @Override
    public void reloadData() {
    }

    /**
     * Runs on both show and hide. Only showing an attached fragment restores the title, tab bar
     * and toolbar that the pushed screens hide, and reports RESULT_OK through setResultBack.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isAdded()) return;
        if (!hidden) {
            Objects.requireNonNull(getActivity()).setTitle("SUBSCRIPTION");
            Objects.requireNonNull((HomeActivity) getActivity()).shawTabBar();
            Objects.requireNonNull((HomeActivity) getActivity()).shawToolbar();

            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }
}
