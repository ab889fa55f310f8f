package com.zenderex.model.LoginDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user part of a login reply. The organisations and settings of the same object are read
 * from the raw JSON by the callers, not through this class.
 */
public class Data {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("isFirstTimeLogin")
    @Expose
    private Boolean isFirstTimeLogin;
    @SerializedName("isSubscribed")
    @Expose
    private Boolean isSubscribed;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Boolean getIsFirstTimeLogin() {
        return isFirstTimeLogin;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }
}
