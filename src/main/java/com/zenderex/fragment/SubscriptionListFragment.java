/*
 * Shows the subscription plans fetched from the server, lets the user pick one, and starts either
 * a store billing flow or a direct server subscription for it. Plans arrive through
 * getSubscriptionPlanList, which fills the horizontal plan list and the description list. It
 * preselects either the first plan or the plan whose id matches the subscription stored in
 * Preference. Selecting a plan, on load or by tapping, sets the shared fields planId, planType,
 * InAppType and selectedSubscriptionPlanModel and decides whether the cancel and upgrade buttons
 * show; the purchase button and both subscribe calls then read those fields. A successful server
 * subscription rewrites the stored subscription details and restarts HomeActivity, while the
 * change and cancel dialogs send the user to the Play Store subscription page.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.SubscriptionAdapter;
import com.zenderex.adapter.SubscriptionPlanDescriptionAdapter;
import com.zenderex.billing.BillingManager;
import com.zenderex.model.PlanListDataModel.DataResponsePlanDto;
import com.zenderex.model.PlanListDataModel.SubscriptionPlanGroupModel;
import com.zenderex.model.PlanListDataModel.SubscriptionPlanModel;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also the click listener for the select, cancel and upgrade buttons, and it is passed to
 * BillingManager as that call's last argument.
 */
public class SubscriptionListFragment extends BaseFragment implements View.OnClickListener {

    private AppCompatTextView tvPlanTitle;
    private AppCompatTextView tvDescriptionOne,tvDescriptionTwo;
    private RecyclerView rvPlanDescription;
    private SubscriptionAdapter adapter;
    private SubscriptionPlanDescriptionAdapter descriptionAdapter;
    /**
     * Starts as an empty model so the purchase path has an object even before any plan is chosen.
     * It is replaced by the first plan of a tapped card or by the plan chosen on load, and it is
     * this object that is serialized into Preference after a successful subscription.
     */
    private SubscriptionPlanModel selectedSubscriptionPlanModel = new SubscriptionPlanModel();
    /**
     * planId and planType are sent to the server by both subscribe calls, so they must describe
     * the chosen plan when a purchase completes; the upgrade button overwrites them with the
     * yearly plan.
     */
    private String planId;
    private String planType,planTitle;
    /**
     * Set to "Month" only when the plan selected on load is yearly; read by the last change case
     * of the select button.
     */
    private String planTypeCheck;
    /**
     * Billing mode derived from planType: "INAPP" for one-time, "SUBS" for monthly or yearly,
     * "FREE" for free. While it is null, onPurchaseButtonClicked does nothing.
     */
    private String InAppType;
    private AppCompatButton btnPremiumPlus, btnCancelSubscription;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_subscription_list;
    }

    @Override
    protected void initializeComponent(View rootView) {

        AppCompatTextView tvTitle = rootView.findViewById(R.id.fragment_subscription_list_tvTitle);
        tvPlanTitle = rootView.findViewById(R.id.fragment_subscription_tvPlanTitle);
        AppCompatImageButton btnBack = rootView.findViewById(R.id.fragment_subscription_list_btnBack);
        AppCompatButton btnSelectPackage = rootView.findViewById(R.id.fragment_subscription_list_btnSelectPackage);
        btnPremiumPlus = rootView.findViewById(R.id.subscribe_premium_plus);
        btnCancelSubscription = rootView.findViewById(R.id.fragment_subscription_list_btnCancelSubscription);
        tvDescriptionOne = rootView.findViewById(R.id.fragment_subscription_list_tvDescriptionOne);
        tvDescriptionTwo = rootView.findViewById(R.id.fragment_subscription_list_tvDescriptionTwo);

        //Terms And Condition
        AppCompatTextView tvTermCondition = rootView.findViewById(R.id.fragment_subscription_list_tvTermCondition);

        tvTitle.setText(R.string.title_all_packages);

        Log.d("CREATE", "MainLoop");

        // No stored subscription yet
        if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class) == null) {
            // With nothing stored, Gson yields null, so the purchase path defaults to subscription
            // mode and the cancel button is hidden because there is no plan to cancel.
            InAppType = "SUBS";
            btnCancelSubscription.setVisibility(View.INVISIBLE);
        }

        // Both spans below use fixed offsets into this exact sentence, so any change to the
        // wording must move both ranges together.
        String text = "Please refer to our Terms of Use for further details";
        SpannableString spannableTermCondition = new SpannableString(text);
        // "Terms of Use" (chars 20..32) opens the terms page
        spannableTermCondition.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the terms page with the terms flag set and the privacy flag cleared,
                // through addFragment with this fragment passed as the current one.
                Bundle bundle = new Bundle();
                bundle.putBoolean("VIEW_FOR_PRIVACY_POLICY", false);
                bundle.putBoolean("VIEW_FOR_TERMS_ANS_CONDITIONS", true);
                TermsAndPrivacyFragment termsAndPrivacyFragment = new TermsAndPrivacyFragment();
                termsAndPrivacyFragment.setArguments(bundle);
                addFragment(R.id.container, SubscriptionListFragment.this, termsAndPrivacyFragment, false);
            }
        }, 20, 32, 0);

        // Uses the same range as the clickable span, so the link text is drawn in the accent
        // colour.
        spannableTermCondition.setSpan(new ForegroundColorSpan(Color.parseColor("#ED525A")), 20, 32, 0);

        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
        // still renders but clicks do nothing.
        tvTermCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermCondition.setText(spannableTermCondition, TextView.BufferType.SPANNABLE);
        tvTermCondition.setSelected(true);

        // The destination depends on which argument key the caller supplied. Coming from the user
        // subscription screen or a music track list pops the back stack, and the former also
        // restores the HomeActivity toolbar. Coming from profile completion returns to that
        // screen, and anything else, including no arguments at all, goes to login.
        btnBack.setOnClickListener(v -> {
            if (getArguments() != null && getArguments().containsKey("BUNDLE_SUBSCRIPTION_IS_FROM_USER_SUBSCRIPTION")) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                    ((HomeActivity) getActivity()).shawToolbar();
                }
            } else if (getArguments() != null && getArguments().containsKey("BUNDLE_SUBSCRIPTION_IS_FROM_MUSIC_TRACK_LIST")) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } else if (getArguments() != null && getArguments().containsKey("BUNDLE_IS_FROM_COMPLETE_PROFILE")) {
                replaceFragment(R.id.container, getFragmentManager(), new CompleteProfileFragment(), false);
            } else {
                replaceFragment(R.id.container, getFragmentManager(), new LoginFragment(), false);
            }
        });

        // All three buttons are dispatched by view id in this fragment's onClick.
        btnSelectPackage.setOnClickListener(this);
        btnCancelSubscription.setOnClickListener(this);
        btnPremiumPlus.setOnClickListener(this);

        // Plans scroll horizontally, one card per plan group; the selected group's bullet
        // descriptions are shown in the vertical list below.
        RecyclerView rvPlans = rootView.findViewById(R.id.fragment_subscription_rvPlans);
        rvPlanDescription = rootView.findViewById(R.id.fragment_subscription_rvDescription);
        rvPlanDescription.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvPlans.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping a card selects the first plan inside that group. The title and the two HTML
        // descriptions come from the group itself, while the id, type and title used for billing
        // come from that first plan.
        rvPlans.setAdapter(adapter = new SubscriptionAdapter(getContext(), position -> {
            List<String> description = adapter.getAttachedItem(position).getDescription();

            selectedSubscriptionPlanModel = adapter.getAttachedItemPlan(position, 0);
            tvPlanTitle.setText(adapter.getAttachedItem(position).getTitle());

            // Html.fromHtml with a flags argument exists only from API 24, so older versions fall
            // back to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                tvDescriptionOne.setText(Html.fromHtml(adapter.getAttachedItem(position).getM_subDescriptionThree(), Html.FROM_HTML_MODE_COMPACT));
                tvDescriptionTwo.setText(Html.fromHtml(adapter.getAttachedItem(position).getSubDescriptionTwo(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvDescriptionOne.setText(Html.fromHtml(adapter.getAttachedItem(position).getM_subDescriptionThree()));
                tvDescriptionTwo.setText(Html.fromHtml(adapter.getAttachedItem(position).getSubDescriptionTwo()));
            }

            // These are the fields the purchase path sends, so tapping a card is enough to change
            // what will be bought.
            planId = selectedSubscriptionPlanModel.get_id();
            planType = selectedSubscriptionPlanModel.getSubscriptionType();
            planTitle = selectedSubscriptionPlanModel.getTitle();

            // planType decides the billing mode and the buttons, compared case-insensitively here.
            // Example: a monthly plan tapped while subscribed, with either of the two listed
            // product ids stored, shows both cancel and upgrade; a yearly plan shows cancel only
            // if the stored id is the second one.
            if (planType != null) {
                if (planType.equalsIgnoreCase("One time")){
                    InAppType = "INAPP";
                    btnCancelSubscription.setVisibility(View.INVISIBLE);
                    btnPremiumPlus.setVisibility(View.GONE);
                } else if(planType.equalsIgnoreCase("Month")) {
                    InAppType = "SUBS";
                    btnPremiumPlus.setVisibility(View.VISIBLE);
                    // The subscribed flag is a string preference compared with "true"; when it is
                    // anything else, the cancel button keeps whatever visibility it already had.
                    if (Preference.getInstance().getIsSubscribed().equalsIgnoreCase("true")) {

                        SubscriptionPlanGroupModel model = new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class);

                        if (model != null && (model.getPlanId().equals("com.feis.premium") || model.getPlanId().equals("com.feis.premium_plus"))) {
                            btnCancelSubscription.setVisibility(View.VISIBLE);
                        } else {
                            btnCancelSubscription.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if(planType.equalsIgnoreCase("Year")) {
                    InAppType = "SUBS";
                    btnPremiumPlus.setVisibility(View.GONE);
                    if (Preference.getInstance().getIsSubscribed().equalsIgnoreCase("true")) {


                            SubscriptionPlanGroupModel model = new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class);
                            if (model != null && model.getPlanId().equals("com.feis.premium_plus")) {
                                btnCancelSubscription.setVisibility(View.VISIBLE);
                            } else {
                                btnCancelSubscription.setVisibility(View.INVISIBLE);
                            }

                    }
                } else if(planType.equalsIgnoreCase("Free")) {
                    btnPremiumPlus.setVisibility(View.GONE);
                    InAppType = "FREE";
                    btnCancelSubscription.setVisibility(View.INVISIBLE);
                }
                // Checked after the type branches, so a plan with this title shows the upgrade
                // button even when a branch above hid it.
                if (planTitle.equals("FEIS Premium")){
                    btnPremiumPlus.setVisibility(View.VISIBLE);
                }
            }

            // The group's descriptions go to the description adapter, then runAnimation notifies
            // it and replays the slide-in, also when the card tapped is already selected.
            descriptionAdapter.addAll(description);

            runAnimation();
        }));
        // The request is asynchronous and its result is delivered through the main-thread
        // scheduler. It therefore cannot arrive before descriptionAdapter is created two lines
        // below in this same main-thread call.
        getSubscriptionPlanList();

        rvPlanDescription.setAdapter(descriptionAdapter = new SubscriptionPlanDescriptionAdapter(getContext()));
        runAnimation();
    }

    /**
     * Index into animationList; with a single entry, 0 is the only valid value.
     */
    int animationIndex = 0;
    int[] animationList = {R.anim.layout_anim_left_to_right};

    /**
     * Attaches the loaded layout animation to the description list, then notifies the adapter and
     * schedules the animation so the rows animate in on the next layout pass. It needs
     * descriptionAdapter to exist, which holds for both of its callers because the tap handler can
     * only run after initialization.
     */
    private void runAnimation() {
        LayoutAnimationController controller;

        controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvPlanDescription.setLayoutAnimation(controller);
        descriptionAdapter.notifyDataSetChanged();
        rvPlanDescription.scheduleLayoutAnimation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        Log.d("FA", Integer.toString(v.getId())) ;

        switch (v.getId()) {
            // Before buying, the stored subscription type is compared case-sensitively with the
            // selected planType. The same one-time or the same monthly plan shows an
            // already-running message, and one-time to free shows an OK-only notice that reloads.
            // The other listed pairs show a dialog whose OK opens the store page and whose Cancel
            // reloads. Unmatched pairs, and users with nothing stored, go straight to
            // onPurchaseButtonClicked.
            case R.id.fragment_subscription_list_btnSelectPackage:
                if (NetworkUtils.isOnline(getActivity(), true,true)) {
                    if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class) != null) {
                        if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("One time") && planType.equals("One time")) {
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.message_already_running_plan));
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Month") && planType.equals("Month")) {
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.message_already_running_plan));
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("One time") && planType.equals("Free")) {
                            showAlertDialogForSubscriptionChange(getResources().getString(R.string.message_twelve_to_free), false, true);
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Month") && planType.equals("Free")) {
                            showAlertDialogForSubscriptionChangeFiveToTwelve(getResources().getString(R.string.message_five_to_free), true, true);
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Month") && planType.equals("One time")) {
                            showAlertDialogForSubscriptionChangeFiveToTwelve(getResources().getString(R.string.message_five_to_twelve), false, true);
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Month") && planType.equals("Year")) {
                            showAlertDialogForSubscriptionChangeFiveToTwelve(getResources().getString(R.string.message_premium_to_premiumplus), true, true);
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Year") && planType.equals("Month")) {
                            showAlertDialogForSubscriptionChangeFiveToTwelve(getResources().getString(R.string.message_premiumplu_to_month), true, true);
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Year") && planType.equals("One time")) {
                            showAlertDialogForSubscriptionChangeFiveToTwelve(getResources().getString(R.string.message_premiumplus_to_standard), true, true);
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Year") && planType.equals("Free")) {
                            showAlertDialogForSubscriptionChangeFiveToTwelve(getResources().getString(R.string.message_premiumplus_to_starter), true, true);
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Year") && planTypeCheck.equals("Month")) {
                            showAlertDialogForSubscriptionChangeFiveToTwelve(getResources().getString(R.string.message_premiumplu_to_month2), true, true);
                        } else {
                            onPurchaseButtonClicked();
                        }
                    } else {
                        onPurchaseButtonClicked();
                    }
                }
                break;
            // Asks for confirmation first: yes opens the store subscription page, no reloads the
            // plan list.
            case R.id.fragment_subscription_list_btnCancelSubscription:
                showAlertToUnsubscribe(getResources().getString(R.string.message_confirm_unsubscribe), true, true);
                break;

            // Targets the yearly plan whatever card is selected. With nothing stored, or with a
            // stored type other than monthly or yearly, it sets the billing mode, planId and
            // planType for the yearly product and starts BillingManager. A stored monthly plan
            // gets the change dialog instead, and a stored yearly plan gets the already-running
            // message.
            case R.id.subscribe_premium_plus:
                    if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class) == null) {
                        InAppType = "SUBS";
                        planId = "5d0b3028c5cb79d2ee489b69"; /*Premium Plus plan Id*/
                        planType = "Year";
                        new BillingManager(getActivity(), "com.feis.premium_plus", InAppType, this);
                    } else {
                        if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Month")) {
                            showAlertDialogForSubscriptionChangeFiveToTwelve(getResources().getString(R.string.message_premium_to_premiumplus), true, true);
                        } else if (new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanGroupModel.class).getSubscriptionType().equals("Year")) {
                            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.message_already_running_plan));
                        } else {
                            InAppType = "SUBS";
                            planId = "5d0b3028c5cb79d2ee489b69"; /*Premium Plus plan Id*/
                            planType = "Year";
                            new BillingManager(getActivity(), "com.feis.premium_plus", InAppType, this);
                        }
                    }
                break;
        }
    }

    /**
     * The confirmation cannot be dismissed without answering: yes sends the user to the store
     * subscription page, no reloads the plans so the screen reflects the stored state again.
     */
    private void showAlertToUnsubscribe(String message, boolean isClassName, final boolean finish) {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), (dialog, which) -> {
            dialog.dismiss();
            openSubscriptionPage();
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), (dialog, which) -> {
            dialog.dismiss();
            getSubscriptionPlanList();
        });
        alertDialog.show();
        BounceView.addAnimTo(alertDialog);
    }

    /**
     * Does nothing while the fragment is detached. Otherwise it shows a non-cancelable progress
     * dialog if the activity is not finishing, fetches plan groups on the io scheduler, and
     * handles the result on the main thread.
     */
    public void getSubscriptionPlanList() {
        if (getActivity() != null) {

            ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
            if (!getActivity().isFinishing()) {
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress_indecator);
            }

            WSUtils.getGsonClient().getPlans(WSUtils.getHeaders()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<DataResponsePlanDto<List<SubscriptionPlanGroupModel>>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(DataResponsePlanDto<List<SubscriptionPlanGroupModel>> listDataResponseDto) {
                    // The dialog is dismissed only while the host activity exists and is not
                    // finishing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // A positive status with at least one group is required. A status code of 3000
                    // leads to logout through HomeActivity; otherwise the groups fill the plan
                    // adapter and a plan is preselected.
                    if (listDataResponseDto.getStatus() > 0 && listDataResponseDto.getPlans() != null && listDataResponseDto.getPlans().size() > 0) {
                        if (listDataResponseDto != null && listDataResponseDto.getStatusCode() == 3000) {
                            if (getActivity() != null) {
                                ((HomeActivity)getActivity()).callLogout();
                            }
                        } else {
                            adapter.addAll(listDataResponseDto.getPlans());

                            for (int i = 0; i < listDataResponseDto.getPlans().size(); i++) {
                                for (int j = 0; j < listDataResponseDto.getPlans().get(i).getPlans().size(); j++) {
                                    SubscriptionPlanModel subscriptionPlanModel = listDataResponseDto.getPlans().get(i).getPlans().get(j);
                                }
                            }

                            //For First Time
                            if (Preference.getInstance().getSubscriptionDetails().trim().length() == 0) {
                                // With no stored subscription, the first plan of the first group
                                // is selected and card 0 is highlighted, with descriptions taken
                                // from group 0.
                                selectedSubscriptionPlanModel = listDataResponseDto.getPlans().get(0).getPlans().get(0);
                                adapter.setSelectedPosition(0);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    tvDescriptionOne.setText(Html.fromHtml(listDataResponseDto.getPlans().get(0).getM_subDescriptionThree(), Html.FROM_HTML_MODE_COMPACT));
                                    tvDescriptionTwo.setText(Html.fromHtml(listDataResponseDto.getPlans().get(0).getSubDescriptionTwo(), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tvDescriptionOne.setText(Html.fromHtml(listDataResponseDto.getPlans().get(0).getM_subDescriptionThree()));
                                    tvDescriptionTwo.setText(Html.fromHtml(listDataResponseDto.getPlans().get(0).getSubDescriptionTwo()));
                                }

                            } else {

                                //For Other Time Logged In
                                selectedSubscriptionPlanModel = new Gson().fromJson(Preference.getInstance().getSubscriptionDetails(), SubscriptionPlanModel.class);


                                // The stored details are the JSON of the SubscriptionPlanModel
                                // saved by the subscribe calls below, so they are read as a plan
                                // and matched by _id. The card highlighted is the outer index i of
                                // the group containing that plan. With no match, the highlight and
                                // descriptions stay as they were and the restored model is still
                                // used below.
                                for (int i = 0; i < listDataResponseDto.getPlans().size(); i++) {
                                    for (int j = 0; j < listDataResponseDto.getPlans().get(i).getPlans().size(); j++) {
                                        SubscriptionPlanModel subscriptionPlanModel = listDataResponseDto.getPlans().get(i).getPlans().get(j);
                                        if (subscriptionPlanModel.get_id().equals(selectedSubscriptionPlanModel.get_id())) {
                                            adapter.setSelectedPosition(i);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                                tvDescriptionOne.setText(Html.fromHtml(subscriptionPlanModel.getM_subDescriptionThree(), Html.FROM_HTML_MODE_COMPACT));
                                                tvDescriptionTwo.setText(Html.fromHtml(subscriptionPlanModel.getSubDescriptionTwo(), Html.FROM_HTML_MODE_COMPACT));
                                            } else {
                                                tvDescriptionOne.setText(Html.fromHtml(subscriptionPlanModel.getM_subDescriptionThree()));
                                                tvDescriptionTwo.setText(Html.fromHtml(subscriptionPlanModel.getSubDescriptionTwo()));
                                            }


                                        }
                                    }
                                }
                            }

                            // From here the selected plan, first-time or restored, drives the
                            // title, description bullets, planId and planType.
                            tvPlanTitle.setText(selectedSubscriptionPlanModel.getTitle());
                            descriptionAdapter.addAll(selectedSubscriptionPlanModel.getDescription());
                            planId = selectedSubscriptionPlanModel.get_id();
                            planType = selectedSubscriptionPlanModel.getSubscriptionType();
                            String getPlanTitle = selectedSubscriptionPlanModel.getTitle();

                            // Buttons and billing mode follow the selected type, compared
                            // case-sensitively. Monthly shows cancel and upgrade only when
                            // subscribed. Yearly shows both unconditionally and, when subscribed,
                            // replaces the descriptions with those of card 0. Free and one-time
                            // hide both.
                            if (planType.equals("Month")) {
                                if (Preference.getInstance().getIsSubscribed().equalsIgnoreCase("true")) {
                                    btnCancelSubscription.setVisibility(View.VISIBLE);
                                    btnPremiumPlus.setVisibility(View.VISIBLE);
                                }
                                InAppType = "SUBS";
                            }else if (planType.equals("Year")) {
                                btnPremiumPlus.setVisibility(View.VISIBLE);
                                btnCancelSubscription.setVisibility(View.VISIBLE);
                                planTypeCheck = "Month";
                                if (Preference.getInstance().getIsSubscribed().equalsIgnoreCase("true")) {

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                            tvDescriptionOne.setText(Html.fromHtml(adapter.getAttachedItem(0).getM_subDescriptionThree(), Html.FROM_HTML_MODE_COMPACT));
                                            tvDescriptionTwo.setText(Html.fromHtml(adapter.getAttachedItem(0).getSubDescriptionTwo(), Html.FROM_HTML_MODE_COMPACT));
                                        } else {
                                            tvDescriptionOne.setText(Html.fromHtml(adapter.getAttachedItem(0).getM_subDescriptionThree()));
                                            tvDescriptionTwo.setText(Html.fromHtml(adapter.getAttachedItem(0).getSubDescriptionTwo()));
                                        }

                                }
                                InAppType = "SUBS";
                            } else if (planType.equals("Free")) {
                                btnPremiumPlus.setVisibility(View.GONE);
                                InAppType = "FREE";
                                btnCancelSubscription.setVisibility(View.INVISIBLE);
                            } else if (planType.equals("One time")) {
                                btnPremiumPlus.setVisibility(View.GONE);
                                InAppType = "INAPP";
                                btnCancelSubscription.setVisibility(View.INVISIBLE);
                            }
                            // As in the tap handler, this title forces the upgrade button visible
                            // after the type branches.
                            if (getPlanTitle.equals("FEIS Premium")){
                                btnPremiumPlus.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The failure goes to Crashlytics and a generic snackbar; the plan list keeps
                    // whatever it showed before.
                    progressDialog.dismiss();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            });
        }
    }

    /**
     * Routes by InAppType: free plans go to the server through callSubscribeFreePlan, and every
     * other non-null mode opens BillingManager with the selected plan's store product id. Example:
     * a tapped one-time plan gives "INAPP" and its getPlanId() as the product.
     */
    private void onPurchaseButtonClicked() {
        Log.d("DE", "CLICKING BUTTON");
        if (InAppType != null) {
            if (InAppType.equals("FREE")) {
                callSubscribeFreePlan();
            } else {
                if(selectedSubscriptionPlanModel!=null)
                {
                    Log.d("SUB","Getting plan "+selectedSubscriptionPlanModel.getPlanId());
                }
                new BillingManager(getActivity(), selectedSubscriptionPlanModel.getPlanId(), InAppType, this);
            }
        }
    }

    /**
     * Subscribes to the free plan with no store purchase. It posts planId and planType from the
     * current selection, with fixed order and token strings in place of store values.
     */
    private void callSubscribeFreePlan() {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        String mFIREBASEToken = FirebaseInstanceId.getInstance().getToken();
        String orderID = "111111";
        String purchaseToken = "111111";
        String platform = "android";

        RequestBody RBUserSubscribe = WSRequest.getUserSubcribeForPlan(planId, mFIREBASEToken, orderID, planType
                , purchaseToken, platform);

        Call<ResponseBody> call = WSUtils.getClient().userSubscribePlan(WSUtils.getHeaders(), RBUserSubscribe);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before the isAdded check so it does not stay on screen
                // after the fragment is gone.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (!isAdded()) {
                    return;
                }
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                // A null JSON result from WSUtils shows the generic error.
                if (jsonObject != null) {
                    SettingsModel userSubscribePlanModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);

                    // Status 1 with status code 3000 logs out, through HomeActivity when that is
                    // the host and through logoutAndOpenLogin otherwise. Any other status-1
                    // response is a success: its message is shown, and the subscribed flag and
                    // selected plan JSON are stored for the restore path on the next load.
                    // HomeActivity is then started fresh while the current activity finishes.
                    if (userSubscribePlanModel.getStatus() == 1) {
                        if (userSubscribePlanModel != null && userSubscribePlanModel.getStatusCode() == 3000) {
                            if (getActivity() instanceof HomeActivity) {
                                ((HomeActivity)getActivity()).callLogout();
                            } else if (getActivity() != null) {
                                logoutAndOpenLogin();
                            }
                        } else {
                            Utils.showSnackBar(getActivity(), getView(), false, userSubscribePlanModel != null ? userSubscribePlanModel.getMessage() : getString(R.string.alert_common_error));

                            Preference.getInstance().setIsSubscribed("true");
                            Preference.getInstance().setSubscriptionDetails(new Gson().toJson(selectedSubscriptionPlanModel));
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            startActivity(intent);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, userSubscribePlanModel != null ? userSubscribePlanModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (!isAdded()) {
                    return;
                }
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * Registers a store Purchase with the server by sending its order id and purchase token
     * together with planId and planType. Those two fields come from this fragment's current
     * selection, so they must still describe the bought plan when this runs.
     */
    public void callSubscribePlan(Purchase purchase) {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        String mFIREBASEToken = FirebaseInstanceId.getInstance().getToken();
        String orderID = purchase.getOrderId();
        String purchaseToken = purchase.getPurchaseToken();
        String platform = "android";

        RequestBody RBUserSubscribe = WSRequest.getUserSubcribeForPlan(planId, mFIREBASEToken, orderID, planType
                , purchaseToken, platform);

        Call<ResponseBody> call = WSUtils.getClient().userSubscribePlan(WSUtils.getHeaders(), RBUserSubscribe);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response is processed only while the host activity is at least RESUMED; a
                // null activity or any earlier state returns before the response is read.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                if (!isAdded()) {
                    return;
                }

                // Outcomes match the free-plan call, except that a success also reloads the plan
                // list before HomeActivity restarts, and code 3000 always casts the host to
                // HomeActivity.
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    SettingsModel userSubscribePlanModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                    if (userSubscribePlanModel != null && userSubscribePlanModel.getStatus() == 1) {
                        if (userSubscribePlanModel.getStatusCode() == 3000) {
                            if (getActivity() != null) {
                                ((HomeActivity)getActivity()).callLogout();
                            }
                        } else {
                            Utils.showSnackBar(getActivity(), getView(), false, userSubscribePlanModel != null ? userSubscribePlanModel.getMessage() : getString(R.string.alert_common_error));

                            Preference.getInstance().setIsSubscribed("true");
                            Preference.getInstance().setSubscriptionDetails(new Gson().toJson(selectedSubscriptionPlanModel));
                            getSubscriptionPlanList();
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            startActivity(intent);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, userSubscribePlanModel != null ? userSubscribePlanModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (!isAdded()) {
                    return;
                }
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    @Override
    public void reloadData() {
    }

    /**
     * Information-only dialog with a single OK button that reloads the plans; it is used for the
     * one-time to free case.
     */
    private void showAlertDialogForSubscriptionChange(String message, boolean isClassName, final boolean finish) {
        AlertDialog alertDialog = null;
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
            getSubscriptionPlanList();
        });
        alertDialog.show();
        BounceView.addAnimTo(alertDialog);
    }

    /**
     * Two-button change dialog: OK opens the store subscription page, and Cancel reloads the plans
     * so the selection and buttons are recomputed from the stored subscription.
     */
    private void showAlertDialogForSubscriptionChangeFiveToTwelve(String message, boolean isClassName, final boolean finish) {
        AlertDialog alertDialog = null;
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
            openSubscriptionPage();
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            getSubscriptionPlanList();
        });
        alertDialog.show();
        BounceView.addAnimTo(alertDialog);
    }

    /**
     * Opens the Play Store subscription management page through an ACTION_VIEW intent, so any
     * cancellation or plan change happens in the store.
     */
    private void openSubscriptionPage() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")));
    }

    /**
     * When the fragment becomes visible again inside HomeActivity, the tab bar is shown and the
     * activity result is set to RESULT_OK; hiding, being detached, or any other host does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isAdded()) {
            if (!hidden) {
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) Objects.requireNonNull(getActivity())).shawTabBar();
                    ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
                }
            }
        }
    }


}
