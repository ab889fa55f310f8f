package com.zenderex.model.SearchListModel;

import com.zenderex.model.TrackDataModel.Datum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One search result group: a title and its tracks.
 */
public class SearchModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public String getTitle() {
        return title;
    }

    public List<Datum> getData() {
        return data;
    }
}
