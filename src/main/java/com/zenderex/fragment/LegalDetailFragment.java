/*
 * Loads one CMS page by id and renders its HTML content into a text view with clickable links.
 * initializeComponent maps the two argument flags to a page id and title, then loadData shows the
 * progress bar and, only when online, callAboutDetail posts that id. The callback parses the
 * "data" object, converts its content from HTML, and ends in manageViewsAfterAPICall, which hides
 * the progress bar. Offline, the progress bar is hidden again and no request is sent.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.model.CmsDetailModel.Data;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;

import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Displays a legal document (privacy policy, terms and conditions or cookies policy) loaded from the CMS.
public class LegalDetailFragment extends BaseFragment {

    private AppCompatTextView tvAboutDetail;
    /**
     * Read by callAboutDetail, so it must be set before loadData runs.
     */
    private String cmsPageId;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_legal_detail;
    }

    @Override
    protected void initializeComponent(View rootView) {

        tvAboutDetail = rootView.findViewById(R.id.fragment_about_tvAboutDetail);

        // An id is chosen only when both keys are present. Privacy takes precedence over terms,
        // and both being false selects the cookies policy. Otherwise cmsPageId stays null.
        if (getArguments() != null && getArguments().containsKey("VIEW_FOR_PRIVACY_POLICY") && getArguments().containsKey("VIEW_FOR_TERMS_ANS_CONDITIONS")) {
            // getBoolean defaults to false; for example privacy false and terms true selects the
            // terms page, while both false selects the cookies page.
            if (getArguments().getBoolean("VIEW_FOR_PRIVACY_POLICY", false)) {
                setTitle(getResources().getString(R.string.title_privacy_policy));
                cmsPageId = "5c07c9220e634c0e2e6870aa";
            } else if (getArguments().getBoolean("VIEW_FOR_TERMS_ANS_CONDITIONS", false)) {
                setTitle(getResources().getString(R.string.title_terms_condition));
                cmsPageId = "5c07c8f40e634c0e2e6870a9";
            } else {
                setTitle(getResources().getString(R.string.title_cookies_policy));
                cmsPageId = "5c07c8200e634c0e2e6870a8";
            }
        }

        loadData();
    }

    // Load Data

    private void loadData() {
        // Shown before the online check, so the offline branch has to hide it again.
        setProgressBarVisible(true);
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            // Call API
            callAboutDetail();

        } else {
            // Manage Views
            setProgressBarVisible(false);
        }

    }

    /**
     * Builds the request body from cmsPageId and posts it with the common headers; the progress
     * bar, not a dialog, marks the wait.
     */
    private void callAboutDetail() {
        // Create Request Body
        RequestBody requestBody = WSRequest.getCmsDetailRequest(cmsPageId);

        // Call API
        WSUtils.getClient().getCmsDetail(WSUtils.getHeaders(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Returns without touching views, which also leaves manageViewsAfterAPICall
                // uncalled.
                if (!isAdded()) {
                    return;
                }
                // Get JSON
                JSONObject jsonResponse = WSUtils.getResponseJSON(response);
                if (jsonResponse != null) {
                    // Parse JSON
                    SettingsModel baseModelResult = new Gson().fromJson(jsonResponse.toString(), SettingsModel.class);

                    if (baseModelResult.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // An access-denied status code triggers logout through HomeActivity
                        // instead of rendering the page.
                        if (baseModelResult != null && baseModelResult.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            ((HomeActivity) getActivity()).callLogout();
                        } else {
                            // Gson maps the "data" object to a Data model whose content holds the
                            // HTML markup.
                            Data cmsDetailData = new Gson().fromJson(jsonResponse.optJSONObject("data").toString(), Data.class);
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // FROM_HTML_MODE_LEGACY is 0, so OR-ing it with
                                    // FROM_HTML_MODE_COMPACT leaves the compact mode.
                                    tvAboutDetail.setText(Html.fromHtml(cmsDetailData.getContent().toString(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
                                    // LinkMovementMethod makes links in the converted HTML respond
                                    // to taps.
                                    tvAboutDetail.setMovementMethod(LinkMovementMethod.getInstance());
                                } else {
                                    // Below API 24 the single-argument fromHtml overload is the
                                    // one available.
                                    tvAboutDetail.setText(Html.fromHtml(cmsDetailData.getContent().toString()));
                                    tvAboutDetail.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            }
                        }
                    } else {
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

                // After this check, both the progress bar and the error snackbar are handled.
                if (!isAdded()) {
                    return;
                }
                // Manage Views
                manageViewsAfterAPICall();

                // Show Error
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    // Manage Views

    private void manageViewsAfterAPICall() {
        // Unlike InformationFragment, no empty view is shown here; a failed load leaves the text
        // view unchanged.
        setProgressBarVisible(false);
    }

    /**
     * When shown again, restores the tab bar and toolbar on HomeActivity and reports RESULT_OK.
     * Fails with a NullPointerException if no activity is attached.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isAdded()) {
            return;
        }

        if (!hidden) {
            Objects.requireNonNull(getActivity());
            ((HomeActivity) getActivity()).shawTabBar();
            Objects.requireNonNull(getActivity());
            ((HomeActivity) getActivity()).shawToolbar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }

    /**
     * The page is loaded once in initializeComponent and is not refetched on reload.
     */
    @Override
    public void reloadData() {
        // Do nothing;
    }

}
