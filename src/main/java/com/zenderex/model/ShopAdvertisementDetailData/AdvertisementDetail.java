package com.zenderex.model.ShopAdvertisementDetailData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the advertisement detail and visit count replies; the detail itself is read from
 * the raw JSON into Data. statusCode is a String: a JSON number 3000 arrives as "3000".
 */
public class AdvertisementDetail {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("statusCode")
    @Expose
    private String statusCode;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
