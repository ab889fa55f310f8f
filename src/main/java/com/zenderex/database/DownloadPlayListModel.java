/*
 * Plain row object for the DownloadPlayList table: the auto id, the playlist id, its name and the
 * owning user. DownloadPlayListDao_Impl binds these fields on insert and fills them back when
 * reading a single row by auto id.
 */
package com.zenderex.database;

public class DownloadPlayListModel {
    /**
     * Left at 0 on a new object; insert turns 0 into NULL for that column, so the database picks
     * the id.
     */
    private int downloadPlayListAutoId;

    //here we store playlist Id for store data if user downlod particular playlist
    private String downloadingPlayListId;

    //simply store playlist name
    private String playListName;
    /**
     * Starts as an empty string rather than null, but reading a row back sets whatever the column
     * holds, null included.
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

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
