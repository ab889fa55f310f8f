/*
 * Shows and edits the signed-in user's first name, last name, organisation and region.
 * initializeComponent fills the name fields and the organisation spinner from stored preferences
 * and wires the listeners. It then fetches the user detail from the server, whose organisation and
 * region ids pick the spinner rows. Picking an organisation swaps the region spinner's list, and
 * the row is hidden when that organisation has no regions; org_value and reg_value track the
 * current choices. Save checks both names and sends them with the two ids, then stores the trimmed
 * names and refreshes the home header. Both requests share one ProgressDialog, which is dismissed
 * on pause and on destroy.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.SpinnerAdapterOrganization;
import com.zenderex.adapter.SpinnerAdapterRegion;
import com.zenderex.model.LoginDataModel.Organisation;
import com.zenderex.model.LoginDataModel.Region;
import com.zenderex.model.SettingsModel;
import com.zenderex.model.UserDetailModel.Data;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileFragment extends BaseFragment {
    //----------Controls------------//
    private AppCompatEditText edtFirstName;
    private AppCompatEditText edtLastName;
    private View viewFirstName;
    private View viewLastName;
    private LinearLayout llRegion;
    private AppCompatButton btnSave;
    //-----------Variables-----------//
    private String org_value;
    /**
     * Id of the selected region, sent as-is in the update request; null when the chosen
     * organisation has no regions or the user has no saved region.
     */
    private String reg_value;
    private Spinner spOrganization;
    private Spinner spRegion;
    private ProgressDialog progressDialog;
    private SpinnerAdapterRegion regionAdapter;
    /**
     * Parsed once from the stored organisation JSON; organisation spinner positions index into
     * this list.
     */
    private ArrayList<Organisation> organizations = new ArrayList<>();
    /**
     * Replaced by the selected organisation's region list on every organisation pick; the region
     * listener reads its positions from whatever list is held here.
     */
    private ArrayList<Region> region = new ArrayList<>();
    /** The region GET user returned, chosen once its organisation's regions are loaded. */
    private String savedRegionId;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_user_profile;
    }

    @Override
    protected void initializeComponent(View view) {
        if (getActivity() != null) {
            getActivity().setTitle("MY PROFILE");
        }
        // Starts with no region, so nothing is sent for it until a region row is actually
        // selected.
        reg_value = null;
        String organization = Preference.getInstance().getOrganisation();
        edtFirstName = view.findViewById(R.id.fragment_user_profile_edtFirstName);
        edtLastName = view.findViewById(R.id.fragment_user_profile_edtLastName);
        viewFirstName = view.findViewById(R.id.fragment_user_profile_viewFirstName);
        viewLastName = view.findViewById(R.id.fragment_user_profile_viewLastName);
        llRegion = view.findViewById(R.id.fragment_user_profile_llRegion);
        btnSave = view.findViewById(R.id.fragment_user_profile_btnSave);
        spOrganization = view.findViewById(R.id.fragment_user_profile_spOrganization);
        spRegion = view.findViewById(R.id.fragment_user_profile_spRegion);
        progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);

        edtFirstName.setText(Preference.getInstance().getUserFirstName());
        edtLastName.setText(Preference.getInstance().getUserLastName());

        try {
            if (!TextUtils.isEmpty(organization)) {
                // The stored value is read as a JSON array, and Gson maps each element to an
                // Organisation. If an element fails to parse, the ones parsed before it stay in
                // the list, but no adapter is set, because setAdapter comes after the loop inside
                // the try.
                JSONArray jsonArray = new JSONArray(organization);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    organizations.add(new Gson().fromJson(jsonobject.toString(), Organisation.class));
                }
                spOrganization.setAdapter(new SpinnerAdapterOrganization(getActivity(), organizations));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        spOrganization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: if the picked organisation has two regions and the second id equals
                // savedRegionId, the row is shown, a fresh adapter is set and setSelection(1)
                // runs. With no match, the spinner stays on its first row. The loop has no break,
                // so the last matching index wins.
                org_value = organizations.get(position).getId();
                region = (ArrayList<Region>) organizations.get(position).getRegions();
                if (region.size() > 0) {
                    llRegion.setVisibility(View.VISIBLE);
                    regionAdapter = new SpinnerAdapterRegion(getActivity(), region);
                    spRegion.setAdapter(regionAdapter);
                    for (int r = 0; r < region.size(); r++) {
                        if (region.get(r).getId().equals(savedRegionId)) {
                            spRegion.setSelection(r);
                        }
                    }
                } else {
                    // With no regions, the row is hidden, the adapter is cleared and reg_value is
                    // reset, so the update request carries no region.
                    llRegion.setVisibility(View.GONE);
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
                // The position refers to the region list of the organisation selected last.
                reg_value = region.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The user detail is fetched only when online; otherwise the fields keep the values from
        // preferences.
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callGetUserDetail();
        }

        btnSave.setOnClickListener(v -> {
            // The online check runs first and && short-circuits, so the name checks and their
            // snackbars happen only when online.
            if (NetworkUtils.isOnline(getActivity(), true, true) && isValidDataEntered()) {
                callUpdateProfile();
            }
        });

        // The two focus listeners toggle the views under the fields, so only the focused field's
        // view is visible.
        edtFirstName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                viewFirstName.setVisibility(View.VISIBLE);
                viewLastName.setVisibility(View.INVISIBLE);
            }
        });

        edtLastName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                viewFirstName.setVisibility(View.INVISIBLE);
                viewLastName.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setProgressDialog() {
        // Skipped when there is no activity or it is finishing, so show() is never called on a
        // window being torn down. setContentView follows show() so the custom progress layout
        // replaces the content the dialog sets when it is first created.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides a dialog still showing when the fragment leaves the screen mid-request.
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    private void dismissDialog() {
        // Guarded by isShowing, so repeated calls, as in the error paths below, do nothing after
        // the first.
        if (getActivity() != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the saved profile and selects the matching organisation and region rows; the dialog
     * stays up until a callback runs.
     */
    private void callGetUserDetail() {
        setProgressDialog();
        Call call = WSUtils.getClient().userProfileDetail(WSUtils.getHeaders());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissDialog();
                // The dialog is dismissed first, then the method returns if the fragment is
                // detached, before getString or getView are used.
                if (!isAdded()) {
                    return;
                }
                JSONObject responseJSON = WSUtils.getResponseJSON(response);
                if (responseJSON != null) {
                    final SettingsModel settingsModel = new Gson().fromJson(responseJSON.toString(), SettingsModel.class);
                    // A success status can still carry an access-denied status code, which logs
                    // the user out through HomeActivity instead of applying data.
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).callLogout();
                            }
                        } else {
                            // The profile itself sits under the response's "data" key.
                            Data dataObject = new Gson().fromJson(responseJSON.optJSONObject("data").toString(), Data.class);
                            if (dataObject != null) {
                                // Stored before the organisation is selected, so the organisation
                                // listener can select this region whenever it loads that
                                // organisation's list.
                                savedRegionId = dataObject.getRegionId();
                                if (organizations != null && organizations.size() > 0) {
                                    for (int i = 0; i < organizations.size(); i++) {
                                        String organisationId = organizations.get(i).getId();
                                        String userOrganisationId = dataObject.getOrganisationId();
                                        if (organisationId.equals(userOrganisationId)) {
                                            // Stops at the first organisation whose id equals the
                                            // user's.
                                            spOrganization.setSelection(i);
                                            break;
                                        }
                                    }
                                }

                                // This covers the region list loaded now; when the organisation
                                // changes, its listener selects savedRegionId once it loads the list.
                                if (region != null && region.size() > 0) {
                                    for (int i = 0; i < region.size(); i++) {
                                        String regionId = region.get(i).getId();
                                        String userRegionId = dataObject.getRegionId();
                                        if (regionId.equals(userRegionId)) {
                                            spRegion.setSelection(i);
                                            break;
                                        }
                                    }
                                }
                            }
                            // A user with no saved region gets the region row hidden even when the
                            // organisation has regions, and no region is sent for it.
                            if (dataObject != null && dataObject.getRegionId() == null) {
                                // Runs after the selections above and overrides a region row that
                                // the organisation listener shows.
                                llRegion.setVisibility(View.GONE);
                                reg_value = null;
                            }
                        }
                    } else {
                        dismissDialog();
                        // A failed status shows the server's message as an error snackbar.
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    dismissDialog();
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the update from the current ids and the trimmed names; a null Editable is sent as an
     * empty string.
     */
    private void callUpdateProfile() {
        setProgressDialog();
        RequestBody body = WSRequest.getCompleteProfileRequest(org_value, edtFirstName.getText() != null ? edtFirstName.getText().toString().trim() : "", edtLastName.getText() != null ? edtLastName.getText().toString().trim() : "", reg_value);
        final Call call = WSUtils.getClient().updateUserProfile(WSUtils.getHeaders(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissDialog();
                if (!isAdded()) {
                    return;
                }
                JSONObject responseJSON = WSUtils.getResponseJSON(response);
                if (responseJSON != null) {
                    final SettingsModel settingsModel = new Gson().fromJson(responseJSON.toString(), SettingsModel.class);
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).callLogout();
                            }
                        } else {
                            // Only after the server accepts the change are the trimmed names
                            // stored, and then HomeActivity refreshes its header.
                            Preference.getInstance().setUserFirstName(edtFirstName.getText().toString().trim());
                            Preference.getInstance().setUserLastName(edtLastName.getText().toString().trim());
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).setHeaderTitle();
                            }
                            Utils.showSnackBar(getActivity(), getView(), false, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                        Utils.showSnackBar(getActivity(), getView(), true, settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    // An unreadable response shows the common error message.
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures show the common error message when the fragment is still
                // attached.
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * The first name is checked before the last name, and only the first failing field gets focus,
     * a bounce on Save and a snackbar. Text is trimmed first, so "  " counts as empty and fails.
     */
    private boolean isValidDataEntered() {
        if (edtFirstName.getText() != null && !TextUtils.isEmpty(edtFirstName.getText().toString().trim())) {
            if (edtLastName.getText() != null && !TextUtils.isEmpty(edtLastName.getText().toString().trim())) {
                return true;
            } else {
                edtLastName.requestFocus();
                BounceView.addAnimTo(btnSave);
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_enter_last_name));
                return false;
            }
        } else {
            edtFirstName.requestFocus();
            BounceView.addAnimTo(btnSave);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_enter_first_name));
            return false;
        }
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again and restores the title and toolbar; requireNonNull
        // throws if the fragment has no activity.
        if (!hidden) {
            Objects.requireNonNull(getActivity()).setTitle("MY PROFILE");
            ((HomeActivity) getActivity()).shawToolbar();
        }
    }
}
