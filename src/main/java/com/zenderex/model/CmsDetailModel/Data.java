package com.zenderex.model.CmsDetailModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A CMS page (terms, privacy or cookies); content is HTML.
 */
public class Data {

    @SerializedName("content")
    @Expose
    private String content;

    public String getContent() {
        return content;
    }
}
