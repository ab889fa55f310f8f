/*
 * Runs the now-playing screen for a list of tracks and steers playback through a media session
 * that MusicService provides. initializeComponent reads the arguments and pushes the list into the
 * service as a new media source. It sends MIDI tracks on to MidiPlayerFragment and connects to the
 * session; if the controls are not yet available, onSuccess finishes the wiring. setPlayer then
 * adds LiveData observers and an ExoPlayer listener that refresh the views, close the screen when
 * playback drops to STATE_NONE, and show a progress dialog while buffering. The option dialog
 * offers save, delete and add-to-playlist for the track at currentPosition, and EventBus delivers
 * download results between onStart and onStop. setData keeps trackId and currentPosition in step
 * with the now-playing metadata, and those actions rely on both.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.example.android.uamp.common.MediaSessionConnection;
import com.example.android.uamp.common.OnSessionConnect;
import com.example.android.uamp.media.MusicService;
import com.example.android.uamp.media.library.JsonSource;
import com.zenderex.BuildConfig;
import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.customview.PlayerControlView;
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.database.DownloadingTrackIdModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.encryption.CryptLib;
import com.zenderex.model.TrackDataModel.Datum;
import com.zenderex.util.DateUtils;
import com.zenderex.util.Events;
import com.zenderex.util.MusicProvider;
import com.zenderex.util.PermissionUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;
import com.zenderex.webservice.WSConstants;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnSessionConnect because it passes itself to MediaSessionConnection.getInstance,
 * which can then call back onSuccess or onFail.
 */
public class MixPlayerFragment extends BaseFragment implements OnSessionConnect {

    private TextView tvTitle, tvSongName, tvArtistName;
    private ImageView ivPlayerTrack;
    private PlayerControlView mPlayerControlView;
    /**
     * Index into arrTrackList of the track on screen. It starts from the arguments and setData
     * moves it to the now-playing track's place. Most uses check arrTrackList.size() >
     * currentPosition before reading.
     */
    private int currentPosition = 0;
    /**
     * True when the list holds saved tracks. It selects stored image paths over remote ones, goes
     * to MusicProvider.parseSongs and MidiPlayerFragment, and turns on the saved-MIDI lookup.
     */
    private boolean isLocalTrack = false;
    /**
     * Replaced by BUNDLE_TRACK_LIST when that argument is present. Otherwise it stays empty, so
     * the option dialog and downloadTrack find no track to act on.
     */
    private ArrayList<Datum> arrTrackList = new ArrayList<>();
    private ProgressDialog progressDialog;


    /**
     * Playlist title handed to MusicProvider.parseSongs, chosen while the track-list arguments are
     * read.
     */
    private String title;
    /**
     * Media id of the now-playing track, set by setData, which delete and download act on.
     * Add-to-playlist also overwrites it with the list item's id. When it is empty, downloadTrack
     * does nothing.
     */
    private String trackId = "";

    /**
     * Stays null when there are no arguments or when the application context check returns early.
     */
    private MediaSessionConnection mMediaSessionConnection = null;
    /**
     * Taken from the connection either at once, when control is already available, or later in
     * onSuccess.
     */
    private MediaControllerCompat.TransportControls mTransportControls;

    /**
     * Set only from BUNDLE_IS_PAID_TRACK. A paid track skips the MIDI redirect and gets a range
     * limit once buffering ends.
     */
    private boolean isPaid;
    private Observer<MediaMetadataCompat> mNowPlayingObserver;
    private Observer<PlaybackStateCompat> mStopObserver;
    private Player.EventListener mPlayerListener;
    /**
     * Last playback state seen. It starts at STATE_NONE, so a first report of STATE_NONE does not
     * close the player; only a change from another state to STATE_NONE does.
     */
    private int playerState = PlaybackStateCompat.STATE_NONE;
    /**
     * Id of the track to start. Empty means setPlayFromMedia starts nothing; it is cleared after a
     * MIDI redirect.
     */
    private String mediaId;


    /**
     * The trackId at the moment a download was requested. onMessageEvent reacts only to events
     * whose id matches it, ignoring case.
     */
    private String downloadMediaId = "";

    private GestureDetector gesture;
    private AppCompatButton btnSaveTrack;
    private AppCompatButton btnDeleteTrack;
    private LinearLayout btnDownloading;
    private AlertDialog dialog;
    private AlertDialog dialogDeleteTrack;
    private FeisDatabaseRepository feisDatabaseRepository;

    /**
     * elapsedRealtime of the last click that onClick accepted, used for its one-second debounce.
     */
    private long mLastClickTime = 0;

    boolean isPaid() {
        return isPaid;
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it.
     */
    private void setPaid() {
        isPaid = true;
    }



    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_mix_player;
    }

    /**
     * Sets up the views and, when arguments are present, the playback session. The swipe gesture
     * and repeat sync after the arguments block also run without arguments, but the early return
     * on a null application context skips them.
     */
    @Override
    protected void initializeComponent(View view) {
        progressDialog = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (getActivity() != null)
        {
            ((HomeActivity) getActivity()).hideToolbar();
        }
        // Repository for saved and in-progress downloads. The delete, download, MIDI check and
        // option dialog all query it by track id and the current user id.
        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
        view.findViewById(R.id.toolbar_tvTitlePlaying).setVisibility(View.VISIBLE);
        setPlayTitle(R.string.title_now_playing);
        view.findViewById(R.id.toolbar_btnBack).setVisibility(View.GONE);
        view.findViewById(R.id.toolbar_btnClose).setVisibility(View.VISIBLE);
        view.findViewById(R.id.toolbar_option_ibMenu).setVisibility(View.VISIBLE);
        view.findViewById(R.id.toolbar_option_ivLogo).setVisibility(View.GONE);

        tvTitle = view.findViewById(R.id.tvMusicalInstrument);
        tvSongName = view.findViewById(R.id.tvSongName);
        tvArtistName = view.findViewById(R.id.tvArtistName);
        ivPlayerTrack = view.findViewById(R.id.ivPlayerTrack);
        TextView tvRepeatSong = view.findViewById(R.id.tvRepeatSong);
        tvRepeatSong.setOnClickListener(this);

        mPlayerControlView = view.findViewById(R.id.player_controller_new);
        mPlayerControlView.setShowTimeoutMs(0);

        // Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll a long
        // song name.
        tvSongName.setSelected(true);

        if (getArguments() != null) {
            if (getArguments().getBoolean("BUNDLE_IS_PAID_TRACK")) {
                setPaid();
            }
            // Defaults to an empty string so the equals and isEmpty checks below never see null.
            mediaId = getArguments().getString("BUNDLE_MEDIA_ID", "");
            currentPosition = getArguments().getInt("BUNDLE_CURRENT_SONG_POSITION", 0);
            // With a track list, the service first gets a new media source and a start id. Without
            // one, the else branch only reattaches to whatever the session is already playing.
            if (getArguments().getSerializable("BUNDLE_TRACK_LIST") != null) {
                arrTrackList = (ArrayList<Datum>) getArguments().getSerializable("BUNDLE_TRACK_LIST");
                isLocalTrack = getArguments().getBoolean("BUNDLE_IS_LOCAL_TRACK", false);
                ((HomeActivity) getActivity()).setMiniPlayerData(arrTrackList, currentPosition);
                // Each pass of the loop sets the same title from the arguments or from the track
                // at currentPosition. For single play, the title is BUNDLE_CATEGORY_NAME.
                // Otherwise it is the sub-sub-category, else the sub-category, else the category
                // name, whichever is first non-null; if all three are null the title stays null.
                // An empty list never runs the loop.
                for (int i = 0; i < arrTrackList.size(); i++) {
                    if (getArguments().getBoolean("BUNDLE_IS_SINGLE_PLAY", false)) {
                        title = getArguments().getString("BUNDLE_CATEGORY_NAME");
                    } else {
                        if (arrTrackList.size() > currentPosition && arrTrackList.get(currentPosition).getSubSubCategyName() != null)
                            title = arrTrackList.get(currentPosition).getSubSubCategyName();
                        else if (arrTrackList.size() > currentPosition && arrTrackList.get(currentPosition).getSubCategoryName() != null)
                            title = arrTrackList.get(currentPosition).getSubCategoryName();
                        else if (arrTrackList.size() > currentPosition && arrTrackList.get(currentPosition).getCategoryName() != null)
                            title = arrTrackList.get(currentPosition).getCategoryName();
                    }

                }
                // The list reaches the player only if the service instance already exists;
                // otherwise no media source is set here.
                if (MusicService.Companion.getInstance() != null) {
                    MusicService.Companion.getInstance().updateMediaSource(new JsonSource(getActivity(), MusicProvider.parseSongs(arrTrackList, title, isLocalTrack)));
                }

                // With no id in the arguments, playback starts from the list item at
                // currentPosition; for example, position 2 of five tracks uses
                // arrTrackList.get(2).getId().
                if (mediaId.equals("")) {
                    if (arrTrackList.size() > currentPosition) {
                        mediaId = arrTrackList.get(currentPosition).getId();
                    }
                }

                // A MIDI track, which the session's player cannot play, plays in MidiPlayerFragment
                // instead and nothing starts here; a saved one is known by its stored isMidi, as its
                // file name has no ".mid". A paid preview stays here: MidiPlayerFragment has no
                // preview limit.
                if (!isPaid && arrTrackList.size() > currentPosition && (arrTrackList.get(currentPosition).getUrl().contains(".mid")
                        || isLocalTrack && isSavedMidi(arrTrackList.get(currentPosition).getId()))) {
                    openMidiPlayer();
                    // Clearing the id stops setPlayFromMedia from starting the MIDI track in this
                    // player.
                    mediaId = "";
                }

                // Returning here skips the session, the swipe gesture and the repeat sync below,
                // so the screen shows views without controls.
                if (FeisApp.getInstance().getApplicationContext() == null) {
                    return;
                }

                ComponentName componentName = new ComponentName(getActivity(), MusicService.class);
                // The connection may already be connected. If it isn't, the isControlAvailable
                // branch below is skipped and onSuccess later does the same wiring.
                mMediaSessionConnection = MediaSessionConnection.Companion.getInstance(FeisApp.getInstance().getApplicationContext(),
                        componentName,
                        this);

                // Any metadata change re-reads the now-playing item into the views through
                // setData.
                mNowPlayingObserver = metadata -> {
                    setData();
                    Log.e("Meta data change", "meta data change");
                };

                // Closes the screen by clicking the close button when playback goes from another
                // state to STATE_NONE. For example, PLAYING then NONE closes it, while NONE then
                // NONE does not.
                mStopObserver = state -> {
                    if (playerState != PlaybackStateCompat.STATE_NONE) {
                        if (state.getState() == PlaybackStateCompat.STATE_NONE) {
                            if (getView() != null)
                                getView().findViewById(R.id.toolbar_btnClose).performClick();
                            if (getActivity() != null)
                                ((HomeActivity) getActivity()).stopAnimateLogo();
                        }
                    }
                    // The state is stored after the check, so the next callback compares against
                    // this one.
                    if (mMediaSessionConnection != null && mMediaSessionConnection.getPlaybackState().getValue() != null) {
                        playerState = mMediaSessionConnection.getPlaybackState().getValue().getState();
                    }
                };

                // Controls already available: start mediaId if it isn't the one playing, then hook
                // the player.
                if (mMediaSessionConnection != null && mMediaSessionConnection.isControlAvailable()) {
                    mTransportControls = mMediaSessionConnection.getTransportControls();
                    setPlayFromMedia();
                    if (MusicService.Companion.getInstance() != null) {
                        setPlayer();
                    }
                }
            } else {
                // No track list: connect to the session without changing its media source or start
                // id.
                ComponentName componentName = new ComponentName(getActivity(), MusicService.class);

                mMediaSessionConnection = MediaSessionConnection.Companion.getInstance(FeisApp.getInstance().getApplicationContext(),
                        componentName,
                        this);

                mNowPlayingObserver = metadata -> {
                    setData();
                    Log.e("Meta data change", "meta data change");
                };

                mStopObserver = state -> {
                    if (playerState != PlaybackStateCompat.STATE_NONE) {
                        if (state.getState() == PlaybackStateCompat.STATE_NONE) {
                            if (getView() != null)
                                getView().findViewById(R.id.toolbar_btnClose).performClick();
                            ((HomeActivity) getActivity()).stopAnimateLogo();
                        }
                    }
                    if (mMediaSessionConnection.getPlaybackState().getValue() != null) {
                        playerState = mMediaSessionConnection.getPlaybackState().getValue().getState();
                    }
                };

                if (mMediaSessionConnection != null && mMediaSessionConnection.isControlAvailable()) {
                    mTransportControls = mMediaSessionConnection.getTransportControls();
                    setPlayFromMedia();
                    if (MusicService.Companion.getInstance() != null) {
                        setPlayer();
                    }
                    // Only this reattach path calls setRangeSlider on the control view.
                    mPlayerControlView.setRangeSlider();
                }
            }

            // The options menu is hidden when the player was opened for a shuffled tune.
            if (getArguments().getBoolean("BUNDLE_IS_SHUFFLE_TUNE", false)) {
                view.findViewById(R.id.toolbar_option_ibMenu).setVisibility(View.GONE);
            }
        }

        // onDown returns true so the view's touch listener receives the rest of the gesture;
        // without it the later events never arrive and onFling is never called.
        gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                                   float velocityY) {

                try {

                    // Positive values mean a downward move. For example, a start at y 300 and an
                    // end at 450 give 150, which passes the 120 threshold if the vertical speed is
                    // above 200.
                    float diffY = event2.getY() - event1.getY();

                    // A fast downward swipe closes the player
                    if (diffY > 120 && Math.abs(velocityY) > 200) {
                        setResultsBack();
                    }

                } catch (Exception e) {
                }
                return super.onFling(event1, event2, velocityX, velocityY);
            }
        });

        // Every touch on the root view goes to the detector, whose result decides whether the view
        // consumes it.
        view.setOnTouchListener((v, event) -> gesture.onTouchEvent(event));

        // Sends the controller's current repeat mode back through the transport controls. OFF
        // stays OFF and any other mode, such as ALL, becomes ONE, so only those two modes are used
        // here. The button label then follows.
        if (mMediaSessionConnection != null && mMediaSessionConnection.getMediaController() != null)
        {
            if (mMediaSessionConnection.getMediaController().getRepeatMode() == Player.REPEAT_MODE_OFF)
            {
                mTransportControls.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
            else
            {
                mTransportControls.setRepeatMode(Player.REPEAT_MODE_ONE);
            }

            if (mMediaSessionConnection.getMediaController().getRepeatMode() == Player.REPEAT_MODE_OFF)
            {
                mPlayerControlView.repeatToggleButton.setText(getString(R.string.lbl_repeat_off));
            }
            else
            {
                mPlayerControlView.repeatToggleButton.setText(getString(R.string.lbl_repeat_on));
            }
        }
    }

    /**
     * Looks up the current user's saved row for the id. A missing row counts as not MIDI.
     */
    private boolean isSavedMidi(String trackId) {
        DownloadTracksModel saved = feisDatabaseRepository.getSpecificTrackById(trackId, Preference.getInstance().getUserId());
        return saved != null && saved.isMidi();
    }

    /**
     * Opens MidiPlayerFragment with the chosen track and those after it, in this player's place,
     * once the caller is done (most callers close this player at once).
     */
    private void openMidiPlayer() {
        // Passes the chosen track and all after it. For a list of six at position 4, that is items
        // 4 and 5. The subList view is copied into a new ArrayList because a subList view is not
        // Serializable.
        Bundle playlist = new Bundle();
        playlist.putSerializable("BUNDLE_PLAYLIST", new ArrayList<>(arrTrackList.subList(currentPosition, arrTrackList.size())));
        playlist.putBoolean("BUNDLE_IS_SHUFFLED", false);
        playlist.putBoolean("BUNDLE_IS_MY_PLAYLIST", false);
        playlist.putBoolean("BUNDLE_IS_PLAYLIST", true);
        playlist.putBoolean("BUNDLE_IS_LOCAL_PLAYLIST", isLocalTrack);
        playlist.putString("BUNDLE_CATEGORY_NAME", getArguments().getString("BUNDLE_CATEGORY_NAME"));
        MidiPlayerFragment midiPlayerFragment = new MidiPlayerFragment();
        midiPlayerFragment.setArguments(playlist);
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // Posting defers the swap until after the current set-up returns. When it runs, this
        // player is popped if still added, and the MIDI player is added over whatever fragment the
        // container then holds.
        new Handler().post(() -> {
            FragmentManager fragmentManager = homeActivity.getSupportFragmentManager();
            if (isAdded()) {
                fragmentManager.popBackStackImmediate();
            }
            homeActivity.addFragment(R.id.container, fragmentManager, fragmentManager.findFragmentById(R.id.container), midiPlayerFragment,
                    R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        });
    }

    /**
     * Starts mediaId only when something is already now-playing and its id differs, ignoring case;
     * for example, "abc" playing and mediaId "ABC" causes no restart. Null metadata or an empty
     * mediaId starts nothing here.
     */
    private void setPlayFromMedia() {
        MediaMetadataCompat compat = mMediaSessionConnection.getNowPlaying().getValue();
        if (compat != null) {
            if (compat.getDescription().getMediaId() == null || !compat.getDescription().getMediaId().equalsIgnoreCase(mediaId)) {
                if (!mediaId.isEmpty()) {
                    mTransportControls.playFromMediaId(mediaId, null);
                }

            }
        }
    }

    /**
     * observeForever and the player's listener are not tied to the view lifecycle, so
     * onDestroyView must remove them. LiveData ignores a second observeForever of the same
     * observer, so the call from onSuccess does not double them.
     */
    private void setPlayer() {

        // Subscribes the observers, copies the session's repeat mode into the ExoPlayer, listens
        // for buffering and errors, and binds the control view. Returns early without a
        // connection.
        if (mMediaSessionConnection == null)
            return;
        mMediaSessionConnection.getNowPlaying().observeForever(mNowPlayingObserver);
        mMediaSessionConnection.getPlaybackState().observeForever(mStopObserver);

        if (MusicService.Companion.getInstance() != null) {
            ExoPlayer player = MusicService.Companion.getInstance().getExoPlayer();
            if (mMediaSessionConnection.getMediaController() != null)
            {
                // The player is given the session controller's repeat mode directly, before the
                // transport controls are set to OFF or ONE.
                player.setRepeatMode(mMediaSessionConnection.getMediaController().getRepeatMode());
            }

            if (mMediaSessionConnection.getMediaController() != null && mMediaSessionConnection.getMediaController().getRepeatMode() == Player.REPEAT_MODE_OFF) {
                mTransportControls.setRepeatMode(Player.REPEAT_MODE_OFF);
            } else {
                mTransportControls.setRepeatMode(Player.REPEAT_MODE_ONE);
            }

            // Buffering shows the blocking progress dialog, and any other state hides it.
            mPlayerListener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.d("MixPlayerFragment", "playback state changed: " + playbackState);
                    FirebaseCrashlytics.getInstance().log("MixPlayerFragment: onPlayerStateChanged: " + playbackState);
                    if (playbackState == Player.STATE_BUFFERING)
                        showProgressDialog();
                    else
                        hideProgressDialog();
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    error.printStackTrace();

                    MediaMetadataCompat compat = mMediaSessionConnection.getNowPlaying().getValue();
                    if (compat != null)
                    {
                        // If there is no URI, no dialog appears and only the progress dialog is
                        // hidden below.
                        String filePath = compat.getBundle().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
                        Log.d("GETTING FILE", String.valueOf(filePath));
                        crashlytics.log("onPlayerError() - filePath: " + filePath);
                        if (filePath != null)
                        {
                            File file = new File(filePath);
                            crashlytics.log("File exists: " + file.exists());
                            crashlytics.log("MixPlayerFragment : onPlayerError(" + error.type + "," + error.rendererIndex + ")");
                            crashlytics.recordException(error);
                            if (!file.exists())
                            {
                                Context context = getContext();
                                if (context != null)
                                {
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                    builder.setTitle("Track does not exist");
                                    builder.setMessage("Please download " + compat.getBundle().getString(MediaMetadataCompat.METADATA_KEY_TITLE) + " again.");
                                    // The files and row are removed while the dialog is being
                                    // built, before the user sees it or presses Dismiss.
                                    deleteTrack(compat);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Dismiss", (dialogInterface, i) -> {
                                        FragmentActivity activity = getActivity();
                                        if (activity != null)
                                        {
                                            View view = activity.findViewById(R.id.toolbar_btnClose);
                                            // Passes the close button through onClick, where
                                            // super.onClick sees it first. The one-second debounce
                                            // can then drop it if another click came just before.
                                            onClick(view);
                                        }
                                    });
                                    builder.show();
                                }
                                else
                                {
                                    crashlytics.recordException(new RuntimeException("Null context when trying to show alert"));
                                    // This return, like the one for a null context below, skips
                                    // hideProgressDialog.
                                    return;
                                }
                            }
                            else
                            {
                                Context context = getContext();
                                if (context == null)
                                    return;
                                // Show a dialog that says "Could not play file" because the file could be corrupted
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                builder.setTitle("Could not play file");
                                builder.setMessage("Please download " + compat.getBundle().getString(MediaMetadataCompat.METADATA_KEY_TITLE) + " again.");
                                deleteTrack(compat);
                                builder.setCancelable(false);
                                builder.setPositiveButton("Dismiss", (dialogInterface, i) -> {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        View view = activity.findViewById(R.id.toolbar_btnClose);
                                        onClick(view);
                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                    // Reached after both dialog paths and when the metadata or URI is null.
                    hideProgressDialog();
                }
            };
            player.addListener(mPlayerListener);

            // The control view gets both the raw ExoPlayer and the session connection.
            mPlayerControlView.setPlayer(player, mMediaSessionConnection);
        }
    }

    /**
     * The stored paths are encrypted. Each is decrypted with BuildConfig.KEY and prefixed with the
     * external storage root, and the media, main image and thumbnail files are deleted if they
     * exist. The database row is removed even when no saved row was found.
     */
    private void deleteTrack(MediaMetadataCompat compat) {
        String mediaIdToDelete = compat.getBundle().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        DownloadTracksModel trackToDelete = feisDatabaseRepository.getSpecificTrackById(mediaIdToDelete, Preference.getInstance().getUserId());
        if (trackToDelete != null)
        {
            File file = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackToDelete.getTrackStoragePath(), BuildConfig.KEY));
            File mainImageFile = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackToDelete.getMainImage(), BuildConfig.KEY));
            File thumbnailImageFile = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackToDelete.getThumbnailImage(), BuildConfig.KEY));
            if (file.exists())
                file.delete();
            if(mainImageFile.exists()) {
                mainImageFile.delete();
            }
            if(thumbnailImageFile.exists()) {
                thumbnailImageFile.delete();
            }
        }
        feisDatabaseRepository.deleteTrack(mediaIdToDelete, Preference.getInstance().getUserId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not stay on screen after the fragment is gone.
        hideProgressDialog();
    }

    /**
     * Acts only while the dialog is showing. For a paid track, each time buffering ends the range
     * limit is switched on and repeat is set to OFF.
     */
    private void hideProgressDialog() {
        reportStackTrace("hideProgressDialog");
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (getArguments() != null && getArguments().getBoolean("BUNDLE_IS_PAID_TRACK")) {
                    mPlayerControlView.setRangeLimit(true);
                    mTransportControls.setRepeatMode(Player.REPEAT_MODE_OFF);

                }
            }
        }
    }

    /**
     * Prints a stack trace to the log without throwing, to show which path called show or hide.
     */
    private void reportStackTrace(String message)
    {
        //Generate stack trace
        new RuntimeException(message).printStackTrace();
    }

    private void showProgressDialog() {
        reportStackTrace("showProgressDialog");
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing())
                progressDialog.show();
            // A ProgressDialog installs its own layout when first shown, so the custom layout is
            // set after show() to replace it.
            progressDialog.setContentView(R.layout.layout_progress_indecator);
        }
    }

    /**
     * Runs the same STATE_NONE check as mStopObserver against the current state, then records that
     * state.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mMediaSessionConnection != null && mMediaSessionConnection.getPlaybackState().getValue() != null) {
            if (playerState != PlaybackStateCompat.STATE_NONE) {
                if (mMediaSessionConnection.getPlaybackState().getValue().getState() == PlaybackStateCompat.STATE_NONE) {
                    if (getView() != null)
                        getView().findViewById(R.id.toolbar_btnClose).performClick();
                    if (getActivity() != null)
                        ((HomeActivity) getActivity()).stopAnimateLogo();
                }
            }
            playerState = mMediaSessionConnection.getPlaybackState().getValue().getState();
        }
    }

    /**
     * Mirrors the now-playing title, media id, name, description and icon into the views.
     * trackId set here is what delete and the download gate use; currentPosition follows it to
     * the playing track's place in the list.
     */
    private void setData() {
        // Fills the title, song, artist and image views from the now-playing metadata, and sets
        // trackId and currentPosition.
        Log.d("SC", mMediaSessionConnection.toString());
        if (mMediaSessionConnection == null) {
            return;
        }
        MediaMetadataCompat metadataCompat = mMediaSessionConnection.getNowPlaying().getValue();

        Log.d("SC2", metadataCompat.toString());

        if (metadataCompat != null) {
            tvTitle.setText(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            trackId = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            // The last list item with a matching id wins. If none matches, currentPosition keeps
            // its old value.
            for (int i = 0; i < arrTrackList.size(); i++) {
                if (TextUtils.equals(arrTrackList.get(i).getId(), trackId))
                    currentPosition = i;
            }
            tvSongName.setText(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
            tvArtistName.setText(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION));
            // Falls back to the placeholder drawable while loading, or when the URI is missing.
            ImageLoader.loadImage(FeisApp.getInstance(), ivPlayerTrack, metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI),
                    R.drawable.music_placeholder, false);
        }
    }

    /**
     * Only BUNDLE_IS_PAID_TRACK set to true takes the paid path: cancel the result, go back and
     * stop playback. If the key is missing, the first check's default of true passes but the
     * second's default of false sends it to minimize. Null arguments also minimize.
     */
    private void setResultsBack() {
        if (getArguments() != null && getArguments().getBoolean("BUNDLE_IS_PAID_TRACK", true)) {
            if (getArguments().getBoolean("BUNDLE_IS_PAID_TRACK")) {
                if (getActivity() != null) {
                    ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_CANCELED);
                    getActivity().onBackPressed();
                }
                if (mMediaSessionConnection.getTransportControls() != null) {
                    mMediaSessionConnection.getTransportControls().stop();
                }
            } else {
                Log.d("MNP", "Minimize Not Paid");
                minimizeIfNotPaid();
            }
        } else {
            Log.d("MNP", "Minimize Not Paid");
            minimizeIfNotPaid();
        }
    }

    /**
     * Keeps playback going and hands the list and position to the mini player. It then shows the
     * tab bar, returns RESULT_OK and goes back.
     */
    private void minimizeIfNotPaid() {
        ((HomeActivity) getActivity()).shawTabBar();
        ((HomeActivity) getActivity()).shawMiniPlayer();
        ((HomeActivity) getActivity()).setMiniPlayerData(arrTrackList, currentPosition);
        ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        getActivity().onBackPressed();
    }

    /**
     * The buttons shown depend on the database. If a download is in progress and no saved row
     * exists, only the downloading indicator shows. If neither exists, Save shows. Otherwise
     * Delete shows, which includes when currentPosition is past the end of the list.
     */
    void openOptionDialog() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_track_detail, null);

        AppCompatButton btnCancel = view.findViewById(R.id.detail_option_btnCancelDialog);
        AppCompatButton btnAddToPlaylist = view.findViewById(R.id.dialog_track_detail_btnAddToPlaylist);
        btnSaveTrack = view.findViewById(R.id.dialog_track_detail_btnSaveTrack);
        btnDeleteTrack = view.findViewById(R.id.dialog_track_detail_btnDeleteTrack);
        btnDownloading = view.findViewById(R.id.dialog_track_detail_btnDownloading);
        FrameLayout flDownload = view.findViewById(R.id.dialog_track_detail_flDownload);

        if (arrTrackList.size() > currentPosition &&
                feisDatabaseRepository.isDownloadingTrackIdAvailable(arrTrackList.get(currentPosition).getId(), Preference.getInstance().getUserId()) != 0 &&
                feisDatabaseRepository.isTrackIdAvailable(arrTrackList.get(currentPosition).getId(), Preference.getInstance().getUserId()) == 0) {
            btnSaveTrack.setVisibility(View.GONE);
            btnDownloading.setVisibility(View.VISIBLE);
            btnDeleteTrack.setVisibility(View.GONE);
            flDownload.setVisibility(View.VISIBLE);
        } else if (arrTrackList.size() > currentPosition &&
                (feisDatabaseRepository.isDownloadingTrackIdAvailable(arrTrackList.get(currentPosition).getId(), Preference.getInstance().getUserId()) == 0) &&
                (feisDatabaseRepository.isTrackIdAvailable(arrTrackList.get(currentPosition).getId(), Preference.getInstance().getUserId()) == 0)) {
            btnSaveTrack.setVisibility(View.VISIBLE);
            btnDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.GONE);
            flDownload.setVisibility(View.VISIBLE);
        } else {
            btnSaveTrack.setVisibility(View.GONE);
            btnDownloading.setVisibility(View.GONE);
            btnDeleteTrack.setVisibility(View.VISIBLE);
            flDownload.setVisibility(View.GONE);
        }

        AppCompatTextView tvDuration, tvRelease, tvSubTitle, tvMainTitle, tvArtist, tvTitle;
        AppCompatImageView ivThumbImage;

        tvDuration = view.findViewById(R.id.dialog_track_detail_duration);
        tvRelease = view.findViewById(R.id.dialog_track_detail_release_date);
        tvMainTitle = view.findViewById(R.id.dialog_track_detail_main_title);
        tvSubTitle = view.findViewById(R.id.dialog_track_detail_sub_title);
        tvTitle = view.findViewById(R.id.dialog_track_detail_title);
        tvArtist = view.findViewById(R.id.dialog_track_detail_artist);
        ivThumbImage = view.findViewById(R.id.dialog_track_detail_thumb_image);

        // The details stay as laid out when the list is empty or the position is out of range.
        if (arrTrackList.size() > 0 && arrTrackList.size() > currentPosition) {
            tvDuration.setText(getString(R.string.track_detail_dialog_duration, arrTrackList.get(currentPosition).getDuration()));
            tvRelease.setText(getString(R.string.track_detail_dialog_release_date, DateUtils.getFormattedDateTrackReleasePlayList(arrTrackList.get(currentPosition).getReleaseDate())));
            tvMainTitle.setText(arrTrackList.get(currentPosition).getCategoryName() != null ? arrTrackList.get(currentPosition).getCategoryName() : "");
            tvSubTitle.setText(arrTrackList.get(currentPosition).getSubCategoryName() != null ? arrTrackList.get(currentPosition).getSubCategoryName() : "");
            tvTitle.setText(arrTrackList.get(currentPosition).getName());
            tvArtist.setText(arrTrackList.get(currentPosition).getAlbumDetailsModel().getArtists());
            // Local tracks use the stored image path as it is; remote ones prefix the media host
            // to the relative path.
            ImageLoader.loadImage(FeisApp.getInstance(), ivThumbImage, (isLocalTrack ? arrTrackList.get(currentPosition).getMainImage() :
                    "https://media.example" + arrTrackList.get(currentPosition).getMainImage()), R.drawable.music_placeholder, false);
        }

        builder.setCancelable(true);
        builder.setView(view);

        dialog = builder.create();
        dialog.show();

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // The option dialog is dismissed whether or not the download starts.
        btnSaveTrack.setOnClickListener(v ->
        {
            try {

                requestStoragePermission();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });

        btnAddToPlaylist.setOnClickListener(v -> {
            Bundle args = new Bundle();
            if (arrTrackList.size() > 0 && arrTrackList.size() > currentPosition) {
                // Replaces trackId with the list item's id, which setData may later overwrite
                // again.
                trackId = arrTrackList.get(currentPosition).getId();
            }
            args.putString("BUNDLE_TRACK_ID_TO_ADD_PLAY", trackId);

            UserPlaylistFrgment userPlaylistFrgment = new UserPlaylistFrgment();
            userPlaylistFrgment.setArguments(args);
            // Request code 101 targets this fragment, so the playlist screen can report back to
            // it.
            userPlaylistFrgment.setTargetFragment(MixPlayerFragment.this, 101);

            dialog.dismiss();

            ((HomeActivity) getActivity()).hideTabBar();

            addFragment(R.id.container, getFragmentManager(), MixPlayerFragment.this, userPlaylistFrgment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
        });

        // The confirmation asks before deleting the now-playing track, and the option dialog is
        // closed right after this confirmation is shown.
        btnDeleteTrack.setOnClickListener(v -> {
            AlertDialog.Builder builderDeleteDialg = new AlertDialog.Builder(getActivity());

            View viewCreateDialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_playlist, null);
            ImageButton ibtnClose = viewCreateDialog.findViewById(R.id.dialog_create_playlist_btnClose);
            TextView tvDialogTitle = viewCreateDialog.findViewById(R.id.add_edit_playlist_title);
            Button btnAddEdit = viewCreateDialog.findViewById(R.id.add_edit_playlist_btnDone);
            AppCompatEditText edtPlaylistName = viewCreateDialog.findViewById(R.id.add_edit_playlist_edtPlaylistName);

            // The playlist dialog layout is reused as a delete confirmation
            edtPlaylistName.setVisibility(View.GONE);

            tvDialogTitle.setText(R.string.message_delete_track_confirmation);
            btnAddEdit.setText(R.string.title_delete);
            builderDeleteDialg.setCancelable(true);
            builderDeleteDialg.setView(viewCreateDialog);

            dialogDeleteTrack = builderDeleteDialg.create();
            dialogDeleteTrack.show();

            ibtnClose.setOnClickListener(view14 -> dialogDeleteTrack.dismiss());

            btnAddEdit.setOnClickListener(view13 -> {
                // Delete uses trackId, which setData takes from the now-playing metadata. The files
                // are removed only when a saved row for it was found.
                DownloadTracksModel trackToDelete = feisDatabaseRepository.getSpecificTrackById(trackId, Preference.getInstance().getUserId());
                if (trackToDelete != null) {
                    File file = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackToDelete.getTrackStoragePath(), BuildConfig.KEY));
                    File mainImageFile = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackToDelete.getMainImage(), BuildConfig.KEY));
                    File thumbnailImageFile = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(trackToDelete.getThumbnailImage(), BuildConfig.KEY));
                    if (file.exists()) {
                        file.delete();
                    }
                    if(mainImageFile.exists()) {
                        mainImageFile.delete();
                    }
                    if(thumbnailImageFile.exists()) {
                        thumbnailImageFile.delete();
                    }
                }
                // Removes the row for this user even when no saved row was found.
                feisDatabaseRepository.deleteTrack(trackId, Preference.getInstance().getUserId());
                dialogDeleteTrack.dismiss();
            });

            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Downloads at once when getStoragePermission returns true; otherwise the download waits for
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() throws URISyntaxException {
        if (PermissionUtils.getStoragePermission(getActivity(), this))
            downloadTrack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionUtils.REQUEST_STORAGE_PERMISSION) {
            // Starts the download only when at least two results came back and the first is
            // granted. A single-entry result gets the snackbar.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    downloadTrack();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_storage_permission));
            }
        }
    }

    /**
     * Downloads the media, main image and thumbnail of the track at currentPosition into
     * subfolders of a dot-prefixed app folder in internal storage. It then stores a downloading
     * row keyed by the media download id.
     */
    private void downloadTrack() throws URISyntaxException {
        if (!TextUtils.isEmpty(trackId)) {
            downloadMediaId = trackId;

            if (arrTrackList != null && arrTrackList.size() > 0 && getActivity() != null && arrTrackList.size() > currentPosition) {
                String downloadFolderPath = getActivity().getFilesDir()
                        + "/." + getActivity().getString(R.string.app_name) + "/";

                // The file name is the URL up to its last dot; for example, "tracks/reel.mp3"
                // gives "tracks/reel". A URL with no dot makes lastIndexOf return -1, and
                // substring throws.
                String downloadMediaFileName = arrTrackList.get(currentPosition).getUrl().substring(0, arrTrackList.get(currentPosition).getUrl().lastIndexOf("."));
                // Both image names take the part before the first dot of the media name; for
                // example, "a.b/c" gives "a".
                String downloadMainImageFileName = downloadMediaFileName.split("\\.")[0];
                String downloadThumbnailImageFileName = downloadMediaFileName.split("\\.")[0];

                // Only the media download's id is kept. The two image downloads return ids that
                // are not stored.
                long mediaDownloadId = Utils.downloadFile(getActivity(), WSConstants.WS_BASE_URL_PATH + arrTrackList.get(currentPosition).getUrl(), "media/", downloadMediaFileName,
                        arrTrackList.get(currentPosition).getName(), arrTrackList.get(currentPosition).getName() + " Downloading....", true);

                Utils.downloadFile(getActivity(),
                        "https://media.example" + arrTrackList.get(currentPosition).getMainImage(),
                        "main_image/", downloadMainImageFileName,
                        arrTrackList.get(currentPosition).getName(), arrTrackList.get(currentPosition).getName() + " Downloading....", false);

                Utils.downloadFile(getActivity(), "https://media.example" + arrTrackList.get(currentPosition).getThumbnailImage(), "thumb_image/", downloadThumbnailImageFileName,
                        arrTrackList.get(currentPosition).getName(), arrTrackList.get(currentPosition).getName() + " Downloading....", false);

                DownloadingTrackIdModel model = new DownloadingTrackIdModel();
                model.setDownloadingTrackId(mediaDownloadId);
                model.setLastCategoryName(arrTrackList.get(currentPosition).getCategoryName());
                model.setMainImage(downloadFolderPath + "main_image/" + downloadMainImageFileName);
                model.setThumbnailImage(downloadFolderPath + "thumb_image/" + downloadThumbnailImageFileName);
                model.setTrackArtists(arrTrackList.get(currentPosition).getAlbumDetailsModel().getArtists());
                model.setTrackReleaseDate(arrTrackList.get(currentPosition).getReleaseDate());
                model.setTrackDuration(arrTrackList.get(currentPosition).getDuration());
                model.setTrackStoragePath(downloadFolderPath + "media/" + downloadMediaFileName);
                model.setTrackTitle(arrTrackList.get(currentPosition).getName());
                model.setTrackId(arrTrackList.get(currentPosition).getId());
                model.setTrackURl(arrTrackList.get(currentPosition).getUrl());
                model.setTrackCategoryName(arrTrackList.get(currentPosition).getCategoryName());
                model.setTrackSubCategoryName(arrTrackList.get(currentPosition).getSubCategoryName());
                model.setUserID(Preference.getInstance().getUserId());
                // Saves from this screen are always recorded as non-MIDI.
                model.setMidi(false);
                feisDatabaseRepository.insertDownloadingTracksId(model);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Download events arrive only while the fragment is started; the unregister in onStop ends
        // them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Updates the option dialog's buttons for the matching download: success shows Delete and
     * failure shows Save again. The buttons are the ones from the last time openOptionDialog ran.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Events.DownloadStatus status) {
        if (status.getId().equalsIgnoreCase(downloadMediaId)) {
            if (status.isSuccess()) {
                btnSaveTrack.setVisibility(View.GONE);
                btnDownloading.setVisibility(View.GONE);
                btnDeleteTrack.setVisibility(View.VISIBLE);
            } else {
                btnSaveTrack.setVisibility(View.VISIBLE);
                btnDownloading.setVisibility(View.GONE);
                btnDeleteTrack.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs before the debounce, so the base class sees every click.
        super.onClick(view);

        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.ivRewindTrack:
                if (mTransportControls != null) {
                    mTransportControls.skipToPrevious();
                }
                break;

            case R.id.ivPlayTrack:
                // Toggles between playing and paused. Any other state, such as buffering or
                // stopped, does nothing.
                if (mTransportControls != null && mMediaSessionConnection != null && mMediaSessionConnection.getPlaybackState().getValue() != null) {
                    if (mMediaSessionConnection.getPlaybackState().getValue().getState() == PlaybackStateCompat.STATE_PLAYING) {
                        mTransportControls.pause();
                    } else if (mMediaSessionConnection.getPlaybackState().getValue().getState() == PlaybackStateCompat.STATE_PAUSED) {
                        mTransportControls.play();
                    }
                }
                break;

            case R.id.ivForwardTrack:
                if (mTransportControls != null) {
                    mTransportControls.skipToNext();
                }
                break;
        }
    }

    @Override
    public void onSuccess() {

        mTransportControls = mMediaSessionConnection.getTransportControls();

        if (mTransportControls != null)
            mTransportControls.playFromMediaId(mediaId, null);

        if (MusicService.Companion.getInstance() != null) {
            setPlayer();
        }
    }

    @Override
    public void onFail() {
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("mMediaSessionConnection.onFail()"));
        Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_some_error));
    }

    /**
     * Removes the forever observers and the player listener added in setPlayer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMediaSessionConnection.getNowPlaying().removeObserver(mNowPlayingObserver);
        mMediaSessionConnection.getPlaybackState().removeObserver(mStopObserver);
        // The listener is removed only when both the service and a registered listener exist.
        if (MusicService.Companion.getInstance() != null && mPlayerListener != null)
            MusicService.Companion.getInstance().getExoPlayer().removeListener(mPlayerListener);
    }
}
