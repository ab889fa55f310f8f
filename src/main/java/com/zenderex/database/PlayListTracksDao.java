/*
 * Declares the PlayListTracks operations that FeisDatabaseRepository forwards to one for one;
 * FeisDatabase_Impl creates PlayListTracksDao_Impl lazily, and update takes the row's values as
 * five separate arguments.
 */
package com.zenderex.database;

import java.util.List;

public interface PlayListTracksDao {
    void insert(PlayListTracksModel playListTracksModel);

    void updateAll(List<PlayListTracksModel> playListTracksModelList);

    void update(int download_playlist_auto_id, String downloadingPlayListId, int downloadTrackId, String trackId, int playlistAutoId);

    List<PlayListTracksModel> getAllPlayListTracks();


    List<DisplayPlayListTracksModel> getPlayListTrackDetails(String downloadingPlayListId);

    int getPlayListTrackAutoId(int downloadTrackId, int downloadPlayListAutoId);
}
