/*
 * Gson model of the deepest category level, holding only an id from "_id", a name and a url. It is
 * written to and rebuilt from a Parcel inside its parent sub-category's typed list.
 */
package com.zenderex.model.CategoryDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sub-sub-category; Parcelable because it travels inside a SubCategory.
 */
public class SubSubCategory implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Reads the strings in the order writeToParcel writes them. Swapping two of them would
     * silently exchange their values rather than fail.
     */
    protected SubSubCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<SubSubCategory> CREATOR = new Creator<SubSubCategory>() {
        @Override
        public SubSubCategory createFromParcel(Parcel in) {
            return new SubSubCategory(in);
        }

        @Override
        public SubSubCategory[] newArray(int size) {
            return new SubSubCategory[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // A null string is written as a null marker and read back as null, so absent keys stay
        // null after a round trip.
        dest.writeString(url);
    }
}
