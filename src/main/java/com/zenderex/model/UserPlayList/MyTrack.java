/*
 * Holds a track's id and thumbnail image string, mapped by Gson from the JSON keys _id and
 * thumbnailImage. Either field stays null when its key is absent.
 */
package com.zenderex.model.UserPlayList;

import com.google.gson.annotations.SerializedName;

public class MyTrack {


    @SerializedName("thumbnailImage")
    private String mThumbnailImage;
    @SerializedName("_id")
    private String m_id;

    public String getThumbnailImage() {
        return mThumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        mThumbnailImage = thumbnailImage;
    }

    public String get_id() {
        return m_id;
    }

    public void set_id(String _id) {
        m_id = _id;
    }
}
