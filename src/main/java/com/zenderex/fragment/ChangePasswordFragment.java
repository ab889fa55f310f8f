/*
 * Lets a signed-in user change their password. Save first checks for a network connection, then
 * validates the three fields in order, and only then calls callChangePassword. That method
 * encrypts the old and new passwords with CryptLib under BuildConfig.KEY and posts them with
 * WSUtils' headers. The answer is handled asynchronously and parsed into a SettingsModel. A
 * success status carrying an access-denied code logs the user out through HomeActivity; every
 * other outcome ends in a snackbar.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.zenderex.BuildConfig;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.encryption.CryptLib;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Change password, opened from settings over a hidden toolbar and tab bar. Its back button is
 * handled by BaseFragment, which goes back to UserSettingsFragment and shows both bars again.
 */
public class ChangePasswordFragment extends BaseFragment {

    /**
     * Bound in initializeComponent; every other method assumes that has already run.
     */
    private AppCompatEditText edtOldPassword;
    private AppCompatEditText edtNewPassword;
    private AppCompatEditText edtConfirmPassword;
    private AppCompatButton btnSave;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void initializeComponent(View view) {
        hideTabBarAndToolBar();
        setTitle("CHANGE PASSWORD");
        edtOldPassword = view.findViewById(R.id.fragment_change_password_edtOldPassword);
        edtNewPassword = view.findViewById(R.id.fragment_change_password_edtNewPassword);
        edtConfirmPassword = view.findViewById(R.id.fragment_change_password_edtConfirmPassword);
        btnSave = view.findViewById(R.id.fragment_change_password_btnSave);

        btnSave.setOnClickListener(v -> {
            // The && short-circuits, so the validation snackbars appear only when the device is
            // online.
            if (NetworkUtils.isOnline(getActivity(), true, true) && isValidDataEntered()) {
                callChangePassword();
            }
        });
    }

    /**
     * POST changePassword. Both passwords are sent encrypted, as login and registration send
     * theirs.
     */
    private void callChangePassword() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        // Doesn't show the dialog for an activity that is finishing; the callbacks still call
        // dismiss on it later.
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Set after show(), because ProgressDialog builds its own content when first shown,
            // which would replace a layout set earlier.
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        // Each call draws a fresh random IV, so the same password encrypts to a different string
        // every time; the trimmed text is sent, matching what validation checked.
        CryptLib cryptLib = new CryptLib();
        RequestBody body = WSRequest.getChangePasswordRequest(
                cryptLib.encryptPlainTextWithRandomIV(edtOldPassword.getText().toString().trim(), BuildConfig.KEY),
                cryptLib.encryptPlainTextWithRandomIV(edtNewPassword.getText().toString().trim(), BuildConfig.KEY));
        // Retrofit runs the call off the main thread and delivers the callbacks on it, so the UI
        // can be touched directly inside them.
        WSUtils.getClient().userChangePassword(WSUtils.getHeaders(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Once the fragment has left its activity, getActivity, getView and getString
                // can't be relied on, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                // A null result takes the generic-error branch below.
                JSONObject responseJSON = WSUtils.getResponseJSON(response);
                if (responseJSON != null) {
                    final SettingsModel settingsModel = new Gson().fromJson(responseJSON.toString(), SettingsModel.class);
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // Access denied arrives as a success status with this status code; the
                        // cast needs HomeActivity as the host.
                        if (settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            ((HomeActivity) getActivity()).callLogout();
                        } else {
                            // Passes false here, and true on every failure path of this callback.
                            Utils.showSnackBar(getActivity(), getView(), false, settingsModel.getMessage());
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
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                // Network and conversion failures end here, with the same generic error as an
                // unreadable body.
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * Current password given; new password given and valid; confirmation given and equal. The
     * first failure focuses its field, bounces the button and shows its message.
     */
    private boolean isValidDataEntered() {
        // The checks run in a fixed order and stop at the first failure; old "abc" with new "   "
        // fails at the second check, since trimming leaves it empty.
        if (TextUtils.isEmpty(edtOldPassword.getText().toString().trim())) {
            edtOldPassword.requestFocus();
            BounceView.addAnimTo(btnSave);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_password));
            return false;
        } else if (TextUtils.isEmpty(edtNewPassword.getText().toString().trim())) {
            edtNewPassword.requestFocus();
            BounceView.addAnimTo(btnSave);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_password));
            return false;
        } else if (!Utils.isValidPassword(edtNewPassword.getText().toString())) {
            edtNewPassword.requestFocus();
            BounceView.addAnimTo(btnSave);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_enter_valid_password));
            return false;
        } else if (TextUtils.isEmpty(edtConfirmPassword.getText().toString().trim())) {
            edtConfirmPassword.requestFocus();
            BounceView.addAnimTo(btnSave);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_password_confirm));
            return false;
        } else if (!edtNewPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
            edtConfirmPassword.requestFocus();
            BounceView.addAnimTo(btnSave);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.error_message_password_not_match));
            return false;
        }
        // Reached only when all five checks pass.
        return true;
    }
}
