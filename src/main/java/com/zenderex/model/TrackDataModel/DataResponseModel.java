/*
 * A generic envelope for a server reply, holding a message, a status, a status code and a list of
 * items of type T. Gson fills each field from the JSON key named in its SerializedName annotation,
 * and any key missing from the JSON leaves its field null. The getters and setters read and write
 * the fields directly, with no checks.
 */
package com.zenderex.model.TrackDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponseModel<T> {
    @SerializedName("message")
    private String mMessage;
    @SerializedName("response")
    private List<T> mResponse;
    @SerializedName("status")
    private Long mStatus;
    @SerializedName("statusCode")
    private Long mStatusCode;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public List<T> getResponse() {
        return mResponse;
    }

    public void setResponse(List<T> response) {
        mResponse = response;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long status) {
        mStatus = status;
    }

    public Long getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(Long statusCode) {
        mStatusCode = statusCode;
    }
}
