/*
 * Gson model of a music category, read from the "_id", "name", "url" and "subCategories" keys. It
 * can be written to and rebuilt from a Parcel, nesting its sub-categories through their own
 * CREATOR.
 */
package com.zenderex.model.CategoryDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A music category with its image path and sub-categories. Parcelable, as it is passed to the
 * sub-category screen in a Bundle.
 */
public class Datum implements Parcelable {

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
     * createTypedArrayList turns that back into null, so null survives a round trip.
     */
    @SerializedName("subCategories")
    @Expose
    private List<SubCategory> subCategories = null;

    public Datum() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Datum(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        // SubCategory.CREATOR rebuilds each sub-category, and that in turn rebuilds its
        // sub-sub-categories.
        subCategories = in.createTypedArrayList(SubCategory.CREATOR);
    }

    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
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

    public List<SubCategory> getSubCategories() {
        return subCategories;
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
        // A new field must be written here and read in the Parcel constructor at the same
        // position, or later fields are read from the wrong place.
        dest.writeTypedList(subCategories);
    }
}
