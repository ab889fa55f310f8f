/*
 * Runs the sign-in screen, where users log in with email and password or through Google or
 * Facebook. Every path ends in a web-service call whose reply is stored in Preference and picks
 * the next screen. Email login checks the fields, encrypts email and password with CryptLib, then
 * posts them. Social login gathers a provider profile into the user* fields, asks for an email if
 * none came back, then posts the profile with the encrypted email. Google and Facebook results
 * both come back through onActivityResult. Forgot-password and registration screens are added on
 * top while this fragment is hidden and kept on the back stack.
 */
package com.zenderex.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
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
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment {
    /**
     * Focus listeners use the two underline views in view_Email and view_password so that only the
     * focused field's underline shows.
     */
    private AppCompatEditText edtEmail, edtPassword;
    private View view_Email, view_password;
    private AppCompatButton btnSignIn;
    private TextInputLayout inputLayoutPassword;
    /**
     * Holds the raw "settings" JSON text from the last successful login reply;
     * saveSettingsPreference reads this field.
     */
    private String settingsObject;
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager callbackManager;
    /**
     * The user* fields carry a social profile between the provider callback, the optional email
     * prompt and callLogInWithSocial. Exactly one of userGoogleId and userFacebookId is set per
     * attempt, and the other is cleared to null.
     */
    private String userFirstName;
    private String userLastName;
    private String userEmailAddress;
    private String userGoogleId;
    private String userFacebookId;
    private AppCompatImageView feis_logo;
    private Animation animZoomIn;
    /**
     * Elapsed-realtime timestamp of the last click that onClick accepted, used to drop repeat
     * clicks within one second.
     */
    private long lastClickedTime = 0l;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initializeComponent(View rootView) {

        // Must be created before any Facebook login starts, because onActivityResult forwards
        // every result to it and the Facebook callback is registered on it.
        callbackManager = CallbackManager.Factory.create();

        // DEFAULT_SIGN_IN plus requestEmail makes the returned account carry the email that
        // updateUI needs for the social login request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        feis_logo = rootView.findViewById(R.id.fragment_login_feis_logo);
        AppCompatButton btnForgotPassword = rootView.findViewById(R.id.fragment_login_btnForgotPassword);
        btnSignIn = rootView.findViewById(R.id.fragment_login_btnSignIn);
        AppCompatTextView btnSignUp = rootView.findViewById(R.id.fragment_login_btnSignUp);
        view_Email = rootView.findViewById(R.id.fragment_login_view_Email);
        view_password = rootView.findViewById(R.id.fragment_login_view_password);
        edtEmail = rootView.findViewById(R.id.fragment_login_edtEmail);
        edtPassword = rootView.findViewById(R.id.fragment_login_edtPassword);
        AppCompatImageButton btnGoogle = rootView.findViewById(R.id.fragment_login_btnGoogle);
        AppCompatImageButton btnFacebook = rootView.findViewById(R.id.fragment_login_btnFacebook);

        // All five buttons share this fragment as listener, so onClick tells them apart by view
        // id.
        btnForgotPassword.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);

        // Gaining focus on the email field shows its underline and hides the password one. Losing
        // focus does nothing, because the other field's listener handles the swap.
        edtEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                view_Email.setVisibility(View.VISIBLE);
                view_password.setVisibility(View.INVISIBLE);
            }
        });

        edtPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                view_Email.setVisibility(View.INVISIBLE);
                view_password.setVisibility(View.VISIBLE);
            }
        });

        // Logo UI change
        animateLogo();
    }

    private void animateLogo() {
        // Loads the zoom animation with the Facebook SDK's application context. The logo is made
        // visible before the animation starts, so the animation plays on a shown view.
        animZoomIn = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.zoom_in);
        feis_logo.setVisibility(View.VISIBLE);
        feis_logo.startAnimation(animZoomIn);
    }

    @Override
    public void onClick(View v) {
        // The base onClick runs for every click, even those that the one-second guard below then
        // ignores.
        super.onClick(v);
        //mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.fragment_login_btnSignIn:
                // The online check comes before validation, so an offline user sees no field
                // errors.
                if (NetworkUtils.isOnline(getActivity(), true, true)) {
                    if (isValidDataEntered()) {
                        callEmailLogin();
                    }
                }
                break;

            case R.id.fragment_login_btnForgotPassword:
                // The new screen is added, not swapped in, and this fragment is hidden and put on
                // the back stack. Pressing back pops the transaction and shows this fragment
                // again, which calls onHiddenChanged(false).
                ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.add(R.id.container, forgotPasswordFragment);
                    fragmentTransaction.addToBackStack(LoginFragment.class.getSimpleName());
                    fragmentTransaction.hide(this);
                    fragmentTransaction.commit();
                }
                break;

            case R.id.fragment_login_btnGoogle:
                if (NetworkUtils.isOnline(getActivity(), true, true)) {
                    initUsergoogleSignIn();
                }
                break;

            case R.id.fragment_login_btnFacebook:
                if (NetworkUtils.isOnline(getActivity(), true, true)) {
                    initUserFbSignIn();
                }
                break;

            case R.id.fragment_login_btnSignUp:
                // Same add-hide-back-stack pattern as forgot password, so going back shows this
                // login screen again.
                RegistrationFragment registrationFragment = new RegistrationFragment();
                final FragmentTransaction fragmentTransaction =
                        getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.container, registrationFragment);
                fragmentTransaction.addToBackStack(LoginFragment.class.getSimpleName());
                fragmentTransaction.hide(this);

                // Commit the transaction
                fragmentTransaction.commit();

                break;
        }
    }

    private void initUsergoogleSignIn() {
        // Request code 1 must match the check in onActivityResult, which is how the Google result
        // is told apart from others.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1);
    }

    private void initUserFbSignIn() {
        // Asks for the email and public_profile permissions. The result comes back later through
        // onActivityResult and callbackManager to the callback registered on the next line.
        LoginManager.getInstance().logInWithReadPermissions(this, (Arrays.asList("email", "public_profile")));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("fb", "success");
                // A successful Facebook login only gives a token, so a Graph "me" request fetches
                // the profile fields. Its callback passes the response to
                // getLoginUserDetailFromFb.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(), (object, response) -> LoginFragment.this.getLoginUserDetailFromFb(response));

                Bundle parameters = new Bundle();
                // Names the exact fields that setProfileToView reads: id, email, first_name and
                // last_name.
                parameters.putString("fields", "id,email,first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login only logs and shows nothing to the user.
                Log.d("fb", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("fb", "error" + error.getMessage());
                // Clears any leftover Facebook session so the next attempt starts from a
                // logged-out state, then shows the generic error.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    private void getLoginUserDetailFromFb(GraphResponse response) {
        JSONObject object = response.getJSONObject();
        // A failed request (no network, a bad token) has no profile.
        if (object == null) {
            Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_common_error));
            return;
        }
        setProfileToView(object);
    }

    private void setProfileToView(JSONObject jsonObject) {
        try {
            // getString throws JSONException when first_name, last_name or id is missing, and the
            // catch below shows the generic error. Email uses optString, so a missing email gives
            // "" and leads to the email prompt, not to an error.
            userFirstName = jsonObject.getString("first_name");
            userLastName = jsonObject.getString("last_name");
            userEmailAddress = jsonObject.optString("email");
            userFacebookId = jsonObject.getString("id");
            // Clearing the Google id keeps only the Facebook id in the request built by
            // callLogInWithSocial.
            userGoogleId = null;

            // Needs a non-empty provider id to go on. With an id but no email, the user is asked
            // for one through emptyEmailAlert.
            if (!TextUtils.isEmpty(userFacebookId)) {
                if (!TextUtils.isEmpty(userEmailAddress)) {
                    callLogInWithSocial();
                } else {
                    emptyEmailAlert();
                }
            } else {
                Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_common_error));
        }
    }

    private void updateUI(@Nullable GoogleSignInAccount account) {
        // A null account, from a failed or cancelled Google sign-in, does nothing here, so no
        // message appears.
        if (account != null) {
            userFirstName = account.getGivenName();
            userLastName = account.getFamilyName();
            userEmailAddress = account.getEmail();
            userGoogleId = account.getId();
            // Clearing the Facebook id keeps only the Google id in the social login request.
            userFacebookId = null;

            if (!TextUtils.isEmpty(userGoogleId)) {
                if (!TextUtils.isEmpty(userEmailAddress)) {
                    callLogInWithSocial();
                } else {
                    emptyEmailAlert();
                }
            } else {
                Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, since Facebook login results
        // also arrive through this method.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Turns the returned intent into a finished task; getResult in handleSignInResult then
            // gives the account or throws ApiException.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. That path calls
            // updateUI(null), which does nothing.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e);
            updateUI(null);
        }
    }

    private void emptyEmailAlert() {
        // Asks for an email when the provider returned none, using a plain EditText as the dialog
        // body.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.title_enter_email_address);

        final EditText input = new EditText(getActivity());
        builder.setView(input);

        builder.setPositiveButton("OK", (dialog, which) -> {
            String newUserEmail = input.getEditableText().toString();
            // An empty entry only shows a snackbar, and the dialog closes, so the user must start
            // the social login again. Any non-empty text is accepted with no format check.
            if (newUserEmail.isEmpty()) {
                Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.title_enter_email_address));
            } else {
                // Replaces only the email. The name and provider id fields from the earlier
                // provider callback are reused in the request.
                userEmailAddress = newUserEmail;
                callLogInWithSocial();
            }
        });
        builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.cancel());
        builder.create().show();
    }

    private void callLogInWithSocial() {
        // Show Progress Bar
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        // The dialog is shown only while the activity is not finishing. setContentView is called
        // after show() so the custom progress layout replaces the dialog's default content.
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        // Get DeviceToken
        String token = FirebaseInstanceId.getInstance().getToken();

        // Call WS
        String encryptionKey = BuildConfig.KEY;
        CryptLib cryptLib = new CryptLib();
        // Only the email is encrypted, with a random IV and the build's key. Names, provider ids,
        // the "android" platform tag and the Firebase device token go as given.
        RequestBody requestBody = WSRequest.getSocialLoginRequest(userFirstName, userLastName, cryptLib.encryptPlainTextWithRandomIV(userEmailAddress, encryptionKey), userGoogleId, userFacebookId, "android", token);
        WSUtils.getClient().userSocialLogin(WSUtils.getHeaders(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment is detached. Returning here avoids
                // calling getString, getView or getActivity without a host.
                if (!isAdded()) return;

                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    SettingsModel settingsModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);

                    // The status code is read only inside a success status, so an access-denied
                    // status code with a success status ends the session, not a login.
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {

                        // Hosted by LoginActivity, so the session end goes through the fragment's
                        // own logout rather than HomeActivity.callLogout.
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            progressDialog.dismiss();
                            if (getActivity() != null ) {
                                logoutAndOpenLogin();
                            }
                        } else {

                            // Set User Data to Preference
                            Data userData = new Gson().fromJson(Objects.requireNonNull(jsonObject.optJSONObject("data")).toString(), Data.class);

                            // Flags are compared through toString() with "true"/"false". Only
                            // three combinations are handled: first-time and not subscribed goes
                            // to CompleteProfileFragment, not first-time and not subscribed goes
                            // to SubscriptionListFragment, and not first-time and subscribed goes
                            // to HomeActivity. A first-time, subscribed user matches none of them,
                            // so nothing is stored and the dialog is just dismissed.
                            if (userData.getIsFirstTimeLogin().toString().equals("true") && userData.getIsSubscribed().toString().equals("false")) {

                                Preference.getInstance().setUserFirstName(userData.getFirstName().toString());
                                Preference.getInstance().setUserLastName(userData.getLastName().toString());
                                Preference.getInstance().setIsFirstTime(userData.getIsFirstTimeLogin().toString());
                                Preference.getInstance().setIsSubscribed(userData.getIsSubscribed().toString());
                                Preference.getInstance().setUserId(userData.getId());
                                Preference.getInstance().setAccessToken(settingsModel.getAccess_token());
                                // Marks the session as a social login, which callEmailLogin does
                                // not set.
                                Preference.getInstance().setIsSocialLogin("true");

                                final JSONObject jsonObjects = jsonObject.optJSONObject("data");
                                // requireNonNull throws if the reply lacks the "data" object or
                                // its "organisations" array, so both are required for a successful
                                // login.
                                JSONArray jsonArray = Objects.requireNonNull(jsonObjects).optJSONArray("organisations");
                                Preference.getInstance().setOrganisation(Objects.requireNonNull(jsonArray).toString());

                                // The "settings" object is stored in the field before
                                // saveSettingsPreference, since that method parses the field and
                                // not only its argument.
                                settingsObject = Objects.requireNonNull(jsonObject.optJSONObject("data")).optJSONObject("settings").toString();
                                saveSettingsPreference(settingsObject);

                                // The final false argument is passed to replaceFragment for every
                                // post-login screen change in this fragment.
                                replaceFragment(R.id.container, getFragmentManager(), new CompleteProfileFragment(), false);
                            } else if (userData.getIsFirstTimeLogin().toString().equals("false") && userData.getIsSubscribed().toString().equals("false")) {

                                Preference.getInstance().setUserFirstName(userData.getFirstName().toString());
                                Preference.getInstance().setUserLastName(userData.getLastName().toString());
                                Preference.getInstance().setIsFirstTime(userData.getIsFirstTimeLogin().toString());
                                Preference.getInstance().setIsSubscribed(userData.getIsSubscribed().toString());
                                Preference.getInstance().setUserId(userData.getId());
                                Preference.getInstance().setAccessToken(settingsModel.getAccess_token());
                                Preference.getInstance().setIsSocialLogin("true");

                                final JSONObject jsonObjects = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = Objects.requireNonNull(jsonObjects).optJSONArray("organisations");
                                Preference.getInstance().setOrganisation(Objects.requireNonNull(jsonArray).toString());

                                settingsObject = Objects.requireNonNull(jsonObject.optJSONObject("data")).optJSONObject("settings").toString();
                                saveSettingsPreference(settingsObject);

                                replaceFragment(R.id.container, getFragmentManager(), new SubscriptionListFragment(), false);
                            } else if (userData.getIsFirstTimeLogin().toString().equals("false") && userData.getIsSubscribed().toString().equals("true")) {

                                Preference.getInstance().setUserFirstName(userData.getFirstName().toString());
                                Preference.getInstance().setUserLastName(userData.getLastName().toString());
                                Preference.getInstance().setIsFirstTime(userData.getIsFirstTimeLogin().toString());
                                Preference.getInstance().setIsSubscribed(userData.getIsSubscribed().toString());
                                Preference.getInstance().setUserId(userData.getId());
                                Preference.getInstance().setAccessToken(settingsModel.getAccess_token());
                                Preference.getInstance().setIsSocialLogin("true");

                                final JSONObject jsonObjects = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = Objects.requireNonNull(jsonObjects).optJSONArray("organisations");
                                Preference.getInstance().setOrganisation(Objects.requireNonNull(jsonArray).toString());

                                settingsObject = Objects.requireNonNull(jsonObject.optJSONObject("data")).optJSONObject("settings").toString();
                                saveSettingsPreference(settingsObject);

                                // A subscribed returning user leaves the login flow entirely.
                                // Finishing the host activity removes the login screens from the
                                // task's back stack.
                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                            // Dismissed after any of the branches above, including the case where
                            // no branch matched.
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        // A failed status shows the server's message.
                        Utils.showSnackBar (getActivity(), getView(), true, (settingsModel != null) ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    progressDialog.dismiss();
                    // A reply that WSUtils could not turn into JSON shows the generic error.
                    Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                progressDialog.dismiss();
                Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    @Override
    public void reloadData() {
    }

    private void callEmailLogin() {
        // Show Progress Bar
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }

        // Get DeviceToken
        String token = FirebaseInstanceId.getInstance().getToken();

        // Call WS
        String encryptionKey = BuildConfig.KEY;
        CryptLib cryptLib = new CryptLib();
        // Email and password are both trimmed and each is encrypted with its own random IV under
        // the build key. isValidDataEntered must pass before this runs, which onClick makes sure
        // of.
        RequestBody requestBody = WSRequest.getLoginRequest(cryptLib.encryptPlainTextWithRandomIV(edtEmail.getText().toString().trim(), encryptionKey), cryptLib.encryptPlainTextWithRandomIV(edtPassword.getText().toString().trim(), encryptionKey), "android", token);
        WSUtils.getClient().login(WSUtils.getHeaders(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;

                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    SettingsModel settingsModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);

                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // Set User Data to Preference
                        Data userData = new Gson().fromJson(Objects.requireNonNull(jsonObject.optJSONObject("data")).toString(), Data.class);

                        // Same three-way routing as the social login. Here names are stored as
                        // returned with no toString(), and IsSocialLogin is not written.
                        if (userData.getIsFirstTimeLogin().toString().equals("true") && userData.getIsSubscribed().toString().equals("false")) {

                            Preference.getInstance().setIsFirstTime(userData.getIsFirstTimeLogin().toString());
                            Preference.getInstance().setIsSubscribed(userData.getIsSubscribed().toString());
                            Preference.getInstance().setUserId(userData.getId());
                            Preference.getInstance().setUserFirstName(userData.getFirstName());
                            Preference.getInstance().setUserLastName(userData.getLastName());
                            Preference.getInstance().setAccessToken(settingsModel.getAccess_token());

                            final JSONObject jsonObjects = jsonObject.optJSONObject("data");
                            JSONArray jsonArray = Objects.requireNonNull(jsonObjects).optJSONArray("organisations");
                            // As in the social path, a missing "data" object or "organisations"
                            // array makes requireNonNull throw.
                            Preference.getInstance().setOrganisation(Objects.requireNonNull(jsonArray).toString());

                            settingsObject = Objects.requireNonNull(jsonObject.optJSONObject("data")).optJSONObject("settings").toString();
                            saveSettingsPreference(settingsObject);

                            replaceFragment(R.id.container, getFragmentManager(), new CompleteProfileFragment(), false);

                        } else if (userData.getIsFirstTimeLogin().toString().equals("false") && userData.getIsSubscribed().toString().equals("false")) {

                            Preference.getInstance().setIsFirstTime(userData.getIsFirstTimeLogin().toString());
                            Preference.getInstance().setIsSubscribed(userData.getIsSubscribed().toString());
                            Preference.getInstance().setUserId(userData.getId());
                            Preference.getInstance().setUserFirstName(userData.getFirstName());
                            Preference.getInstance().setUserLastName(userData.getLastName());
                            Preference.getInstance().setAccessToken(settingsModel.getAccess_token());

                            final JSONObject jsonObjects = jsonObject.optJSONObject("data");
                            JSONArray jsonArray = Objects.requireNonNull(jsonObjects).optJSONArray("organisations");
                            Preference.getInstance().setOrganisation(Objects.requireNonNull(jsonArray).toString());

                            settingsObject = Objects.requireNonNull(jsonObject.optJSONObject("data")).optJSONObject("settings").toString();
                            saveSettingsPreference(settingsObject);

                            replaceFragment(R.id.container, getFragmentManager(), new SubscriptionListFragment(), false);
                        } else if (userData.getIsFirstTimeLogin().toString().equals("false") && userData.getIsSubscribed().toString().equals("true")) {

                            Preference.getInstance().setIsFirstTime(userData.getIsFirstTimeLogin().toString());
                            Preference.getInstance().setIsSubscribed(userData.getIsSubscribed().toString());
                            Preference.getInstance().setUserId(userData.getId());
                            Preference.getInstance().setUserFirstName(userData.getFirstName());
                            Preference.getInstance().setUserLastName(userData.getLastName());
                            Preference.getInstance().setAccessToken(settingsModel.getAccess_token());

                            final JSONObject jsonObjects = jsonObject.optJSONObject("data");
                            JSONArray jsonArray = Objects.requireNonNull(jsonObjects).optJSONArray("organisations");
                            Preference.getInstance().setOrganisation(Objects.requireNonNull(jsonArray).toString());

                            settingsObject = Objects.requireNonNull(jsonObject.optJSONObject("data")).optJSONObject("settings").toString();
                            saveSettingsPreference(settingsObject);

                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Utils.showSnackBar (getActivity(), getView(), true, (settingsModel != null) ? settingsModel.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {
                    // Unlike the social path, a reply that cannot be read as JSON only dismisses
                    // the dialog and shows no message.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                // Network or conversion failures dismiss the dialog and show the generic error,
                // but only while the fragment is still attached.
                progressDialog.dismiss();
                Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * Reads the settingsObject field, not the parameter. Every call here passes that same field,
     * so both hold the same text. The three keys are read with getString, so a missing key throws
     * JSONException at that key, and the keys after it are not stored.
     */
    private void saveSettingsPreference(String settingsObject) {
        JSONObject jsonObject = null;
        try {
            // A parse failure is only logged, and jsonObject stays null.
            jsonObject = new JSONObject(this.settingsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Preference.getInstance().setLiveevent(jsonObject.getString("liveevent"));
            Preference.getInstance().setFeisnews(jsonObject.getString("feisnews"));
            Preference.getInstance().setNewmusic(jsonObject.getString("newmusic"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isValidDataEntered() {
        // Checks run in order and stop at the first failure: empty email, invalid email, empty
        // password, invalid password. Each failure focuses the bad field, attaches a bounce to the
        // sign-in button and shows its own message.
        if (TextUtils.isEmpty(edtEmail.getText().toString().trim())) {
            edtEmail.requestFocus();
            BounceView.addAnimTo(btnSignIn);
            Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_message_add_email));
            return false;
        } else if (!Utils.isValidEmailId(edtEmail.getText().toString().trim())) {
            edtEmail.requestFocus();
            BounceView.addAnimTo(btnSignIn);
            Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_message_add_valid_email));
            return false;
        } else if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
            edtPassword.requestFocus();
            BounceView.addAnimTo(btnSignIn);
            Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_message_add_password));
            return false;
        } else if (!Utils.isValidPassword(edtPassword.getText().toString())) {
            edtPassword.requestFocus();
            BounceView.addAnimTo(btnSignIn);
            Utils.showSnackBar (getActivity(), getView(), true, getString(R.string.alert_enter_valid_password));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Replays the logo zoom each time this fragment is shown again, such as after going back
        // from forgot-password or registration.
        if (!hidden) {
            animateLogo();
        }
    }
}
