package com.zenderex.database;

import java.util.List;

/**
 * Queries and deletes take a user id, so downloaded tracks are kept per user. deleteAll takes
 * none.
 */
public interface DownloadTracksDao {
    long insert(DownloadTracksModel downloadTracksModel);

    List<DownloadTracksModel> getAllTracks(String userId);

    //Delete all tracks
    void deleteAll();

    DownloadTracksModel getSpecificTrackById(String trackIdOrg ,String userId);

    //Delete tracks
    void deleteTrack(String trackIdOrg, String userId);

    /**
     * Identifies the row by downloadingTrackId together with userID. trackStoragePath is the value
     * being stored.
     */
    void updateSpecificTrackById(long  downloadingTrackId, String trackStoragePath ,String userID);

    int isTrackIdAvailable(String trackId ,String userID);

    int isIdAvailable(long downloadTrackId ,String userId);

    int getDownloadTrackId(String trackIdOrg ,String userId);


}
