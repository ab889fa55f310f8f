package com.zenderex.model.TrackDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Album of a track; Serializable because it travels inside a track Datum.
 */
public class AlbumDetailsModel implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("artists")
    @Expose
    private String artists;

    public void setName(String name) {
        this.name = name;
    }

    public String getArtists() {
        return artists;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }
}
