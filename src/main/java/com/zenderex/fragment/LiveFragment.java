/*
 * Shows a live page in a JavaScript-enabled WebView and asks the server whether a live event has
 * started, setting the button label and the no-live text to match. A logo zoom plays when the view
 * is built, and the go-live button hides the no-live overlay to reveal the WebView.
 * MyWebChromeClient handles the page's fullscreen video by swapping the activity's content for a
 * black frame and later restoring it; mCustomView and mContentView carry that state between its
 * show and hide calls. The home activity's mini player is stopped both when the view is built and
 * whenever the fragment is shown again.
 */
package com.zenderex.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.FacebookSdk;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.model.LiveEventModel.Data;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveFragment extends BaseFragment {

    private WebView myWebView;
    /**
     * Non-null only while a fullscreen video view is showing.
     */
    private View mCustomView;
    private View mContentView;
    private LinearLayout llNoLiveEventView;
    private AppCompatButton btnGoLive;
    private AppCompatImageView imgLogo;
    private AppCompatTextView txtNoLive;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initializeComponent(View view) {
        myWebView = view.findViewById(R.id.fragment_live_wvLiveVideo);
        llNoLiveEventView = view.findViewById(R.id.fragment_live_llNoLiveEventView);
        btnGoLive = view.findViewById(R.id.fragment_live_btnGoLive);
        imgLogo = view.findViewById(R.id.fragment_live_imgLogo);
        txtNoLive = view.findViewById(R.id.fragment_live_txtNoLive);

        animateLogo();

        // The overlay holds the status text and this button; hiding it uncovers the WebView
        // underneath.
        btnGoLive.setOnClickListener(v -> {
            llNoLiveEventView.setVisibility(View.GONE);
        });



        MyWebChromeClient webChromeClient = new MyWebChromeClient();
        myWebView.setWebChromeClient(webChromeClient);
        // Returning false keeps every link navigation inside this WebView instead of passing it to
        // another app.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl("https://www.youtube.com/channel/UCexamplechannel0000000000");
        ((HomeActivity) Objects.requireNonNull(getActivity())).stopMiniPlayer();

        loadData();
    }

    public class MyWebChromeClient extends WebChromeClient {
        /**
         * One set of match-parent params is shared by the black frame and the video view, so both
         * fill the screen.
         */
        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request that arrives while one is already active is turned down
            // at once by telling its callback that the view is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The fragment's main layout is hidden during fullscreen and made visible again in
            // onHideCustomView; this relies on getView() being non-null.
            FrameLayout root = getView().findViewById(R.id.fragment_live_rlMain);
            root.setVisibility(View.GONE);

            // Wraps the fullscreen view in a full-size black frame and makes it the activity's
            // whole content. mCustomView records it so later requests are refused until
            // onHideCustomView; mContentView keeps the activity's own content for it.
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(LayoutParameters);
            frameLayout.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(LayoutParameters);
            frameLayout.addView(view);
            mCustomView = view;
            mContentView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);

            frameLayout.setVisibility(View.VISIBLE);
            getActivity().setContentView(frameLayout);
        }

        @Override
        public void onHideCustomView() {
            // Puts the activity's own content and this page back when fullscreen ends.
            if (mCustomView == null) {
                return;
            }
            getActivity().setContentView(mContentView);
            getView().findViewById(R.id.fragment_live_rlMain).setVisibility(View.VISIBLE);
            // Clearing the field lets the next onShowCustomView go through instead of being
            // declined.
            mCustomView = null;
        }
    }

    private void animateLogo() {
        // The zoom animation is loaded with the application context held by the Facebook SDK
        // rather than the fragment's own context.
        Animation animAppear = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.zoom_in);
        imgLogo.setVisibility(View.VISIBLE);
        imgLogo.startAnimation(animAppear);
    }

    /**
     * The progress bar is shown before the network check. When online, the status request is sent
     * and the go-live button is shown before any reply arrives. When offline, the bar is hidden
     * and the button is removed, so the overlay cannot be dismissed.
     */
    private void loadData() {
        setProgressBarVisible(true);
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callLiceEventStatus();
            btnGoLive.setVisibility(View.VISIBLE);
        } else {
            setProgressBarVisible(false);
            btnGoLive.setVisibility(View.GONE);
        }


    }

    private void callLiceEventStatus() {
        Call<ResponseBody> call = WSUtils.getClient().getLiveEventStatus(WSUtils.getHeaders());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has been detached; returning early keeps
                // it from touching views or calling getString.
                if (!isAdded()) return;
                setProgressBarVisible(false);
                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    SettingsModel model = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                    // A success status that carries the access-denied status code logs the user
                    // out instead of showing the event state.
                    if (model.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        if (model.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).callLogout();
                            }
                        } else {
                            Data data = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), Data.class);
                            // Started true sets the live label and hides the no-live text. Started
                            // false sets the go-live label and shows the text. Any other outcome
                            // leaves both views as they were.
                            if (data.getIsStarted().equals(true)) {
                                btnGoLive.setText(R.string.message_live_event);
                                txtNoLive.setVisibility(View.GONE);
                            } else if (data.getIsStarted().equals(false)) {
                                btnGoLive.setText(R.string.message_go_live_event);
                                txtNoLive.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, model.getMessage());
                    }
                } else {
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only clears the progress bar and shows the generic error; the
                // views keep their current state.
                if (!isAdded()) return;
                setProgressBarVisible(false);
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again after being hidden, so the mini player is stopped
        // on each return as well as at creation.
        if (isAdded() && !hidden) {
            ((HomeActivity) Objects.requireNonNull(getActivity())).stopMiniPlayer();
        }
    }

    public void stopYouTubeVideo() {
        Log.d("livefragment", "onPause()");
        // Looks up WebView's no-argument onPause by reflection and calls it on this WebView. Any
        // lookup or invocation exception is reported to Crashlytics and not rethrown.
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(myWebView, (Object[]) null);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
