/*
 * Takes an email address, encrypts it and posts it to the forgot-password web service, then
 * reports the result. The send button checks connectivity and then isValidDataEntered before
 * forgotPasswordCall runs. That call shows a blocking progress dialog and enqueues the request,
 * and the callback picks the outcome from the reply. On success LoginFragment replaces this screen
 * in the same container, access denied logs the user out through logoutAndOpenLogin, and any other
 * result keeps the user here with an error snackbar.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenderex.BuildConfig;
import com.zenderex.R;
import com.zenderex.encryption.CryptLib;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragment extends BaseFragment {

    private Button btnSend;

    private AppCompatEditText edtEmail;

    /**
     * This view is made visible once the email field gains focus.
     */
    private View emailFocusView;


    private TextInputLayout inputLayoutEmail;


    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    protected void initializeComponent(View mainView) {
        btnSend = mainView.findViewById(R.id.fragment_forgot_password_btnSend);
        inputLayoutEmail = mainView.findViewById(R.id.fragment_forgot_password_input_layout_edtEmail);
        edtEmail = mainView.findViewById(R.id.fragment_forgot_password_edtEmail);
        emailFocusView = mainView.findViewById(R.id.fragment_forgot_password_focus_view);
        // Only gaining focus is handled, so losing focus leaves the view as it was.
        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    emailFocusView.setVisibility(View.VISIBLE);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // When no connection is reported nothing else happens. Validation, and then the
                // request, run only online.
                if (NetworkUtils.isOnline(getActivity(), true, true)) {
                    if (isValidDataEntered()) {
                        forgotPasswordCall();
                    }
                }
            }
        });
    }

    private void forgotPasswordCall() {

        // The dialog is always created but only shown when the activity isn't finishing.
        // setCancelable(false) keeps the back key from closing it while the request is pending.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        // The trimmed address is encrypted with the build-configured key, and only the encrypted
        // string goes into the request body.
        CryptLib cryptLib = new CryptLib();
        String encryptedEmail = cryptLib.encryptPlainTextWithRandomIV(edtEmail.getText().toString().trim(),
        BuildConfig.KEY);

        RequestBody body = WSRequest.forgotPasswordRequest(encryptedEmail);
        // enqueue returns at once and delivers onResponse or onFailure later, possibly after the
        // fragment has been detached.
        WSUtils.getClient().userForgotPassword(WSUtils.getHeaders(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After detachment getString and getView can't be relied on, so the callback stops
                // here and leaves the dialog as it is.
                if (!isAdded())
                    return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);

                if (jsonObject != null) {
                    SettingsModel responseModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                    // getStatus separates success from failure. On failure the server's message is
                    // shown and the entered email stays in the field for another try.
                    if (responseModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // Status code 3000 logs the user out. Hosted by LoginActivity, so the
                        // fragment's own logout runs rather than HomeActivity.callLogout.
                        if (responseModel != null && responseModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            progressDialog.dismiss();
                            logoutAndOpenLogin();
                        } else {

                            // The snackbar is shown before the replace and the dialog is dismissed
                            // after it. getFragmentManager is the manager this fragment sits in,
                            // so LoginFragment takes its place in R.id.container.
                            Utils.showSnackBar(getActivity(), getView(), false, responseModel != null ? responseModel.getMessage() : getString(R.string.alert_common_error));
                            replaceFragment(R.id.container, getFragmentManager(), new LoginFragment(), false);
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        Utils.showSnackBar(getActivity(), getView(), true, responseModel != null ? responseModel.getMessage() : getString(R.string.alert_common_error));

                    }

                } else {
                    // A reply that yields no JSON gets the generic error message, because there is
                    // no server message to show.
                    progressDialog.dismiss();
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded())
                    return;
                // A transport failure ends the same way as a reply without JSON: the dialog is
                // dismissed and the generic error is shown.
                progressDialog.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * Left empty because the screen keeps no loaded data that would need refreshing.
     */
    @Override
    public void reloadData() {

    }


    /**
     * Checks for an empty email first and then the email format, and each failure focuses the
     * field, bounces the send button and shows its own message. Example: "abc" is not empty after
     * trimming but fails isValidEmailId, so the valid-email message is shown and false is
     * returned.
     */
    private boolean isValidDataEntered() {

        if (TextUtils.isEmpty(edtEmail.getText().toString().trim())) {
            edtEmail.requestFocus();
            BounceView.addAnimTo(btnSend);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_email));
            return false;

        } else if (!Utils.isValidEmailId(edtEmail.getText().toString().trim())) {
            edtEmail.requestFocus();
            BounceView.addAnimTo(btnSend);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_valid_email));
            return false;

        }


        return true;
    }


}
