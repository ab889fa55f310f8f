/*
 * Gives callers one object for all download and playlist storage. The constructor takes four DAOs
 * from the database object, and each public method forwards its arguments to exactly one DAO call
 * and passes back any result unchanged. Nothing here adds threading, caching, transactions or
 * validation, so the caller chooses the thread for each query and handles null or empty results.
 * The methods are grouped by table, ending with the playlist-to-track links that point at both
 * DownloadTracks and DownloadPlayList rows.
 */
package com.zenderex.database;

import android.app.Application;

import java.util.List;

public class FeisDatabaseRepository {
    /**
     * Each DAO is assigned only in the constructor and reused for every later call, so all four
     * work against the same database object.
     */
    private DownloadTracksDao downloadTracksDao;
    private DownloadingTrackIdDao downloadingTrackIdDao;
    private DownloadPlayListDao downloadPlayListDao;
    private PlayListTracksDao playListTracksDao;

    public FeisDatabaseRepository(Application application) {
        FeisDatabase feisDatabase = FeisDatabase.getDatabase(application);
        downloadTracksDao = feisDatabase.downloadTracksDao();
        downloadingTrackIdDao = feisDatabase.downloadingTrackIdDao();
        downloadPlayListDao = feisDatabase.downloadPlayListDao();
        playListTracksDao = feisDatabase.playListTracksDao();
    }


    //downloadTrackId methods start
    public long insertDownloadTracks(DownloadTracksModel downloadTracksModel) {
        // Unlike insertDownloadingTracksId and insertPlayListTrack, which are void, this passes
        // back the DAO's long insert result unchanged.
        return downloadTracksDao.insert(downloadTracksModel);
    }

    public void deleteTrack(String trackId, String userID) {
        downloadTracksDao.deleteTrack(trackId, userID);
    }

    /**
     * Takes no userID, so at this layer nothing limits the delete to one user; compare
     * deleteAllDownloadingTracksId, which is scoped by userID.
     */
    public void deleteAllTrack() {
        downloadTracksDao.deleteAll();
    }

    public List<DownloadTracksModel> getAllTracks(String userID) {
        return downloadTracksDao.getAllTracks(userID);
    }


    public DownloadTracksModel getSpecificTrackById(String trackId, String userID) {
        return downloadTracksDao.getSpecificTrackById(trackId, userID);
    }

    public int isTrackIdAvailable(String trackId, String userID) {
        return downloadTracksDao.isTrackIdAvailable(trackId, userID);
    }

    /**
     * Takes the long downloadingTrackId, a column present in both DownloadTracks and
     * DownloadingTrackId, together with the new storage path and the userID.
     */
    public void updateSpecificTrackById(long downloadingTrackId, String trackStoragePath, String userID) {
        downloadTracksDao.updateSpecificTrackById(downloadingTrackId, trackStoragePath, userID);
    }

    public int getDownloadTrackId(String trackId, String userID) {
        return downloadTracksDao.getDownloadTrackId(trackId, userID);
    }
    //downloadTrackId methods end

    //downloadingTrackId methods start
    public void insertDownloadingTracksId(DownloadingTrackIdModel downloadingTrackIdModel) {
        downloadingTrackIdDao.insert(downloadingTrackIdModel);
    }

    public void deleteDownloadingTracksId(long downloadingTrackId, String userID) {
        downloadingTrackIdDao.deleteTrackId(downloadingTrackId, userID);
    }

    public void deleteAllDownloadingTracksId(String userID) {
        downloadingTrackIdDao.deleteAll(userID);
    }

    public List<DownloadingTrackIdModel> getAllDownloadingTracksId(String userID) {
        return downloadingTrackIdDao.getAllTracksId(userID);
    }

    public DownloadingTrackIdModel getSpecificDownloadingTracksIdById(long downloadingTrackId, String userID) {
        return downloadingTrackIdDao.getSpecificTrackIdById(downloadingTrackId, userID);
    }

    public int isIdAvailable(long downloadingId, String userID) {
        return downloadingTrackIdDao.isIdAvailable(downloadingId, userID);
    }

    public int isDownloadingTrackIdAvailable(String trackId, String userID) {
        return downloadingTrackIdDao.isTrackIdAvailable(trackId, userID);
    }
    /**
     * Takes the playlist key as a String; the DownloadingTrackId table declares
     * download_playlist_auto_id as TEXT, while DownloadPlayList declares it as an INTEGER key.
     */
    public int isDownloadingAnyTrackForPlayList(String downloadPlayListAutoId, String userID){
        return downloadingTrackIdDao.isDownloadingAnyTrackForPlayList(downloadPlayListAutoId, userID);
    }
    //downloadingTrackId methods end


    //downloadPlayListId methods start
    public long insertDownloadPlayList(DownloadPlayListModel downloadPlayListModel) {
        return downloadPlayListDao.insert(downloadPlayListModel);
    }

    public int isPlayListAlreadyDownloaded(String downloadingPlayListId, String userID) {
        return downloadPlayListDao.isPlayListAlreadyDownloaded(downloadingPlayListId, userID);
    }

    /**
     * Returns the key as a long, while getPlayListDataForPlayListId and deletePlayList take the
     * same key as an int, so callers narrow it between the two.
     */
    public long getDownloadPlayListAutoId(String downloadingPlayListId, String userID) {
        return downloadPlayListDao.getDownloadPlayListAutoId(downloadingPlayListId, userID);
    }

    public List<DisplayDownloadPlayListModel> getAllDownloadPlayList(String userID) {
        return downloadPlayListDao.getAllDownloadPlayList(userID);
    }

    public DownloadPlayListModel getPlayListDataForPlayListId(int downloadPlayListAutoId) {
        return downloadPlayListDao.getPlayListDataForPlayListId(downloadPlayListAutoId);
    }

    /**
     * Only the model's auto id, playlist id, name and userID reach the DAO, passed as separate
     * arguments in that order.
     */
    public void updateDownloadPlayList(DownloadPlayListModel downloadPlayListModel) {
        downloadPlayListDao.update(downloadPlayListModel.getDownloadPlayListAutoId(), downloadPlayListModel.getDownloadingPlayListId(), downloadPlayListModel.getPlayListName(), downloadPlayListModel.getUserID());
    }

    /**
     * If the DAO removes the DownloadPlayList row, its PlayListTracks rows go with it through ON
     * DELETE CASCADE, which works because onOpen in FeisDatabase_Impl turns foreign keys on.
     */
    public void deletePlayList(int downloadPlayListAutoId) {
        downloadPlayListDao.delete(downloadPlayListAutoId);
    }
    //downloadPlayListId methods end

    //playListTracks methods start
    public void insertPlayListTrack(PlayListTracksModel playListTracksModel) {
        playListTracksDao.insert(playListTracksModel);
    }

    public void updateExistingPlaylist(List<PlayListTracksModel> playListTracksModelList) {
        playListTracksDao.updateAll(playListTracksModelList);
    }

    public void updatePlayListTrack(PlayListTracksModel playListTracksModel) {
        // Spreads the model into five values; the PlayListTracks ordinalPosition column is not
        // among them, so no position value reaches the DAO from here.
        playListTracksDao.update(playListTracksModel.getDownloadPlayListAutoId(), playListTracksModel.getDownloadingPlayListId(), playListTracksModel.getDownloadTrackId(), playListTracksModel.getTrackId(), playListTracksModel.getPlaylistAutoId());
    }

    /**
     * No userID or playlist filter is applied at this layer.
     */
    public List<PlayListTracksModel> getAllPlayListTracks() {
        return playListTracksDao.getAllPlayListTracks();
    }

    public List<DisplayPlayListTracksModel> getPlayListTrackDetails(String downloadingPlayListId) {
        return playListTracksDao.getPlayListTrackDetails(downloadingPlayListId);
    }

    public int getPlayListTrackAutoId(int downloadTrackId, int downloadPlayListAutoId) {
        return playListTracksDao.getPlayListTrackAutoId(downloadTrackId, downloadPlayListAutoId);
    }
}
    //playListTracks methods end
