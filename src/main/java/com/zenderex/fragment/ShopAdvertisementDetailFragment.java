/*
 * Shows one advertisement: the id from the arguments builds the detail request, and its response
 * fills the views and stores the advert's id, link and image path in fields. Those fields drive
 * the rest, so the link button does nothing until the detail has arrived. Tapping the link first
 * reports a visit with a second request. Only when that succeeds does a background HEAD check of
 * the link run, and only a 200 reply opens the link in a browser. The close button pops back and
 * shows the tab bar again, and tapping the image opens it full screen.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.model.ShopAdvertisementDetailData.AdvertisementDetail;
import com.zenderex.model.ShopAdvertisementDetailData.Data;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for one advertisement. The list screen passes the advert's own id under the
 * "BUNDLE_SHOP_CATEGORY_ID" key, so shopAdvertId holds an advert id, not a category id.
 */
public class ShopAdvertisementDetailFragment extends BaseFragment {

    private String shopAdvertId;
    /**
     * Both stay null until the detail response sets them; a null advertId keeps the link button
     * inactive, and advertLink is the address that gets checked and opened.
     */
    private String advertId,advertLink;
    /**
     * Holds the image path exactly as the server sent it, without the host prefix added for the
     * image loader; it stays null if the image is tapped before the detail arrives.
     */
    private String advertImageUrl;
    private AppCompatImageView advert_mainImage;
    private AppCompatTextView advert_name, advert_description, advert_buisnessName, tv_advertLink;
    private LinearLayout ll_advertLink;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_advertisement_detail;
    }

    @Override
    protected void initializeComponent(View rootView) {

        // If the arguments or the id are missing, shopAdvertId stays null and the detail
        // request path ends in "null".
        if (getArguments() != null && getArguments().getString("BUNDLE_SHOP_CATEGORY_ID") != null) {
            shopAdvertId = getArguments().getString("BUNDLE_SHOP_CATEGORY_ID");
            String shopCategoryName = getArguments().getString("BUNDLE_SHOP_CATEGORY_NAME");
        }

        advert_mainImage = rootView.findViewById(R.id.advert_mainImage);
        advert_name = rootView.findViewById(R.id.advert_name);
        advert_buisnessName = rootView.findViewById(R.id.advert_buisnessName);
        advert_description = rootView.findViewById(R.id.advert_description);
        tv_advertLink = rootView.findViewById(R.id.tv_advertLink);
        ll_advertLink = rootView.findViewById(R.id.ll_advertLink);

        // selected so that the link label can scroll
        tv_advertLink.setSelected(true);

        AppCompatImageButton closeBtn = rootView.findViewById(R.id.btn_closeAdvert);
        AppCompatButton btn_advertLink = rootView.findViewById(R.id.btn_advertLink);

        // Loaded here but only played by the delayed runnable below, which slides the link bar in.
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

        closeBtn.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
                ((HomeActivity) getActivity()).shawTabBar();
            }
        });

        // Only when online and once the detail has arrived, this reports the visit first. The
        // link itself opens from the response callback, not here.
        btn_advertLink.setOnClickListener(view -> {
            if (advertId != null && NetworkUtils.isOnline(getActivity(), true, true)) {
                increaseAdvertCount();
            }
        });

        advert_mainImage.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // Passes the raw image path, so the full-screen screen receives the same value the
            // server sent.
            bundle.putString("BUNDLE_SHOP_ADVERT_IMAGE", advertImageUrl);
            FullScreenImageFragment fullScreenImageFragment = new FullScreenImageFragment();
            fullScreenImageFragment.setArguments(bundle);
            addFragment(R.id.container, getFragmentManager(), this, fullScreenImageFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        });

        // Fetches the detail only when online; offline the views keep their layout defaults and no
        // request is made.
        loadData();

        // After 500 ms the link bar becomes visible and slides up, whether or not the detail has
        // arrived by then.
        new Handler().postDelayed(() -> {
            ll_advertLink.setVisibility(View.VISIBLE);
            ll_advertLink.startAnimation(slide);
        }, 500);
    }

    /**
     * private method to increase the count when user click on link of advertisement....
     */
    private void increaseAdvertCount() {

        // The dialog is created in every case but shown only while the activity is alive; both
        // callbacks dismiss it.
        final ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);

        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.layout_progress_indecator);
        }

        // The visit path ends in advertId, which the click handler has already checked is not
        // null.
        WSUtils.getClient().setShopAdvertVisit(WSUtils.getHeadersTracks(), WSConstants.WS_BASE_URL + WSConstants.WS_METHOD_SHOP_ADVERTISEMENT_VISIT + advertId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                // Dismissed before the isAdded check so the dialog closes even if the fragment was
                // detached while waiting.
                dialog.dismiss();

                if (!isAdded()) {
                    return;
                }

                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    AdvertisementDetail model = new Gson().fromJson(jsonObject.toString(), AdvertisementDetail.class);
                    // A status of 1 is read as success, but an access-denied status code inside it
                    // still ends the session through the home screen's logout.
                    if (model.getStatus().intValue() == 1) {
                        if (model != null && model.getStatusCode().equals(String.valueOf(WSConstants.WS_STATUS_ACCESS_DENIED))) {
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).callLogout();
                            }
                        } else {

                            // The link check starts only after the visit was reported and only for
                            // a non-empty link, so a failed visit never opens the browser.
                            if (advertLink != null && !advertLink.equals("")){
                                new TaskToCheckURL().execute(advertLink);
                            }
                        }
                    } else {//if status is not success
                        // A non-success status shows the server's own message.
                        Utils.showSnackBar(getActivity(), getView(), true, model != null ? model.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {//if jsonobject is null
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                dialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * private method to load the advertisement detail......
     */
    private void loadData() {
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callShopAdvertsDetail();
        }
    }


    /**
     * private method to call any advertisement detail ws
     */
    private void callShopAdvertsDetail() {

        // No progress dialog is shown for this request; the path ends in shopAdvertId, the advert
        // id taken from the arguments.
        WSUtils.getClient().getShopAdvertDetail(WSUtils.getHeadersTracks(), WSConstants.WS_BASE_URL + WSConstants.WS_METHOD_SHOP_ADVERTISEMENT_DETAIL + shopAdvertId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (!isAdded()) {
                    return;
                }

                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    AdvertisementDetail model = new Gson().fromJson(jsonObject.toString(), AdvertisementDetail.class);
                    // Same status rules as the visit request: 1 with an access-denied code logs
                    // out, 1 otherwise fills the screen, anything else shows the server message.
                    if (model.getStatus().intValue() == 1) {
                        if (model != null && model.getStatusCode().equals(String.valueOf(WSConstants.WS_STATUS_ACCESS_DENIED))) {
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).callLogout();
                            }
                        } else {

                            //get sub detail of the shop detail
                            Data shopData = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), Data.class);

                            // **** load image view *****
                            ImageLoader.loadImage(getActivity(), advert_mainImage, "https://s3.us-east-2.amazonaws.com/images.example" + shopData.getImage(), R.drawable.ic_feis_logo,false);

                            advert_name.setText(shopData.getName());
                            advert_buisnessName.setText(shopData.getBusinessName());
                            advert_description.setText(shopData.getDescription());
                            // From here the link button becomes active, because the click handler
                            // checks advertId.
                            advertId = shopData.getId();
                            advertImageUrl = shopData.getImage();
                            // The link label shows the advert's name rather than its address.
                            tv_advertLink.setText(shopData.getName());
                            advertLink = shopData.getUrl();
                        }
                    } else {//if status is not success
                        Utils.showSnackBar(getActivity(), getView(), true, model != null ? model.getMessage() : getString(R.string.alert_common_error));
                    }
                } else {//if jsonobject is null
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (!isAdded()) {
                    return;
                }
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }


    /**
     * A private class to check the URL and open it in browser....
     */
    private class TaskToCheckURL extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection con = null;
            try {
                // An http or https link; any other makes this cast throw, and the catch turns
                // that into false.
                con = (HttpURLConnection) new URL(params[0]).openConnection();
                // Only this connection stops at a redirect, so a 3xx reply counts as not OK.
                con.setInstanceFollowRedirects(false);
                // HEAD asks only for headers, so the check does not download the linked page.
                con.setRequestMethod("HEAD");
                // The first getResponseCode call performs the request; the second one on the next
                // line reads the same stored code.
                System.out.println(con.getResponseCode());
                // Only exactly 200 passes; any other code, such as 204 or 404, gives false.
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on every path, including the exception path, so each check releases its
                // connection.
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The link opens only while the fragment is attached and only if the check passed.
            // A failed check, or any exception such as no app handling the URI, shows the common
            // error instead.
            if (!isAdded()) {
                return;
            }
            if (!result) {
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                return;
            }
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // Reads the advertLink field again at this point, not the parameter that was
                // checked.
                browserIntent.setData(Uri.parse(advertLink));
                startActivity(browserIntent);
            }catch (Exception e){
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        }
    }
}
