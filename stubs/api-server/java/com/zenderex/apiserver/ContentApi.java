/*
 * Part of the stand-in for the app's backend (which can't be had): news stories, information,
 * the shop directory, notifications, the live event, help, the legal pages and feedback.
 */
package com.zenderex.apiserver;

import static com.zenderex.apiserver.ApiServer.fail;
import static com.zenderex.apiserver.ApiServer.ok;

import com.zenderex.apiserver.ApiServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class ContentApi {

    private ContentApi() {
    }

    /** GET storiesCategory: all stories, and the news categories each with its stories. */
    static JSONObject stories(Store s, Request r) throws JSONException {
        JSONArray stories = s.data.getJSONArray("stories");
        JSONArray categories = new JSONArray();
        for (JSONObject category : Store.list(s.data.getJSONArray("newsCategories"))) {
            JSONArray own = new JSONArray();
            for (JSONObject story : Store.list(stories)) {
                if (story.getString("categoryId").equals(category.getString("_id"))) {
                    own.put(story);
                }
            }
            categories.put(ApiServer.copy(category).put("stories", own));
        }
        return ok("Stories.").put("stories", stories).put("categories", categories);
    }

    /** GET info: entries with their regions and sub-regions. */
    static JSONObject info(Store s, Request r) throws JSONException {
        return ok("Information.").put("info", s.data.getJSONArray("info"));
    }

    /** GET getShopCategories. */
    static JSONObject shopCategories(Store s, Request r) throws JSONException {
        return ok("Shop categories.").put("data", s.data.getJSONArray("shopCategories"));
    }

    /** GET getCategoriesAdvertisements/{categoryId}: [{_id, name, businessName, image}]. */
    static JSONObject adverts(Store s, Request r) throws JSONException {
        String categoryId = r.pathId();
        if (Store.find(Store.list(s.data.getJSONArray("shopCategories")), "_id", categoryId) == null) {
            return fail(404, "Unknown shop category.");
        }
        JSONArray data = new JSONArray();
        for (JSONObject advert : Store.list(s.data.getJSONArray("adverts"))) {
            if (advert.getString("categoryId").equals(categoryId)) {
                data.put(new JSONObject()
                        .put("_id", advert.getString("_id"))
                        .put("name", advert.getString("name"))
                        .put("businessName", advert.getString("businessName"))
                        .put("image", advert.getString("image")));
            }
        }
        return ok(data.length() == 0 ? "No adverts in this category yet." : "Adverts.").put("data", data);
    }

    /** GET getCategoriesAdvertisementDetail/{advertId}. */
    static JSONObject advert(Store s, Request r) throws JSONException {
        JSONObject advert = Store.find(Store.list(s.data.getJSONArray("adverts")), "_id", r.pathId());
        if (advert == null) {
            return fail(404, "Advert not found.");
        }
        return ok("Advert.").put("data", advert);
    }

    /** GET addAdvertisementCount/{advertId}: counts a visit of the advertiser's link. */
    static JSONObject countAdvertVisit(Store s, Request r) throws JSONException {
        String id = r.pathId();
        if (Store.find(Store.list(s.data.getJSONArray("adverts")), "_id", id) == null) {
            return fail(404, "Advert not found.");
        }
        Integer visits = s.advertVisits.get(id);
        s.advertVisits.put(id, visits == null ? 1 : visits + 1);
        return ok("Visit counted.");
    }

    /** GET notifications: [{content, createdAt}], createdAt being now less the notification's age. */
    static JSONObject notifications(Store s, Request r) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        JSONArray data = new JSONArray();
        for (JSONObject n : Store.list(s.data.getJSONArray("notifications"))) {
            Date createdAt = new Date(now - n.getLong("ageMinutes") * 60_000L);
            data.put(new JSONObject().put("content", n.getString("content")).put("createdAt", format.format(createdAt)));
        }
        return ok("Notifications.").put("data", data);
    }

    /** GET liveEvent: data.isStarted. */
    static JSONObject liveEvent(Store s, Request r) throws JSONException {
        return ok(s.liveEventStarted ? "The live event has started." : "No live event now.")
                .put("data", new JSONObject().put("isStarted", s.liveEventStarted));
    }

    /** GET help: the music and general questions. */
    static JSONObject help(Store s, Request r) throws JSONException {
        JSONObject help = s.data.getJSONObject("help");
        return ok("Help.").put("music", help.getJSONArray("music")).put("general", help.getJSONArray("general"));
    }

    /** POST cmsDetail {cid}: one of the three legal pages. */
    static JSONObject cmsDetail(Store s, Request r) throws JSONException {
        String content = s.data.getJSONObject("cms").optString(r.field("cid"), null);
        if (content == null) {
            return fail(404, "Page not found.");
        }
        return ok("Page.").put("data", new JSONObject().put("content", content));
    }

    /** POST sendFeedback {mailId, message}. */
    static JSONObject sendFeedback(Store s, Request r) throws JSONException {
        if (r.field("message").isEmpty()) {
            return fail(400, "Please write a message.");
        }
        s.feedback.put(new JSONObject()
                .put("userId", r.user.getString("_id"))
                .put("mailId", r.field("mailId"))
                .put("message", r.field("message")));
        return ok("Thank you for your feedback.");
    }
}
