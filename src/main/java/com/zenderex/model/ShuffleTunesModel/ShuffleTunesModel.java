package com.zenderex.model.ShuffleTunesModel;

import com.zenderex.model.TrackDataModel.Datum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shuffle tunes reply: the tracks in data (null when the key is absent).
 */
public class ShuffleTunesModel {

    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }
}
