/*
 * A Room entity for the PlayListTracks table, where each instance is one row holding playlist and
 * track identifiers plus an ordinalPosition. PlayListTracksDao_Impl reads it through the getters
 * when inserting and rebuilds it through the setters when querying, matching fields to columns by
 * the @ColumnInfo names.
 */
package com.zenderex.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "PlayListTracks")
public class PlayListTracksModel {

    @ColumnInfo(name = "playlist_auto_id")
    @PrimaryKey(autoGenerate = true)
    private int playlistAutoId;

    @ColumnInfo(name = "download_playlist_auto_id")
    private int downloadPlayListAutoId;


    /**
     * May be null, in which case the DAO binds SQL NULL. getPlayListTrackDetails selects rows by
     * this column.
     */
    @ColumnInfo(name = "downloadingPlayListId")
    private String downloadingPlayListId;

    @ColumnInfo(name = "trackId")
    private String trackId;


    /**
     * Key that getPlayListTrackDetails uses to attach the DownloadTracks rows sharing this value.
     */
    @ColumnInfo(name = "downloadTrackId")
    private int downloadTrackId;


    /**
     * Sort key, ascending, for getPlayListTrackDetails. The update statement never changes it.
     */
    @ColumnInfo(name = "ordinalPosition")
    private int ordinalPosition;


    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public void setOrdinalPosition(int ordinalPosition) {
        this.ordinalPosition = ordinalPosition;
    }

    public int getPlaylistAutoId() {
        return playlistAutoId;
    }

    public void setPlaylistAutoId(int playlistAutoId) {
        this.playlistAutoId = playlistAutoId;
    }

    public int getDownloadPlayListAutoId() {
        return downloadPlayListAutoId;
    }

    public void setDownloadPlayListAutoId(int downloadPlayListAutoId) {
        this.downloadPlayListAutoId = downloadPlayListAutoId;
    }

    public String getDownloadingPlayListId() {
        return downloadingPlayListId;
    }

    public void setDownloadingPlayListId(String downloadingPlayListId) {
        this.downloadingPlayListId = downloadingPlayListId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public int getDownloadTrackId() {
        return downloadTrackId;
    }

    public void setDownloadTrackId(int downloadTrackId) {
        this.downloadTrackId = downloadTrackId;
    }
}
