/*
 * Holds one DownloadTracks row as a mutable bean: DownloadTracksDao_Impl reads each getter when it
 * binds an insert and fills each setter from a query cursor. String fields start as empty strings
 * and numeric fields start at 0 or false, so a freshly built model inserts empty text rather than
 * NULL, and its downloadTrackId of 0 is stored as NULL.
 */
package com.zenderex.database;

public class DownloadTracksModel {

    /**
     * Sort key for the DAO's getAllTracks, ascending.
     */
    private int ordinalPosition;
    /**
     * Stays 0 for a new row, and the DAO's insert sends 0 as NULL.
     */
    private int downloadTrackId;
    /**
     * Any of these strings can become null once read from a NULL column, since the DAO passes
     * cursor values to the setters unchanged.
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
    private String trackTitle = "";
    /**
     * Reached through isMidi() and setMidi(), and stored as 1 or 0.
     */
    private boolean isMidi = false;
    /**
     * Held as a long, unlike downloadTrackId; the DAO's storage-path update matches rows on this
     * value.
     */
    private long downloadingTrackId;
    private String trackCategoryName = "";
    private String trackSubCategoryName = "";

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public void setOrdinalPosition(int ordinalPosition) {
        this.ordinalPosition = ordinalPosition;
    }

    public int getDownloadTrackId() {
        return downloadTrackId;
    }

    public void setDownloadTrackId(int downloadTrackId) {
        this.downloadTrackId = downloadTrackId;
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

    public long getDownloadingTrackId() {
        return downloadingTrackId;
    }

    public void setDownloadingTrackId(long downloadingTrackId) {
        this.downloadingTrackId = downloadingTrackId;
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
}
