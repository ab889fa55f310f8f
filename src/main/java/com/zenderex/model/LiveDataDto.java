package com.zenderex.model;

import com.zenderex.model.LiveEventModel.Data;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Live event reply as parsed by the Gson converter; data is null when the key is absent.
 */
public class LiveDataDto {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
