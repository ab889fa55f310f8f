/*
 * Gson model for a single isStarted flag, which stays null when the key is absent.
 */
package com.zenderex.model.LiveEventModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("isStarted")
    @Expose
    private Boolean isStarted;

    public Boolean getIsStarted() {
        return isStarted;
    }

    public void setIsStarted(Boolean isStarted) {
        this.isStarted = isStarted;
    }
}
