/*
 * Declares operations on downloading-track id records: inserting, deleting one or all, listing,
 * looking one up, and counting matches; every method except insert takes a userID.
 */
package com.zenderex.database;

import java.util.List;

public interface DownloadingTrackIdDao {

    void insert(DownloadingTrackIdModel downloadingTrackIdModel);

    void deleteTrackId(long downloadingTrackId, String userID);

    void deleteAll(String userID);

    List<DownloadingTrackIdModel> getAllTracksId(String userID);

    DownloadingTrackIdModel getSpecificTrackIdById(long downloadingTrackId, String userID);

    int isIdAvailable(long id, String userID);

    int isTrackIdAvailable(String trackId, String userID);

    int isDownloadingAnyTrackForPlayList(String downloadPlayListAutoId, String userID);

}
