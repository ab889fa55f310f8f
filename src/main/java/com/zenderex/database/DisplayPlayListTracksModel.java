/*
 * Holds one PlayListTracks row, which links a downloaded playlist (by its auto id and its playlist
 * id) to a track, plus the DownloadTracks rows whose downloadTrackId matches. The DAO's
 * relationship fetch creates one of these per PlayListTracks row and sets its fields. It then
 * gives it a list keyed by downloadTrackId and fills that list afterwards from the DownloadTracks
 * table.
 */
package com.zenderex.database;

import java.util.ArrayList;
import java.util.List;

//note :: this model class used for get one to many data from database here DisplayPlayListTracksModel is one and DownloadTracksModel is many so i created this class
public class DisplayPlayListTracksModel {

    private int playlistAutoId;

    private int downloadPlayListAutoId;

    private String downloadingPlayListId;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    private String trackId;

    /**
     * Join key into DownloadTracks: the DAO groups entries by this value and loads the
     * DownloadTracks rows whose downloadTrackId equals it.
     */
    private int downloadTrackId;

    public int getDownloadTrackId() {
        return downloadTrackId;
    }

    public void setDownloadTrackId(int downloadTrackId) {
        this.downloadTrackId = downloadTrackId;
    }

    public DisplayPlayListTracksModel() {
    }

    /**
     * Copies every field, but the track list is shared, not cloned, so adding or removing tracks
     * through either object changes what the other sees.
     */
    public DisplayPlayListTracksModel(DisplayPlayListTracksModel displayPlayListTracksModel)
    {
      this.arrDownloadTracks=displayPlayListTracksModel.arrDownloadTracks;
      this.playlistAutoId=displayPlayListTracksModel.playlistAutoId;
      this.downloadPlayListAutoId=displayPlayListTracksModel.downloadPlayListAutoId;
      this.downloadingPlayListId=displayPlayListTracksModel.downloadingPlayListId;
      this.trackId=displayPlayListTracksModel.trackId;
      this.downloadTrackId=displayPlayListTracksModel.downloadTrackId;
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

    /**
     * Starts empty, and the DAO replaces it with a list that all entries having the same
     * downloadTrackId share.
     */
    private List<DownloadTracksModel> arrDownloadTracks=new ArrayList<>();

    public List<DownloadTracksModel> getArrDownloadTracks() {
        return arrDownloadTracks;
    }

    public void setArrDownloadTracks(List<DownloadTracksModel> arrDownloadTracks) {
        this.arrDownloadTracks = arrDownloadTracks;
    }
}
