package com.zenderex.model.LoginDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An organisation the user can belong to, with its regions (Gson fills regions with an
 * ArrayList; null when the key is absent).
 */
public class Organisation {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("regions")
    @Expose
    private List<Region> regions = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Region> getRegions() {
        return regions;
    }
}
