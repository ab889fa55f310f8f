/*
 * Stores a downloaded track, a playlist and a link row between them through FeisDatabaseRepository
 * on the Robolectric application. It then checks that tracks are listed per user and that deleting
 * the track removes its playlist links but keeps the playlist.
 */
package com.zenderex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsDatabaseTest {

    @Test
    public void aDownloadedTrackIsListedForItsUserAndItsDeletionDropsItsPlaylistLinks() {
        FeisDatabaseRepository repository = new FeisDatabaseRepository(RuntimeEnvironment.getApplication());

        DownloadTracksModel track = new DownloadTracksModel();
        track.setTrackId("track-1");
        track.setUserID("user-1");
        track.setTrackTitle("The Morning Reel");
        long trackRow = repository.insertDownloadTracks(track);

        DownloadPlayListModel playlist = new DownloadPlayListModel();
        playlist.setDownloadingPlayListId("playlist-1");
        playlist.setPlayListName("Reels");
        playlist.setUserID("user-1");
        long playlistRow = repository.insertDownloadPlayList(playlist);

        PlayListTracksModel link = new PlayListTracksModel();
        // The link refers to the playlist and the track both by the row ids the inserts returned,
        // narrowed from long to int, and by their string ids.
        link.setDownloadPlayListAutoId((int) playlistRow);
        link.setDownloadingPlayListId("playlist-1");
        link.setDownloadTrackId((int) trackRow);
        link.setTrackId("track-1");
        repository.insertPlayListTrack(link);

        assertEquals("The Morning Reel", repository.getAllTracks("user-1").get(0).getTrackTitle());
        // A user with no downloads gets an empty list, not another user's tracks.
        assertTrue(repository.getAllTracks("user-2").isEmpty());
        assertEquals(1, repository.getPlayListTrackDetails("playlist-1").size());

        repository.deleteTrack("track-1", "user-1");

        assertTrue(repository.getAllTracks("user-1").isEmpty());
        assertTrue(repository.getAllPlayListTracks().isEmpty());
        assertEquals(1, repository.getAllDownloadPlayList("user-1").size());
    }
}
