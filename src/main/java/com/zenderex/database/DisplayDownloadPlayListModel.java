/*
 * Holds one row of the DownloadPlayList table together with the PlayListTracks entries that belong
 * to it. getAllDownloadPlayList in DownloadPlayListDao_Impl works in two steps. It first fills the
 * four scalar fields from a cursor row and hands over a track list. It fills that list only after
 * every playlist row has been read.
 */
package com.zenderex.database;

import java.util.ArrayList;
import java.util.List;

//note :: this model class used for get one to many data from database here the download playlist is one and DisplayPlayListTracksModel is many so i created this class
public class DisplayDownloadPlayListModel {
    private int downloadPlayListAutoId;
    private String downloadingPlayListId;
    private String playListName;
    /**
     * Starts as an empty string rather than null, but the DAO overwrites it with the column value,
     * which can be null.
     */
    private String userID = "";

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

    public String getPlayListName() {
        return playListName;
    }

    public void setPlayListName(String playListName) {
        this.playListName = playListName;
    }

    /**
     * Starts empty, so a playlist for which the DAO finds no PlayListTracks rows still reads as an
     * empty list and not null.
     */
    private List<DisplayPlayListTracksModel> arrDisplayPlayListTracks=new ArrayList<>();

    public List<DisplayPlayListTracksModel> getArrDisplayPlayListTracks() {
        return arrDisplayPlayListTracks;
    }

    public void setArrDisplayPlayListTracks(List<DisplayPlayListTracksModel> arrDisplayPlayListTracks) {
        this.arrDisplayPlayListTracks = arrDisplayPlayListTracks;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
