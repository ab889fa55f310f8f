/*
 * Describes one row of the DownloadingTrackId table. Room maps each private field to a column of
 * the same name, except downloadPlayListAutoId, which is stored under its own column name.
 * DownloadingTrackIdDao_Impl reads and writes the fields only through these getters and setters.
 * Most string fields start as "", so a fresh object stores empty text rather than NULL.
 * populateWithDatum copies track details from a Datum but leaves the ids, user, images, storage
 * path, position and playlist untouched.
 */
package com.zenderex.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zenderex.model.TrackDataModel.Datum;

/**
 * The table name must match the literal used in every DAO query and in the FeisDatabase
 * migrations.
 */
@Entity(tableName = "DownloadingTrackId")
public class DownloadingTrackIdModel {

    /**
     * Left at 0 on a new object, this key is turned into NULL by the insert, and SQLite then
     * assigns it. Any other value makes the insert replace the row that already has that key.
     */
    @PrimaryKey(autoGenerate = true)
    private int downloadingId;

    /**
     * Added by the 2→4 migration as NOT NULL DEFAULT 0, so rows written before that migration read
     * back as 0.
     */
    private int ordinalPosition;

    /**
     * Every delete and lookup filters on this value, so a row whose user is left as "" is only
     * found by calls that pass "".
     */
    private String userID = "";

    private String trackId = "";

    private String trackURl = "";

    private String thumbnailImage = "";

    private String mainImage = "";

    private String lastCategoryName = "";

    private String trackReleaseDate = "";

    private String trackDuration = "";

    private String trackArtists = "";

    private String trackStoragePath = "";

    private String trackCategoryName = "";

    private String trackSubCategoryName = "";

    private String trackTitle = "";

    /**
     * Stored as integer 1 or 0, since SQLite has no boolean column type.
     */
    private boolean isMidi = false;

    /**
     * The id most DAO methods search by, always together with userID. It is a primitive, so a
     * never-set value is 0, not null.
     */
    private long downloadingTrackId;

    /**
     * Kept as text even though the DownloadPlayList table's key of the same name is an INTEGER,
     * because the 1→2 migration added this column as TEXT.
     */
    @ColumnInfo(name = "download_playlist_auto_id")
    private String downloadPlayListAutoId;


    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public void setOrdinalPosition(int ordinalPosition) {
        this.ordinalPosition = ordinalPosition;
    }

    public int getDownloadingId() {
        return downloadingId;
    }

    public void setDownloadingId(int downloadingId) {
        this.downloadingId = downloadingId;
    }

    public long getDownloadingTrackId() {
        return downloadingTrackId;
    }

    public void setDownloadingTrackId(long downloadingTrackId) {
        this.downloadingTrackId = downloadingTrackId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackURl() {
        return trackURl;
    }

    public void setTrackURl(String trackURl) {
        this.trackURl = trackURl;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getLastCategoryName() {
        return lastCategoryName;
    }

    public void setLastCategoryName(String lastCategoryName) {
        this.lastCategoryName = lastCategoryName;
    }

    public String getTrackReleaseDate() {
        return trackReleaseDate;
    }

    public void setTrackReleaseDate(String trackReleaseDate) {
        this.trackReleaseDate = trackReleaseDate;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public void setTrackDuration(String trackDuration) {
        this.trackDuration = trackDuration;
    }

    public String getTrackArtists() {
        return trackArtists;
    }

    public void setTrackArtists(String trackArtists) {
        this.trackArtists = trackArtists;
    }

    public String getTrackStoragePath() {
        return trackStoragePath;
    }

    public void setTrackStoragePath(String trackStoragePath) {
        this.trackStoragePath = trackStoragePath;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public boolean isMidi() {
        return isMidi;
    }

    public void setMidi(boolean midi) {
        isMidi = midi;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTrackCategoryName() {
        return trackCategoryName;
    }

    public void setTrackCategoryName(String trackCategoryName) {
        this.trackCategoryName = trackCategoryName;
    }

    public String getTrackSubCategoryName() {
        return trackSubCategoryName;
    }

    public void setTrackSubCategoryName(String trackSubCategoryName) {
        this.trackSubCategoryName = trackSubCategoryName;
    }

    public String getDownloadPlayListAutoId() {
        return downloadPlayListAutoId;
    }

    public void setDownloadPlayListAutoId(String downloadPlayListAutoId) {
        this.downloadPlayListAutoId = downloadPlayListAutoId;
    }

    /**
     * Fills the track details from a Datum. The category name is written to both lastCategoryName
     * and trackCategoryName. datum.getAlbumDetailsModel() must return an object, because its
     * artists are read directly. Fields not listed here keep their current values.
     */
    public void populateWithDatum(Datum datum) {
        setLastCategoryName(datum.getCategoryName());
        setTrackArtists(datum.getAlbumDetailsModel().getArtists());
        setTrackReleaseDate(datum.getReleaseDate());
        setTrackDuration(datum.getDuration());
        setTrackTitle(datum.getName());
        setTrackId(datum.getId());
        setTrackURl(datum.getUrl());
        setTrackCategoryName(datum.getCategoryName());
        setTrackSubCategoryName(datum.getSubCategoryName());
    }
}
