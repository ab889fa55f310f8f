/*
 * Gson model of a news story, carried in two ways: through a Parcel, using the explicit field
 * order of writeToParcel and the Parcel constructor, and through Java serialization, which writes
 * every non-transient field on its own. A new field is picked up by serialization automatically
 * but must be added to both Parcel methods by hand.
 */
package com.zenderex.model.NewsDetailModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A news story. Parcelable, as it is passed to the detail screen in a Bundle, and Serializable,
 * as it also travels inside a NewsCategory. description is the URL of the story page; the image
 * fields are paths.
 */
public class Story implements Parcelable, Serializable {

    /**
     * A primitive, so a missing "isTopStory" key leaves it false rather than null.
     */
    @SerializedName("isTopStory")
    @Expose
    private boolean isTopStory;
    @SerializedName("publishedDate")
    @Expose
    private String publishedDate;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnailImage")
    @Expose
    private String thumbnailImage;
    @SerializedName("mainImage")
    @Expose
    private String mainImage;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Stays null when the key is absent. writeStringList writes null as a -1 length and
     * createStringArrayList returns null for it, so null survives a round trip.
     */
    @SerializedName("images")
    @Expose
    private List<String> images = null;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("sharingLink")
    @Expose
    private String sharingLink;

    /**
     * An explicit no-argument constructor, needed because declaring the Parcel constructor removes
     * the default one.
     */
    public Story() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Story(Parcel in) {
        // Parcel has no boolean read here, so the flag travels as a byte: 1 for true, 0 for false,
        // and any non-zero byte reads back as true.
        isTopStory = in.readByte() != 0;
        publishedDate = in.readString();
        title = in.readString();
        thumbnailImage = in.readString();
        mainImage = in.readString();
        description = in.readString();
        images = in.createStringArrayList();
        link = in.readString();
        sharingLink = in.readString();
    }

    public static final Creator<Story> CREATOR = new Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel in) {
            return new Story(in);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };

    public boolean getIsTopStory() {
        return isTopStory;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    public String getLink() {
        return link;
    }

    public String getSharingLink() {
        return sharingLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isTopStory ? 1 : 0));
        dest.writeString(publishedDate);
        dest.writeString(title);
        dest.writeString(thumbnailImage);
        dest.writeString(mainImage);
        dest.writeString(description);
        dest.writeStringList(images);
        dest.writeString(link);
        // The order of these writes must match the reads in the Parcel constructor, since Parcel
        // values are read back positionally.
        dest.writeString(sharingLink);
    }
}
