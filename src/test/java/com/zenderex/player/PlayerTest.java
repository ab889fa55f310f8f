/*
 * Each test signs in, walks the category grids to a track list with openTrackList and drives the
 * players as a user does, through synthesized taps and drags. The mix player's playback is the
 * ExoPlayer inside MusicService, read through player(); MIDI playback is read from the MediaPlayer
 * ShadowMediaPlayerOutput last handed out. swipe, touch and tapMini build touch events from
 * fractions of a view's size and run the main looper before and after each gesture. play advances
 * the clock in 10 ms steps, running both the main looper and the ExoPlayer's playback looper at
 * each step so that positions move on as time passes.
 */
package com.zenderex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.media.MusicService;
import com.google.android.exoplayer2.ExoPlayer;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.downloads.DownloadCase;
import com.zenderex.fragment.MidiPlayerFragment;
import com.zenderex.fragment.MixPlayerFragment;
import com.zenderex.fragment.MusicCategoryListFragment;
import com.zenderex.host.ShadowMediaPlayerOutput;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The players: a track chosen in a track list plays in the media session, shows in the mini
 * player and the full player, whose controls drive it; a paid track's preview; MIDI tracks;
 * saving and deleting the playing track.
 */
public class PlayerTest extends DownloadCase {

    @Test
    public void aChosenTrackPlaysInTheMiniAndTheFullPlayer() {
        // The tiles 0, 0, 0 lead to Reels, Light Reel and Slow Tempo, whose tracks are Morning
        // Reel and Harbour Reel.
        HomeActivity home = openTrackList("premium@example.com", "premium123", 0, 0, 0);
        tapItem(home, R.id.fragment_track_list_rvTrackList, 0, R.id.row_cell_track_list_llMain);
        View mini = home.findViewById(R.id.activity_home_mini_view);
        waitUntil("the mini player", () -> mini.isShown() && text(mini, R.id.player_mini_tvTitle).equals("Morning Reel"));
        assertEquals("The Practice Band", text(mini, R.id.player_mini_tvArtist));
        waitUntil("playing", () -> player().isPlaying());
        // After 2 s of clock the mini player's progress bar, counted in milliseconds, is accepted
        // anywhere from 1000 to 3000.
        play(2000);
        int progress = ((ProgressBar) mini.findViewById(R.id.player_mini_pbProgress)).getProgress();
        assertTrue("played " + progress + " ms", progress >= 1000 && progress <= 3000);

        // tapMini is a swipe whose start and end are the same point, a tap in the middle of the
        // mini player.
        tapMini(mini);
        waitUntil("the full player", () -> top(home) instanceof MixPlayerFragment);
        assertEquals("Slow Tempo", text(screen(home), R.id.tvMusicalInstrument));
        assertEquals("Morning Reel", text(screen(home), R.id.tvSongName));
        assertEquals("The Practice Band", text(screen(home), R.id.tvArtistName));
        // The mini player is hidden while the full player is on top.
        assertFalse(mini.isShown());

        tap(screen(home).findViewById(R.id.toolbar_btnClose));
        waitUntil("the mini player again", () -> mini.isShown() && !(top(home) instanceof MixPlayerFragment));

        tapMini(mini);
        waitUntil("the full player", () -> top(home) instanceof MixPlayerFragment);
        View root = screen(home);
        // The drag starts one pixel below the top of the instrument label, given as a fraction of
        // the screen's height; if that top is 199 px on a 1000 px screen, y is 0.2 and the points
        // are 0.2, 0.5 and 0.8.
        float y = (root.findViewById(R.id.tvMusicalInstrument).getTop() + 1f) / root.getHeight();
        // Dragging down over 60% of the screen closes the full player back to the mini player
        // without stopping playback.
        swipe(root, 0.5f, y, 0.5f, y + 0.3f, 0.5f, y + 0.6f);
        waitUntil("the mini player after a swipe down", () -> mini.isShown() && !(top(home) instanceof MixPlayerFragment));
        assertTrue(player().isPlaying());

        // The drag runs from the mini player's top edge to two and then four times its height,
        // well past its bounds; it dismisses the mini player and stops playback.
        swipe(mini, 0.5f, 0, 0.5f, 2, 0.5f, 4);
        waitUntil("playback to stop", () -> !player().isPlaying() && !mini.isShown());
    }

    @Test
    public void theFullPlayerOpenedFromTheMiniPlayerHasThePlayingTracksOptions() {
        HomeActivity home = openTrackList("premium@example.com", "premium123", 0, 0, 0);
        // The options of a full player opened from the mini player describe the playing track.
        tap(fullPlayerFromMini(home).findViewById(R.id.toolbar_option_ibMenu));
        assertEquals("Morning Reel", dialogText(R.id.dialog_track_detail_title));
        // Morning Reel lasts 01:30, and it has no saved copy yet, so Save is shown and Delete is
        // not.
        assertTrue(dialogText(R.id.dialog_track_detail_duration).contains("01:30"));
        assertTrue(inDialog(R.id.dialog_track_detail_btnSaveTrack).isShown());
        assertFalse(inDialog(R.id.dialog_track_detail_btnDeleteTrack).isShown());

        tap(inDialog(R.id.detail_option_btnCancelDialog));
        View player = screen(home);
        // After skipping forward the options follow the new track rather than the one first
        // played.
        tap(player.findViewById(R.id.ivForwardTrack));
        waitUntil("the next track", () -> text(player, R.id.tvSongName).equals("Harbour Reel"));
        tap(player.findViewById(R.id.toolbar_option_ibMenu));
        assertEquals("Harbour Reel", dialogText(R.id.dialog_track_detail_title));
    }

    @Test
    public void aTrackSavedFromTheFullPlayerIsDeletedWithItsFile() throws IOException {
        HomeActivity home = openTrackList("premium@example.com", "premium123", 0, 0, 0);
        // Storage is allowed before the save, so the save goes straight to the downloads.
        allowStorage();
        View player = fullPlayerFromMini(home);
        tap(player.findViewById(R.id.toolbar_option_ibMenu));
        tap(inDialog(R.id.dialog_track_detail_btnSaveTrack));
        File saved = completeAll().get(0);
        assertTrue(saved.getPath(), saved.exists());

        // The track ends while its delete waits to be confirmed; the next one has no saved copy.
        touch(player.findViewById(R.id.player_sbTime), 0.98f);
        tap(player.findViewById(R.id.toolbar_option_ibMenu));
        tap(inDialog(R.id.dialog_track_detail_btnDeleteTrack));
        // The confirmation dialog is kept before the track changes, so it can still be tapped
        // afterwards.
        Dialog confirm = dialog();
        play(3000);
        waitUntil("the next track", () -> text(player, R.id.tvSongName).equals("Harbour Reel"));
        // Confirmed after the track moved on, the delete closes the dialog but leaves Morning
        // Reel's saved file in place.
        tap(confirm.findViewById(R.id.add_edit_playlist_btnDone));
        assertFalse(confirm.isShowing());
        assertTrue(saved.exists());

        // Back on Morning Reel, the same delete now removes the file.
        tap(player.findViewById(R.id.ivRewindTrack));
        waitUntil("the saved track", () -> text(player, R.id.tvSongName).equals("Morning Reel"));
        tap(player.findViewById(R.id.toolbar_option_ibMenu));
        tap(inDialog(R.id.dialog_track_detail_btnDeleteTrack));
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        assertFalse(saved.exists());
    }

    @Test
    public void aClosedFullPlayerIsLetGo() {
        HomeActivity home = openTrackList("premium@example.com", "premium123", 0, 0, 0);
        fullPlayerFromMini(home);
        // A weak reference to the full player's fragment lets the test see whether anything still
        // holds it once it is closed.
        WeakReference<Fragment> closed = new WeakReference<>(top(home));
        tap(screen(home).findViewById(R.id.toolbar_btnClose));
        View mini = home.findViewById(R.id.activity_home_mini_view);
        waitUntil("the mini player", () -> mini.isShown() && !(top(home) instanceof MixPlayerFragment));
        // The host draws a frame, which ends its exit animation.
        home.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        // System.gc only asks for a collection, so up to ten rounds of 500 ms of clock and a
        // request are tried, ending early once the reference is cleared: at most 5 s of clock.
        for (int i = 0; i < 10 && closed.get() != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.gc();
        }
        assertNull(closed.get());
    }

    @Test
    public void aTrackWithNoSubSubCategoryShowsItsSubCategoryOnTop() {
        // The tiles 0, 1 lead to Reels and then Treble Reel, whose track list opens with no third
        // level, and the full player's instrument label shows that sub-category.
        HomeActivity home = openTrackList("premium@example.com", "premium123", 0, 1);
        assertEquals("Treble Reel", text(fullPlayerFromMini(home), R.id.tvMusicalInstrument));
    }

    @Test
    public void theFullPlayersControlsDriveThePlayback() {
        HomeActivity home = openTrackList("premium@example.com", "premium123", 0, 0, 0);
        View player = fullPlayerFromMini(home);

        // The play button toggles: the first tap pauses and the second resumes.
        tap(player.findViewById(R.id.ivPlayTrack));
        waitUntil("pause", () -> !player().isPlaying());
        tap(player.findViewById(R.id.ivPlayTrack));
        waitUntil("play", () -> player().isPlaying());

        tap(player.findViewById(R.id.ivForwardTrack));
        waitUntil("the next track", () -> text(player, R.id.tvSongName).equals("Harbour Reel"));
        tap(player.findViewById(R.id.ivRewindTrack));
        waitUntil("the previous track", () -> text(player, R.id.tvSongName).equals("Morning Reel"));

        // Half of the 90 s track is 45 s, so the position label starts with 00:4 and the player is
        // past 40000 ms.
        touch(player.findViewById(R.id.player_sbTime), 0.5f);
        assertTrue(text(player, R.id.player_tvPosition), text(player, R.id.player_tvPosition).startsWith("00:4"));
        assertTrue(player().getCurrentPosition() > 40000);

        tap(player.findViewById(R.id.tvRepeatSong));
        waitUntil("repeat on", () -> text(player, R.id.tvRepeatSong).equals("Repeat on"));
        assertEquals(ExoPlayer.REPEAT_MODE_ONE, player().getRepeatMode());
        tap(player.findViewById(R.id.tvRepeatSong));
        waitUntil("repeat off", () -> text(player, R.id.tvRepeatSong).equals("Repeat off"));

        // Moving the speed bar to its far end gives 2.00x, both on the label and in the player's
        // playback parameters.
        touch(player.findViewById(R.id.player_sbSpeed), 1);
        assertEquals("2.00x", text(player, R.id.player_tvSpeed));
        assertEquals(2f, player().getPlaybackParameters().speed, 0);

        View range = player.findViewById(R.id.player_rangeSlider);
        // The B thumb is dragged from the right end to the middle, about 45 s, and the A thumb
        // from the left end to 0.45, about 40.5 s; the pattern accepts a second either way on each
        // end.
        swipe(range, 1, 0.5f, 0.5f, 0.5f);
        swipe(range, 0, 0.5f, 0.45f, 0.5f);
        String loop = text(player, R.id.player_tvRange);
        assertTrue(loop, loop.matches("A-B loop 00:(39|40) - 00:4[45]"));
        // Ten seconds of play run past B, so playback has jumped back to A and must lie within the
        // loop, 39 to 46 s.
        play(10000);
        // A jump back to A leaves the player buffering until its loader has read the file again.
        waitUntil("playing on", () -> player().isPlaying());
        long position = player().getCurrentPosition();
        assertTrue("at " + position, position >= 39000 && position <= 46000);
    }

    @Test
    public void aPreviewPlaysOnlyUpToItsLimit() {
        // For the demo user row 1, Harbour Reel, is locked, so its paid marker opens the purchase
        // dialog with the preview button.
        HomeActivity home = openTrackList("demo@example.com", "demo1234", 0, 0, 0);
        tapItem(home, R.id.fragment_track_list_rvTrackList, 1, R.id.row_cell_track_list_llPaid);
        tap(inDialog(R.id.dialog_premium_package_btnPreviewTrack));
        waitUntil("the preview", () -> top(home) instanceof MixPlayerFragment && player().isPlaying()
                && text(screen(home), R.id.tvSongName).equals("Harbour Reel"));
        View player = screen(home);
        // The full player shows the preview's 30 s as the duration, not the track's length.
        assertEquals("00:30", text(player, R.id.player_tvDuration));

        // Dialogs are reset, so the null check below proves the options button opened no dialog
        // during a preview.
        ShadowDialog.reset();
        tap(player.findViewById(R.id.toolbar_option_ibMenu));
        assertNull(ShadowDialog.getLatestDialog());

        // After 20 s the preview still plays past 20000 ms; at its limit it stops and goes back to
        // 0.
        play(20000);
        assertTrue(player().isPlaying() && player().getCurrentPosition() > 20000);
        waitUntil("the preview's end", () -> !player().isPlaying() && player().getCurrentPosition() == 0);

        // A restarted preview stops when the full player is closed, and no mini player takes over.
        tap(player.findViewById(R.id.ivPlayTrack));
        waitUntil("play", () -> player().isPlaying());
        tap(player.findViewById(R.id.toolbar_btnClose));
        waitUntil("playback to stop", () -> !player().isPlaying() && !(top(home) instanceof MixPlayerFragment));
        assertFalse(home.findViewById(R.id.activity_home_mini_view).isShown());
    }

    @Test
    public void aMidiTrackPlaysInTheMidiPlayer() {
        // The tiles 1, 1 open the second sub-category of Jigs, whose first track, Willow Slip Jig,
        // is a MIDI track.
        HomeActivity home = openTrackList("premium@example.com", "premium123", 1, 1);
        tapItem(home, R.id.fragment_track_list_rvTrackList, 0, R.id.row_cell_track_list_llMain);
        waitUntil("the MIDI player", () -> top(home) instanceof MidiPlayerFragment
                && ShadowMediaPlayerOutput.last() != null && ShadowMediaPlayerOutput.last().isPlaying());
        View player = screen(home);
        assertEquals("Willow Slip Jig", text(player, R.id.tvSongName));
        // The MIDI track ends at 00:02.
        assertEquals("00:02", text(player, R.id.tvTrackEndTime));

        // Skipping to the next track leaves the first MediaPlayer in the END state, and the next
        // one comes from a new MediaPlayer.
        MediaPlayer first = ShadowMediaPlayerOutput.last();
        tap(player.findViewById(R.id.ivForwardTrack));
        waitUntil("the next track", () -> text(player, R.id.tvSongName).equals("Heron Slip Jig"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        tap(player.findViewById(R.id.ivRewindTrack));
        waitUntil("the previous track", () -> text(player, R.id.tvSongName).equals("Willow Slip Jig"));
        tap(player.findViewById(R.id.tvRepeatSongMidi));
        assertEquals("Repeat on", text(player, R.id.tvRepeatSongMidi));
        // With repeat on, 4 s of play outlast the 2 s track, so playback still running shows it
        // started over.
        play(4000);
        assertTrue("repeats", ShadowMediaPlayerOutput.last().isPlaying());
        tap(player.findViewById(R.id.tvRepeatSongMidi));
        assertEquals("Repeat off", text(player, R.id.tvRepeatSongMidi));

        // The speed bar at its far end sets the MediaPlayer's playback speed to 2.
        touch(player.findViewById(R.id.sBBitRate), 1);
        assertEquals(2f, ShadowMediaPlayerOutput.last().getPlaybackParams().getSpeed(), 0);

        View range = player.findViewById(R.id.range_slider);
        // Dragging the B thumb from the right end to the middle puts the region's end at 00:01; 3
        // s later playback still runs and the position is below 2000 ms.
        swipe(range, 1, 0.5f, 0.5f, 0.5f);
        assertEquals("00:01", text(player, R.id.tvMaxRangeTime));
        play(3000);
        assertTrue("loops", ShadowMediaPlayerOutput.last().isPlaying());
        assertTrue(ShadowMediaPlayerOutput.last().getCurrentPosition() < 2000);
    }

    @Test
    public void aMidiTrackFromAListIsSavedAndDeletedWithItsFile() throws IOException {
        HomeActivity home = openTrackList("premium@example.com", "premium123", 1, 1);
        allowStorage();
        tapItem(home, R.id.fragment_track_list_rvTrackList, 0, R.id.row_cell_track_list_llMain);
        waitUntil("the MIDI player", () -> top(home) instanceof MidiPlayerFragment
                && ShadowMediaPlayerOutput.last() != null && ShadowMediaPlayerOutput.last().isPlaying());
        View player = screen(home);
        tap(player.findViewById(R.id.toolbar_option_ibMenu));
        tap(inDialog(R.id.dialog_track_detail_btnSaveTrack));
        List<File> saved = completeAll();
        // The MIDI track is saved as one file, named after the track, under .Zenderex/media of the
        // device's external storage.
        assertEquals(Arrays.asList(new File("/storage/emulated/0/.Zenderex/media/willow-slip-jig.mid")), saved);
        assertTrue(saved.get(0).exists());

        tap(player.findViewById(R.id.toolbar_option_ibMenu));
        tap(inDialog(R.id.dialog_track_detail_btnDeleteTrack));
        tap(inDialog(R.id.add_edit_playlist_btnDone));
        assertFalse(saved.get(0).exists());
    }

    @Test
    public void aMidiSeekInsideTheRegionLandsAtItsShareOfTheTrack() {
        HomeActivity home = openTrackList("premium@example.com", "premium123", 1, 1);
        tapItem(home, R.id.fragment_track_list_rvTrackList, 0, R.id.row_cell_track_list_llMain);
        waitUntil("the MIDI player", () -> top(home) instanceof MidiPlayerFragment
                && ShadowMediaPlayerOutput.last() != null && ShadowMediaPlayerOutput.last().isPlaying());
        View player = screen(home);
        View range = player.findViewById(R.id.range_slider);
        // The region is set to 0.4 to 0.8 of the slider and playback paused before the seek, so
        // the position read below is where the seek put it.
        swipe(range, 0, 0.5f, 0.4f, 0.5f);
        swipe(range, 1, 0.5f, 0.8f, 0.5f);
        tap(player.findViewById(R.id.ivPlayTrack));
        assertFalse(ShadowMediaPlayerOutput.last().isPlaying());
        touch(player.findViewById(R.id.sbTrack), 0.7f);
        int position = ShadowMediaPlayerOutput.last().getCurrentPosition();
        // A tap at 0.7 of the seek bar lands near 1750 ms, the window accepting 100 ms either way,
        // so the seek is taken as a share of the whole track, not of the region.
        assertTrue("at " + position, position >= 1650 && position <= 1850);
    }

    @Test
    public void openingLiveStopsPlayback() {
        // Opening the Live tab stops the mix player and hides the mini player.
        HomeActivity home = openTrackList("premium@example.com", "premium123", 0, 0, 0);
        tapItem(home, R.id.fragment_track_list_rvTrackList, 0, R.id.row_cell_track_list_llMain);
        waitUntil("playing", () -> player().isPlaying());
        tap(home.findViewById(R.id.tab_radioLive));
        waitUntil("playback to stop", () -> !player().isPlaying());
        assertFalse(home.findViewById(R.id.activity_home_mini_view).isShown());
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Signs in and opens the track list through the grids: the tiles' positions, level by level. */
    private static HomeActivity openTrackList(String email, String password, int... tiles) {
        HomeActivity home = signIn(email, password);
        for (int tile : tiles) {
            // Only the first screen shows the category grid; every later level shows the
            // sub-category grid.
            int grid = top(home) instanceof MusicCategoryListFragment
                    ? R.id.fragment_music_list_rvMusicCategory : R.id.fragment_subcategroy_list_rvMusicSubCategory;
            // The grid must hold more items than the tile's position before that tile can be
            // tapped.
            waitUntil("the grid", () -> ((RecyclerView) screen(home).findViewById(grid)).getAdapter().getItemCount() > tile);
            // The fragment on top is kept so the wait below ends only once the tap has put a new
            // screen on top, and the next round does not read the old one.
            Fragment before = top(home);
            tapItem(home, grid, tile, R.id.row_cell_music_category_llMain);
            waitUntil("the next screen", () -> top(home) != before);
        }
        // Whatever the path, it must end on a track list holding at least one track.
        waitUntil("the tracks", () -> ((RecyclerView) screen(home).findViewById(R.id.fragment_track_list_rvTrackList))
                .getAdapter().getItemCount() > 0);
        return home;
    }

    /** Plays the list's first track, then taps the mini player: the full player's screen. */
    private static View fullPlayerFromMini(HomeActivity home) {
        // The full player is always reached through the list's first track.
        tapItem(home, R.id.fragment_track_list_rvTrackList, 0, R.id.row_cell_track_list_llMain);
        View mini = home.findViewById(R.id.activity_home_mini_view);
        waitUntil("the mini player", () -> mini.isShown());
        tapMini(mini);
        waitUntil("the full player", () -> top(home) instanceof MixPlayerFragment);
        return screen(home);
    }

    /** Taps a view of a row of a list of the screen on top. */
    private static void tapItem(HomeActivity home, int list, int position, int id) {
        // The list is looked up on the screen on top at each call.
        tapRow(screen(home).findViewById(list), position, id);
    }

    /** The music service's player, the device's audio output. */
    private static ExoPlayer player() {
        return MusicService.Companion.getInstance().getExoPlayer();
    }

    /**
     * A finger down on the first point, through the others, and up on the last; the points are
     * given in fractions of the view's width and height.
     */
    private static void swipe(View view, float... xy) {
        // Before each gesture the main looper runs 1.1 s of clock, letting animations and delayed
        // work posted earlier finish first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is the DOWN, the last the UP and the rest MOVEs; with two points
            // there is only a DOWN and an UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Times advance 25 ms per array index, 50 ms per point, and coordinates are fractions
            // times the view's size: swipe(v, 0.5f, 0, 0.5f, 2, 0.5f, 4) sends a DOWN at 0 ms, a
            // MOVE at 50 and an UP at 100, reaching four heights below the top.
            MotionEvent event = MotionEvent.obtain(down, down + i * 25L, action, xy[i] * view.getWidth(), xy[i + 1] * view.getHeight(), 0);
            view.dispatchTouchEvent(event);
            // Each event is recycled once the view has handled it.
            event.recycle();
        }
        // The 400 ms after the gesture let the work it triggered run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A tap on a seek bar's track at the given fraction of it. */
    private static void touch(SeekBar bar, float fraction) {
        // Together with swipe's own wait, the looper runs 2.2 s of clock before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The fraction is taken over the bar's track between its paddings: a 1000 px bar with 50
        // px paddings has a 900 px track, so 0.5 lands at 500 px, a swipe fraction of 0.5, and 1
        // lands at 950 px, 0.95.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // The same point given twice makes a tap at that spot, at half the bar's height.
        swipe(bar, (bar.getPaddingLeft() + fraction * track) / bar.getWidth(), 0.5f, (bar.getPaddingLeft() + fraction * track) / bar.getWidth(), 0.5f);
    }

    private static void tapMini(View mini) {
        swipe(mini, 0.5f, 0.5f, 0.5f, 0.5f);
    }

    /** Lets the clock run while the players play, the music service's player keeping up. */
    private static void play(long ms) {
        // Each 10 ms step runs the main looper, then drains the ExoPlayer's playback looper so the
        // player keeps pace; play(2000) takes 200 steps.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            shadowOf(player().getPlaybackLooper()).idle();
        }
    }
}
