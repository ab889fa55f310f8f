/*
 * Wraps a Play Billing client for one activity and fragment, and the constructor chosen sets its
 * mode: one connects and uploads the user's subscription and in-app purchase history to the
 * server, the other connects, consumes owned in-app items and launches a purchase for a given
 * plan. Purchase results come back through onPurchasesUpdated, which shows snackbars for failures
 * and passes the purchases to onPurchaseResponse. That method finds the fragment currently in the
 * activity's container and calls its plan or track subscribe method, choosing by the inappType
 * field stored when the flow started. Each mode's work starts only after the billing service
 * reports OK; any other setup code is just logged to Crashlytics.
 */
package com.zenderex.billing;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.GraphRequest;
import com.zenderex.R;
import com.zenderex.activity.BaseActivity;
import com.zenderex.fragment.MusicTrackListFragment;
import com.zenderex.fragment.SearchFragment;
import com.zenderex.fragment.SubscriptionListFragment;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSRequest;
import com.zenderex.webservice.WSUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the interactions with Play Store (via Billing library) through BillingClient.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Activity used to launch the billing flow, show snackbars and, cast to BaseActivity, look up
     * the fragment shown in its container.
     */
    private final Activity mActivity;
    private final BillingClient mBillingClient;
    /**
     * Both stay null when the history-sync constructor is used; the purchase constructor sets
     * them, and startPurchaseFlow overwrites inappType, which onPurchaseResponse later compares
     * with "INAPP" and "SUBS".
     */
    private String inappType, skuId;
    private final Fragment mFragment;

    /**
     * Connects to the billing service and, once connected, syncs the purchase history with the server.
     *
     * @param context activity context from which we will make a transaction
     */
    public BillingManager(Activity context, Fragment fragment) {
        mActivity = context;
        mFragment = fragment;
        // The manager registers itself as the listener, so every purchase result from this client
        // arrives in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(int responseCode) {
                // History sync starts only after a successful setup; a later disconnect is only
                // logged, and nothing here reconnects.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    Log.i(GraphRequest.TAG, "onBillingSetupFinished() response: " + responseCode);
                    getPurchases();
                } else {
                    FirebaseCrashlytics.getInstance().log("onBillingSetupFinished() error code: " + responseCode);
                }
            }

            public void onBillingServiceDisconnected() {
                Log.w(GraphRequest.TAG, "onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Connects to the billing service and, once connected, consumes owned in-app purchases
     * and invokes startPurchaseFlow().
     *
     * @param context      activity context from which we will make a transaction
     * @param planId       referencePlanId API id
     * @param inappType    Inapp type (Is it Subscription or inapp)
     * @param fragmentBase fragment in which call will be done
     */
    public BillingManager(Activity context, String planId, String inappType,
                          Fragment fragmentBase) {
        mActivity = context;
        this.inappType = inappType;
        this.mFragment = fragmentBase;
        this.skuId = planId;
        // The client is built from the fragment's activity, so the fragment must be attached when
        // this constructor runs, while the flow itself is later launched from mActivity.
        mBillingClient = BillingClient.newBuilder(mFragment.getActivity()).setListener(this).build();
        final BillingManager self = this;
        mBillingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // queryPurchases reads the owned one-time products synchronously, and each is
                    // consumed so the same product can be bought again; consumption is
                    // asynchronous and is not awaited before the flow below is launched.
                    Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (result != null && result.getPurchasesList() != null) {
                        for (Purchase purchase : result.getPurchasesList()) {
                            consumePurchaseComment(purchase.getPurchaseToken());
                        }
                    }
                    Log.i(GraphRequest.TAG, "onBillingSetupFinished() response: " + responseCode);
                    Log.d("SPF", planId + " -- " + "IAPT:" + self.inappType);
                    // self.inappType is the field just set from the argument; self is needed
                    // because inside the anonymous listener this is the listener, not the manager.
                    startPurchaseFlow(planId, self.inappType);
                } else {
                    FirebaseCrashlytics.getInstance().log("onBillingSetupFinished() error code: " + responseCode);
                }
            }

            public void onBillingServiceDisconnected() {
                Log.w(GraphRequest.TAG, "onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Collects purchase history in two chained queries, subscriptions first and in-app products
     * second, appending each record's original JSON to one array. The server sync with the device
     * token runs only when both queries return OK; if either fails nothing is sent. The server
     * response is passed to WSUtils.getResponseJSON and its result is not used here.
     */
    public void getPurchases() {
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(final int responseCode, final List<Purchase> purchasesList) {
                        final String user_device_token = FirebaseInstanceId.getInstance()
                                .getInstanceId().toString();
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            Log.d("List Purchase", purchasesList.toString());
                            final JSONArray purchaseJsons = new JSONArray();
                            for (Purchase purchase : purchasesList) {
                                purchaseJsons.put(purchase.getOriginalJson());
                            }
                            // The in-app query starts inside the subscription callback, so the
                            // shared array already holds the subscription records when the in-app
                            // ones are appended: 2 subscriptions and 1 item give a three-element
                            // array.
                            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                                    new PurchaseHistoryResponseListener() {
                                        @Override
                                        public void onPurchaseHistoryResponse(final int responseCode, final List<Purchase> purchasesList) {
                                            if (responseCode == BillingClient.BillingResponse.OK) {
                                                Log.d("List Purchase NONSUB", purchasesList.toString());
                                                for (Purchase purchase : purchasesList) {
                                                    purchaseJsons.put(purchase.getOriginalJson());
                                                }
                                                RequestBody requestBody = WSRequest.syncPurchaseToken(user_device_token, purchaseJsons);
                                                WSUtils.getClient().syncPurchaseToken(WSUtils.getHeaders(), requestBody).enqueue(new Callback<ResponseBody>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                        WSUtils.getResponseJSON(response);
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                    }
                                                });
                                            }
                                        }
                                    });
                        }

                    }
                });
    }

    /**
     * Queries subscription history and only logs the response code; the returned records are not
     * read.
     */
    private void getPurchaseHistory() {
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                Log.w(GraphRequest.TAG, "onPurchaseHistoryResponse() error code: " + responseCode);
            }
        });
    }

    /**
     * Requests consumption of one purchase token; the call returns at once, and the lambda that
     * receives the outcome does nothing with it.
     */
    private void consumePurchaseComment(String token) {
        mBillingClient.consumeAsync(token, (responseCode, purchaseToken) -> {

        });
    }

    /**
     * Start a purchase flow; the purchase response is delivered to onPurchasesUpdated().
     *
     * @param skuId     Sku Id that we need to purchase
     * @param inappType Inapp type (Is it Subscription or inapp)
     */
    public void startPurchaseFlow(String skuId, String inappType) {
        Log.d("SUB", "Type" + inappType);
        Log.d("IAP", inappType);
        // Stored so that onPurchaseResponse, which runs when the billing result arrives, can tell
        // whether to treat it as a track or a plan purchase.
        this.inappType = inappType;
        // Only the exact strings "INAPP" and "SUBS" launch a flow; any other value returns without
        // doing anything, and the type must not be null because equals is called on it.
        if (inappType.equals("INAPP")) {
            final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(skuId)
                    .setType(BillingClient.SkuType.INAPP).build();
            mBillingClient.launchBillingFlow(mActivity, flowParams);
        } else if (inappType.equals("SUBS")) {
            final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(skuId)
                    .setType(BillingClient.SkuType.SUBS).build();
            mBillingClient.launchBillingFlow(mActivity, flowParams);
        }
    }

    /**
     * Routes the billing result by code: OK with a non-null list goes straight to
     * onPurchaseResponse; USER_CANCELED and unlisted codes show a snackbar and still forward the
     * list, so a null list refreshes the subscription screen; ITEM_ALREADY_OWNED looks up history;
     * SERVICE_UNAVAILABLE shows the offline message and forwards nothing.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.d(GraphRequest.TAG, "onPurchasesUpdated() response: " + responseCode);
        Log.d("FE", "onPurchasesUpdated() response: " + purchases);
        Log.d("IAP3", "t -- " + inappType);
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            // Process the result.
            onPurchaseResponse(purchases);
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Utils.showSnackBar(mActivity, mActivity.findViewById(android.R.id.content), true, mActivity.getString(R.string.title_cancel_subscribe));
            onPurchaseResponse(purchases);
            // Handle any other error response codes.
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            // Owned items are recovered from purchase history, and a null or empty result forwards
            // nothing, so the first record is only read when one exists.
            mBillingClient.queryPurchaseHistoryAsync(skuId, (historyResponseCode, purchaseHistoryRecords) -> {
                Log.d("responseCode1", historyResponseCode + "queryPurchaseHistoryAsync");
                if (purchaseHistoryRecords != null) {
                    if (purchaseHistoryRecords.size() > 0) {
                        onPurchaseResponse(purchaseHistoryRecords);
                    }
                }
            });
        } else if (responseCode == BillingClient.BillingResponse.SERVICE_UNAVAILABLE) {
            Utils.showSnackBar(mActivity, mActivity.findViewById(android.R.id.content), true, mActivity.getString(R.string.alert_offline_internet));
        } else {
            // Also reached when the code is OK but the purchase list is null, since the first
            // branch needs both.
            FirebaseCrashlytics.getInstance().log("onPurchasesUpdated Error" + responseCode);
            Utils.showSnackBar(mActivity, mActivity.findViewById(android.R.id.content), true, mActivity.getString(R.string.alert_common_error));
            onPurchaseResponse(purchases);
        }
    }

    /**
     * Delivers the result to the fragment in the activity's R.id.container, so mActivity must be a
     * BaseActivity; only the first purchase in the list is passed on.
     */
    private void onPurchaseResponse(List<Purchase> purchases) {
        Fragment currentFragment = ((BaseActivity) mActivity).getSupportFragmentManager().findFragmentById(R.id.container);
        // With a null list nothing is forwarded, except that a SubscriptionListFragment reloads
        // its plan list through the final else branch.
        if (currentFragment != null && purchases != null) {
            if (currentFragment instanceof SubscriptionListFragment) {
                ((SubscriptionListFragment) currentFragment).callSubscribePlan(purchases.get(0));
            } else if (currentFragment instanceof MusicTrackListFragment) {
                // For the track list the stored type picks the call: "INAPP" gives
                // callSubscribeTrackPlan, "SUBS" gives callSubscribePlan, and anything else,
                // including null from the history-sync constructor, only logs.
                if ("INAPP".equals(inappType)) {
                    ((MusicTrackListFragment) currentFragment).callSubscribeTrackPlan(purchases.get(0));
                } else if ("SUBS".equals(inappType)) {
                    ((MusicTrackListFragment) currentFragment).callSubscribePlan(purchases.get(0));
                } else {
                    Log.d("NIAP", "No inapp type so not doing anything... lolz");
                }
            } else if (currentFragment instanceof SearchFragment) {
                // Unlike the track list, the search screen treats every type other than "INAPP",
                // null included, as a plan subscription.
                if ("INAPP".equals(inappType)) {
                    ((SearchFragment) currentFragment).callSubscribeTrackPlan(purchases.get(0));
                } else {
                    ((SearchFragment) currentFragment).callSubscribePlan(purchases.get(0));
                }
            }
        } else if (currentFragment instanceof SubscriptionListFragment) {
            ((SubscriptionListFragment) currentFragment).getSubscriptionPlanList();
        }
    }
}
