/*
 * Part of the stand-in for the app's backend (which can't be had): its in-memory state, seeded
 * from the data file stubs/api-server/data/api-server.json, with the lookups the handlers share.
 * Records are kept as the JSON objects of the data file.
 */
package com.zenderex.apiserver;

import com.zenderex.BuildConfig;
import com.zenderex.encryption.CryptLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    static final String DATA_FILE = "/api-server.json";

    final JSONObject data;
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> playlists = new ArrayList<>();
    /** access token -> user _id */
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Integer> advertVisits = new HashMap<>();
    final JSONArray feedback = new JSONArray();
    boolean liveEventStarted;
    private int nextId = 1;

    private Store(JSONObject data) throws JSONException {
        this.data = data;
        users.addAll(list(data.getJSONArray("users")));
        playlists.addAll(list(data.getJSONArray("playlists")));
        liveEventStarted = data.getJSONObject("liveEvent").getBoolean("isStarted");
    }

    /**
     * Reads the data file from the class path, putting the server's address in place of
     * "{server}".
     */
    static Store load(String serverUrl) throws IOException, JSONException {
        try (InputStream in = Store.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IOException(DATA_FILE + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{server}", serverUrl);
            return new Store(new JSONObject(text));
        }
    }

    String newId(String prefix) {
        return prefix + "-" + (nextId++);
    }

    String newToken(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.getString("_id"));
        return token;
    }

    // ---- lookups -------------------------------------------------------------------------

    JSONObject userById(String id) {
        return find(users, "_id", id);
    }

    JSONObject userByEmail(String email) {
        for (JSONObject u : users) {
            if (u.optString("emailId").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    JSONObject userByToken(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : userById(id);
    }

    JSONObject organisation(String id) throws JSONException {
        return find(list(data.getJSONArray("organisations")), "_id", id);
    }

    JSONObject track(String id) throws JSONException {
        return find(tracks(), "_id", id);
    }

    List<JSONObject> tracks() throws JSONException {
        return list(data.getJSONArray("tracks"));
    }

    JSONObject category(String id) throws JSONException {
        return find(list(data.getJSONArray("categories")), "_id", id);
    }

    JSONObject subCategory(String id) throws JSONException {
        for (JSONObject c : list(data.getJSONArray("categories"))) {
            JSONObject s = find(list(c.getJSONArray("subCategories")), "_id", id);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    JSONObject subSubCategory(String id) throws JSONException {
        for (JSONObject c : list(data.getJSONArray("categories"))) {
            for (JSONObject s : list(c.getJSONArray("subCategories"))) {
                JSONObject ss = find(list(s.getJSONArray("subSubCategories")), "_id", id);
                if (ss != null) {
                    return ss;
                }
            }
        }
        return null;
    }

    /**
     * A plan (not a group) by its _id.
     */
    JSONObject plan(String id) throws JSONException {
        for (JSONObject group : list(data.getJSONArray("planGroups"))) {
            JSONObject plan = find(list(group.getJSONArray("plans")), "_id", id);
            if (plan != null) {
                return plan;
            }
        }
        return null;
    }

    /**
     * The first plan of a type, compared without case ("month" finds "Month").
     */
    JSONObject planOfType(String type) throws JSONException {
        for (JSONObject group : list(data.getJSONArray("planGroups"))) {
            for (JSONObject plan : list(group.getJSONArray("plans"))) {
                if (plan.getString("subscriptionType").equalsIgnoreCase(type)) {
                    return plan;
                }
            }
        }
        return null;
    }

    /**
     * "Free", "One time", "Month", "Year", or null when the user holds no plan.
     */
    String planType(JSONObject user) throws JSONException {
        JSONObject plan = user == null ? null : plan(user.optString("planId"));
        return plan == null ? null : plan.getString("subscriptionType");
    }

    JSONObject playlist(JSONObject user, String id) throws JSONException {
        for (JSONObject p : playlists) {
            if (p.getString("_id").equals(id) && p.getString("userId").equals(user.getString("_id"))) {
                return p;
            }
        }
        return null;
    }

    List<JSONObject> playlists(JSONObject user) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject p : playlists) {
            if (p.getString("userId").equals(user.getString("_id"))) {
                result.add(p);
            }
        }
        return result;
    }

    // ---- what the app reads --------------------------------------------------------------

    /**
     * A track as the app reads it, for the calling user. A paid track stays locked until the user
     * holds a paid subscription (Month or Year) or bought it; isActive tells whether the user's
     * plan allows buying single tracks (any plan but the free one). The url is the relative media
     * path, encrypted with the app's key.
     */
    JSONObject trackFor(JSONObject track, JSONObject user) throws JSONException {
        String type = planType(user);
        boolean unlocked = !track.getBoolean("paid")
                || "Month".equals(type) || "Year".equals(type)
                || contains(user.getJSONArray("purchasedTrackIds"), track.getString("_id"));
        JSONObject category = category(track.getString("categoryId"));
        JSONObject sub = subCategory(track.optString("subCategoryId"));
        JSONObject subSub = subSubCategory(track.optString("subSubCategoryId"));
        JSONObject album = data.getJSONObject("albums").getJSONObject(track.getString("album"));
        String image = "/images/tracks/" + track.getString("_id");

        JSONObject j = new JSONObject();
        j.put("_id", track.getString("_id"));
        j.put("name", track.getString("name"));
        j.put("title", track.getString("name"));
        j.put("description", track.getString("name") + " from " + album.getString("name"));
        j.put("url", new CryptLib().encryptPlainTextWithRandomIV(track.getString("file"), BuildConfig.KEY));
        j.put("mainImage", image + ".jpg");
        j.put("thumbnailImage", image + "-thumb.jpg");
        j.put("releaseDate", track.getString("releaseDate"));
        j.put("duration", track.getString("duration"));
        j.put("price", track.getDouble("price"));
        j.put("currency", "$");
        j.put("isLocked", String.valueOf(!unlocked));
        j.put("isActive", String.valueOf(type != null && !"Free".equals(type)));
        j.put("categoryName", category.getString("name"));
        j.put("subCategoryName", sub == null ? null : sub.getString("name"));
        j.put("subSubCategyName", subSub == null ? null : subSub.getString("name"));
        j.put("albumDetails", album);
        j.put("category_Id", ref(category));
        j.put("subCategory_Id", ref(sub));
        return j;
    }

    /**
     * The user object of the login replies.
     */
    JSONObject loginData(JSONObject user) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("_id", user.getString("_id"));
        j.put("firstName", user.optString("firstName"));
        j.put("lastName", user.optString("lastName"));
        j.put("emailId", user.getString("emailId"));
        j.put("isFirstTimeLogin", user.getBoolean("isFirstTimeLogin"));
        j.put("isSubscribed", user.has("planId"));
        j.put("organisations", data.getJSONArray("organisations"));
        j.put("settings", user.getJSONObject("settings"));
        return j;
    }

    // ---- helpers -------------------------------------------------------------------------

    static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    static JSONObject find(List<JSONObject> records, String key, String value) {
        for (JSONObject r : records) {
            if (r.optString(key).equals(value) && !value.isEmpty()) {
                return r;
            }
        }
        return null;
    }

    static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {_id, name} of a category or sub-category; an empty name when there is none.
     */
    private static JSONObject ref(JSONObject record) throws JSONException {
        JSONObject j = new JSONObject();
        if (record != null) {
            j.put("_id", record.getString("_id"));
        }
        j.put("name", record == null ? "" : record.getString("name"));
        return j;
    }
}
