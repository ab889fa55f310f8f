package com.zenderex.model.NewsDetailModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A news category with its image path and stories. Serializable, as it is passed to the category
 * screen in a Bundle (Gson fills stories with an ArrayList).
 */
public class NewsCategory implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("stories")
    @Expose
    private List<Story> stories = null;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<Story> getStories() {
        return stories;
    }
}
