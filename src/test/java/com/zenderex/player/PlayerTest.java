package com.zenderex.player;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.media.MusicService;
import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;

import org.junit.Test;

public class PlayerTest extends AppCase {

    static RecyclerView list(HomeActivity home, int id) {
        return (RecyclerView) home.findViewById(id);
    }

    static void tapRow(RecyclerView rv, int position, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        tap(rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    @Test
    public void trackPlays() {
        HomeActivity home = signIn("premium@example.com", "premium123");
        waitUntil("categories", () -> list(home, R.id.fragment_music_list_rvMusicCategory).getAdapter().getItemCount() == 3);
        tapRow(list(home, R.id.fragment_music_list_rvMusicCategory), 2, R.id.row_cell_music_category_llMain);
        waitUntil("tracks", () -> home.findViewById(R.id.fragment_track_list_rvTrackList) != null
                && list(home, R.id.fragment_track_list_rvTrackList).getAdapter().getItemCount() == 2);
        tapRow(list(home, R.id.fragment_track_list_rvTrackList), 0, R.id.row_cell_track_list_llMain);
        waitUntil("playing", () -> MusicService.Companion.getInstance().getExoPlayer().isPlaying());
        waitUntil("mini player", () -> home.findViewById(R.id.player_controller_new).isShown());
        assertEquals("Lighthouse Hornpipe", ((TextView) home.findViewById(R.id.player_mini_tvTitle)).getText().toString());
    }
}
