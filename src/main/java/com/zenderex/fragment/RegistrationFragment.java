/*
 * Runs the sign-up screen, which offers three ways in: an email and password form, Google sign-in
 * or Facebook sign-in. The form is checked field by field in isValidDataEntered, then
 * callRegistration encrypts both values with BuildConfig.KEY, posts them, and on success goes to
 * LoginFragment. Both social flows write the same user* fields, setting the other provider's ID to
 * null, and then call callLogInWithSocial. Google returns through onActivityResult under request
 * code 1. Facebook returns through callbackManager and then a Graph profile request.
 * callLogInWithSocial saves the returned account to Preference and picks the next screen from the
 * first-time and subscription flags.
 */
package com.zenderex.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenderex.BuildConfig;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.encryption.CryptLib;
import com.zenderex.model.LoginDataModel.Data;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.util.Arrays;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must forward its activity results here, because onActivityResult is the only
 * place where both Google and Facebook hand back their sign-in results.
 */
public class RegistrationFragment extends BaseFragment {
    /**
     * The three plain views from here down are indicator lines under the email, create-password
     * and confirm-password fields; the focus listeners keep only the focused field's line visible.
     */
    private View viewEmail;
    private View viewCreatePassword;
    private View viewConfirmPassword;
    private TextInputLayout inputLayoutEmail;
    private AppCompatEditText edtEmail;
    private TextInputLayout inputLayoutCreatePassword;
    private AppCompatEditText edtCreatePassword;
    private TextInputLayout inputLayoutConfirmPassword;
    private AppCompatEditText edtConfirmPassword;
    private AppCompatButton btnSignUp;
    private AppCompatTextView btnSignIn,tvTermCondition;
    /**
     * Profile fields shared across the social flow: setProfileToView or updateUI fill them,
     * emptyEmailAlert may replace the email, and callLogInWithSocial reads them all.
     * settingsObject holds the settings JSON that saveSettingsPreference parses.
     */
    private String settingsObject,userFirstName,userLastName,userGoogleId,userEmailAddress,userFacebookId;
    private AppCompatImageButton btnGoogle,btnFacebook;
    private long lastClickedTime = 0;
    /**
     * Built in initializeComponent with email requested, so that updateUI can read
     * account.getEmail().
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Created before any Facebook login starts; onActivityResult passes every result through it so
     * that the registered FacebookCallback fires.
     */
    private CallbackManager callbackManager;

    /**
     * Builds both sign-in clients first, then looks up the views and attaches every listener,
     * because the click handlers use mGoogleSignInClient and callbackManager as soon as they run.
     */
    @Override
    protected void initializeComponent(View view) {

        //Initialize facebook call back manager.
        callbackManager = CallbackManager.Factory.create();

        //Initializing google signInOption.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        //initializing mGoogleSignInClient.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        viewEmail = view.findViewById(R.id.fragment_register_viewEmail);
        viewCreatePassword = view.findViewById(R.id.fragment_register_viewCreatePassword);
        viewConfirmPassword = view.findViewById(R.id.fragment_register_viewConfirmPassword);

        inputLayoutEmail = view.findViewById(R.id.fragment_register_input_layout_edtEmail);
        edtEmail = view.findViewById(R.id.fragment_register_edtEmail);

        inputLayoutCreatePassword = view.findViewById(R.id.fragment_register_input_layout_edtCreatePassword);
        edtCreatePassword = view.findViewById(R.id.fragment_register_edtCreatePassword);

        inputLayoutConfirmPassword = view.findViewById(R.id.fragment_register_input_layout_edtConfirmPassword);
        edtConfirmPassword = view.findViewById(R.id.fragment_register_edtConfirmPassword);

        btnSignUp = view.findViewById(R.id.fragment_registration_btnSignUp);

        btnSignIn = view.findViewById(R.id.fragment_registration_btnSignIn);
        btnGoogle = view.findViewById(R.id.fragment_register_btnGoogle);
        btnFacebook = view.findViewById(R.id.fragment_register_btnFb);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps this screen out for the login form.
                replaceFragment(R.id.container, getFragmentManager(), new LoginFragment(), false);

            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so the validation messages only appear when a
                // request could actually be sent.
                if(NetworkUtils.isOnline(getActivity(), true, true)){
                    // Validation stops at the first bad field, so callRegistration only ever sees
                    // a non-empty, valid email and a matching password pair.
                    if (isValidDataEntered()) {
                        callRegistration();
                    }
                }
            }
        });

        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initUsergoogleSignIn();
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initUserFbSignIn();
            }
        });

        tvTermCondition = view.findViewById(R.id.fragment_registration_tvTermCondition);

        // The span offsets below index into this exact sentence: "Terms of Use" covers 32 up to
        // 44, "Privacy Policy" covers 46 up to 60 and "Cookies Policy" covers 65 up to 79 (end
        // exclusive). Any change to the wording needs those six numbers moved to match.
        SpannableString spannablestring = new SpannableString("By signing up, you agree to our Terms of Use, Privacy Policy and Cookies Policy.");
        ClickableSpan termsOfUseSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle args = new Bundle();
                // The two flags tell the three links apart: terms sets only the terms flag,
                // privacy sets only the privacy flag, and cookies sets neither.
                args.putBoolean("VIEW_FOR_PRIVACY_POLICY",false);
                args.putBoolean("VIEW_FOR_TERMS_ANS_CONDITIONS",true);
                TermsAndPrivacyFragment fragment = new TermsAndPrivacyFragment();
                fragment.setArguments(args);
                addFragment(R.id.container,RegistrationFragment.this,fragment,false);
            }

            // Keeps ClickableSpan's default drawing but turns the underline off, so the link shows
            // only through the colour span applied later.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle args = new Bundle();
                args.putBoolean("VIEW_FOR_PRIVACY_POLICY",true);
                args.putBoolean("VIEW_FOR_TERMS_ANS_CONDITIONS",false);
                TermsAndPrivacyFragment fragment = new TermsAndPrivacyFragment();
                fragment.setArguments(args);
                addFragment(R.id.container,RegistrationFragment.this,fragment,false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan cookiesPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle args = new Bundle();
                args.putBoolean("VIEW_FOR_PRIVACY_POLICY",false);
                args.putBoolean("VIEW_FOR_TERMS_ANS_CONDITIONS",false);
                TermsAndPrivacyFragment fragment = new TermsAndPrivacyFragment();
                fragment.setArguments(args);
                addFragment(R.id.container,RegistrationFragment.this,fragment,false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Each clickable range gets a matching ForegroundColorSpan over the same start and end
        // below, so the tappable text and the coloured text line up.
        spannablestring.setSpan(termsOfUseSpan, 32, 44, 0);
        spannablestring.setSpan(privacyPolicySpan, 46, 60, 0);
        spannablestring.setSpan(cookiesPolicySpan, 65, 79, 0);
        ForegroundColorSpan termsOfUseColorSpan = new ForegroundColorSpan(Color.parseColor("#ED525A"));
        spannablestring.setSpan(termsOfUseColorSpan, 32, 44, 0);
        ForegroundColorSpan privacyPolicyColorSpan = new ForegroundColorSpan(Color.parseColor("#ED525A"));
        spannablestring.setSpan(privacyPolicyColorSpan, 46, 60, 0);
        ForegroundColorSpan cookiesPolicyColorSpan = new ForegroundColorSpan(Color.parseColor("#ED525A"));
        spannablestring.setSpan(cookiesPolicyColorSpan, 65, 79, 0);
        // ClickableSpan onClick only fires when the TextView has LinkMovementMethod; without it
        // the three links would be plain text.
        tvTermCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermCondition.setText(spannablestring, TextView.BufferType.SPANNABLE);
        tvTermCondition.setSelected(true);

        // INVISIBLE rather than GONE keeps each indicator's space reserved, so moving focus does
        // not shift the layout. Nothing happens on focus loss, because the next field's listener
        // hides the old line.
        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewEmail.setVisibility(View.VISIBLE);
                    viewCreatePassword.setVisibility(View.INVISIBLE);
                    viewConfirmPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

        edtCreatePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewEmail.setVisibility(View.INVISIBLE);
                    viewCreatePassword.setVisibility(View.VISIBLE);
                    viewConfirmPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

        edtConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewEmail.setVisibility(View.INVISIBLE);
                    viewCreatePassword.setVisibility(View.INVISIBLE);
                    viewConfirmPassword.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //google sign in click
    private void initUsergoogleSignIn(){
        // Request code 1 here must match the check in onActivityResult, or the Google result would
        // never reach handleSignInResult.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1);
    }

    //facebook signin click
    private void initUserFbSignIn(){
        // Starts the Facebook login and asks for the email and public_profile permissions; the
        // outcome comes back through onActivityResult and callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("email", "public_profile")
        );
        // The callback is registered on the shared LoginManager with this fragment's
        // callbackManager, which is the one that onActivityResult forwards to.
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>(){

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("fb", "success");
                // A successful login carries only a token, so a Graph "me" request fetches the
                // name, email and ID that setProfileToView needs.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                getLoginUserDetailFromFb(response);
                            }
                        });

                Bundle parameters = new Bundle();
                // These four field names are the exact keys that setProfileToView reads from the
                // response.
                parameters.putString("fields", "id,email,first_name,last_name");
                request.setParameters(parameters);
                // Runs off the calling thread, and onCompleted hands the raw GraphResponse to
                // getLoginUserDetailFromFb.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.d("fb", "cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("fb", "error"+exception.getMessage());
                // Logs out any existing token so the next attempt starts a new Facebook session
                // rather than reusing the one that just failed.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                Utils.showSnackBar(getActivity(),getView(),true,getString(R.string.alert_common_error));
            }
        });
    }

    private void getLoginUserDetailFromFb(GraphResponse response) {
        JSONObject data = response.getJSONObject();
        // A failed request (no network, a bad token) has no profile.
        if (data == null) {
            Utils.showSnackBar(getActivity(),getView(),true,getString(R.string.alert_common_error));
            return;
        }
        // Reached only with a non-null profile object.
        setProfileToView(data);
    }

    //read facebook profile detail and move forward with social login
    private void setProfileToView(JSONObject data) {
        try {

            // getString throws JSONException when a key is missing, so a profile without
            // first_name, last_name or id drops to the catch block and shows the common error.
            // email uses optString instead, which gives "" when it is absent, so that case reaches
            // emptyEmailAlert.
            userFirstName = data.getString("first_name");
            userLastName = data.getString("last_name");
            userEmailAddress = data.optString("email");
            userFacebookId = data.getString("id");
            // Clearing the Google ID means the social login request identifies the user by
            // Facebook alone, even if an earlier Google attempt filled the field.
            userGoogleId = null;

            // A missing provider ID stops the flow, while a missing email still lets the user type
            // one in through emptyEmailAlert.
            if(!TextUtils.isEmpty(userFacebookId)){
                if(!TextUtils.isEmpty(userEmailAddress)){
                    callLogInWithSocial();
                }else{
                    emptyEmailAlert();
                }
            }else{
                Utils.showSnackBar(getActivity(),getView(),true,getString(R.string.alert_common_error));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showSnackBar(getActivity(),getView(),true,getString(R.string.alert_common_error));
        }
    }

    //update google login detail to ui
    private void updateUI(@Nullable GoogleSignInAccount account) {

        // A null account, passed by handleSignInResult when Google sign-in fails, does nothing
        // here and shows the user no message.
        if (account != null) {

            userFirstName = account.getGivenName();
            userLastName = account.getFamilyName();
            userEmailAddress = account.getEmail();
            userGoogleId = account.getId();
            // This mirrors setProfileToView: the Facebook ID is cleared so the request carries
            // only the Google ID.
            userFacebookId = null;

            if(!TextUtils.isEmpty(userGoogleId)){
                if(!TextUtils.isEmpty(userEmailAddress)){
                    callLogInWithSocial();
                }else{
                    emptyEmailAlert();
                }
            }else{
                Utils.showSnackBar(getActivity(),getView(),true,getString(R.string.alert_common_error));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook and Google results share this method. callbackManager ignores request codes it
        // does not own, and Google is matched by code 1.
        super.onActivityResult(requestCode, resultCode, data);

        //for facebook login
        callbackManager.onActivityResult(requestCode, resultCode, data);

        //for google signin
        if (requestCode == 1) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    //handle google sign inresult.
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws the ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block instead of updateUI with an account.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            // Ends the attempt quietly, because updateUI treats null as "no account".
            updateUI(null);
        }
    }

    //if we have no user email id then ask for email id then move forward
    private void emptyEmailAlert(){
        // Asks for the email that the provider did not supply. The dialog's EditText holds the
        // typed value until OK is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.title_enter_email_address);
        final EditText input = new EditText(getActivity());
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newUserEmail = input.getEditableText().toString();
                // AlertDialog buttons close the dialog, so an empty entry leaves only the
                // snackbar; the user has to start the social sign-in again to be asked once more.
                if(newUserEmail.isEmpty()){
                    Utils.showSnackBar(getActivity(),getView(),true,getString(R.string.title_enter_email_address));
                }else{
                    // The typed value replaces the empty email and is used as typed; unlike the
                    // form's email, it is not trimmed or format-checked.
                    userEmailAddress = newUserEmail;
                    callLogInWithSocial();
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    //social login api.
    private void callLogInWithSocial(){

        // The progress dialog is only shown while the activity is not finishing, but every
        // response path below still calls dismiss on it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);

        }
        String FCMToken = FirebaseInstanceId.getInstance().getToken();
        CryptLib cryptLib = new CryptLib();
        // The email is encrypted with BuildConfig.KEY before it is sent. The names and provider
        // IDs go in the request unencrypted, along with the fixed platform string "android" and
        // the FCM token.
        String encryptedEmail = cryptLib.encryptPlainTextWithRandomIV(userEmailAddress, BuildConfig.KEY);

        RequestBody request = WSRequest.getSocialLoginRequest(userFirstName,userLastName,encryptedEmail,userGoogleId,userFacebookId,"android",FCMToken);
        WSUtils.getClient().userSocialLogin(WSUtils.getHeaders(), request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response can arrive after the fragment has been detached. Without this
                // return, getActivity, getView and getString would have no host to work with.
                if (!isAdded())
                    return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    // Gson maps the whole response onto SettingsModel only for the status, status
                    // code, access token and message; the user record is parsed separately from
                    // the "data" object.
                    SettingsModel commonAPIModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                    if (commonAPIModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {

                        // 3000: session forced out by the server. Hosted by LoginActivity, so the
                        // fragment's own logout runs rather than HomeActivity.callLogout.
                        if(commonAPIModel != null && commonAPIModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED){
                            progressDialog.dismiss();
                            logoutAndOpenLogin();
                        }else{
                            // From here on the code assumes the response has a "data" object with
                            // organisations and settings; the flags decide which screen comes
                            // next.
                            Data data = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), Data.class);

                            // The flags are compared as text after toString. First-time and
                            // unsubscribed goes to CompleteProfileFragment, returning and
                            // unsubscribed goes to SubscriptionListFragment, and returning and
                            // subscribed goes to HomeActivity. Any other pair, such as first-time
                            // and subscribed, saves nothing and only closes the progress dialog.
                            if(data.getIsFirstTimeLogin().toString().equals("true") && data.getIsSubscribed().toString().equals("false")){

                                //save data in shared preference
                                Preference.getInstance().setUserFirstName(data.getFirstName().toString());
                                Preference.getInstance().setUserLastName(data.getLastName().toString());
                                Preference.getInstance().setIsFirstTime(data.getIsFirstTimeLogin().toString());
                                Preference.getInstance().setIsSubscribed(data.getIsSubscribed().toString());
                                Preference.getInstance().setUserId(data.getId());
                                // The access token comes from the top-level response, not from
                                // "data", and is stored for later authenticated calls.
                                Preference.getInstance().setAccessToken(commonAPIModel.getAccess_token());
                                // Marks the stored session as a social login, as opposed to the
                                // email and password login.
                                Preference.getInstance().setIsSocialLogin("true");
                                Preference.getInstance().setOrganisation(jsonObject.optJSONObject("data").optJSONArray("organisations").toString());

                                // settingsObject must be set before saveSettingsPreference runs,
                                // because that method parses this field.
                                settingsObject = jsonObject.optJSONObject("data").optJSONObject("settings").toString();
                                saveSettingsPreference(settingsObject);
                                // New social users finish their profile before anything else.
                                replaceFragment(R.id.container, getFragmentManager(), new CompleteProfileFragment(), false);

                            }else if(data.getIsFirstTimeLogin().toString().equals("false") && data.getIsSubscribed().toString().equals("false")){

                                //save data in shared preference
                                Preference.getInstance().setUserFirstName(data.getFirstName().toString());
                                Preference.getInstance().setUserLastName(data.getLastName().toString());
                                Preference.getInstance().setIsFirstTime(data.getIsFirstTimeLogin().toString());
                                Preference.getInstance().setIsSubscribed(data.getIsSubscribed().toString());
                                Preference.getInstance().setUserId(data.getId());
                                Preference.getInstance().setAccessToken(commonAPIModel.getAccess_token());
                                Preference.getInstance().setIsSocialLogin("true");
                                Preference.getInstance().setOrganisation(jsonObject.optJSONObject("data").optJSONArray("organisations").toString());

                                settingsObject = jsonObject.optJSONObject("data").optJSONObject("settings").toString();
                                saveSettingsPreference(settingsObject);
                                // Returning users who have not subscribed are sent to the
                                // subscription list.
                                replaceFragment(R.id.container, getFragmentManager(), new SubscriptionListFragment(), false);

                            }else if(data.getIsFirstTimeLogin().toString().equals("false") && data.getIsSubscribed().toString().equals("true")){

                                //save data in shared preference
                                Preference.getInstance().setUserFirstName(data.getFirstName().toString());
                                Preference.getInstance().setUserLastName(data.getLastName().toString());
                                Preference.getInstance().setIsFirstTime(data.getIsFirstTimeLogin().toString());
                                Preference.getInstance().setIsSubscribed(data.getIsSubscribed().toString());
                                Preference.getInstance().setUserId(data.getId());
                                Preference.getInstance().setAccessToken(commonAPIModel.getAccess_token());
                                Preference.getInstance().setIsSocialLogin("true");
                                Preference.getInstance().setOrganisation(jsonObject.optJSONObject("data").optJSONArray("organisations").toString());

                                settingsObject = jsonObject.optJSONObject("data").optJSONObject("settings").toString();
                                saveSettingsPreference(settingsObject);

                                //move to home screen.
                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                startActivity(intent);
                                // Finishing the host activity removes the login stack, so pressing
                                // Back from home does not return here.
                                getActivity().finish();

                            }
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        // A non-success status shows the server's own message, such as a rejected
                        // account.
                        Utils.showSnackBar(getActivity(), getView(), true, commonAPIModel != null ? commonAPIModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    progressDialog.dismiss();
                    // A null jsonObject from getResponseJSON means the body could not be read as
                    // JSON, so only the generic error can be shown.
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded())
                    return;
                // On a transport failure (no connection or a timeout) the dialog must still close,
                // or the non-cancelable spinner would block the screen.
                progressDialog.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    //save notification settings from the login response
    private void saveSettingsPreference(String data) {
        JSONObject jsonObject = null;
        try {
            // This reads the settingsObject field, so it depends on the caller having just set
            // that field.
            jsonObject = new JSONObject(settingsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The three keys are read in order with getString, and the first missing one throws
            // and skips the rest. For example, if "feisnews" is absent, liveevent is stored but
            // feisnews and newmusic are not.
            Preference.getInstance().setLiveevent(jsonObject.getString("liveevent"));
            Preference.getInstance().setFeisnews(jsonObject.getString("feisnews"));
            Preference.getInstance().setNewmusic(jsonObject.getString("newmusic"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * API call for register pass email, create password
     */
    private void callRegistration() {
        // Uses the same non-cancelable progress pattern as callLogInWithSocial, and each response
        // path closes it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }
        CryptLib emailCryptLib = new CryptLib();
        String encryptedEmail = emailCryptLib.encryptPlainTextWithRandomIV(edtEmail.getText().toString().trim(), BuildConfig.KEY);
        CryptLib passwordCryptLib = new CryptLib();
        String encryptedPassword = passwordCryptLib.encryptPlainTextWithRandomIV(edtCreatePassword.getText().toString().trim(), BuildConfig.KEY);

        // Only the encrypted email and password are sent; no names or device token are part of
        // registration.
        RequestBody request = WSRequest.getRegistrationRequest(encryptedEmail, encryptedPassword);
        WSUtils.getClient().registration(WSUtils.getHeaders(), request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded())
                    return;
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    SettingsModel commonAPIModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                    if (commonAPIModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        progressDialog.dismiss();
                        // Success shows the server's message and then moves to the login form, so
                        // the new account signs in through the normal login flow.
                        Utils.showSnackBar(getActivity(), getView(), false, commonAPIModel != null ? commonAPIModel.getMessage() : getString(R.string.alert_common_error));

                        replaceFragment(R.id.container, getFragmentManager(), new LoginFragment(), false);
                    } else {
                        progressDialog.dismiss();
                        // A non-success status, for example an email already in use, shows the
                        // server's message and keeps the form filled for another try.
                        Utils.showSnackBar(getActivity(), getView(), true, commonAPIModel != null ? commonAPIModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    progressDialog.dismiss();
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same detach guard as in the social login callback.
                if (!isAdded())
                    return;
                progressDialog.dismiss();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * Check validation for all Edittext
     */
    private boolean isValidDataEntered() {
        if (TextUtils.isEmpty(edtEmail.getText().toString().trim())) {
            edtEmail.requestFocus();
            BounceView.addAnimTo(btnSignUp);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_email));
            return false;
        } else if (!Utils.isValidEmailId(edtEmail.getText().toString().trim())) {
            edtEmail.requestFocus();
            BounceView.addAnimTo(btnSignUp);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_valid_email));
            return false;
        } else if (TextUtils.isEmpty(edtCreatePassword.getText().toString().trim())) {
            edtCreatePassword.requestFocus();
            BounceView.addAnimTo(btnSignUp);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_password));
            return false;
        } else if (!Utils.isValidPassword(edtCreatePassword.getText().toString())) {
            edtCreatePassword.requestFocus();
            BounceView.addAnimTo(btnSignUp);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_enter_valid_password));
            return false;
        } else if (TextUtils.isEmpty(edtConfirmPassword.getText().toString().trim())) {
            edtConfirmPassword.requestFocus();
            BounceView.addAnimTo(btnSignUp);
            Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_message_add_password_confirm));
            return false;
        } else {
            // The confirmation compares trimmed values, so "abc1 " and "abc1" count as a match.
            // This check does not move focus to any field.
            if (!edtCreatePassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
                BounceView.addAnimTo(btnSignUp);
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.error_message_password_not_match));
                return false;
            }
        }
        // True only when every check above has passed.
        return true;
    }

    @Override
    protected int defineLayoutResource() {
        // Provides the layout whose view IDs initializeComponent looks up; those lookups expect
        // this layout.
        return R.layout.fragment_registration;
    }

    /**
     * Does nothing; this screen loads no data that would need refreshing.
     */
    @Override
    public void reloadData() {

    }
}
