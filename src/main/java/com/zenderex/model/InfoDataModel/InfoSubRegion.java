/*
 * Gson model of the deepest info level, holding a name, an image path and a url. It is written to
 * and rebuilt from a Parcel inside its parent region's typed list.
 */
package com.zenderex.model.InfoDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sub-region of an info region; Parcelable because it travels inside an InfoRegion.
 */
public class InfoSubRegion implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Reads the strings in the order writeToParcel writes them. Swapping two of them would
     * silently exchange their values rather than fail.
     */
    protected InfoSubRegion(Parcel in) {
        name = in.readString();
        image = in.readString();
        url = in.readString();
    }

    public static final Creator<InfoSubRegion> CREATOR = new Creator<InfoSubRegion>() {
        @Override
        public InfoSubRegion createFromParcel(Parcel in) {
            return new InfoSubRegion(in);
        }

        @Override
        public InfoSubRegion[] newArray(int size) {
            return new InfoSubRegion[size];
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(image);
        // A null string is written as a null marker and read back as null, so absent keys stay
        // null after a round trip.
        dest.writeString(url);
    }
}
