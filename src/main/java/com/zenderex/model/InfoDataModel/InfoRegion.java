/*
 * Gson model of a region within an info tile, read from the "name", "image", "url" and
 * "infoSubRegions" keys. It is written to and rebuilt from a Parcel, nesting its sub-regions
 * through InfoSubRegion.CREATOR.
 */
package com.zenderex.model.InfoDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A region of an info tile, with its sub-regions. Parcelable, as it is passed to the sub-region
 * screen in a Bundle.
 */
public class InfoRegion implements Parcelable {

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
     * Stays null when the key is absent. writeTypedList writes a null list as a -1 length, and
     * createTypedArrayList returns null for it, so null survives a round trip.
     */
    @SerializedName("infoSubRegions")
    @Expose
    private List<InfoSubRegion> infoSubRegions = null;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected InfoRegion(Parcel in) {
        name = in.readString();
        image = in.readString();
        url = in.readString();
        infoSubRegions = in.createTypedArrayList(InfoSubRegion.CREATOR);
    }

    public static final Creator<InfoRegion> CREATOR = new Creator<InfoRegion>() {
        @Override
        public InfoRegion createFromParcel(Parcel in) {
            return new InfoRegion(in);
        }

        @Override
        public InfoRegion[] newArray(int size) {
            return new InfoRegion[size];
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

    public List<InfoSubRegion> getInfoSubRegions() {
        return infoSubRegions;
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
        // The order of these writes must match the reads in the Parcel constructor, since Parcel
        // values are read back positionally.
        dest.writeTypedList(infoSubRegions);
    }
}
