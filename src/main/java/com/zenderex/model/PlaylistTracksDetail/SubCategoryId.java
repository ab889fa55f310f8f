package com.zenderex.model.PlaylistTracksDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The sub-category a track belongs to, as far as the app reads it: its name. Serializable
 * because it travels inside a track Datum.
 */
public class SubCategoryId implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
