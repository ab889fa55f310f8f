/*
 * Carries a playlist id and the list of tracks to reorder in it, which Gson maps to and from the
 * JSON keys playlistId and tracks. The list reference is stored and returned exactly as given,
 * with no check on order, duplicates or null.
 */
package com.zenderex.model.TrackDataModel;

import com.zenderex.model.ReOrderTrackTempDto;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReorderTracksDto {

    @SerializedName("playlistId")
    private String mPlaylistId;
    @SerializedName("tracks")
    private List<ReOrderTrackTempDto> mTracks;

    public String getPlaylistId() {
        return mPlaylistId;
    }

    public void setPlaylistId(String playlistId) {
        mPlaylistId = playlistId;
    }

    public List<ReOrderTrackTempDto> getTracks() {
        return mTracks;
    }

    public void setTracks(List<ReOrderTrackTempDto> tracks) {
        mTracks = tracks;
    }
}
