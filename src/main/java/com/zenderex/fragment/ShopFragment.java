/*
 * Shows a list of shop entries fetched from the server in a vertical RecyclerView and opens a
 * ShopAdvertisementFragment for the tapped entry. initializeComponent wires the list, adapter,
 * progress dialog and bottom spacing, then calls loadData. loadData clears the shared list and, if
 * online, starts callShopList and the layout animation. The Retrofit callback fills the same list
 * the adapter reads, and manageViewsAfterAPICall shows the empty view when nothing was added.
 * onPause and onDestroy close the dialog and hide the progress bar.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.ShopListAdapter;
import com.zenderex.model.Shop.Datum;
import com.zenderex.model.Shop.ShopData;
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

public class ShopFragment extends BaseFragment implements ShopListAdapter.OnListItemClick {


    private RecyclerView rvShopList;
    /**
     * The same list instance is handed to ShopListAdapter, so adding to or clearing it here
     * changes what the adapter shows once notifyDataSetChanged is called.
     */
    private ArrayList<Datum> shopDataModels;
    private ShopListAdapter shopListAdapter;
    private ProgressDialog progressDialog;

    /**
     * Holds one layout animation, and animationIndex 0 selects it in runAnimation, so the index
     * must stay 0 while the array has a single entry.
     */
    int[] animationList = {R.anim.layout_animation_down_to_up};
    int animationIndex = 0;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_feis_shop;
    }

    @Override
    protected void initializeComponent(View mRootView) {
        rvShopList = mRootView.findViewById(R.id.fragment_shop_list_rvShopList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvShopList.setLayoutManager(linearLayoutManager);
        shopDataModels = new ArrayList<Datum>();
        // The adapter must exist before setOnShopListItemClick and before loadData, which calls
        // notifyDataSetChanged on it.
        shopListAdapter = new ShopListAdapter(getActivity(), shopDataModels);
        rvShopList.setAdapter(shopListAdapter);
        shopListAdapter.setOnShopListItemClick(this);
        progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        // getDimension returns pixels as a float and the cast truncates it, e.g. 157.5 becomes
        // 157, which the decoration takes as its bottom offset.
        int bottomMargin = (int) getResources().getDimension(R.dimen._60sdp);
        ShopListAdapter.BottomOffsetDecoration decoration = new ShopListAdapter.BottomOffsetDecoration(bottomMargin);
        rvShopList.addItemDecoration(decoration);

        loadData();
    }

    /**
     * Resets the screen to a loading state before fetching: the empty view is hidden, the spinner
     * is shown and old rows are removed, so a reload never appends to stale data.
     */
    private void loadData() {
        setEmptyView(false);
        setProgressBarVisible(true);
        shopDataModels.clear();
        shopListAdapter.notifyDataSetChanged();
        if (NetworkUtils.isOnline(getActivity(), true, true)) {
            callShopList();
            runAnimation();
        } else {
            setProgressBarVisible(false);
            // The list was cleared above, so when offline this check always passes and the empty
            // view is shown.
            if (shopDataModels == null || shopDataModels.size() == 0)
                setEmptyView(true);
        }
    }

    @Override
    public void reloadData() {
        super.reloadData();
        loadData();
    }

    /**
     * Attaches the layout animation to the list and schedules it to run on the RecyclerView's next
     * layout.
     */
    private void runAnimation() {
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvShopList.setLayoutAnimation(controller);
        shopListAdapter.notifyDataSetChanged();
        rvShopList.scheduleLayoutAnimation();
    }

    private void showProgressDialog() {
        // Showing is skipped while the host activity is missing or finishing, and setContentView
        // comes after show() so the custom progress layout replaces the dialog's default content.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }
    }

    private void dismissDialog() {
        // Only a dialog that is showing is dismissed, so onPause, onDestroy and both callbacks can
        // call this without tracking whether it was opened.
        if (getActivity() != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the shop list asynchronously, and the callback is the only place where rows are
     * added to shopDataModels.
     */
    private void callShopList() {
        showProgressDialog();
        Call<ResponseBody> call = WSUtils.getClient().getShopList(WSUtils.getHeadersTracks());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is closed before the isAdded check, so it is dismissed even when the
                // fragment was detached while the request ran.
                dismissDialog();
                if (!isAdded()) return;
                JSONObject jsonResponse = WSUtils.getResponseJSON(response);
                if (jsonResponse != null) {
                    ShopData shopData = new Gson().fromJson(jsonResponse.toString(), ShopData.class);
                    // A null model returns without calling manageViewsAfterAPICall, so this path
                    // does not show the empty view.
                    if (shopData == null) {
                        return;
                    }
                    if (shopData.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                        // status code 3000 means the session is no longer valid
                        if (shopData.getStatusCode().equals(String.valueOf(WSConstants.WS_STATUS_ACCESS_DENIED))) {
                            if (getActivity() != null)
                                ((HomeActivity) getActivity()).callLogout();
                        } else {
                            // Rows come from the response's data array, parsed separately into
                            // Datum objects with a TypeToken because a generic ArrayList type
                            // cannot be passed as a plain class.
                            ArrayList<Datum> shopDatum = new Gson().fromJson(jsonResponse.optJSONArray("data").toString(),
                                    new TypeToken<ArrayList<Datum>>() {
                                    }.getType());
                            // An empty array adds nothing, leaving the list empty for
                            // manageViewsAfterAPICall.
                            if (shopDatum != null && shopDatum.size() > 0) {
                                shopDataModels.addAll(shopDatum);
                                shopListAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Utils.showSnackBar(getActivity(), getView(), true, shopData.getMessage());
                    }
                } else
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));

                // Runs after the logout, success and error branches alike, so any outcome that
                // leaves the list empty shows the empty view.
                manageViewsAfterAPICall();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissDialog();
                if (!isAdded()) return;
                manageViewsAfterAPICall();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });
    }

    /**
     * Closes the dialog and hides the progress bar whenever the screen pauses, and onDestroy
     * repeats both steps.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
        setProgressBarVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
        setProgressBarVisible(false);
    }

    private void manageViewsAfterAPICall() {

        if (shopDataModels.size() == 0)
            setEmptyView(true);
    }

    /**
     * Passes the tapped row's id and name under two bundle keys, pushes ShopAdvertisementFragment
     * into R.id.container with slide animations, then hides the HomeActivity toolbar.
     */
    @Override
    public void onShopListClick(int position) {
        Bundle b = new Bundle();

        b.putString("BUNDLE_SHOP_CATEGORY_ID", shopDataModels.get(position).getId());
        b.putString("BUNDLE_SHOP_CATEGORY_NAME", shopDataModels.get(position).getName());

        ShopAdvertisementFragment shopAdvertisementFragment = new ShopAdvertisementFragment();
        shopAdvertisementFragment.setArguments(b);
        addFragment(R.id.container, getFragmentManager(), this, shopAdvertisementFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim,
                R.anim.slide_right_out, false);

        if (getActivity() != null)
            ((HomeActivity) getActivity()).hideToolbar();
    }
}
