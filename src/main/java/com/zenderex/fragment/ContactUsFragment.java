/*
 * Collects an email address and a message and posts them as feedback to the web service, then
 * reports the outcome in a snackbar. The send button checks connectivity first and then
 * isValidDataEntered, and only when both pass does callAddFeedback run. callAddFeedback shows a
 * blocking progress dialog, enqueues the request and handles the reply asynchronously. While the
 * fragment is still added, every reply path except access denied dismisses the dialog, clears both
 * fields through setDataAfterCall and shows a message. The three view fields are bound in
 * initializeComponent, so it must run before any other method here.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends BaseFragment {

    private AppCompatEditText edtEmail;

    private AppCompatEditText edtMessage;

    private AppCompatButton btnSend;

    /**
     * Left empty because the form keeps no loaded data that would need refreshing.
     */
    @Override
    public void reloadData() {

    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_contact_us;
    }

    @Override
    protected void initializeComponent(View mainView) {
        // The title is set again in onHiddenChanged, because another screen may have replaced it
        // while this one was hidden.
        getActivity().setTitle("CONTACT");
        edtEmail = mainView.findViewById(R.id.fragment_contact_us_edtEmail);
        edtMessage = mainView.findViewById(R.id.fragment_contact_us_edtMessage);
        btnSend = mainView.findViewById(R.id.fragment_contact_us_btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // When no connection is reported nothing else happens, so validation and the
                // request only run online.
                if (NetworkUtils.isOnline(getActivity(), true, true)) {
                    if (isValidDataEntered())

                        callAddFeedback();
                }

            }
        });


    }

    private void callAddFeedback() {

        // The dialog is always created but only shown when the activity isn't finishing; each
        // handled reply still calls dismiss on it. setCancelable(false) keeps the back key from
        // closing it while the request is pending.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }


        RequestBody requestBody = WSRequest.getUserAddFeedbackRequest(
                edtEmail.getText().toString(),
                edtMessage.getText().toString()

        );

        // enqueue returns at once and delivers onResponse or onFailure later, by which time the
        // fragment may have been detached.
        WSUtils.getClient().userAddFeedback(WSUtils.getHeaders(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After detachment getString and getView can't be relied on, so the callback stops
                // here and leaves the dialog as it is.
                if (!isAdded())
                    return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);

                if (jsonObject != null) {
                    // The parsed model is only read for its status, status code and message.
                    SettingsModel responseModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);

                    // Two levels decide the outcome: getStatus separates success from failure, and
                    // a successful reply can still carry the access-denied status code, which logs
                    // the user out instead of showing a message.
                    if (responseModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (responseModel != null && responseModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            // The dialog is dismissed before the host activity's logout runs, so
                            // it doesn't stay attached to a screen that is going away.
                            progressDialog.dismiss();
                            ((HomeActivity) getActivity()).callLogout();
                        } else {
                            progressDialog.dismiss();
                            setDataAfterCall();
                            // The third argument is false only on this success path, and every
                            // error snackbar in this class passes true.
                            Utils.showSnackBar(getActivity(), getView(), false, responseModel != null ? responseModel.getMessage() : getString(R.string.alert_common_error));
                        }

                    } else {
                        progressDialog.dismiss();
                        setDataAfterCall();
                        Utils.showSnackBar(getActivity(), getView(), true, responseModel != null ? responseModel.getMessage() : getString(R.string.alert_common_error));
                    }

                } else {
                    progressDialog.dismiss();
                    setDataAfterCall();
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded())
                    return;
                progressDialog.dismiss();
                setDataAfterCall();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));


            }
        });
    }

    /**
     * Empties both fields and drops their focus. It runs after every handled reply, failures
     * included, so after an error the user has to type the email and message again.
     */
    private void setDataAfterCall() {
        edtEmail.setText("");
        edtEmail.clearFocus();
        edtMessage.setText("");
        edtMessage.clearFocus();
    }


    /**
     * Checks run in order: empty email, malformed email, empty message. The first failure focuses
     * its field, bounces the send button, shows its own message and returns false. Example: an
     * email of "  " trims to empty and gets the add-email message, so the message field isn't
     * checked.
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

        } else if (TextUtils.isEmpty(edtMessage.getText().toString().trim())) {
            edtMessage.requestFocus();
            BounceView.addAnimTo(btnSend);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_message));
            return false;

        }


        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the screen is shown again, it restores its title, tab bar and toolbar and sets
        // RESULT_OK through the host. This relies on the host being HomeActivity, because the
        // casts would throw for any other activity.
        if (isAdded() && !hidden) {
            getActivity().setTitle("CONTACT");
            ((HomeActivity) Objects.requireNonNull(getActivity())).shawTabBar();
            ((HomeActivity) Objects.requireNonNull(getActivity())).shawToolbar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }
}
