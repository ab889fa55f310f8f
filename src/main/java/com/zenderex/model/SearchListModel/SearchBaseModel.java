package com.zenderex.model.SearchListModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Search reply: one group of tracks per entry of data (null when the key is absent).
 */
public class SearchBaseModel {

    @SerializedName("data")
    @Expose
    private List<SearchModel> data = null;

    public List<SearchModel> getData() {
        return data;
    }
}
