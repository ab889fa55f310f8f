package com.zenderex.model.RenamePlayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The renamed playlist as the server returns it.
 */
public class Data {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
