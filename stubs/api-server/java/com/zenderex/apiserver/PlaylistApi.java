/*
 * Part of the stand-in for the app's backend (which can't be had): the user's playlists. A
 * playlist keeps its track ids in playing order; a track's ordinalPosition is its place, from 1.
 */
package com.zenderex.apiserver;

import static com.zenderex.apiserver.ApiServer.fail;
import static com.zenderex.apiserver.ApiServer.ok;

import com.zenderex.apiserver.ApiServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class PlaylistApi {

    private PlaylistApi() {
    }

    /** GET playlistsNew: [{_id, name, tracks: [{_id, thumbnailImage}]}]. */
    static JSONObject list(Store s, Request r) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject playlist : s.playlists(r.user)) {
            JSONArray tracks = new JSONArray();
            for (String id : trackIds(playlist)) {
                JSONObject t = s.trackFor(s.track(id), r.user);
                tracks.put(new JSONObject().put("_id", id).put("thumbnailImage", t.getString("thumbnailImage")));
            }
            data.put(new JSONObject().put("_id", playlist.getString("_id")).put("name", playlist.getString("name"))
                    .put("tracks", tracks));
        }
        return ok(data.length() == 0 ? "No playlists yet." : "Playlists.").put("data", data);
    }

    /** POST createPlayList {name, userId}: the new playlist's id comes back in "response". */
    static JSONObject create(Store s, Request r) throws JSONException {
        String name = r.field("name");
        if (name.isEmpty()) {
            return fail(400, "Please enter a name for the playlist.");
        }
        if (named(s, r.user, name) != null) {
            return fail(409, "You already have a playlist called " + name + ".");
        }
        JSONObject playlist = new JSONObject()
                .put("_id", s.newId("pl"))
                .put("userId", r.user.getString("_id"))
                .put("name", name)
                .put("trackIds", new JSONArray());
        s.playlists.add(playlist);
        return ok("Playlist " + name + " created.").put("response", playlist.getString("_id"));
    }

    /** PUT renamePlayList {oldName, newName, playlistid}: data.name is the new name. */
    static JSONObject rename(Store s, Request r) throws JSONException {
        JSONObject playlist = s.playlist(r.user, r.field("playlistid"));
        String name = r.field("newName");
        if (playlist == null) {
            return fail(404, "Playlist not found.");
        }
        if (name.isEmpty()) {
            return fail(400, "Please enter a name for the playlist.");
        }
        JSONObject other = named(s, r.user, name);
        if (other != null && other != playlist) {
            return fail(409, "You already have a playlist called " + name + ".");
        }
        playlist.put("name", name);
        return ok("Playlist renamed.").put("data", new JSONObject().put("name", name));
    }

    /** DELETE deletePlayList {playlistid}. */
    static JSONObject delete(Store s, Request r) throws JSONException {
        JSONObject playlist = s.playlist(r.user, r.field("playlistid"));
        if (playlist == null) {
            return fail(404, "Playlist not found.");
        }
        s.playlists.remove(playlist);
        return ok("Playlist deleted.");
    }

    /** PUT addTrackToPlayList {playlistId, trackId}: the track goes last. */
    static JSONObject addTrack(Store s, Request r) throws JSONException {
        JSONObject playlist = s.playlist(r.user, r.field("playlistId"));
        JSONObject track = s.track(r.field("trackId"));
        if (playlist == null || track == null) {
            return fail(404, playlist == null ? "Playlist not found." : "Track not found.");
        }
        if (Store.contains(playlist.getJSONArray("trackIds"), track.getString("_id"))) {
            return fail(409, "This track is already in " + playlist.getString("name") + ".");
        }
        playlist.getJSONArray("trackIds").put(track.getString("_id"));
        return ok("Track added to " + playlist.getString("name") + ".");
    }

    /** DELETE TrackFromPlayList {playlistId, trackId}. */
    static JSONObject removeTrack(Store s, Request r) throws JSONException {
        JSONObject playlist = s.playlist(r.user, r.field("playlistId"));
        if (playlist == null) {
            return fail(404, "Playlist not found.");
        }
        List<String> ids = trackIds(playlist);
        if (!ids.remove(r.field("trackId"))) {
            return fail(404, "This track is not in the playlist.");
        }
        playlist.put("trackIds", new JSONArray(ids));
        return ok("Track removed from " + playlist.getString("name") + ".");
    }

    /** GET playListTracks?playlistId=: the tracks in order, each with its ordinalPosition. */
    static JSONObject tracks(Store s, Request r) throws JSONException {
        JSONObject playlist = s.playlist(r.user, r.param("playlistId"));
        if (playlist == null) {
            return fail(404, "Playlist not found.");
        }
        JSONArray data = new JSONArray();
        List<String> ids = trackIds(playlist);
        for (int i = 0; i < ids.size(); i++) {
            data.put(s.trackFor(s.track(ids.get(i)), r.user).put("ordinalPosition", i + 1));
        }
        return ok(data.length() == 0 ? "This playlist is empty." : "Playlist tracks.").put("data", data);
    }

    /**
     * PUT reorderPlayList {playlistId, tracks: [{_id, ordinalPosition}]}: the tracks are put in
     * the order of their new positions; "response" lists the ids in that order.
     */
    static JSONObject reorder(Store s, Request r) throws JSONException {
        JSONObject playlist = s.playlist(r.user, r.field("playlistId"));
        JSONArray moves = r.body.optJSONArray("tracks");
        if (playlist == null || moves == null) {
            return fail(404, "Playlist not found.");
        }
        List<String> ids = trackIds(playlist);
        List<JSONObject> order = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            order.add(new JSONObject().put("_id", ids.get(i)).put("ordinalPosition", i + 1));
        }
        for (JSONObject move : Store.list(moves)) {
            JSONObject entry = Store.find(order, "_id", move.optString("_id"));
            if (entry != null) {
                entry.put("ordinalPosition", move.getInt("ordinalPosition"));
            }
        }
        // A stable sort: tracks the app did not mention keep their place among equals.
        order.sort((a, b) -> Integer.compare(a.optInt("ordinalPosition"), b.optInt("ordinalPosition")));
        JSONArray response = new JSONArray();
        for (JSONObject entry : order) {
            response.put(entry.getString("_id"));
        }
        playlist.put("trackIds", response);
        return ok("Playlist order saved.").put("response", response);
    }

    // ---- helpers -------------------------------------------------------------------------

    private static List<String> trackIds(JSONObject playlist) throws JSONException {
        JSONArray array = playlist.getJSONArray("trackIds");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    private static JSONObject named(Store s, JSONObject user, String name) throws JSONException {
        for (JSONObject playlist : s.playlists(user)) {
            if (playlist.getString("name").equalsIgnoreCase(name)) {
                return playlist;
            }
        }
        return null;
    }
}
