/*
 * Declares the storage operations for downloaded playlists kept per user: insert, update and
 * delete by auto id, lookups by playlist id and user, a single-row read, and a listing that
 * includes each playlist's tracks.
 */
package com.zenderex.database;

import java.util.List;

public interface DownloadPlayListDao {

    long insert(DownloadPlayListModel downloadPlayListModel);

    void  delete(int downloadPlayListAutoId);

    void update(int downloadAutoId, String downloadingPlayListId, String playListName, String userID);

    List<DisplayDownloadPlayListModel> getAllDownloadPlayList(String userID);

    //for check whether playlist is already in download or not
    int isPlayListAlreadyDownloaded(String downloadingPlayListId ,String userID);

    int  getDownloadPlayListAutoId(String downloadingPlayListId ,String userID);

    DownloadPlayListModel getPlayListDataForPlayListId(int autoId);

}
