/*
 * Lists the advertisements of one shop category. The category id and name come from the arguments;
 * the name becomes the title and the id ends the list request path. A single list is shared with
 * the adapter, and every load clears it, refetches it and appends the parsed rows. The empty view
 * is set from that list's size once the request ends. Tapping a row opens the detail screen with
 * that row's advert id and hides the toolbar.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.ShopAdvertisementListAdapter;
import com.zenderex.model.Shop.ShopData;
import com.zenderex.model.ShopAdvertisement.Datum;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopAdvertisementFragment extends BaseFragment implements ShopAdvertisementListAdapter.OnListItemClick {

    private RecyclerView rvShopAdvertList;
    private LinearLayoutManager layoutManager;
    private ShopAdvertisementListAdapter shopAdvertListAdapter;
    /**
     * The same instance the adapter was given, so it is only cleared and filled in place and
     * followed by notifyDataSetChanged; replacing it would leave the adapter showing the old list.
     */
    private ArrayList<Datum> shopAdvertDataModels;
    private String shopCategoryId, shopAdvertCategoryName;


    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_feis_shop_detail;
    }

    @Override
    protected void initializeComponent(View component) {

        if (getArguments() != null && getArguments().getString("BUNDLE_SHOP_CATEGORY_ID") != null) {
            shopCategoryId = getArguments().getString("BUNDLE_SHOP_CATEGORY_ID");
            shopAdvertCategoryName = getArguments().getString("BUNDLE_SHOP_CATEGORY_NAME");
        }

        setTitle(shopAdvertCategoryName);

        rvShopAdvertList = component.findViewById(R.id.fragment_shop_advert_list_rvShopList);
        layoutManager = new LinearLayoutManager(getActivity());
        rvShopAdvertList.setLayoutManager(layoutManager);
        shopAdvertDataModels = new ArrayList<>();
        shopAdvertListAdapter = new ShopAdvertisementListAdapter(getActivity(), shopAdvertDataModels);
        rvShopAdvertList.setAdapter(shopAdvertListAdapter);
        shopAdvertListAdapter.setOnShopAdvertListItemClick(this);
        // The dimension is converted to pixels by getDimension and truncated to an int for the
        // bottom offset decoration.
        float space = getResources().getDimension(R.dimen._60sdp);
        rvShopAdvertList.addItemDecoration(new ShopAdvertisementListAdapter.BottomOffsetDecoration((int) space));
        loadData();
    }

    /**
     * private metod to load the advertisements of the shop category....
     */
    private void loadData() {
        // Resets the screen before each load: the empty view is hidden and the list is emptied, so
        // a reload never appends rows to old ones.
        setEmptyView(false);
        setProgressBarVisible(true);
        shopAdvertDataModels.clear();
        shopAdvertListAdapter.notifyDataSetChanged();
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callShopAdvertsList();
            runAnimation();
        } else {
            setProgressBarVisible(false);
            // The list was just cleared above, so offline this check always holds and the empty
            // view is shown.
            if (shopAdvertDataModels == null || shopAdvertDataModels.size() == 0) {
                setEmptyView(true);
            }
        }
    }

    @Override
    public void reloadData() {
        super.reloadData();
        loadData();
    }

    private void runAnimation() {
        // With animationIndex 0 and a single entry, this always picks the down-to-up layout
        // animation; it is scheduled while the request is still running.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvShopAdvertList.setLayoutAnimation(controller);
        shopAdvertListAdapter.notifyDataSetChanged();
        rvShopAdvertList.scheduleLayoutAnimation();
    }

    /**
     * animationIndex selects from animationList and is never changed, so it stays at the first
     * entry.
     */
    int animationIndex = 0, animationList[] = {R.anim.layout_animation_down_to_up};

    /**
     * private method to call shop advert list ws
     */
    private void callShopAdvertsList() {

        // Shown while the activity is not finishing and dismissed in both callbacks before the
        // attachment check.
        final ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);

        if (!getActivity().isFinishing()) {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.layout_progress_indecator);
        }

        WSUtils.getClient().getShopAdvertList(WSUtils.getHeadersTracks(), WSConstants.WS_BASE_URL + WSConstants.WS_METHOD_SHOP_ADVERTISEMENT_LIST + shopCategoryId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                dialog.dismiss();

                if (!isAdded()) {
                    return;
                }

                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    ShopData model = new Gson().fromJson(jsonObject.toString(), ShopData.class);
                    // A status of 1 with an access-denied code logs out; a status of 1 with any
                    // other code parses the "data" array into rows.
                    if (model.getStatus().intValue() == 1) {
                        if (model.getStatusCode().equals(String.valueOf(WSConstants.WS_STATUS_ACCESS_DENIED))) {
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).callLogout();
                            }
                        } else {

                            //parse the advertisement list
                            ArrayList<Datum> shopListData = new Gson().fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<ArrayList<Datum>>() {
                            }.getType());

                            // Only a non-empty array is appended, so an empty reply leaves the
                            // list empty and the empty view appears afterwards.
                            if (shopListData != null && shopListData.size() > 0) {
                                shopAdvertDataModels.addAll(shopListData);
                                shopAdvertListAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {//if status is not success
                        // A non-success status shows the message that came with it.
                        Utils.showSnackBar(getActivity(), getView(), true, model.getMessage());
                    }
                } else {//if jsonobject is null
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                }

                // Reached after every branch of an attached response, including logout and error,
                // so the empty view always reflects the final list.
                manageViewsAfterAPICall();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                dialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                // Sets the empty view first, then shows the common error.
                manageViewsAfterAPICall();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * private method to manage view after the api calling.
     */
    private void manageViewsAfterAPICall() {

        // Only ever shows the empty view; hiding it is left to the start of loadData.
        if (shopAdvertDataModels.size() == 0) {
            setEmptyView(true);
        }
    }

    @Override
    public void onShopAdvertListClick(int position) {
        Bundle bundle = new Bundle();
        // Sends the advert's own id under the category-id key, the key the detail screen reads its
        // id from.
        bundle.putString("BUNDLE_SHOP_CATEGORY_ID", shopAdvertDataModels.get(position).getId());
        bundle.putString("BUNDLE_SHOP_CATEGORY_NAME", shopAdvertDataModels.get(position).getName());
        ShopAdvertisementDetailFragment shopDetailFragment = new ShopAdvertisementDetailFragment();
        shopDetailFragment.setArguments(bundle);
        // After the detail screen is added the toolbar is hidden; the detail screen's close button
        // shows the tab bar again.
        addFragment(R.id.container, getFragmentManager(), this, shopDetailFragment,R.anim.zoom_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        ((HomeActivity)getActivity()).hideToolbar();
    }
}
