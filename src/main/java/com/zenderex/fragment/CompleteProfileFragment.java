/*
 * Lets the user finish a first-time profile. The names are pre-filled from stored preferences, the
 * organisation spinner is filled from the organisation JSON saved in preferences, and picking an
 * organisation swaps in its regions. The two spinner listeners write the shared fields org_value,
 * region and reg_value, which the submit handler later reads to build the request. Submit runs
 * only when the device is online and both names are non-blank. A progress dialog covers the
 * Retrofit call and is closed in its callbacks or in onPause. A successful reply stores the names,
 * clears the first-time flag and replaces the screen with the plan list; an access-denied code
 * logs the user out instead.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.zenderex.R;
import com.zenderex.adapter.SpinnerAdapterOrganization;
import com.zenderex.adapter.SpinnerAdapterRegion;
import com.zenderex.model.LoginDataModel.Organisation;
import com.zenderex.model.LoginDataModel.Region;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.util.ArrayList;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First sign-in (hosted by LoginActivity): the user gives first and last name, organisation and
 * region, chosen from the organisations stored at login. On success the plan list opens.
 */
public class CompleteProfileFragment extends BaseFragment {
    //----------Controls------------//
    private AppCompatEditText edtFirstName;
    private AppCompatEditText edtLastName;
    private LinearLayout llRegion;
    private AppCompatButton btnSubmit;
    private Spinner spOrganization;
    private Spinner spRegion;
    //-----------Variables-----------//
    private String org_value;
    /**
     * Id of the selected region, or null when the chosen organisation has no regions; it is passed
     * to the request builder as it is.
     */
    private String reg_value;
    private ProgressDialog progressDialog;
    /**
     * Parsed once in initializeComponent. The same list backs the organisation adapter, so a
     * spinner position is a valid index into it.
     */
    private ArrayList<Organisation> organizations = new ArrayList<>();
    /**
     * Replaced on every organisation selection. Positions reported by the region spinner index
     * into whichever list was last given to its adapter.
     */
    private ArrayList<Region> region = new ArrayList<>();

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_complete_profile;
    }

    @Override
    protected void initializeComponent(View view) {
        // Cleared so that no region is sent until the region spinner reports a selection for the
        // current organisation.
        reg_value = null;
        String organization = Preference.getInstance().getOrganisation();
        edtFirstName = view.findViewById(R.id.fragment_complete_profile_edtFirstName);
        edtLastName = view.findViewById(R.id.fragment_complete_profile_edtLastName);
        llRegion = view.findViewById(R.id.fragment_complete_profile_llRegion);
        btnSubmit = view.findViewById(R.id.fragment_complete_profile_btnSubmit);
        spOrganization = view.findViewById(R.id.fragment_complete_profile_spOrganization);
        spRegion = view.findViewById(R.id.fragment_complete_profile_spRegion);
        progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);

        // Pre-filled from the names stored for the user, so they can be submitted unchanged.
        edtFirstName.setText(Preference.getInstance().getUserFirstName());
        edtLastName.setText(Preference.getInstance().getUserLastName());

        // The organisations are the JSON array string saved at login, as on the profile screen.
        try {
            if (!TextUtils.isEmpty(organization)) {
                // Each array element is turned back into a string and parsed by Gson into an
                // Organisation. A parse error is caught below and only logged; if it happens
                // before the adapter is set, the spinner stays empty and org_value stays null.
                JSONArray jsonArray = new JSONArray(organization);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    organizations.add(new Gson().fromJson(jsonobject.toString(), Organisation.class));
                }
                // Set only for a non-empty stored string, so an empty preference leaves the
                // organisation spinner with no items.
                spOrganization.setAdapter(new SpinnerAdapterOrganization(getActivity(), organizations));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The region row is shown only when the chosen organisation has regions.
        spOrganization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                org_value = organizations.get(position).getId();
                // The cast relies on Gson having built an ArrayList for the List field.
                region = (ArrayList<Region>) organizations.get(position).getRegions();
                if (region != null && region.size() > 0) {
                    llRegion.setVisibility(View.VISIBLE);
                    // A new non-empty adapter makes the spinner select its first item, and the
                    // region listener then fires and sets reg_value.
                    spRegion.setAdapter(new SpinnerAdapterRegion(getActivity(), region));
                } else {
                    llRegion.setVisibility(View.GONE);
                    // The adapter and reg_value are both cleared so that a region chosen under a
                    // previous organisation is not sent with this one.
                    spRegion.setAdapter(null);
                    reg_value = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                reg_value = region.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSubmit.setOnClickListener(v -> {
            // The && short-circuits, so validation and its snackbars only run after the online
            // check passes.
            if (NetworkUtils.isOnline(getActivity(), true, true) && isValidDataEntered()) {
                callCompleteProfile();
            }
        });
    }

    /**
     * Shows the dialog only while the activity is alive and not finishing. setContentView comes
     * after show() because the dialog builds its own content when first shown, which would
     * otherwise replace the custom layout.
     */
    private void setProgressDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }
    }

    /**
     * Closes the dialog when the screen is left, so it does not outlive the fragment while the
     * request is still pending.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }

    /**
     * The isShowing check makes repeated calls harmless, since both onPause and the callbacks call
     * this.
     */
    private void dismissDialog() {
        if (getActivity() != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * POST user with the organisation, the trimmed names and the region (null keys are left out).
     */
    private void callCompleteProfile() {
        setProgressDialog();
        // A null Editable falls back to an empty string. Blank names were already rejected by
        // isValidDataEntered before this call.
        final String firstName = edtFirstName.getText() != null ? edtFirstName.getText().toString().trim() : "";
        final String lastName = edtLastName.getText() != null ? edtLastName.getText().toString().trim() : "";
        // org_value can still be null here if no organisation selection was ever reported.
        RequestBody body = WSRequest.getCompleteProfileRequest(org_value, firstName, lastName, reg_value);
        WSUtils.getClient().updateUserProfile(WSUtils.getHeaders(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before the isAdded check so the dialog closes even when the fragment
                // has been detached.
                dismissDialog();
                // Once detached, getView and getString are not usable, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                // A null result, for example from an unreadable body, falls through to the generic
                // error snackbar.
                JSONObject responseJSON = WSUtils.getResponseJSON(response);
                if (responseJSON != null) {
                    final SettingsModel settingsModel = new Gson().fromJson(responseJSON.toString(), SettingsModel.class);
                    // Any status other than success shows the server's own message.
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // Hosted by LoginActivity, so the session end goes through the fragment's
                        // own logout rather than HomeActivity.callLogout.
                        if (settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            logoutAndOpenLogin();
                        } else {
                            // These are the trimmed values that were sent, not the raw field text.
                            Preference.getInstance().setUserFirstName(firstName);
                            Preference.getInstance().setUserLastName(lastName);
                            // Nothing else sets it; LoginActivity enters Home directly only when
                            // it is "false".
                            Preference.getInstance().setIsFirstTime("false");

                            Bundle bundle = new Bundle();
                            // Marks for the plan list that it was opened from this screen.
                            bundle.putBoolean("BUNDLE_IS_FROM_COMPLETE_PROFILE", true);
                            SubscriptionListFragment subscriptionListFragment = new SubscriptionListFragment();
                            subscriptionListFragment.setArguments(bundle);
                            replaceFragment(R.id.container, getFragmentManager(), subscriptionListFragment, false);
                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel.getMessage());
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // When detached, nothing is shown.
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * First name, then last name; blank text counts as empty.
     */
    private boolean isValidDataEntered() {
        // The value is trimmed first, so "   " counts as empty. The first name is checked before
        // the last name, so only one message appears and focus goes to the first field that fails.
        if (edtFirstName.getText() == null || TextUtils.isEmpty(edtFirstName.getText().toString().trim())) {
            edtFirstName.requestFocus();
            BounceView.addAnimTo(btnSubmit);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_enter_first_name));
            return false;
        } else if (edtLastName.getText() == null || TextUtils.isEmpty(edtLastName.getText().toString().trim())) {
            edtLastName.requestFocus();
            BounceView.addAnimTo(btnSubmit);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_enter_last_name));
            return false;
        }
        return true;
    }
}
