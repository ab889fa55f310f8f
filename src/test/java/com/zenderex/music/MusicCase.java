package com.zenderex.music;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.media.MusicService;
import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the music screens' tests: the categories, a list's rows, the dialogs, the snackbar and
 * what the mini player shows.
 */
public abstract class MusicCase extends AppCase {

    static final int REELS = 0, HORNPIPES = 2;

    /** Signs a user in and waits for the three music categories of the first screen. */
    static HomeActivity signInToMusic(String email, String password) {
        HomeActivity home = signIn(email, password);
        rows(home, R.id.fragment_music_list_rvMusicCategory, 3);
        return home;
    }

    /** Opens a category without sub-categories and waits for its tracks. */
    static RecyclerView openTracks(HomeActivity home, int category, int count) {
        tapRow(home.findViewById(R.id.fragment_music_list_rvMusicCategory), category, R.id.row_cell_music_category_llMain);
        return rows(home, R.id.fragment_track_list_rvTrackList, count);
    }

    /** Waits for a list of the screen on top to hold the given number of rows. */
    static RecyclerView rows(HomeActivity home, int id, int count) {
        waitUntil(count + " rows", () -> {
            RecyclerView list = top(home).getView() == null ? null : top(home).getView().findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return top(home).getView().findViewById(id);
    }

    static Fragment top(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A row as shown on screen (the list is laid out first). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static void tapRow(RecyclerView list, int position, int id) {
        tap(row(list, position).findViewById(id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog on screen. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    static View inDialog(int id) {
        return dialog().findViewById(id);
    }

    static String dialogText(int id) {
        return ((TextView) inDialog(id)).getText().toString();
    }

    /** The text of the snackbar on screen, or null. */
    static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the mini player to show the track, while it plays. */
    static void waitForMiniPlayer(HomeActivity home, String track) {
        waitUntil(track + " playing in the mini player", () -> MusicService.Companion.getInstance().getExoPlayer().isPlaying()
                && home.findViewById(R.id.player_controller_new).isShown()
                && track.equals(text(home.getWindow().getDecorView(), R.id.player_mini_tvTitle)));
    }

    /** How many tracks the player was handed. */
    static int queueLength() {
        return MusicService.Companion.getInstance().getExoPlayer().getMediaItemCount();
    }
}
