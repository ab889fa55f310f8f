/*
 * Gson model of one sub-category, read from the "_id", "name", "url" and "subSubCategories" keys.
 * It is written to and rebuilt from a Parcel as part of its parent category, with its own children
 * nested through SubSubCategory.CREATOR.
 */
package com.zenderex.model.CategoryDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A sub-category with its image path and sub-sub-categories. Parcelable, as it is passed to the
 * next level in a Bundle.
 */
public class SubCategory implements Parcelable {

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
     * Stays null when the key is absent. writeTypedList writes a null list as a -1 length, and
     * createTypedArrayList returns null for it, so null survives a round trip.
     */
    @SerializedName("subSubCategories")
    @Expose
    private List<SubSubCategory> subSubCategories = null;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SubCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        subSubCategories = in.createTypedArrayList(SubSubCategory.CREATOR);
    }

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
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

    public List<SubSubCategory> getSubSubCategories() {
        return subSubCategories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        // The order of these writes must match the reads in the Parcel constructor, since Parcel
        // values are read back positionally.
        dest.writeTypedList(subSubCategories);
    }
}
