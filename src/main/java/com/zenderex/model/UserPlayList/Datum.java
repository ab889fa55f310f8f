package com.zenderex.model.UserPlayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One of the user's server playlists, with its tracks (id and thumbnail only).
 */
public class Datum {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("tracks")
    @Expose
    private List<MyTrack> tracks = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MyTrack> getTracks() {
        return tracks;
    }
}
