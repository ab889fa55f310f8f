/*
 * Turns track models into media-session metadata: one MediaMetadataCompat per track in input
 * order, with the shared title stored as METADATA_KEY_TITLE on every entry. For online tracks, the
 * web-service base address is prepended to the media, album art and icon paths. Offline tracks
 * keep those paths as given.
 */
package com.zenderex.util;

import android.support.v4.media.MediaMetadataCompat;

import com.zenderex.model.TrackDataModel.Datum;

import java.util.ArrayList;
import java.util.List;

public class MusicProvider {

    // Base address prepended to relative media paths of online tracks
    private static final String MEDIA_BASE_URL = com.zenderex.webservice.WSConstants.WS_BASE_URL_PATH;

    /**
     * Synchronized on the class, so concurrent callers run one at a time; each call returns a new
     * list, which is empty when songs is empty.
     */
    public static synchronized List<MediaMetadataCompat> parseSongs(List<Datum> songs, String title, boolean isOffline) {
        List<MediaMetadataCompat> songList = new ArrayList<>();
        if (isOffline) {
            for (int i = 0; i < songs.size(); i++) {
                // Each field is read through songs.get(i), so songs must not hold null entries and
                // every entry needs an album details model for the artists string.
                songList.add(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, songs.get(i).getId())
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, songs.get(i).getUrl())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                songs.get(i).getThumbnailImage())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, songs.get(i).getName())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, songs.get(i).getSubCategoryName())

                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,
                                songs.get(i).getAlbumDetailsModel().getArtists())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                                songs.get(i).getMainImage())
                        .build());
            }
        } else {
            // Uses the same keys as the offline branch, and only the three path fields differ: a
            // url of "songs/a.mp3" becomes MEDIA_BASE_URL + "songs/a.mp3".
            for (int i = 0; i < songs.size(); i++) {
                songList.add(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, songs.get(i).getId())
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
                                MEDIA_BASE_URL + songs.get(i).getUrl())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                MEDIA_BASE_URL + songs.get(i).getThumbnailImage())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, isOffline ?
                                title : songs.get(i).getName())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, songs.get(i).getSubCategoryName())

                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,
                                songs.get(i).getAlbumDetailsModel().getArtists())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                                MEDIA_BASE_URL + songs.get(i).getMainImage())
                        .build());
            }
        }

        return songList;
    }
}
