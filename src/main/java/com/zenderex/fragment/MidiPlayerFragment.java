/*
 * Plays one track or an ordered list of tracks received through the fragment arguments, with a
 * progress bar, a playback-speed bar and a two-thumb range slider that confines playback to a
 * chosen region. initializeComponent turns the arguments into index-aligned lists of URIs and
 * names, plus either a track list or single-track fields, then initPlayer prepares the first URI.
 * next and previous move currentPosition, and resetPlayerForNewTrack rebuilds the MediaPlayer for
 * that index. A Handler-driven runnable polls the player every 20 ms to move the progress bar,
 * update the elapsed-time label and jump back to the region start once playback passes the region
 * end. An options dialog shows the current track's details and lets the user add it to a playlist,
 * start a download that is recorded in the local database, or delete a stored copy.
 */
package com.zenderex.fragment;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenderex.BuildConfig;
import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.customview.RangeSlider;
import com.zenderex.database.DownloadTracksModel;
import com.zenderex.database.DownloadingTrackIdModel;
import com.zenderex.database.FeisDatabaseRepository;
import com.zenderex.encryption.CryptLib;
import com.zenderex.model.TrackDataModel.Datum;
import com.zenderex.util.DateUtils;
import com.zenderex.util.PermissionUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.util.imageloader.ImageLoader;
import com.zenderex.webservice.WSConstants;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Receives view clicks through onClick, which calls the base fragment's onClick first. The players
 * built here get anonymous prepared and completion listeners, so the MediaPlayer callbacks this
 * class implements are not the ones invoked for them.
 */
public class MidiPlayerFragment extends BaseFragment implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private SeekBar seekBarSpeed;
    private SeekBar seekBar;
    private BottomSheetDialog dialogBottom;
    private RangeSlider rangeSlider;
    private ImageView ivPlayerTrack;
    private TextView tvTitle, tvArtistName;
    private TextView tvSongName;
    private TextView tvRepeatSong;
    private AppCompatImageView ivPlayTrack, ivForwardTrack, ivRewindTrack;
    /**
     * Holds the same URIs as songUrl, copied once at the end of initializeComponent. Playback and
     * the previous/next limits read from this list by currentPosition.
     */
    private ArrayList<Uri> mediaSourceArrayList = new ArrayList<>();
    /**
     * Display names in playback order. Index i names the track at mediaSourceArrayList index i,
     * because both lists are filled in one pass over the same source list.
     */
    private ArrayList<String> songNames = new ArrayList<>();
    /**
     * Cleared and refilled from the arguments in initializeComponent. Local entries are used as
     * given; remote ones get the web-service base path prepended.
     */
    private ArrayList<Uri> songUrl = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * Index of the playing track into the URI, name and track lists. It starts at 0 and only next
     * and previous change it.
     */
    private int currentPosition = 0;
    /**
     * Track list used when the arguments mark the source as the user's own playlist. It stays null
     * for a single track, which makes the detail and download code fall back to the argument Datum
     * or the single-track fields.
     */
    private ArrayList<Datum> playlistTracksDetail;
    /**
     * Track list used for a playlist that is not the user's own, and null for a single track. Its
     * items name categories through getCategoryName, while playlistTracksDetail items go through
     * getCategory_Id.
     */
    private ArrayList<Datum> trackListModels;
    /**
     * Created along with the fragment on the thread that builds it, normally the main thread, so
     * the progress runnable runs there and may update views.
     */
    private Handler handlerProgress = new Handler();
    /**
     * Region bounds in milliseconds, not seconds: both are the player duration times a slider
     * fraction. A secondsEnd of 0 means no region end is known yet; this turns off the loop-back
     * check and lets setEndTimeText fill in the full duration.
     */
    private int secondsStart = 0, secondsEnd = 0;
    private TextView tvStartTime, tvEndTime;
    private AppCompatTextView lblSliderStart, lblSliderEnd, tvMinRangeTime, tvMaxRangeTime;
    /**
     * Replaced with a new dialog each time a track is loaded. The prepared and IOException paths
     * dismiss whichever dialog this field holds at that moment.
     */
    private ProgressDialog progressDialogMidi;

    private FeisDatabaseRepository feisDatabaseRepository;

    /**
     * Details of a single track taken from the arguments; downloadTrack uses them when the
     * arguments are not a playlist. In playlist mode they stay empty, except trackId, which
     * follows the current track.
     */
    private String trackId = "", trackArtists = "", trackReleaseDate = "", trackDuration = "",
            trackTitle = "", trackURl = "", mainImage = "", thumbImage = "";
    /**
     * Category names for the single-track download record. subCategoryName becomes an empty string
     * when the source has no subcategory.
     */
    private String categoryName = "", subCategoryName = "";
    /**
     * Options dialog from openOptionDialog. The add, cancel, save and delete handlers each dismiss
     * it.
     */
    private AlertDialog dialog;
    /**
     * Confirmation dialog opened from the delete button. Its close and delete buttons both dismiss
     * it.
     */
    private AlertDialog dialogDeleteTrack;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_player;
    }

    @Override
    public void reloadData() {

    }

    /**
     * Polls the player every 20 ms while it is scheduled. Each pass first enforces the region end,
     * then sets the progress bar and elapsed label. It reposts itself only while mediaPlayer is
     * non-null. Every startSeekbar call in this class follows a stopSeekbar call, which keeps a
     * single copy pending.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                // Once playback passes the region end, it jumps back to the region start. Example:
                // on a 200,000 ms track with the slider at 25..75, secondsEnd is 150,000, so a
                // pass at 150,020 ms returns playback to 50,000 ms. The secondsEnd > 0 test skips
                // this until an end is known.
                if (mediaPlayer.getCurrentPosition() > secondsEnd && secondsEnd > 0) {
                    mediaPlayer.seekTo(secondsStart);
                }

                // Integer arithmetic: the position times 100 is divided by the duration before
                // widening to double, so the percentage is truncated. Example: 45,500 ms of
                // 180,000 ms gives 4,550,000 / 180,000 = 25.
                double p = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
                seekBar.setProgress((int) p);
                // Reposted before the label update so the 20 ms cycle continues; stopSeekbar
                // cancels this pending post.
                handlerProgress.postDelayed(this, 20);

                // Seconds within the current minute. The first modulo already leaves a value below
                // 60,000, so the second changes nothing. Example: 125,400 ms gives 5,400 and then
                // 5, and minutes 125,400 / 60,000 = 2, shown as "02:05" after padding. Minute
                // counts of 100 or more stay three digits wide.
                String tempSeconds = String.valueOf((mediaPlayer.getCurrentPosition() % (1000 * 60)) % 60000 / 1000);
                String tempMinutes = String.valueOf((mediaPlayer.getCurrentPosition()) / 60000);
                if (tempMinutes.length() == 1) {
                    tempMinutes = "0" + tempMinutes;
                }
                if (tempSeconds.length() == 1) {
                    tempSeconds = "0" + tempSeconds;
                }
                String startTimeText = tempMinutes + ":" + tempSeconds;
                tvStartTime.setText(startTimeText);
            }
        }
    };

    /**
     * Wires the views and listeners, builds the playback lists from the arguments and starts
     * loading the first track. getActivity() is cast to HomeActivity, so this fragment must be
     * hosted by that activity.
     */
    @Override
    protected void initializeComponent(View v) {
        feisDatabaseRepository = new FeisDatabaseRepository(FeisApp.getInstance());
        ((HomeActivity) getActivity()).hideToolbar();
        Objects.requireNonNull(((HomeActivity) getActivity())).stopMiniPlayer();
        v.findViewById(R.id.toolbar_tvTitlePlaying).setVisibility(View.VISIBLE);
        setPlayTitle(R.string.title_now_playing);
        v.findViewById(R.id.toolbar_btnBack).setVisibility(View.GONE);
        v.findViewById(R.id.toolbar_btnClose).setVisibility(View.VISIBLE);
        v.findViewById(R.id.toolbar_option_ibMenu).setVisibility(View.VISIBLE);
        v.findViewById(R.id.toolbar_option_ivLogo).setVisibility(View.INVISIBLE);

        tvStartTime = v.findViewById(R.id.tvTrackStartTime);
        tvEndTime = v.findViewById(R.id.tvTrackEndTime);

        tvMinRangeTime = v.findViewById(R.id.tvMinRangeTime);
        tvMaxRangeTime = v.findViewById(R.id.tvMaxRangeTime);

        seekBar = v.findViewById(R.id.sbTrack);
        seekBar.setPadding(0, 0, 0, 0);
        rangeSlider = v.findViewById(R.id.range_slider);
        ivPlayerTrack = v.findViewById(R.id.ivPlayerTrack);
        mediaSourceArrayList = new ArrayList<>();
        lblSliderStart = v.findViewById(R.id.lblSliderStart);
        lblSliderEnd = v.findViewById(R.id.lblSliderEnd);
        // Moving a thumb resumes playback and converts both indices to millisecond bounds,
        // treating them as percentages, the scale resetPlayerForNewTrack restores with
        // setRangeIndex(0, 100). It then seeks to the new start and relabels both bounds. Example:
        // indices 10 and 60 on a 240,000 ms track give 24,000 and 144,000, labelled "00:24" and
        // "02:24". Nothing happens until a player exists.
        rangeSlider.setRangeChangeListener((rangeSlider, leftIndex, rightIndex) -> {
            if (mediaPlayer != null) {
                ivPlayTrack.setImageResource(R.drawable.ic_pause_song);
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                double start = ((double) leftIndex) / 100;
                double end = ((double) rightIndex) / 100;
                secondsStart = (int) (mediaPlayer.getDuration() * start);
                secondsEnd = (int) (mediaPlayer.getDuration() * end);

                // Seeking to the start on every thumb move, including a move of the right thumb,
                // restarts the region from its beginning.
                mediaPlayer.seekTo(secondsStart);

                String tempSeconds = String.valueOf((secondsStart % (1000 * 60)) % 60000 / 1000);
                String tempMinutes = String.valueOf((secondsStart) / 60000);
                if (tempMinutes.length() == 1) {
                    tempMinutes = "0" + tempMinutes;
                }
                if (tempSeconds.length() == 1) {
                    tempSeconds = "0" + tempSeconds;
                }
                String minTimeText = tempMinutes + ":" + tempSeconds;

                tempSeconds = String.valueOf((secondsEnd % (1000 * 60)) % 60000 / 1000);
                tempMinutes = String.valueOf((secondsEnd) / 60000);

                if (tempMinutes.length() == 1) {
                    tempMinutes = "0" + tempMinutes;
                }
                if (tempSeconds.length() == 1) {
                    tempSeconds = "0" + tempSeconds;
                }

                String maxTimeText = tempMinutes + ":" + tempSeconds;
                tvMinRangeTime.setText(minTimeText);
                tvMaxRangeTime.setText(maxTimeText);
                // The labels are repositioned after their text changes so that they follow the
                // thumbs.
                setRangeSlidersText();
            }
        });

        seekBarSpeed = v.findViewById(R.id.sBBitRate);
        // Reacts only to user drags. When resetPlayerForNewTrack sets this bar in code, the call
        // arrives here with fromUser false, so that method applies the matching speed itself.
        seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is offset by 50, so a progress of 0 plays at half speed
                    progress = progress + 50;
                    PlaybackParams myPlayBackParams = new PlaybackParams();
                    // Speed is the offset progress over 100, with pitch held at 1. Example: a bar
                    // value of 50 becomes 100 and plays at 1.0x; a value of 100 becomes 150 and
                    // plays at 1.5x.
                    myPlayBackParams.setSpeed(progress / 100f);
                    myPlayBackParams.setPitch(1f);
                    // The play icon is chosen from isPlaying after the new params are applied, so
                    // it matches whatever state the player is in after the change.
                    if (mediaPlayer != null) {
                        mediaPlayer.setPlaybackParams(myPlayBackParams);
                        if (mediaPlayer.isPlaying()) {
                            ivPlayTrack.setImageResource(R.drawable.ic_pause_song);
                        } else {
                            ivPlayTrack.setImageResource(R.drawable.ic_play_song);
                        }
                    }
                    Log.e("Progress", progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        tvTitle = v.findViewById(R.id.tvMusicalInstrument);
        tvArtistName = v.findViewById(R.id.tvArtistName);

        // A user drag seeks only inside the range slider's region. A drag outside the region snaps
        // the bar back to the current position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The polling runnable is paused first so it does not overwrite the progress
                    // being dragged; each branch below restarts it.
                    stopSeekbar();
                    // Percentage of the current position, using the same integer division as the
                    // runnable. It is used only to restore the bar when the drag leaves the
                    // region.
                    double p = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();

                    int rangeMin = rangeSlider.getLeftIndex();
                    int rangeMax = rangeSlider.getRightIndex();
                    // progress and the slider indices share the 0–100 scale, so comparing them
                    // directly decides whether the target lies inside the region.
                    if (progress >= rangeMin && progress <= rangeMax) {
                        if (mediaPlayer != null) {
                            float seekTo = ((float) progress / 100);
                            // Progress is scaled against the track's length, then kept within
                            // the region's end.
                            int seekToMills = (int) (mediaPlayer.getDuration() * seekTo);
                            // Example: on a 200,000 ms track with the region at 20..70, secondsEnd
                            // is 140,000. Dragging to 50 seeks to 100,000 ms, and a computed
                            // target above 140,000 is held at 140,000.
                            if (seekToMills <= secondsEnd) {

                                mediaPlayer.seekTo(seekToMills);
                                startSeekbar();
                            } else {
                                mediaPlayer.seekTo(secondsEnd);
                                startSeekbar();
                            }
                        }
                    } else {
                        // Restores the bar to where playback actually is, so a drag outside the
                        // region leaves no visible change.
                        seekBar.setProgress((int) p);
                        startSeekbar();


                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        tvSongName = v.findViewById(R.id.tvSongName);

        ivPlayTrack = v.findViewById(R.id.ivPlayTrack);
        ivForwardTrack = v.findViewById(R.id.ivForwardTrack);
        ivRewindTrack = v.findViewById(R.id.ivRewindTrack);
        tvRepeatSong = v.findViewById(R.id.tvRepeatSongMidi);

        // Every transport control is routed to this fragment's onClick. disableButton later
        // detaches forward and rewind, and enableButton reattaches them.
        tvRepeatSong.setOnClickListener(this);

        ivForwardTrack.setOnClickListener(this);
        ivPlayTrack.setOnClickListener(this);
        ivRewindTrack.setOnClickListener(this);

        // All four keys must be present for any track to load; otherwise songUrl stays empty and
        // initPlayer has no first entry to read. BUNDLE_IS_LOCAL_PLAYLIST is optional and reads as
        // false when absent.
        if (getArguments() != null && getArguments().containsKey("BUNDLE_PLAYLIST") && getArguments().containsKey("BUNDLE_IS_SHUFFLED") && getArguments().containsKey("BUNDLE_IS_MY_PLAYLIST") && getArguments().containsKey("BUNDLE_IS_PLAYLIST")) {
            // Both lists are cleared so they come from these arguments alone and stay
            // index-aligned.
            songUrl.clear();
            songNames.clear();
            // There are four possible sources: the user's own playlist, a single track from it,
            // another playlist, or a single track. Own-playlist items are read through
            // getCategory_Id and getSubCategory_Id; the others through getCategoryName and
            // getSubCategoryName.
            if (getArguments().getBoolean("BUNDLE_IS_MY_PLAYLIST")) {
                if (getArguments().getBoolean("BUNDLE_IS_PLAYLIST")) {
                    playlistTracksDetail = (ArrayList<Datum>) getArguments().getSerializable("BUNDLE_PLAYLIST");
                    if (playlistTracksDetail != null && playlistTracksDetail.size() > 0) {
                        // The tracks themselves are shuffled, so each URL keeps its own title,
                        // artist, image and id.
                        if (getArguments().getBoolean("BUNDLE_IS_SHUFFLED")) {
                            Collections.shuffle(playlistTracksDetail);
                        }
                        // trackId starts at the first track after any shuffle, matching index 0 of
                        // the URI list that initPlayer plays.
                        trackId = playlistTracksDetail.get(0).getId();
                        for (int i = 0; i < playlistTracksDetail.size(); i++) {
                            songNames.add(playlistTracksDetail.get(i).getName());
                            // Local entries use the stored URL or path as is. Remote entries get
                            // the web-service base path, and their images get the media host
                            // prefix.
                            if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                                // Each pass loads into the same image view. setSongDetails loads
                                // the current track's image again once playback is prepared.
                                ImageLoader.loadImage(getActivity(), ivPlayerTrack, playlistTracksDetail.get(i).getMainImage(), R.drawable.ic_temp_bg_alert, false);
                                songUrl.add(Uri.parse(playlistTracksDetail.get(i).getUrl()));
                            } else {
                                ImageLoader.loadImage(getActivity(), ivPlayerTrack, "https://s3.us-east-2.amazonaws.com/media.example" + playlistTracksDetail.get(i).getMainImage(), R.drawable.ic_temp_bg_alert, false);
                                songUrl.add(Uri.parse(WSConstants.WS_BASE_URL_PATH + playlistTracksDetail.get(i).getUrl()));
                            }
                        }
                    }
                } else {
                    // Single track from the user's own playlist. Its details are copied into
                    // fields for downloadTrack.
                    Datum datum = (Datum) getArguments().getSerializable("BUNDLE_PLAYLIST");
                    // A local URL is used as is; otherwise it is prefixed with the web-service
                    // base path, as in the list branches.
                    if (getArguments() != null && getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                        if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                            songUrl.add(Uri.parse(datum.getUrl()));
                        }
                    } else {
                        songUrl.add(Uri.parse(WSConstants.WS_BASE_URL_PATH + datum.getUrl()));
                    }
                    songNames.add(datum.getName());
                    trackId = datum.getId();
                    // getAlbumDetailsModel and getCategory_Id are dereferenced directly, so this
                    // source must carry both; only the subcategory may be null.
                    trackArtists = datum.getAlbumDetailsModel().getArtists();
                    trackReleaseDate = datum.getReleaseDate();
                    trackDuration = datum.getDuration();
                    trackTitle = datum.getName();
                    trackURl = datum.getUrl();
                    mainImage = datum.getMainImage();
                    thumbImage = datum.getThumbnailImage();
                    categoryName = datum.getCategory_Id().getName();
                    subCategoryName = datum.getSubCategory_Id() == null ? "" : datum.getSubCategory_Id().getName();
                    if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                        ImageLoader.loadImage(getActivity(), ivPlayerTrack, mainImage, R.drawable.ic_temp_bg_alert, false);
                    } else {
                        ImageLoader.loadImage(getActivity(), ivPlayerTrack, "https://s3.us-east-2.amazonaws.com/media.example" + mainImage, R.drawable.ic_temp_bg_alert, false);
                    }
                }
            } else if (getArguments().getBoolean("BUNDLE_IS_PLAYLIST")) {
                // Not the user's own playlist. The list is built the same way as above, but detail
                // code later reads these items' categories through getCategoryName.
                trackListModels = (ArrayList<Datum>) getArguments().getSerializable("BUNDLE_PLAYLIST");
                if (trackListModels != null && trackListModels.size() > 0) {
                    if (getArguments().getBoolean("BUNDLE_IS_SHUFFLED")) {
                        Collections.shuffle(trackListModels);
                    }
                    trackId = trackListModels.get(0).getId();
                    for (int i = 0; i < trackListModels.size(); i++) {
                        songNames.add(trackListModels.get(i).getName());
                        if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                            ImageLoader.loadImage(getActivity(), ivPlayerTrack, trackListModels.get(i).getMainImage(), R.drawable.ic_temp_bg_alert, false);
                            songUrl.add(Uri.parse(trackListModels.get(i).getUrl()));
                        } else {
                            ImageLoader.loadImage(getActivity(), ivPlayerTrack, "https://s3.us-east-2.amazonaws.com/media.example" + trackListModels.get(i).getMainImage(), R.drawable.ic_temp_bg_alert, false);
                            songUrl.add(Uri.parse(WSConstants.WS_BASE_URL_PATH + trackListModels.get(i).getUrl()));
                        }
                    }
                }
            } else {
                // Single track that is not from the user's own playlist. Category names come from
                // getCategoryName and getSubCategoryName, and a null subcategory is stored as an
                // empty string.
                Datum datum = (Datum) getArguments().getSerializable("BUNDLE_PLAYLIST");
                songNames.add(datum.getName());
                trackId = datum.getId();
                trackArtists = datum.getAlbumDetailsModel().getArtists();
                trackReleaseDate = datum.getReleaseDate();
                trackDuration = datum.getDuration();
                trackTitle = datum.getName();
                trackURl = datum.getUrl();
                mainImage = datum.getMainImage();
                thumbImage = datum.getThumbnailImage();
                categoryName = datum.getCategoryName();
                subCategoryName = datum.getSubCategoryName() == null ? "" : datum.getSubCategoryName();
                if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, mainImage, R.drawable.ic_temp_bg_alert, false);
                    songUrl.add(Uri.parse(datum.getUrl()));
                } else {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, "https://s3.us-east-2.amazonaws.com/media.example" + mainImage, R.drawable.ic_temp_bg_alert, false);
                    songUrl.add(Uri.parse(WSConstants.WS_BASE_URL_PATH + datum.getUrl()));
                }
            }
        }
        // Playback and the button limits use this copy; songUrl is not read again after this
        // point.
        mediaSourceArrayList.addAll(songUrl);
        // Preparation is asynchronous, so the views that depend on duration are filled only when
        // the prepared callback runs.
        initPlayer();
    }

    /**
     * Places each time label at its thumb's x plus the label's own width, then moves the start and
     * end captions to the x of their time labels. It runs after a range change and after a track
     * change is prepared.
     */
    private void setRangeSlidersText() {
        tvMinRangeTime.setX(rangeSlider.getLeftThumbPosition() + tvMinRangeTime.getWidth());
        tvMaxRangeTime.setX(rangeSlider.getRightThumbPosition() + tvMaxRangeTime.getWidth());
        lblSliderEnd.setX(tvMaxRangeTime.getX());
        lblSliderStart.setX(tvMinRangeTime.getX());
    }

    /**
     * The base class handles each click first. Forward and rewind stop the polling loop before
     * switching tracks, and the loop resumes when the new track is prepared.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivForwardTrack:
                if (mediaPlayer != null) {
                    stopSeekbar();
                    next();
                }
                break;

            // Toggles between pause and start. The icon shows the action the next tap will
            // perform.
            case R.id.ivPlayTrack:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        ivPlayTrack.setImageResource(R.drawable.ic_play_song);
                    } else {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            ivPlayTrack.setImageResource(R.drawable.ic_pause_song);
                        }
                    }
                }
                break;

            case R.id.ivRewindTrack:
                if (mediaPlayer != null) {
                    stopSeekbar();
                    previous();
                }
                break;
            // The repeat state lives in the label text itself. Only the exact strings "Repeat off"
            // and "Repeat on" are recognised, and any other text leaves looping unchanged. Looping
            // applies to the current player only: the player built on a track change starts with
            // MediaPlayer's default of no looping, while the label keeps its text.
            case R.id.tvRepeatSongMidi:
                if (mediaPlayer != null) {
                    if (tvRepeatSong.getText().equals("Repeat off")) {
                        tvRepeatSong.setText("Repeat on");
                        mediaPlayer.setLooping(true);
                    } else if (tvRepeatSong.getText().equals("Repeat on")) {
                        tvRepeatSong.setText("Repeat off");
                        mediaPlayer.setLooping(false);
                    }
                }

                break;
        }
    }

    /**
     * Builds and shows the options dialog for the current track. Which buttons appear depends on
     * two database lookups keyed by the track id and the user id. Details come from the current
     * item of the active list, or from the argument Datum when no list is present.
     */
    public void openOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_track_detail, null);
        AppCompatButton layoutDetailDialogCancel = view.findViewById(R.id.detail_option_btnCancelDialog);
        AppCompatButton layoutDetailDialogAddToPlaylist = view.findViewById(R.id.dialog_track_detail_btnAddToPlaylist);
        AppCompatButton layoutDetailDialogSaveTrack = view.findViewById(R.id.dialog_track_detail_btnSaveTrack);
        AppCompatButton layoutDetailDialogDelete = view.findViewById(R.id.dialog_track_detail_btnDeleteTrack);
        LinearLayout layoutDetailDialogDownloaded = view.findViewById(R.id.dialog_track_detail_btnDownloading);
        // There are three states. A non-zero downloading result with no stored track shows the
        // in-progress row; zero for both shows the save button; any non-zero stored-track result
        // shows only delete.
        if (feisDatabaseRepository.isDownloadingTrackIdAvailable(trackId, Preference.getInstance().getUserId()) != 0 && feisDatabaseRepository.isTrackIdAvailable(trackId, Preference.getInstance().getUserId()) == 0) {
            layoutDetailDialogSaveTrack.setVisibility(View.GONE);
            layoutDetailDialogDownloaded.setVisibility(View.VISIBLE);
            layoutDetailDialogDelete.setVisibility(View.GONE);
        } else if (feisDatabaseRepository.isDownloadingTrackIdAvailable(trackId, Preference.getInstance().getUserId()) == 0 && feisDatabaseRepository.isTrackIdAvailable(trackId, Preference.getInstance().getUserId()) == 0) {
            layoutDetailDialogSaveTrack.setVisibility(View.VISIBLE);
            layoutDetailDialogDownloaded.setVisibility(View.GONE);
            layoutDetailDialogDelete.setVisibility(View.GONE);
        } else {
            layoutDetailDialogSaveTrack.setVisibility(View.GONE);
            layoutDetailDialogDownloaded.setVisibility(View.GONE);
            layoutDetailDialogDelete.setVisibility(View.VISIBLE);
        }
        AppCompatTextView layoutTrackDetailDialogDuration = view.findViewById(R.id.dialog_track_detail_duration);
        AppCompatTextView layoutTrackDetailDialogReleaseDate = view.findViewById(R.id.dialog_track_detail_release_date);
        AppCompatTextView layoutTrackDetailDialogMainTitle = view.findViewById(R.id.dialog_track_detail_main_title);
        AppCompatTextView layoutTrackDetailDialogSubTitle = view.findViewById(R.id.dialog_track_detail_sub_title);
        AppCompatTextView layoutTrackDetailDialogTitle = view.findViewById(R.id.dialog_track_detail_title);
        AppCompatTextView layoutTrackDetailDialogArtistName = view.findViewById(R.id.dialog_track_detail_artist);
        AppCompatImageView layoutTrackDetailDialogTrackImage = view.findViewById(R.id.dialog_track_detail_thumb_image);
        // Uses the same source choice as initializeComponent, indexed by currentPosition, so the
        // dialog describes the track that is playing now.
        if (getArguments().getBoolean("BUNDLE_IS_MY_PLAYLIST")) {
            if (playlistTracksDetail != null && playlistTracksDetail.size() > 0) {
                layoutTrackDetailDialogReleaseDate.setText(getString(R.string.track_detail_dialog_release_date, DateUtils.getFormattedDateTrackReleasePlayList(playlistTracksDetail.get(currentPosition).getReleaseDate())));
                layoutTrackDetailDialogDuration.setText(getString(R.string.track_detail_dialog_duration, playlistTracksDetail.get(currentPosition).getDuration()));
                layoutTrackDetailDialogMainTitle.setText(playlistTracksDetail.get(currentPosition).getCategory_Id() != null ? playlistTracksDetail.get(currentPosition).getCategory_Id().getName() : "");
                layoutTrackDetailDialogSubTitle.setText(playlistTracksDetail.get(currentPosition).getSubCategory_Id() != null ? playlistTracksDetail.get(currentPosition).getSubCategory_Id().getName() : "");
                layoutTrackDetailDialogTitle.setText(playlistTracksDetail.get(currentPosition).getName());
                layoutTrackDetailDialogArtistName.setText(playlistTracksDetail.get(currentPosition).getAlbumDetailsModel().getArtists());
                if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                    ImageLoader.loadImage(getContext(), layoutTrackDetailDialogTrackImage, playlistTracksDetail.get(currentPosition).getMainImage(), R.drawable.ic_logo_bg, false);
                } else {
                    ImageLoader.loadImage(getContext(), layoutTrackDetailDialogTrackImage, "https://s3.us-east-2.amazonaws.com/media.example" + playlistTracksDetail.get(currentPosition).getMainImage(), R.drawable.ic_logo_bg, false);
                }
            } else {
                Datum datum = (Datum) getArguments().getSerializable("BUNDLE_PLAYLIST");
                layoutTrackDetailDialogDuration.setText(getString(R.string.track_detail_dialog_duration, datum.getDuration()));
                layoutTrackDetailDialogReleaseDate.setText(getString(R.string.track_detail_dialog_release_date, DateUtils.getFormattedDateTrackReleasePlayList(datum.getReleaseDate())));
                layoutTrackDetailDialogMainTitle.setText(datum.getCategory_Id() != null ? datum.getCategory_Id().getName() : "");
                layoutTrackDetailDialogSubTitle.setText(datum.getSubCategory_Id() != null ? datum.getSubCategory_Id().getName() : "");
                layoutTrackDetailDialogTitle.setText(datum.getName());
                layoutTrackDetailDialogArtistName.setText(datum.getAlbumDetailsModel().getArtists());
                if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                    ImageLoader.loadImage(getContext(), layoutTrackDetailDialogTrackImage, datum.getMainImage(), R.drawable.ic_logo_bg, false);
                } else {
                    ImageLoader.loadImage(getContext(), layoutTrackDetailDialogTrackImage, "https://s3.us-east-2.amazonaws.com/media.example" + datum.getMainImage(), R.drawable.ic_logo_bg, false);
                }
            }
        } else {
            if (trackListModels != null && trackListModels.size() > 0) {
                layoutTrackDetailDialogDuration.setText(getString(R.string.track_detail_dialog_duration, trackListModels.get(currentPosition).getDuration()));
                layoutTrackDetailDialogReleaseDate.setText(getString(R.string.track_detail_dialog_release_date, DateUtils.getFormattedDateTrackReleasePlayList(trackListModels.get(currentPosition).getReleaseDate())));
                // Items from other playlists carry category names directly, so this branch uses
                // getCategoryName instead of getCategory_Id.
                layoutTrackDetailDialogMainTitle.setText(trackListModels.get(currentPosition).getCategoryName() != null ? trackListModels.get(currentPosition).getCategoryName() : "");
                layoutTrackDetailDialogSubTitle.setText(trackListModels.get(currentPosition).getSubCategoryName() != null ? trackListModels.get(currentPosition).getSubCategoryName() : "");
                layoutTrackDetailDialogTitle.setText(trackListModels.get(currentPosition).getName());
                layoutTrackDetailDialogArtistName.setText(trackListModels.get(currentPosition).getAlbumDetailsModel().getArtists());
                if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                    ImageLoader.loadImage(getContext(), layoutTrackDetailDialogTrackImage, trackListModels.get(currentPosition).getMainImage(), R.drawable.ic_logo_bg, false);
                } else {
                    ImageLoader.loadImage(getContext(), layoutTrackDetailDialogTrackImage, "https://s3.us-east-2.amazonaws.com/media.example" + trackListModels.get(currentPosition).getMainImage(), R.drawable.ic_logo_bg, false);
                }
            } else {
                Datum datum = (Datum) getArguments().getSerializable("BUNDLE_PLAYLIST");
                layoutTrackDetailDialogDuration.setText(getString(R.string.track_detail_dialog_duration, datum.getDuration()));
                layoutTrackDetailDialogReleaseDate.setText(getString(R.string.track_detail_dialog_release_date, DateUtils.getFormattedDateTrackReleasePlayList(datum.getReleaseDate())));
                layoutTrackDetailDialogMainTitle.setText(datum.getCategoryName() != null ? datum.getCategoryName() : "");
                layoutTrackDetailDialogSubTitle.setText(datum.getSubCategoryName() != null ? datum.getSubCategoryName() : "");
                layoutTrackDetailDialogTitle.setText(datum.getName());
                layoutTrackDetailDialogArtistName.setText(datum.getAlbumDetailsModel().getArtists());
                if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                    ImageLoader.loadImage(getContext(), layoutTrackDetailDialogTrackImage, datum.getMainImage(), R.drawable.ic_logo_bg, false);
                } else {
                    ImageLoader.loadImage(getContext(), layoutTrackDetailDialogTrackImage, "https://s3.us-east-2.amazonaws.com/media.example" + datum.getMainImage(), R.drawable.ic_logo_bg, false);
                }
            }
        }
        // The dialog is cancelable, so a tap outside it or back closes it without any action.
        builder.setCancelable(true);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();

        // Refreshes trackId from the current item before handing it on, then opens the playlist
        // picker with this fragment as target under request code 101.
        layoutDetailDialogAddToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (getArguments().getBoolean("BUNDLE_IS_MY_PLAYLIST")) {
                    if (playlistTracksDetail != null && playlistTracksDetail.size() > 0) {
                        trackId = playlistTracksDetail.get(currentPosition).getId();
                    }
                } else {
                    if (trackListModels != null && trackListModels.size() > 0) {
                        trackId = trackListModels.get(currentPosition).getId();
                    }
                }
                bundle.putString("BUNDLE_TRACK_ID_TO_ADD_PLAY", trackId);
                UserPlaylistFrgment userPlaylistFrgment = new UserPlaylistFrgment();
                userPlaylistFrgment.setArguments(bundle);
                userPlaylistFrgment.setTargetFragment(MidiPlayerFragment.this, 101);
                dialog.dismiss();
                ((HomeActivity) getActivity()).hideTabBar();
                // The tab bar is hidden before the picker is added over this fragment in the
                // container.
                addFragment(R.id.container, getFragmentManager(), MidiPlayerFragment.this, userPlaylistFrgment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);
            }
        });

        layoutDetailDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Saving starts a download at once if the storage permission is already held; otherwise
        // the download waits for onRequestPermissionsResult.
        layoutDetailDialogSaveTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    requestStoragePermission();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        // Opens a confirmation that reuses the playlist dialog layout with the name field hidden,
        // and closes the options dialog at the same time.
        layoutDetailDialogDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View convertView = inflater.inflate(R.layout.dialog_add_playlist, null);
                ImageButton layoutAddPlaylistBtnClose = convertView.findViewById(R.id.dialog_create_playlist_btnClose);
                TextView layoutAddPlaylistTitle = convertView.findViewById(R.id.add_edit_playlist_title);
                Button layoutAddPlaylistBtnDone = convertView.findViewById(R.id.add_edit_playlist_btnDone);
                AppCompatEditText layoutAddPlaylistName = convertView.findViewById(R.id.add_edit_playlist_edtPlaylistName);
                layoutAddPlaylistName.setVisibility(View.GONE);
                layoutAddPlaylistTitle.setText(R.string.message_delete_track_confirmation);
                layoutAddPlaylistBtnDone.setText(R.string.title_delete);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setView(convertView);
                dialogDeleteTrack = alertDialogBuilder.create();
                dialogDeleteTrack.show();

                layoutAddPlaylistBtnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDeleteTrack.dismiss();
                    }
                });

                layoutAddPlaylistBtnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored record is read before deletion because the file paths are
                        // held only there. The database row is then removed whether or not a
                        // record was found.
                        DownloadTracksModel downloadTracksModel = feisDatabaseRepository.getSpecificTrackById(trackId, Preference.getInstance().getUserId());
                        if (downloadTracksModel != null) {
                            // Stored paths are encrypted with the build key. Each one is decrypted
                            // and appended to the shared external storage root before the file is
                            // removed.
                            File fileSave = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getTrackStoragePath(), BuildConfig.KEY));
                            File fileMainImage = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getMainImage(), BuildConfig.KEY));
                            File fileThumbImage = new File("/storage/emulated/0/" + new CryptLib().decryptCipherTextWithRandomIV(downloadTracksModel.getThumbnailImage(), BuildConfig.KEY));
                            // Each file is deleted only if it exists, so a missing image does not
                            // stop the other deletions.
                            if (fileSave.exists()) {
                                fileSave.delete();
                            }
                            if (fileMainImage.exists()) {
                                fileMainImage.delete();
                            }
                            if (fileThumbImage.exists()) {
                                fileThumbImage.delete();
                            }

                        }
                        feisDatabaseRepository.deleteTrack(trackId, Preference.getInstance().getUserId());

                        dialogDeleteTrack.dismiss();
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the first URI into a fresh player and starts it once it is prepared. The progress
     * dialog is shown only while the activity is present and not finishing, but both the prepared
     * and the IOException paths dismiss it.
     */
    private void initPlayer() {
        try {
            progressDialogMidi = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    progressDialogMidi.setCancelable(false);
                    progressDialogMidi.show();
                    progressDialogMidi.setContentView(R.layout.layout_progress_indecator);
                }
            }
            // An existing player is released before a new one replaces it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Index 0 is read directly. This runs from initializeComponent while currentPosition
            // is still 0.
            mediaPlayer.setDataSource(String.valueOf(mediaSourceArrayList.get(0)));
            // prepareAsync returns at once. The listeners set after it still apply, because the
            // prepared callback arrives later through the player's event handler.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(false);
            // Replaces the fragment listener set above, so this anonymous listener is the one that
            // runs on preparation.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts at 1.0x speed with normal pitch. setEndTimeText then sees
                    // secondsEnd still at 0 and fills it with the duration, so the loop-back check
                    // treats the whole track as the region until a thumb moves.
                    mediaPlayer.start();
                    PlaybackParams myPlayBackParams = new PlaybackParams();
                    myPlayBackParams.setPitch(1f);
                    myPlayBackParams.setSpeed(1f);
                    mediaPlayer.setPlaybackParams(myPlayBackParams);
                    ivPlayTrack.setImageResource(R.drawable.ic_pause_song);
                    setEndTimeText();
                    // Stopping first leaves only the pass posted by startSeekbar pending.
                    stopSeekbar();
                    startSeekbar();
                    // Sets the forward and rewind limits for currentPosition 0.
                    setPreviousNextButtons();
                    setSongName();
                    progressDialogMidi.dismiss();
                }
            });
            // Completion only logs: the player neither advances to the next track nor resets the
            // controls.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.d("@@@@", "onCompletion");
                }
            });
        } catch (IOException e) {
            // setDataSource failed before prepareAsync, so no prepared callback will close the
            // dialog; it is closed here instead.
            e.printStackTrace();
            progressDialogMidi.dismiss();
        }
    }

    /**
     * Moves to the following track. No bound check is made here; setPreviousNextButtons detaches
     * the forward button at the last index, and that keeps currentPosition inside the list.
     */
    private void next() {
        currentPosition++;
        // trackId follows the new index so the options dialog and downloads refer to the playing
        // track. For a single track both lists are null, and trackId stays as set at start.
        if (getArguments().getBoolean("BUNDLE_IS_MY_PLAYLIST")) {
            if (playlistTracksDetail != null && playlistTracksDetail.size() > 0) {
                trackId = playlistTracksDetail.get(currentPosition).getId();
            }
        } else {
            if (trackListModels != null && trackListModels.size() > 0) {
                trackId = trackListModels.get(currentPosition).getId();
            }
        }
        // isNext true selects the branch that resets speed, bar and slider, then refreshes the
        // labels and buttons.
        resetPlayerForNewTrack(true, false);
        Log.e("Next", currentPosition + "");
    }


    /**
     * initPlayer and resetPlayerForNewTrack register this at first, then replace it straight away
     * with their own anonymous listeners, so their players do not call it.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();

    }

    /**
     * Fills secondsEnd and both end labels from the player's duration, but only when no region end
     * is set. resetPlayerForNewTrack sets secondsEnd to 0 first so the new track's length is used.
     * Example: a duration of 185,000 ms gives secondsEnd 185,000 and "03:05".
     */
    private void setEndTimeText() {
        if (secondsEnd <= 0) {
            secondsEnd = mediaPlayer.getDuration();

            String tempSeconds = String.valueOf((secondsEnd % (1000 * 60)) % 60000 / 1000);
            String tempMinutes = String.valueOf((secondsEnd) / 60000);

            if (tempMinutes.length() == 1) {
                tempMinutes = "0" + tempMinutes;
            }
            if (tempSeconds.length() == 1) {
                tempSeconds = "0" + tempSeconds;
            }

            String endTimeText = tempMinutes + ":" + tempSeconds;
            tvEndTime.setText(endTimeText);
            tvMaxRangeTime.setText(endTimeText);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * With one track both buttons are disabled, since index 0 is both first and last. Example:
     * with three tracks at index 2, forward is disabled and rewind enabled.
     */
    private void setPreviousNextButtons() {
        if (currentPosition == mediaSourceArrayList.size() - 1) {
            disableButton(ivForwardTrack);
        } else {
            enableButton(ivForwardTrack);
        }

        if (currentPosition == 0) {
            disableButton(ivRewindTrack);
        } else {
            enableButton(ivRewindTrack);
        }
    }

    /**
     * The listener is removed as well as the view disabled, so onClick cannot receive a tap from
     * this button; enableButton must reattach this fragment.
     */
    private void disableButton(AppCompatImageView appCompatImageView) {
        appCompatImageView.setAlpha(0.3f);
        appCompatImageView.setEnabled(false);
        appCompatImageView.setClickable(false);
        appCompatImageView.setOnClickListener(null);
    }

    private void enableButton(AppCompatImageView appCompatImageView) {
        appCompatImageView.setAlpha(1.0f);
        appCompatImageView.setEnabled(true);
        appCompatImageView.setClickable(true);
        appCompatImageView.setOnClickListener(this);
    }


    /**
     * Releases the current player and prepares the URI at currentPosition in a new one. Once
     * prepared, it clears the region, sets speed to 1.0 and the speed bar to 50, and resets the
     * progress bar and range slider to 0..100. It then restarts the polling loop and refreshes the
     * labels and button limits. The flags choose among three near-identical branches.
     */
    private void resetPlayerForNewTrack(final boolean isNext, final boolean isPrev) {
        try {
            // A new dialog is created on each call. The field points to it so the prepared
            // callback dismisses this one.
            progressDialogMidi = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    progressDialogMidi.setCancelable(false);
                    progressDialogMidi.show();
                    progressDialogMidi.setContentView(R.layout.layout_progress_indecator);
                }
            }
            // The old player is released before the new source loads, so the previous track stops
            // before the next one starts.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            // Reads the URI at the index already moved; next and previous update currentPosition
            // before calling.
            mediaPlayer.setDataSource(String.valueOf(mediaSourceArrayList.get(currentPosition)));
            mediaPlayer.prepareAsync();
            // As in initPlayer, this replaces the fragment listener set just above.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    ivPlayTrack.setImageResource(R.drawable.ic_pause_song);
                    // Clearing secondsEnd to 0 lets setEndTimeText below read the new track's
                    // duration. Until then the loop-back check stays off.
                    secondsStart = 0;
                    secondsEnd = 0;
                    tvStartTime.setText(getString(R.string._00_00));
                    tvMinRangeTime.setText(getString(R.string._00_00));
                    if (isNext) {
                        // Set in code, so the speed listener ignores it; the matching 1.0x params
                        // follow.
                        seekBarSpeed.setProgress(50);
                        PlaybackParams myPlayBackParams = new PlaybackParams();
                        myPlayBackParams.setPitch(1f);
                        myPlayBackParams.setSpeed(1f);
                        mediaPlayer.setPlaybackParams(myPlayBackParams);
                        seekBar.setProgress(0);
                        rangeSlider.setLeftThumbPosition(0);
                        // Indices 0 and 100 make the region span the whole track again.
                        rangeSlider.setRangeIndex(0, 100);
                        rangeSlider.invalidate();
                        // Stopping before starting leaves a single pending runnable.
                        stopSeekbar();
                        startSeekbar();
                        setEndTimeText();
                        setSongName();
                        setRangeSlidersText();
                        setPreviousNextButtons();

                    } else if (isPrev) {
                        seekBarSpeed.setProgress(50);
                        PlaybackParams myPlayBackParams = new PlaybackParams();
                        myPlayBackParams.setPitch(1f);
                        myPlayBackParams.setSpeed(1f);
                        mediaPlayer.setPlaybackParams(myPlayBackParams);
                        // The player was already started above; calling start again on a started
                        // player keeps it playing.
                        mediaPlayer.start();
                        seekBar.setProgress(0);
                        rangeSlider.setLeftThumbPosition(0);
                        // Unlike the next branch, this one also moves the right thumb explicitly,
                        // to the slider width minus the thumb width.
                        rangeSlider.setRightThumbPosition(rangeSlider.getWidth() - rangeSlider.getRightThumbWidth());
                        rangeSlider.setRangeIndex(0, 100);
                        rangeSlider.invalidate();
                        stopSeekbar();
                        startSeekbar();
                        setSongName();
                        setEndTimeText();
                        setRangeSlidersText();
                        setPreviousNextButtons();
                    } else {
                        // Reached when both flags are false; next and previous each pass one flag
                        // as true.
                        seekBarSpeed.setProgress(50);
                        PlaybackParams myPlayBackParams = new PlaybackParams();
                        myPlayBackParams.setPitch(1f);
                        myPlayBackParams.setSpeed(1f);
                        mediaPlayer.setPlaybackParams(myPlayBackParams);
                        seekBar.setProgress(0);
                        rangeSlider.setLeftThumbPosition(0);
                        rangeSlider.setRightThumbPosition(rangeSlider.getWidth() - rangeSlider.getRightThumbWidth());
                        rangeSlider.setRangeIndex(0, 100);
                        rangeSlider.invalidate();
                        stopSeekbar();
                        startSeekbar();
                        setEndTimeText();
                        setSongName();
                        setRangeSlidersText();
                        setPreviousNextButtons();
                    }
                    // Dismisses the dialog created at the start of this call.
                    progressDialogMidi.dismiss();
                }
            });

        } catch (IOException e) {
            // The new source could not be set, so no prepared callback will follow; the dialog is
            // closed here.
            e.printStackTrace();
            progressDialogMidi.dismiss();
        }
    }

    /**
     * Mirror of next. The rewind button is detached at index 0, which keeps currentPosition from
     * going negative.
     */
    private void previous() {
        currentPosition--;
        if (getArguments().getBoolean("BUNDLE_IS_MY_PLAYLIST")) {
            if (playlistTracksDetail != null && playlistTracksDetail.size() > 0) {
                trackId = playlistTracksDetail.get(currentPosition).getId();
            }
        } else {
            if (trackListModels != null && trackListModels.size() > 0) {
                trackId = trackListModels.get(currentPosition).getId();
            }
        }
        // isPrev true selects the branch that also repositions the right thumb.
        resetPlayerForNewTrack(false, true);
    }

    /**
     * Schedules one pass of the polling runnable after 20 ms; the runnable keeps itself going
     * after that.
     */
    public void startSeekbar() {
        handlerProgress.postDelayed(runnable, 20);
    }

    /**
     * Removes every pending pass, so the progress bar and loop-back check stop until startSeekbar
     * runs again.
     */
    public void stopSeekbar() {
        handlerProgress.removeCallbacks(runnable);
    }

    /**
     * The polling loop is stopped before the player is released so no pass touches a released
     * player. Nulling the field also stops any later pass from reposting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSeekbar();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * songNames is indexed by currentPosition, which lines up with the URI list. The title, artist
     * and artwork are then refreshed.
     */
    private void setSongName() {
        tvSongName.setText(songNames.get(currentPosition));
        setSongDetails();
    }

    /**
     * Uses the same source choice as the options dialog. For a single track the Datum is read
     * again from the arguments rather than from the stored fields.
     */
    private void setSongDetails() {
        if (getArguments().getBoolean("BUNDLE_IS_MY_PLAYLIST")) {
            if (playlistTracksDetail != null && playlistTracksDetail.size() > 0) {
                tvTitle.setText(playlistTracksDetail.get(currentPosition).getName());
                tvArtistName.setText(playlistTracksDetail.get(currentPosition).getAlbumDetailsModel().getArtists());
                if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, playlistTracksDetail.get(currentPosition).getMainImage(), R.drawable.ic_temp_bg_alert, false);
                } else {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, "https://s3.us-east-2.amazonaws.com/media.example" + playlistTracksDetail.get(currentPosition).getMainImage(), R.drawable.ic_temp_bg_alert, false);
                }
            } else {
                Datum datum = (Datum) getArguments().getSerializable("BUNDLE_PLAYLIST");
                tvTitle.setText(datum.getName());
                tvArtistName.setText(datum.getAlbumDetailsModel().getArtists());
                if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, datum.getMainImage(), R.drawable.ic_temp_bg_alert, false);
                } else {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, "https://s3.us-east-2.amazonaws.com/media.example" + datum.getMainImage(), R.drawable.ic_temp_bg_alert, false);
                }
            }
        } else {
            if (trackListModels != null && trackListModels.size() > 0) {
                tvTitle.setText(trackListModels.get(currentPosition).getName());
                tvArtistName.setText(trackListModels.get(currentPosition).getAlbumDetailsModel().getArtists());
                if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, trackListModels.get(currentPosition).getMainImage(), R.drawable.ic_temp_bg_alert, false);
                } else {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, "https://s3.us-east-2.amazonaws.com/media.example" + trackListModels.get(currentPosition).getMainImage(), R.drawable.ic_temp_bg_alert, false);
                }
            } else {
                Datum datum = (Datum) getArguments().getSerializable("BUNDLE_PLAYLIST");
                tvTitle.setText(datum.getName());
                tvArtistName.setText(datum.getAlbumDetailsModel().getArtists());
                if (getArguments().getBoolean("BUNDLE_IS_LOCAL_PLAYLIST")) {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, datum.getMainImage(), R.drawable.ic_temp_bg_alert, false);
                } else {
                    ImageLoader.loadImage(getActivity(), ivPlayerTrack, "https://s3.us-east-2.amazonaws.com/media.example" + datum.getMainImage(), R.drawable.ic_temp_bg_alert, false);
                }
            }
        }
    }

    /**
     * Downloads at once when PermissionUtils reports the storage permission as held. Otherwise the
     * download starts only from onRequestPermissionsResult.
     */
    private void requestStoragePermission() throws URISyntaxException {
        if (PermissionUtils.getStoragePermission(getActivity(), this)) {
            downloadTrack();
        }
    }

    /**
     * Downloads only for the storage request code, and only when more than one result came back
     * with the first one granted. Any other outcome for that request shows a snackbar anchored on
     * the play button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    downloadTrack();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                Utils.showSnackBar(getActivity(), ivPlayTrack, true, getString(R.string.alert_storage_permission));
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
    }


    /**
     * Starts downloads of the current track's media file and its two images, then inserts a
     * database record marked as midi with the track details and the user id. The record's paths
     * point under the app-private files directory, in a folder named after the app_name string,
     * with media, main_image and thumb_image subfolders.
     */
    private void downloadTrack() throws URISyntaxException {
        // Playlist mode reads the current list item; otherwise the single-track fields captured in
        // initializeComponent are used.
        if (getArguments().getBoolean("BUNDLE_IS_PLAYLIST")) {
            if (getArguments().getBoolean("BUNDLE_IS_MY_PLAYLIST")) {
                if (playlistTracksDetail != null && playlistTracksDetail.size() > 0) {
                    // currentPosition is copied once so that every field below describes the same
                    // track.
                    int position = currentPosition;
                    String folderPath = getActivity().getFilesDir() + "/" + getActivity().getString(R.string.app_name) + "/";
                    File file = new File(folderPath);
                    // Only this branch creates the base folder, and mkdir creates just the last
                    // directory level.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The media file name is the last segment of the track URL. Example:
                    // "tracks/reel_01.mp3" gives "reel_01.mp3", and both images become
                    // "reel_01.png"; they differ only by subfolder.
                    String mediaFileName = playlistTracksDetail.get(position).getUrl().split("/")[playlistTracksDetail.get(position).getUrl().split("/").length - 1];
                    // Everything from the first dot onward is dropped, so "reel.v2.mp3" becomes
                    // "reel.png".
                    String fileNameImageMain = mediaFileName.split("\\.")[0] + ".png";
                    String fileNameImageThumb = mediaFileName.split("\\.")[0] + ".png";
                    // Only the media download's id is kept for the record; the image downloads'
                    // ids are discarded.
                    long downloadId = Utils.downloadFile(getActivity(), WSConstants.WS_BASE_URL_PATH + playlistTracksDetail.get(position).getUrl(),
                            "media/", mediaFileName,
                            playlistTracksDetail.get(position).getName(), playlistTracksDetail.get(position).getName() + " Downloading....", true);
                    Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.example" + playlistTracksDetail.get(position).getMainImage(),
                            "main_image/", fileNameImageMain,
                            playlistTracksDetail.get(position).getName(), playlistTracksDetail.get(position).getName() + " Downloading....", false);
                    Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.example" + playlistTracksDetail.get(position).getThumbnailImage(),
                            "thumb_image/", fileNameImageThumb,
                            playlistTracksDetail.get(position).getName(), playlistTracksDetail.get(position).getName() + " Downloading....", false);
                    DownloadingTrackIdModel downloadingTrackIdModel = new DownloadingTrackIdModel();
                    downloadingTrackIdModel.setDownloadingTrackId(downloadId);
                    downloadingTrackIdModel.setMainImage(folderPath + "main_image/" + fileNameImageMain);
                    downloadingTrackIdModel.setThumbnailImage(folderPath + "thumb_image/" + fileNameImageThumb);
                    downloadingTrackIdModel.setTrackStoragePath(folderPath + "media/" + mediaFileName);
                    // BUNDLE_CATEGORY_NAME is optional; when it is absent, getString stores null.
                    downloadingTrackIdModel.setLastCategoryName(getArguments().getString("BUNDLE_CATEGORY_NAME"));
                    downloadingTrackIdModel.setTrackArtists(playlistTracksDetail.get(position).getAlbumDetailsModel().getArtists());
                    downloadingTrackIdModel.setTrackReleaseDate(playlistTracksDetail.get(position).getReleaseDate());
                    downloadingTrackIdModel.setTrackDuration(playlistTracksDetail.get(position).getDuration());
                    downloadingTrackIdModel.setTrackTitle(playlistTracksDetail.get(position).getName());
                    downloadingTrackIdModel.setTrackId(playlistTracksDetail.get(position).getId());
                    downloadingTrackIdModel.setTrackURl(playlistTracksDetail.get(position).getUrl());
                    // Own-playlist items go through getCategory_Id and getSubCategory_Id, and both
                    // are dereferenced here.
                    downloadingTrackIdModel.setTrackCategoryName(playlistTracksDetail.get(position).getCategory_Id().getName());
                    downloadingTrackIdModel.setTrackSubCategoryName(playlistTracksDetail.get(position).getSubCategory_Id().getName());
                    downloadingTrackIdModel.setUserID(Preference.getInstance().getUserId());
                    downloadingTrackIdModel.setMidi(true);
                    feisDatabaseRepository.insertDownloadingTracksId(downloadingTrackIdModel);
                }
            } else {
                // Other playlists take the same steps as above, except that the base folder is not
                // created and categories come from getCategoryName and getSubCategoryName.
                if (trackListModels != null && trackListModels.size() > 0) {
                    int position = currentPosition;
                    String folderPath = getActivity().getFilesDir() + "/" + getActivity().getString(R.string.app_name) + "/";
                    String mediaFileName = trackListModels.get(position).getUrl().split("/")[trackListModels.get(position).getUrl().split("/").length - 1];
                    String fileNameImageMain = mediaFileName.split("\\.")[0] + ".png";
                    String fileNameImageThumb = mediaFileName.split("\\.")[0] + ".png";
                    long downloadId = Utils.downloadFile(getActivity(), WSConstants.WS_BASE_URL_PATH + trackListModels.get(position).getUrl(),
                            "media/", mediaFileName,
                            trackListModels.get(position).getName(), trackListModels.get(position).getName() + " Downloading....", true);
                    Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.example" + trackListModels.get(position).getMainImage(),
                            "main_image/", fileNameImageMain,
                            trackListModels.get(position).getName(), trackListModels.get(position).getName() + " Downloading....", false);
                    Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.example" + trackListModels.get(position).getThumbnailImage(),
                            "thumb_image/", fileNameImageThumb,
                            trackListModels.get(position).getName(), trackListModels.get(position).getName() + " Downloading....", false);
                    DownloadingTrackIdModel downloadingTrackIdModel = new DownloadingTrackIdModel();
                    downloadingTrackIdModel.setDownloadingTrackId(downloadId);
                    downloadingTrackIdModel.setLastCategoryName(getArguments().getString("BUNDLE_CATEGORY_NAME"));
                    downloadingTrackIdModel.setMainImage(folderPath + "main_image/" + fileNameImageMain);
                    downloadingTrackIdModel.setThumbnailImage(folderPath + "thumb_image/" + fileNameImageThumb);
                    downloadingTrackIdModel.setTrackArtists(trackListModels.get(position).getAlbumDetailsModel().getArtists());
                    downloadingTrackIdModel.setTrackReleaseDate(trackListModels.get(position).getReleaseDate());
                    downloadingTrackIdModel.setTrackDuration(trackListModels.get(position).getDuration());
                    downloadingTrackIdModel.setTrackStoragePath(folderPath + "media/" + mediaFileName);
                    downloadingTrackIdModel.setTrackTitle(trackListModels.get(position).getName());
                    downloadingTrackIdModel.setTrackId(trackListModels.get(position).getId());
                    downloadingTrackIdModel.setTrackURl(trackListModels.get(position).getUrl());
                    downloadingTrackIdModel.setUserID(Preference.getInstance().getUserId());
                    downloadingTrackIdModel.setTrackCategoryName(trackListModels.get(position).getCategoryName());
                    downloadingTrackIdModel.setTrackSubCategoryName(trackListModels.get(position).getSubCategoryName());
                    downloadingTrackIdModel.setMidi(true);
                    feisDatabaseRepository.insertDownloadingTracksId(downloadingTrackIdModel);
                }
            }
        } else {
            // Single track: file names are derived from trackURl the same way as in the playlist
            // branches, and the metadata comes from the fields set in initializeComponent.
            String folderPath = getActivity().getFilesDir() + "/" + getActivity().getString(R.string.app_name) + "/";
            String mediaFileName = trackURl.split("/")[trackURl.split("/").length - 1];
            String fileNameImageMain = mediaFileName.split("\\.")[0] + ".png";
            String fileNameImageThumb = mediaFileName.split("\\.")[0] + ".png";
            long downloadId = Utils.downloadFile(getActivity(), WSConstants.WS_BASE_URL_PATH + trackURl,
                    "media/", mediaFileName,
                    trackTitle, trackTitle + " Downloading....", true);
            Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.example" + mainImage,
                    "main_image/", fileNameImageMain,
                    trackTitle, trackTitle + " Downloading....", false);
            Utils.downloadFile(getActivity(), "https://s3.us-east-2.amazonaws.com/media.example" + thumbImage,
                    "thumb_image/", fileNameImageThumb,
                    trackTitle, trackTitle + " Downloading....", false);
            DownloadingTrackIdModel downloadingTrackIdModel = new DownloadingTrackIdModel();
            downloadingTrackIdModel.setDownloadingTrackId(downloadId);
            downloadingTrackIdModel.setMainImage(folderPath + "main_image/" + fileNameImageMain);
            downloadingTrackIdModel.setThumbnailImage(folderPath + "thumb_image/" + fileNameImageThumb);
            downloadingTrackIdModel.setTrackStoragePath(folderPath + "media/" + mediaFileName);
            downloadingTrackIdModel.setLastCategoryName(getArguments().getString("BUNDLE_CATEGORY_NAME"));
            downloadingTrackIdModel.setTrackArtists(trackArtists);
            downloadingTrackIdModel.setTrackReleaseDate(trackReleaseDate);
            downloadingTrackIdModel.setTrackDuration(trackDuration);
            downloadingTrackIdModel.setTrackTitle(trackTitle);
            downloadingTrackIdModel.setTrackId(trackId);
            downloadingTrackIdModel.setTrackURl(trackURl);
            downloadingTrackIdModel.setTrackCategoryName(categoryName);
            downloadingTrackIdModel.setTrackSubCategoryName(subCategoryName);
            downloadingTrackIdModel.setUserID(Preference.getInstance().getUserId());
            downloadingTrackIdModel.setMidi(true);
            feisDatabaseRepository.insertDownloadingTracksId(downloadingTrackIdModel);
        }
    }
}
