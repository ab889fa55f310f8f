/*
 * Gson model of one organisation region, holding only the id from "_id" and a display name.
 */
package com.zenderex.model.LoginDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A region of an organisation.
 */
public class Region {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
