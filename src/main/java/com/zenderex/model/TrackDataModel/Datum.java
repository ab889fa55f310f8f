package com.zenderex.model.TrackDataModel;

import com.zenderex.model.PlaylistTracksDetail.CategoryId;
import com.zenderex.model.PlaylistTracksDetail.SubCategoryId;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One track. Serializable, as track lists travel to the players in a Bundle; ordered by
 * ordinalPosition (its place in a playlist). isLocked and isActive are the strings "true" or
 * "false".
 */
public class Datum implements Serializable, Comparable<Datum> {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Relative media path; arrives encrypted and is replaced by its plain value after loading.
     */
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("mainImage")
    @Expose
    private String mainImage;
    @SerializedName("thumbnailImage")
    @Expose
    private String thumbnailImage;
    @SerializedName("releaseDate")
    @Expose
    private String releaseDate;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("price")
    @Expose
    private Float price;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("isLocked")
    @Expose
    private String isLocked;
    @SerializedName("isActive")
    @Expose
    private String isActive;
    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    @SerializedName("subCategoryName")
    @Expose
    private String subCategoryName;
    @SerializedName("subSubCategyName")
    @Expose
    private String subSubCategyName;
    @SerializedName("albumDetails")
    @Expose
    private AlbumDetailsModel albumDetailsModel;
    @SerializedName("category_Id")
    @Expose
    private CategoryId category_Id;
    @SerializedName("subCategory_Id")
    @Expose
    private SubCategoryId subCategory_Id;
    @SerializedName("ordinalPosition")
    @Expose
    private int ordinalPosition;

    public Datum() {
    }

    /**
     * Shallow copy: the nested album and category objects are shared with the original.
     */
    public Datum(Datum other) {
        id = other.id;
        name = other.name;
        title = other.title;
        description = other.description;
        url = other.url;
        mainImage = other.mainImage;
        thumbnailImage = other.thumbnailImage;
        releaseDate = other.releaseDate;
        duration = other.duration;
        price = other.price;
        currency = other.currency;
        isLocked = other.isLocked;
        isActive = other.isActive;
        categoryName = other.categoryName;
        subCategoryName = other.subCategoryName;
        subSubCategyName = other.subSubCategyName;
        albumDetailsModel = other.albumDetailsModel;
        category_Id = other.category_Id;
        subCategory_Id = other.subCategory_Id;
        ordinalPosition = other.ordinalPosition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIsLocked() {
        return isLocked;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getSubSubCategyName() {
        return subSubCategyName;
    }

    public AlbumDetailsModel getAlbumDetailsModel() {
        return albumDetailsModel;
    }

    public void setAlbumDetailsModel(AlbumDetailsModel albumDetailsModel) {
        this.albumDetailsModel = albumDetailsModel;
    }

    public CategoryId getCategory_Id() {
        return category_Id;
    }

    public void setCategory_Id(CategoryId category_Id) {
        this.category_Id = category_Id;
    }

    public SubCategoryId getSubCategory_Id() {
        return subCategory_Id;
    }

    public void setSubCategory_Id(SubCategoryId subCategory_Id) {
        this.subCategory_Id = subCategory_Id;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public void setOrdinalPosition(int ordinalPosition) {
        this.ordinalPosition = ordinalPosition;
    }

    @Override
    public int compareTo(Datum other) {
        return Integer.compare(ordinalPosition, other.ordinalPosition);
    }
}
