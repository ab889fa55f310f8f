package com.zenderex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One element of the reorder request: a track id with its new 1-based position.
 */
public class ReOrderTrackTempDto {

    @SerializedName("_id")
    private String mId;
    @SerializedName("ordinalPosition")
    private int mOrdinalPosition;

    public ReOrderTrackTempDto(String id, int ordinalPosition) {
        mId = id;
        mOrdinalPosition = ordinalPosition;
    }
}
