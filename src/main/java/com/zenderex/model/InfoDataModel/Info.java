package com.zenderex.model.InfoDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An info tile: a name, an image path, an optional link and its regions. Parcelable, as it is
 * passed to the region screen in a Bundle.
 */
public class Info implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("infoRegions")
    @Expose
    private List<InfoRegion> infoRegions = null;

    public Info() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Info(Parcel in) {
        name = in.readString();
        image = in.readString();
        url = in.readString();
        infoRegions = in.createTypedArrayList(InfoRegion.CREATOR);
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public List<InfoRegion> getInfoRegions() {
        return infoRegions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeTypedList(infoRegions);
    }
}
