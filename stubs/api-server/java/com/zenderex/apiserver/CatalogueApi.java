/*
 * Part of the stand-in for the app's backend (which can't be had): the music catalogue, the
 * subscription plans and the purchases. Lock state is computed for the calling user (see
 * Store.trackFor). Purchases are recorded as the app reports them; the store's receipts cannot
 * be verified here.
 */
package com.zenderex.apiserver;

import static com.zenderex.apiserver.ApiServer.fail;
import static com.zenderex.apiserver.ApiServer.ok;

import com.zenderex.apiserver.ApiServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CatalogueApi {

    private CatalogueApi() {
    }

    /** GET categoryData: categories with their sub- and sub-sub-categories. */
    static JSONObject categories(Store s, Request r) throws JSONException {
        return ok("Categories.").put("data", s.data.getJSONArray("categories"));
    }

    /** GET tracks?categoryId=&subCategoryId=&subSubCategoryId= (empty ids match any). */
    static JSONObject tracks(Store s, Request r) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject track : inCategory(s, r)) {
            data.put(s.trackFor(track, r.user));
        }
        return ok(data.length() == 0 ? "No tracks in this category yet." : "Tracks.").put("data", data);
    }

    /** GET tunes?categoryId=...: the tracks of the category the user may play, for shuffling. */
    static JSONObject tunes(Store s, Request r) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject track : inCategory(s, r)) {
            JSONObject t = s.trackFor(track, r.user);
            if (t.getString("isLocked").equals("false")) {
                data.put(t);
            }
        }
        return ok("Tunes.").put("data", data);
    }

    /**
     * GET searchTracks?searchTerm=: tracks whose name, album, artists or category names contain
     * the term, grouped by category and sub-category; a group's title is "Category - Sub".
     */
    static JSONObject search(Store s, Request r) throws JSONException {
        String term = r.param("searchTerm").trim().toLowerCase(Locale.ROOT);
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        if (!term.isEmpty()) {
            for (JSONObject track : s.tracks()) {
                JSONObject t = s.trackFor(track, r.user);
                String text = (t.getString("name") + " " + t.getJSONObject("albumDetails").getString("name") + " "
                        + t.getJSONObject("albumDetails").getString("artists") + " " + t.getString("categoryName")
                        + " " + t.optString("subCategoryName")).toLowerCase(Locale.ROOT);
                if (text.contains(term)) {
                    String title = t.optString("subCategoryName").isEmpty() ? t.getString("categoryName")
                            : t.getString("categoryName") + " - " + t.optString("subCategoryName");
                    if (!groups.containsKey(title)) {
                        groups.put(title, new JSONArray());
                    }
                    groups.get(title).put(t);
                }
            }
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            data.put(new JSONObject().put("title", group.getKey()).put("data", group.getValue()));
        }
        return ok(data.length() == 0 ? "No tracks found." : "Search results.").put("data", data);
    }

    /** POST purchaseTrack {trackId, deviceToken, transactionId, purchaseType, deviceType, receipt}. */
    static JSONObject purchaseTrack(Store s, Request r) throws JSONException {
        JSONObject track = s.track(r.field("trackId"));
        if (track == null || !track.getBoolean("paid")) {
            return fail(404, "This track cannot be bought.");
        }
        if (r.field("receipt").isEmpty()) {
            return fail(400, "The purchase has no receipt.");
        }
        JSONArray purchased = r.user.getJSONArray("purchasedTrackIds");
        if (!Store.contains(purchased, track.getString("_id"))) {
            purchased.put(track.getString("_id"));
        }
        recordReceipt(r, "track", track.getString("_id"));
        return ok(track.getString("name") + " is now unlocked.");
    }

    /** GET plans: the plan groups, each with its plans. */
    static JSONObject plans(Store s, Request r) throws JSONException {
        return ok("Plans.").put("plans", s.data.getJSONArray("planGroups"));
    }

    /**
     * POST plan {_id: a plan's _id, purchaseType: its type, transactionId, receipt, ...}. The
     * track screens post one plan id with "month" or "year"; the type then picks the plan. Only
     * the free plan may come without a store receipt.
     */
    static JSONObject subscribe(Store s, Request r) throws JSONException {
        JSONObject plan = s.plan(r.field("_id"));
        String type = r.field("purchaseType");
        if (plan != null && !type.isEmpty() && !plan.getString("subscriptionType").equalsIgnoreCase(type)) {
            plan = s.planOfType(type);
        }
        if (plan == null) {
            return fail(404, "Unknown plan.");
        }
        boolean free = plan.getString("subscriptionType").equals("Free");
        if (!free && r.field("receipt").isEmpty()) {
            return fail(400, "The purchase has no receipt.");
        }
        r.user.put("planId", plan.getString("_id"));
        recordReceipt(r, "plan", plan.getString("_id"));
        return ok("You are now subscribed to " + plan.getString("title") + ".");
    }

    /** GET purchasedPlanDetails: the user's current plan. */
    static JSONObject purchasedPlan(Store s, Request r) throws JSONException {
        JSONObject plan = s.plan(r.user.optString("planId"));
        if (plan == null) {
            return fail(404, "You have no plan yet.");
        }
        JSONObject details = new JSONObject();
        for (String key : new String[]{"_id", "planId", "title", "subscriptionType", "currency", "price", "duration", "description"}) {
            details.put(key, plan.get(key));
        }
        return ok("Your plan.").put("planDetails", details);
    }

    /** POST addPurchaseToken {_id: device id, receiptList: [Play purchase JSON strings]}: records them. */
    static JSONObject addPurchaseTokens(Store s, Request r) throws JSONException {
        JSONArray list = r.body.optJSONArray("receiptList");
        int count = list == null ? 0 : list.length();
        for (int i = 0; i < count; i++) {
            recordReceipt(r, "restore", list.getString(i));
        }
        return ok(count + " purchase tokens saved.");
    }

    /** POST autoRenewVerification {isAutoVerified, version}: tells whether the user's plan is still held. */
    static JSONObject autoRenewVerification(Store s, Request r) throws JSONException {
        JSONObject data = new JSONObject()
                .put("isSubscribed", r.user.has("planId"))
                .put("subscriptionType", s.planType(r.user));
        return ok("Subscription verified.").put("data", data);
    }

    // ---- helpers -------------------------------------------------------------------------

    private static List<JSONObject> inCategory(Store s, Request r) throws JSONException {
        String categoryId = r.param("categoryId");
        String subCategoryId = r.param("subCategoryId");
        String subSubCategoryId = r.param("subSubCategoryId");
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject track : s.tracks()) {
            if (track.getString("categoryId").equals(categoryId)
                    && (subCategoryId.isEmpty() || subCategoryId.equals(track.optString("subCategoryId")))
                    && (subSubCategoryId.isEmpty() || subSubCategoryId.equals(track.optString("subSubCategoryId")))) {
                result.add(track);
            }
        }
        return result;
    }

    private static void recordReceipt(Request r, String kind, String item) throws JSONException {
        if (!r.user.has("receipts")) {
            r.user.put("receipts", new JSONArray());
        }
        r.user.getJSONArray("receipts").put(new JSONObject()
                .put("kind", kind)
                .put("item", item)
                .put("transactionId", r.field("transactionId"))
                .put("receipt", r.field("receipt")));
    }
}
