/*
 * Holds a status code and a list of Info items, parsed by Gson from the keys status and info. The
 * class can also be written to and rebuilt from a Parcel. writeToParcel and the Parcel constructor
 * work as a pair: status goes through writeValue and readValue, so a null Integer survives the
 * round trip, and info goes through writeTypedList and createTypedArrayList with Info.CREATOR.
 */
package com.zenderex.model.InfoDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InfoData implements Parcelable {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("info")
    @Expose
    private List<Info> info = null;

    public InfoData() {
    }

    protected InfoData(Parcel in) {

        // Fields must be read in the same order writeToParcel writes them, status first and then
        // the list. Swapping either side makes the parcel be misread.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        info = in.createTypedArrayList(Info.CREATOR);
    }

    public static final Creator<InfoData> CREATOR = new Creator<InfoData>() {
        @Override
        public InfoData createFromParcel(Parcel in) {
            return new InfoData(in);
        }

        @Override
        public InfoData[] newArray(int size) {
            return new InfoData[size];
        }
    };

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Info> getInfo() {
        return info;
    }

    public void setInfo(List<Info> info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(status);
        dest.writeTypedList(info);
    }

}
