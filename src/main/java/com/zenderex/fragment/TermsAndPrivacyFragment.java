/*
 * Displays one content page chosen by fragment arguments, fetched from the server and rendered as
 * HTML with clickable links. initializeComponent maps the arguments to a title and page id, wires
 * the back button to pop the back stack, and calls loadData. loadData shows the progress bar and
 * requests the page only when online. The callback fills tvDetail, and manageViewsAfterAPICall
 * hides the progress bar after each handled outcome.
 */
package com.zenderex.fragment;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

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

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TermsAndPrivacyFragment extends BaseFragment {

    private AppCompatImageButton btnBack;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvDetail;
    /**
     * Set only in initializeComponent when both argument keys exist, and otherwise still null when
     * callDetailApi builds the request.
     */
    private String cmsPageId;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_terms_privacy;
    }

    @Override
    protected void initializeComponent(View mRootView) {
        btnBack = mRootView.findViewById(R.id.fragment_term_privacy_btnBack);
        tvTitle = mRootView.findViewById(R.id.fragment_term_privacy_tvTitle);
        tvDetail = mRootView.findViewById(R.id.fragment_terms_privacy_tvDetail);

        // Both keys must be present. Otherwise cmsPageId stays null and the title keeps its
        // layout default.
        if (getArguments() != null && getArguments().containsKey("VIEW_FOR_PRIVACY_POLICY") && getArguments().containsKey("VIEW_FOR_TERMS_ANS_CONDITIONS")) {

            // pick the CMS page id for the requested document
            if (getArguments().getBoolean("VIEW_FOR_PRIVACY_POLICY", false)) {
                tvTitle.setText(R.string.title_privacy_policy);
                // Sent as is to WSRequest.getCmsDetailRequest in callDetailApi.
                cmsPageId = "5c07c9220e634c0e2e6870aa";
            } else if (getArguments().getBoolean("VIEW_FOR_TERMS_ANS_CONDITIONS", false)) {
                tvTitle.setText(R.string.title_terms_condition);
                cmsPageId = "5c07c8f40e634c0e2e6870a9";
            } else {
                // Reached when both flags are false, so this is the default for a caller that
                // passes both keys as false. The privacy flag is checked first and wins when both
                // flags are true.
                tvTitle.setText(R.string.title_cookies_policy);
                cmsPageId = "5c07c8200e634c0e2e6870a8";
            }

        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment manager's back stack, returning to the screen that added
                // this one.
                getFragmentManager().popBackStack();
            }
        });
        loadData();
    }

    private void loadData() {
        setProgressBarVisible(true);
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callDetailApi();
        } else {
            // Offline, only the progress bar is hidden, and tvDetail keeps its layout content.
            setProgressBarVisible(false);
        }
    }

    /**
     * Suppresses the deprecation warning for the single-argument Html.fromHtml used below API 24.
     */
    @SuppressWarnings("deprecation")
    private void callDetailApi() {
        RequestBody body = WSRequest.getCmsDetailRequest(cmsPageId);
        Call<ResponseBody> call = WSUtils.getClient().getCmsDetail(WSUtils.getHeaders(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                JSONObject jsonResponse = WSUtils.getResponseJSON(response);
                if (jsonResponse != null) {
                    SettingsModel settingsModel = new Gson().fromJson(jsonResponse.toString(), SettingsModel.class);
                    // The content is parsed only on a success status whose status code is not the
                    // access-denied value.
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // status code 3000 means the session is no longer valid
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            ((HomeActivity) getActivity()).callLogout();
                        } else {
                            // The page body is read from the response's data object, and its
                            // content is converted with toString before HTML parsing.
                            Data cmsData = new Gson().fromJson(jsonResponse.optJSONObject("data").toString(), Data.class);
                            // FROM_HTML_MODE_COMPACT exists from API 24 (N), and older devices use
                            // the legacy overload. Both branches set LinkMovementMethod so links
                            // in the HTML respond to taps.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                tvDetail.setText(Html.fromHtml(cmsData.getContent().toString(), Html.FROM_HTML_MODE_COMPACT));
                                tvDetail.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                tvDetail.setText(Html.fromHtml(cmsData.getContent().toString()));
                                tvDetail.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));

                // Called after the logout, success and error branches, so the progress bar is
                // hidden for every response that reaches this point.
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

    private void manageViewsAfterAPICall() {
        setProgressBarVisible(false);
    }
}
