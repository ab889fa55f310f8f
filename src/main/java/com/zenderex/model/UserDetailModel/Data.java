package com.zenderex.model.UserDetailModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The saved organisation and region of the user; regionId is null when none is saved.
 */
public class Data {

    @SerializedName("organisationId")
    @Expose
    private String organisationId;
    @SerializedName("regionId")
    @Expose
    private String regionId;

    public String getOrganisationId() {
        return organisationId;
    }

    public String getRegionId() {
        return regionId;
    }
}
