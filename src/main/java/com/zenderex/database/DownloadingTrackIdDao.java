package com.zenderex.database;

import java.util.List;

public interface DownloadingTrackIdDao {

    void insert(DownloadingTrackIdModel trackId);

    void deleteTrackId(long trackTrackId, String userID);

    /**
     * Unlike DownloadTracksDao.deleteAll, this one takes a userID.
     */
    void deleteAll(String userID);

    List<DownloadingTrackIdModel> getAllTracksId(String userID);

    DownloadingTrackIdModel getSpecificTrackIdById(long trackTrackId, String userID);

    /**
     * Each lookup here is scoped to a userID.
     */
    int isIdAvailable(long id, String userID);

    int isTrackIdAvailable(String id, String userID);

    int isDownloadingAnyTrackForPlayList(String id, String userID);

}
