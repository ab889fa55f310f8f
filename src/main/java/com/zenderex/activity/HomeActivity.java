/*
 * Runs the app's main screen, which combines a drawer menu, a bottom radio-button tab bar, a
 * toolbar, two fragment containers and a mini player bar tied to a media session.
 * initializeComponents looks up the views and wires the drawer and the mini player gestures. It
 * then picks the first fragment from the launch intent and connects to MusicService through
 * MediaSessionConnection. Once transport controls exist, setPlayer registers observers that feed
 * metadata into the mini player and hide it when playback stops. Drawer options and most tabs swap
 * fragments into R.id.container, while the live tab uses R.id.container1 and stops session
 * playback. While the activity is resumed, a Timer polls the live-event endpoint every five
 * minutes and pulses the live tab when an event has started.
 */
package com.zenderex.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.example.android.uamp.common.MediaSessionConnection;
import com.example.android.uamp.common.OnSessionConnect;
import com.example.android.uamp.media.MusicService;
import com.zenderex.BuildConfig;
import com.zenderex.FeisApp;
import com.zenderex.R;
import com.zenderex.adapter.MenuAdapter;
import com.zenderex.billing.BillingManager;
import com.zenderex.customview.MiniPlayerControlView;
import com.zenderex.fragment.BaseFragment;
import com.zenderex.fragment.ContactUsFragment;
import com.zenderex.fragment.DownloadFragment;
import com.zenderex.fragment.HelpFragment;
import com.zenderex.fragment.InformationFragment;
import com.zenderex.fragment.LegalFragment;
import com.zenderex.fragment.LiveFragment;
import com.zenderex.fragment.MixPlayerFragment;
import com.zenderex.fragment.MusicCategoryListFragment;
import com.zenderex.fragment.NewsListFragment;
import com.zenderex.fragment.NotificationsListFragment;
import com.zenderex.fragment.ShopFragment;
import com.zenderex.fragment.SubscriptionFragment;
import com.zenderex.fragment.UserMusicListFragment;
import com.zenderex.fragment.UserProfileFragment;
import com.zenderex.fragment.UserSettingsFragment;
import com.zenderex.model.LiveDataDto;
import com.zenderex.model.SettingsModel;
import com.zenderex.model.TrackDataModel.Datum;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Preference;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSUtils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements DuoMenuView.OnMenuClickListener, View.OnClickListener, OnSessionConnect {

    /**
     * Holds the drawer, its menu view and the toolbar; it is created in initializeComponents
     * before handleToolbar, handleMenu and handleDrawer, which all read it.
     */
    private ViewHolder mViewHolder;
    /**
     * Drawer menu adapter, built by handleMenu from mTitles, so the titles must be loaded first.
     */
    private MenuAdapter mMenuAdapter;
    /**
     * Drawer labels from R.array.menuOptions; onOptionClicked uses the same index both to pick the
     * toolbar title and to choose the switch case.
     */
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * elapsedRealtime of the last accepted drawer click, used by the one-second debounce in
     * onOptionClicked.
     */
    private long mLastClickTime = 0L;
    /**
     * Container R.id.container1, which holds LiveFragment; it is made visible only by the live
     * tab, and the other screens set it INVISIBLE.
     */
    private FrameLayout flContainer1;
    /**
     * Main container R.id.container, used by drawer screens, the non-live tabs and the full
     * player.
     */
    private FrameLayout flContainer;
    private AppCompatImageView ivLogo;
    /**
     * Player control inside the mini bar; setPlayer binds it to MusicService's ExoPlayer, and
     * mNowPlayingObserver pushes metadata into it.
     */
    private MiniPlayerControlView mPlayerControlView;
    /**
     * Mini player bar; its visibility is the state that stopMiniPlayer checks, and the tap and
     * fling gestures are attached to it.
     */
    private LinearLayout miniView;
    /**
     * Live-event poller, created anew in every onResume and cancelled in onPause and onDestroy.
     */
    private Timer timerLiveEvent;
    /**
     * Last live status returned by the server; while it is true, setRadioButtonSelection keeps the
     * live tab tinted as selected whichever tab is chosen.
     */
    private boolean isFeisLive;
    /**
     * Shared session connection; some callers null-check it and others use it directly.
     */
    private MediaSessionConnection mMediaSessionConnection;
    /**
     * Captured either when control is already available in initializeComponents or later in
     * onSuccess; stopMiniPlayer and setPlayer use it.
     */
    private MediaControllerCompat.TransportControls mTransportControls;
    /**
     * Hides the mini player on STATE_NONE or STATE_STOPPED; it is registered with observeForever
     * in setPlayer and removed in onDestroy.
     */
    private Observer<PlaybackStateCompat> mStopObserver;
    private RadioButton radioNews, radioInfo, radioLive, radioMusic, radioShop;
    private FrameLayout tabLayoutMain;
    /**
     * Starts true; it changes only through setPlaying, which shawMiniPlayer calls with false when
     * nothing is playing.
     */
    private boolean isPlaying = true;

    /**
     * Track list and position supplied by setMiniPlayerData and forwarded to MixPlayerFragment
     * when the mini bar is tapped.
     */
    private ArrayList<Datum> arrTrackList;
    private int currentPosition;
    private TextView headerTitle;
    /**
     * Copies each now-playing metadata update into mPlayerControlView.
     */
    private Observer<MediaMetadataCompat> mNowPlayingObserver;

    @Override
    protected int defineLayoutResource() {
        // The layout whose views initializeComponents and ViewHolder look up by id.
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent appLink = getIntent();
        String action = appLink.getAction();
        Uri data = appLink.getData();

        // Only logs the app link's action and data; push and download extras are routed in
        // initializeComponents and onNewIntent.
        if (action != null) {
            Log.d("appintent",appLink.getDataString());
            Log.d("linkaction", action);
            Log.d("applinkdata", data.toString());
        }

    }

    @Override
    protected void initializeComponents() {

        // The BillingManager is built with this activity and a fresh HelpFragment, and the
        // instance is not kept in a field.
        new BillingManager(this,new HelpFragment());
        // Replaces the empty initial list with the menu labels before handleMenu builds the
        // adapter from them.
        mTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menuOptions)));

        flContainer1 = findViewById(R.id.container1);
        flContainer = findViewById(R.id.container);

        radioNews = findViewById(R.id.tab_radioNews);
        radioInfo = findViewById(R.id.tab_radioInfo);
        radioMusic = findViewById(R.id.tab_radioMusic);
        radioLive = findViewById(R.id.tab_radioLive);
        radioShop = findViewById(R.id.tab_radioShop);

        // Tabs start with their normal drawables; selection is shown afterwards only by the tint
        // set in setRadioButtonSelection.
        radioNews.setButtonDrawable(R.drawable.ic_tab_news_normal);
        radioInfo.setButtonDrawable(R.drawable.ic_tab_info_normal);
        radioLive.setButtonDrawable(R.drawable.ic_tab_live_normal);
        radioShop.setButtonDrawable(R.drawable.ic_shop);

        tabLayoutMain = findViewById(R.id.activity_home_tabLayoutMain);
        miniView = findViewById(R.id.activity_home_mini_view);
        ivLogo = findViewById(R.id.toolbar_option_main_ivLogo);
        AppCompatImageView ivSettings = findViewById(R.id.toolbar_help);

        ivLogo.setOnClickListener(this);

        // Help button: shows the main container and hides the live one, stops any video in
        // LiveFragment, locks portrait and shows HelpFragment. It also clears the tab tints,
        // though live stays tinted while isFeisLive is true.
        ivSettings.setOnClickListener(v -> {
            flContainer.setVisibility(View.VISIBLE);
            flContainer1.setVisibility(View.INVISIBLE);
            stopYoutobePlayer();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            replaceFragment(R.id.container, getSupportFragmentManager(), new HelpFragment(), false);
            setRadioButtonSelection(false, false, false, false);
            setTitle(R.string.title_help);
            shawToolbar();
        });

        // Must be found before setHeaderTitle, which writes into it.
        headerTitle = findViewById(R.id.duo_view_header_text_sub_title);

        mPlayerControlView = findViewById(R.id.player_controller_new);
        // The show timeout is set to 0 before the player is attached in setPlayer.
        mPlayerControlView.setShowTimeoutMs(0);
        setHeaderTitle();
        // The ViewHolder constructor performs the drawer and toolbar lookups, so it has to run
        // before the three handle calls that use it.
        mViewHolder = new ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();

        // Routes the launch intent. A push intent carrying BUNDLE_KEY_NOTIFICATION opens
        // notifications, and a push intent carrying the download-receiver key opens downloads. Any
        // intent not flagged as a push shows music categories. For example, a push intent with
        // neither key replaces no fragment at all.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.getBoolean("BUNDLE_IS_FROM_PUSH_NOTIFICATION")) {
                if (extras.containsKey("BUNDLE_KEY_NOTIFICATION")) {
                    openNotificationScreen();
                } else if (extras.containsKey("BUNDLE_IS_FROM_DOWNLOAD_RECEIVER")) {
                    openDownloadTracksScreen(extras.getBoolean("BUNDLE_IS_FROM_DOWNLAOD_TRACKS", false));
                }
            } else {
                replaceFragment(R.id.container, getSupportFragmentManager(), new MusicCategoryListFragment(), false);
                setTitle(R.string.title_music);
            }
        }

            // Runs after handleMenu, so mMenuAdapter already exists.
            mMenuAdapter.setViewSelected(true);


            // Gesture detection for the mini player view
            final GestureDetector gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Opens the full player only while the activity is at least RESUMED, so a tap
                    // arriving during a transition adds no fragment.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        maximizePlayerView();
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
                    try {
                        // A downward fling needs more than 100 px of vertical travel and a
                        // vertical speed above 50 px/s. For example, moving from y=400 to y=520 at
                        // 800 px/s gives 120 > 100 and dismisses the bar, while an upward fling
                        // gives a negative difference and is ignored.
                        if ((e2.getY() - e1.getY()) > 100 && Math.abs(velocityY) > 50) {
                            final Animation slideDownAnimation = AnimationUtils.loadAnimation(HomeActivity.this,
                                    R.anim.slide_bottom_out);
                            miniView.startAnimation(slideDownAnimation);

                            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation anim) {

                                    // All the work happens when the animation starts: playback
                                    // stops and the bar hides, the main container loses its bottom
                                    // margin, and the logo animation ends.
                                    stopMiniPlayer();
                                    setContainerMargin(0, 0, 0, 0, flContainer);
                                    stopAnimateLogo();
                                }

                                @Override
                                public void onAnimationRepeat(Animation anim) {
                                    // Do Nothing
                                }

                                @Override
                                public void onAnimationEnd(Animation anim) {
                                    // Do Nothing
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Any exception is reported to Crashlytics instead of being thrown, and
                        // the fling still falls through to the super result.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });

            // Returns the detector's result, so the bar consumes the touch streams that the
            // detector accepts.
            miniView.setOnTouchListener((v, event) -> gesture.onTouchEvent(event));

            // Uses the application context and the MusicService component, and passes this
            // activity as the OnSessionConnect callback whose onSuccess and onFail receive the
            // connection result.
            mMediaSessionConnection = MediaSessionConnection.Companion.getInstance(
                    FeisApp.getInstance().getApplicationContext(),
                    new ComponentName(this, MusicService.class),
                    HomeActivity.this);

            // STATE_NONE and STATE_STOPPED both mean there is nothing to show, so the bar is
            // hidden.
            mStopObserver = playbackStateCompat -> {
                if (playbackStateCompat.getState() == PlaybackStateCompat.STATE_NONE
                        || playbackStateCompat.getState() == PlaybackStateCompat.STATE_STOPPED) {
                    hideMiniPlayer();
                }
            };

            mNowPlayingObserver = mediaMetadataCompat -> mPlayerControlView.setMetaData(mediaMetadataCompat);

            // If the connection already has control, it is wired now; otherwise onSuccess does the
            // same later. Either way, setPlayer runs only when a MusicService instance exists.
            if (mMediaSessionConnection != null) {
                if (mMediaSessionConnection.isControlAvailable()) {
                    mTransportControls = mMediaSessionConnection.getTransportControls();
                    if (MusicService.Companion.getInstance() != null)
                        setPlayer();
                }
            }

            // The version label is null-checked before the build's version name is written into
            // it.
            final TextView versionName = findViewById(R.id.duo_view_version_label);
            if (versionName != null) {
                versionName.setText(BuildConfig.VERSION_NAME);
            }

        }

        @Override
        protected void onResume ()
        {
            // A fresh Timer is needed on every resume because onPause cancels the previous one;
            // the first live check runs immediately because its delay is 0.
            super.onResume();
            timerLiveEvent = new Timer();
            checkForLiveChannelAtInterval();
            // Hides the bar when the session reports NONE or STOPPED; a session with no state yet
            // leaves the bar as it is.
            if (mMediaSessionConnection != null && mMediaSessionConnection.getPlaybackState().getValue() != null && (mMediaSessionConnection.getPlaybackState().getValue().getState() == PlaybackStateCompat.STATE_NONE || mMediaSessionConnection.getPlaybackState().getValue().getState() == PlaybackStateCompat.STATE_STOPPED))
                hideMiniPlayer();

        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected void onNewIntent (Intent intent)
        {
            // Applies the same push routing as initializeComponents but without the default music
            // screen, so an intent that is not a push leaves the current screen in place.
            super.onNewIntent(intent);
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.getBoolean("BUNDLE_IS_FROM_PUSH_NOTIFICATION")) {
                    if (extras.containsKey("BUNDLE_KEY_NOTIFICATION")) {
                        openNotificationScreen();
                    } else if (extras.containsKey("BUNDLE_IS_FROM_DOWNLOAD_RECEIVER")) {
                        openDownloadTracksScreen(extras.getBoolean("BUNDLE_IS_FROM_DOWNLAOD_TRACKS", false));
                    }
                }
            }
        }

        private void openDownloadTracksScreen ( boolean isFromDownloadTracks)
        {
            // Always marks the fragment as opened from the network dialog, and passes the tracks
            // flag through from the caller.
            DownloadFragment downloadFragment = new DownloadFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_IS_FROM_NETWORK_DIALOG", true);
            bundle.putBoolean("BUNDLE_IS_FROM_DOWNLAOD_TRACKS", isFromDownloadTracks);
            downloadFragment.setArguments(bundle);
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack,
            // so downloads becomes the only screen.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragment(R.id.container, getSupportFragmentManager(), downloadFragment, false);
        }

        private void openNotificationScreen ()
        {
            // Clears the back stack in the same way before showing notifications, with a literal
            // title.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragment(R.id.container, getSupportFragmentManager(), new NotificationsListFragment(), false);
            setTitle("Notifications");
            shawToolbar();
        }

        /**
         * Acts only while the bar is visible, so repeated calls do nothing. It relies on
         * mTransportControls having been set, resets repeat to none, sets isForegroundService on
         * the running service and then stops the session.
         */
        public void stopMiniPlayer ()
        {
            if (miniView != null && miniView.getVisibility() == View.VISIBLE) {
                miniView.setVisibility(View.GONE);
                mTransportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
                if (MusicService.Companion.getInstance() != null)
                    MusicService.Companion.getInstance().isForegroundService = true;
                if (mMediaSessionConnection.getTransportControls() != null) {
                    mMediaSessionConnection.getTransportControls().stop();
                }
            }
        }

        public void setHeaderTitle ()
        {
            // Produces "first last!", for example first name Sam and last name Ray give "Sam
            // Ray!".
            headerTitle.setText(String.format("%s %s!", Preference.getInstance().getUserFirstName(), Preference.getInstance().getUserLastName()));
        }

        private void handleToolbar () {
            // Makes the toolbar the action bar, so the setTitle calls elsewhere appear in it.
            setSupportActionBar(mViewHolder.mToolbar);
        }

        private void handleDrawer () {
            // The drawer toggle's default indicator is turned off and replaced by ic_drawer_icon.
            // Tapping the navigation button opens the drawer and hides the soft keyboard using the
            // tapped view's window token.
            DuoDrawerToggle duoDrawerToggle = new DuoDrawerToggle(this,
                    mViewHolder.mDuoDrawerLayout,
                    mViewHolder.mToolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);

            duoDrawerToggle.setDrawerIndicatorEnabled(false);
            duoDrawerToggle.setToolbarNavigationClickListener(view -> {
                mViewHolder.mDuoDrawerLayout.openDrawer();
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(view.getWindowToken(), 0);
            });
            duoDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer_icon);

            mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
            // Runs after the listener is attached so the toggle matches the drawer's current open
            // state.
            duoDrawerToggle.syncState();
        }

        private void handleMenu () {
            mMenuAdapter = new MenuAdapter(mTitles);
            // The listener is set before the adapter, so clicks on the newly bound items reach
            // onOptionClicked and the header and footer callbacks.
            mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
            mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
        }

        @Override
        public void onFooterClicked () {
            // Logout confirmation. Because it is not cancelable, only Yes or No can close it.
            AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();
            alertDialog.setTitle(getString(R.string.app_name));
            alertDialog.setMessage(getString(R.string.message_logout));
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                    (dialog, which) -> {
                        // Yes calls the logout endpoint only when NetworkUtils reports a
                        // connection, but the dialog is dismissed in either case.
                        if (NetworkUtils.isOnline(this, true, true)) {
                            callLogout();
                        }
                        dialog.dismiss();
                    });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
                    (dialog, which) -> dialog.dismiss());
            alertDialog.show();

            // The bounce animation is added after show.
            BounceView.addAnimTo(alertDialog);
        }

        public void callLogout () {
            // The progress dialog is shown only if the activity is not finishing, yet each
            // response path still dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this, R.style.StyleProgressDialog);
            if (!isFinishing()) {
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress_indecator);
            }

            // Retrofit's asynchronous enqueue delivers these callbacks on the Android main thread,
            // so they can touch views directly.
            WSUtils.getClient().logout(WSUtils.getHeaders()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    progressDialog.dismiss();
                    final JSONObject jsonObject = WSUtils.getResponseJSON(response);
                    // A readable body is parsed into SettingsModel, and only WS_STATUS_SUCCESS
                    // leads to logoutAndOpenLogin. Any other status just closes the progress
                    // dialog, while an unreadable body shows the common error snackbar.
                    if (jsonObject != null) {

                        final SettingsModel settingsModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                        if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {
                            logoutAndOpenLogin();

                        }

                    } else {
                        progressDialog.dismiss();
                        Utils.showSnackBar(HomeActivity.this, findViewById(android.R.id.content), true, getString(R.string.alert_common_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure shows the common error snackbar.
                    progressDialog.dismiss();
                    Utils.showSnackBar(HomeActivity.this, findViewById(android.R.id.content), true, getString(R.string.alert_common_error));

                }
            });
        }

        @Override
        public void onHeaderClicked () {
            // Closes the drawer and shows the profile, leaving the title and tab tints unchanged.
            mViewHolder.mDuoDrawerLayout.closeDrawer();
            replaceFragment(R.id.container, getSupportFragmentManager(), new UserProfileFragment(), false);
        }

        /**
         * Needs the timerLiveEvent created in onResume. It schedules at fixed rate with a 0 ms
         * delay and a 300000 ms period, which is a check every five minutes.
         */
        public void checkForLiveChannelAtInterval () {
            long delay = 0;
            long intervalPeriod = 300000;
            timerLiveEvent.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread. It sends an empty message to a
                    // main-looper Handler, so the network check and the subscription start on the
                    // UI thread.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (NetworkUtils.isOnline(HomeActivity.this, true, true)) {
                                // The request runs on the io scheduler and its result is observed
                                // on the main thread, so the tab updates run on the UI thread.
                                WSUtils.getGsonClient().getLiveEvent(WSUtils.getHeaders()).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<LiveDataDto>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(LiveDataDto liveData) {
                                        // Stores the status for setRadioButtonSelection, then
                                        // starts or stops the live tab highlight to match it.
                                        isFeisLive = liveData.getData().getIsStarted();
                                        if (liveData.getData().getIsStarted()) {
                                            setPulseAnimation();
                                        } else {
                                            removePulseAnimation();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                            }
                        }
                    }.sendEmptyMessage(0);
                }
            }, delay, intervalPeriod);
        }

        private void removePulseAnimation () {
            // Resets the live tab tint to unselected so it no longer shows an event as running.
            radioLive.clearAnimation();
            radioLive.setButtonTintList(Utils.getUnSelectedButtonColorStateList(this));

        }

        @Override
        protected void onPause () {
            super.onPause();
            // A cancelled java.util.Timer accepts no new tasks, so onResume starts a new one.
            timerLiveEvent.cancel();
        }

        private void setPulseAnimation () {

            // Scales the live tab to 1.25 in both axes over 310 ms. Repeat INFINITE with REVERSE
            // makes it grow and shrink continuously.
            PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("scaleX", 1.25f);
            PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", 1.25f);

            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(radioLive, pvhx, pvhy);
            objectAnimator.setDuration(310);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            // A new animator is started on every successful poll that reports a live event.
            objectAnimator.start();

            radioLive.setButtonTintList(Utils.getSelectedButtonColorStateList(this));

        }

        @Override
        public void onOptionClicked ( int position, Object o){
            // Ignore repeated clicks within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Set the toolbar title using the title of currently selected menu option
            setTitle(mTitles.get(position));

            flContainer.setVisibility(View.VISIBLE);
            flContainer1.setVisibility(View.INVISIBLE);
            shawToolbar();

            // The case numbers must follow the order of R.array.menuOptions, because the same
            // index supplies the title above.
            switch (position) {
                case 0:
                    replaceFragment(R.id.container, getSupportFragmentManager(), new UserProfileFragment(), false);
                    break;

                case 1:
                    replaceFragment(R.id.container, getSupportFragmentManager(), new UserMusicListFragment(), false);
                    break;

                case 2:
                    replaceFragment(R.id.container, getSupportFragmentManager(), new DownloadFragment(), false);
                    break;

                case 3:
                    replaceFragment(R.id.container, getSupportFragmentManager(), new NotificationsListFragment(), false);
                    break;

                case 4:
                    replaceFragment(R.id.container, getSupportFragmentManager(), new LegalFragment(), false);
                    break;
                case 5:
                    replaceFragment(R.id.container, getSupportFragmentManager(), new SubscriptionFragment(), false);
                    break;

                case 6:
                    replaceFragment(R.id.container, getSupportFragmentManager(), new ContactUsFragment(), false);
                    break;

                case 7:
                    replaceFragment(R.id.container, getSupportFragmentManager(), new UserSettingsFragment(), false);
                    break;

                default:
                    break;
            }
            // Close the drawer
            mViewHolder.mDuoDrawerLayout.closeDrawer();
            // Drawer screens clear the tab tints, except that live stays tinted while isFeisLive
            // is true.
            setRadioButtonSelection(false, false, false, false);

        }

        /**
         * The checked state is read only by the news case, which replaces the fragment only when
         * the button is checked.
         */
        public void radioButtonClicked (View view){
            // Is the button now checked?
            boolean checked = ((RadioButton) view).isChecked();

            // Check which radio button was clicked
            switch (view.getId()) {
                case R.id.tab_radioNews:

                    flContainer.setVisibility(View.VISIBLE);
                    flContainer1.setVisibility(View.INVISIBLE);
                    stopYoutobePlayer();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (checked) {
                        replaceFragment(R.id.container, getSupportFragmentManager(), new NewsListFragment(), true);
                    }
                    setRadioButtonSelection(true, false, false, false);
                    BounceView.addAnimTo(radioNews);
                    setTitle(R.string.title_news);
                    shawToolbar();

                    break;

                case R.id.tab_radioInfo:

                    flContainer.setVisibility(View.VISIBLE);
                    flContainer1.setVisibility(View.INVISIBLE);
                    stopYoutobePlayer();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    replaceFragment(R.id.container, getSupportFragmentManager(), new InformationFragment(), true);
                    BounceView.addAnimTo(radioInfo);
                    setRadioButtonSelection(false, true, false, false);
                    setTitle(R.string.title_info);
                    shawToolbar();
                    break;

                // The live tab swaps visibility so container1 shows. It gives container1 margins
                // of 10 left, 10 right, 20 top and 320 bottom, puts LiveFragment there and stops
                // session playback. Unlike the other tabs, it does not stop the video player.
                case R.id.tab_radioLive:

                    flContainer.setVisibility(View.INVISIBLE);
                    flContainer1.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContainerMargin(10, 10, 20, 320, flContainer1);
                    replaceFragment(R.id.container1, getSupportFragmentManager(), new LiveFragment(), true);
                    setRadioButtonSelection(false, false, true, false);
                    BounceView.addAnimTo(radioLive);
                    setTitle(R.string.title_live);
                    shawToolbar();
                    stopAnimateLogo();

                    if (mMediaSessionConnection.getTransportControls() != null) {
                        mMediaSessionConnection.getTransportControls().stop();
                    }
                    break;

                case R.id.tab_radioMusic:

                    flContainer.setVisibility(View.VISIBLE);
                    flContainer1.setVisibility(View.INVISIBLE);
                    stopYoutobePlayer();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    replaceFragment(R.id.container, getSupportFragmentManager(), new MusicCategoryListFragment(), true);
                    // Every selection flag is false, so choosing music leaves no tab tinted except
                    // live when isFeisLive is true.
                    setRadioButtonSelection(false, false, false, false);
                    BounceView.addAnimTo(radioMusic);
                    setTitle(R.string.title_music);
                    shawToolbar();

                    break;

                case R.id.tab_radioShop:

                    flContainer.setVisibility(View.VISIBLE);
                    flContainer1.setVisibility(View.INVISIBLE);
                    stopYoutobePlayer();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    replaceFragment(R.id.container, getSupportFragmentManager(), new ShopFragment(), false);
                    setRadioButtonSelection(false, false, false, true);
                    BounceView.addAnimTo(radioShop);
                    setTitle(R.string.title_shop);
                    shawToolbar();

                    break;

            }
        }

        /**
         * Sets the selected or unselected tint on the news, info, live and shop tabs; the music
         * tab's tint is never changed here. Live is tinted if it is chosen or if isFeisLive is
         * true.
         */
        private void setRadioButtonSelection (boolean selectNews, boolean selectInfo, boolean selectLive,
        boolean selectShop){
            if (selectNews) {
                radioNews.setButtonTintList(Utils.getSelectedButtonColorStateList(this));

            } else {
                radioNews.setButtonTintList(Utils.getUnSelectedButtonColorStateList(this));
            }
            if (selectInfo) {
                radioInfo.setButtonTintList(Utils.getSelectedButtonColorStateList(this));

            } else {
                radioInfo.setButtonTintList(Utils.getUnSelectedButtonColorStateList(this));
            }
            if (selectLive || isFeisLive) {

                radioLive.setButtonTintList(Utils.getSelectedButtonColorStateList(this));

            } else {
                radioLive.setButtonTintList(Utils.getUnSelectedButtonColorStateList(this));
            }

            if (selectShop) {
                radioShop.setButtonTintList(Utils.getSelectedButtonColorStateList(this));

            } else {
                radioShop.setButtonTintList(Utils.getUnSelectedButtonColorStateList(this));
            }
        }

        private void stopYoutobePlayer () {
            // Casts whatever fragment sits in container1 to LiveFragment; in this class only
            // LiveFragment is placed there.
            LiveFragment youtubeFragment = (LiveFragment) getSupportFragmentManager().findFragmentById(R.id.container1);
            if (youtubeFragment != null) {
                youtubeFragment.stopYouTubeVideo();
            }
        }

        public void hideToolbar () {
            mViewHolder.mToolbar.setVisibility(View.GONE);
        }

        public void shawToolbar () {
            mViewHolder.mToolbar.setVisibility(View.VISIBLE);
        }

        public void hideTabBar () {
            tabLayoutMain.setVisibility(View.GONE);
        }

        public void shawTabBar () {
            tabLayoutMain.setVisibility(View.VISIBLE);
        }

        public void hidePlayerWhenPaid () {
            // Only stops the session; once setPlayer has registered mStopObserver, the resulting
            // STATE_STOPPED hides the bar.
            if (mMediaSessionConnection.getTransportControls() != null) {
                mMediaSessionConnection.getTransportControls().stop();
            }
        }

        public void hideMiniPlayer () {
            // Hides the bar, removes the main container's bottom margin and stops the logo
            // animation.
            miniView.setVisibility(View.GONE);
            setContainerMargin(0, 0, 0, 0, flContainer);
            stopAnimateLogo();
        }

        public void shawMiniPlayer () {
            // STATE_ERROR is treated like a stop here: the view is left unchanged and only the
            // playing flag is cleared, posted to the main looper.
            // No playback state published yet counts as STATE_NONE.
            PlaybackStateCompat playbackState = mMediaSessionConnection.getPlaybackState().getValue();
            // When the session has published no playback state yet, the state is treated as
            // STATE_NONE.
            int state = playbackState == null ? PlaybackStateCompat.STATE_NONE : playbackState.getState();
            if (state == PlaybackStateCompat.STATE_NONE || state == PlaybackStateCompat.STATE_STOPPED
                    || state == PlaybackStateCompat.STATE_ERROR)
                new Handler(Looper.getMainLooper()).post(() -> setPlaying(false));
            else {
                // Moves miniView to the top of the container's drawing order and invalidates and
                // relays out the parent before making the bar visible and starting the logo pulse.
                FrameLayout fl = findViewById(R.id.container);
                fl.bringChildToFront(miniView);
                ((View) fl.getParent()).invalidate();
                fl.getParent().requestLayout();
                miniView.setVisibility(View.VISIBLE);
                startAnimateLogo();
            }
        }

        @SuppressWarnings("ConstantConditions")
        public void setResultBack ( int resultCode){
            // Only RESULT_OK acts. NONE or STOPPED hides the bar; otherwise shawMiniPlayer runs
            // and the main container gets a 300 px bottom margin. For example, PLAYING shows the
            // bar with margin 300, while a null state is treated as NONE by shawMiniPlayer, which
            // leaves the bar unchanged, yet the margin is still set to 300.
            if (resultCode == Activity.RESULT_OK) {
                if (mMediaSessionConnection != null && mMediaSessionConnection.getPlaybackState().getValue() != null
                        && (mMediaSessionConnection.getPlaybackState().getValue().getState() == PlaybackStateCompat.STATE_NONE
                        || mMediaSessionConnection.getPlaybackState().getValue().getState() == PlaybackStateCompat.STATE_STOPPED))
                    hideMiniPlayer();
                else {
                    shawMiniPlayer();
                    setContainerMargin(0, 0, 0, 300, flContainer);
                }
            }
        }

        public void startAnimateLogo () {
            Animation heartEffectAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_effect_image);
            // setFillAfter keeps the logo on the animation's final frame, and the shared
            // FeisApp.isPlaying flag is set to true.
            heartEffectAnimation.setFillAfter(true);
            ivLogo.startAnimation(heartEffectAnimation);
            FeisApp.isPlaying = true;
        }

        public void stopAnimateLogo () {
            // Clears the logo animation and the shared flag, then asks a BaseFragment in the main
            // container to stop its own logo animation.
            ivLogo.clearAnimation();
            FeisApp.isPlaying = false;
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).stopAnimateLogo();
            }
        }

        private void setPlayer () {

            // observeForever ties the observers to no lifecycle, which is why onDestroy removes
            // them. They are registered before the service check, so they exist even if the method
            // returns early.
            mMediaSessionConnection.getNowPlaying().observeForever(mNowPlayingObserver);
            mMediaSessionConnection.getPlaybackState().observeForever(mStopObserver);

            if (MusicService.Companion.getInstance() == null)
                return;

            ExoPlayer exoPlayer = MusicService.Companion.getInstance().getExoPlayer();


            if (mMediaSessionConnection.getMediaController() != null) {
                // The controller's repeat-mode integer is passed straight to ExoPlayer, and the
                // transport controls are then set to NONE or ONE. For example, a controller in ALL
                // sets ExoPlayer to that same integer, while the transport controls are set to
                // ONE.
                exoPlayer.setRepeatMode(mMediaSessionConnection.getMediaController().getRepeatMode());
                if (mMediaSessionConnection.getMediaController().getRepeatMode() == PlaybackStateCompat.REPEAT_MODE_NONE)
                    mTransportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
                else
                    mTransportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
            }

            mPlayerControlView.setPlayer(exoPlayer);

            // The bar is shown only when the session state is known and is neither NONE nor
            // STOPPED.
            if (mMediaSessionConnection.getPlaybackState().getValue() != null &&
                    mMediaSessionConnection.getPlaybackState().getValue().getState() != PlaybackStateCompat.STATE_NONE &&
                    mMediaSessionConnection.getPlaybackState().getValue().getState() != PlaybackStateCompat.STATE_STOPPED)
                shawMiniPlayer();
        }

        @Override
        public void onSuccess () {
            // Session connection callback: it repeats the wiring that initializeComponents
            // performs when control is already available.
            mTransportControls = mMediaSessionConnection.getTransportControls();
            if (MusicService.Companion.getInstance() != null)
                setPlayer();
        }

        @Override
        public void onFail () {

        }

        @Override
        public void onClick (View view){

        }

        @Override
        protected void onDestroy () {
            // Removes the observers that setPlayer registered forever and cancels the live poller.
            super.onDestroy();
            mMediaSessionConnection.getNowPlaying().removeObserver(mNowPlayingObserver);
            mMediaSessionConnection.getPlaybackState().removeObserver(mStopObserver);
            timerLiveEvent.cancel();
        }

        @Override
        public void onConfigurationChanged (Configuration newConfig){
            super.onConfigurationChanged(newConfig);
            // Reacts only while LiveFragment occupies container1. Landscape hides the tab bar and
            // toolbar and removes the margins, and portrait restores them with the same values the
            // live tab uses.
            if (getSupportFragmentManager().findFragmentById(R.id.container1) instanceof LiveFragment) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    hideTabBar();
                    hideToolbar();
                    setContainerMargin(0, 0, 0, 0, flContainer1);
                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    shawTabBar();
                    shawToolbar();
                    setContainerMargin(10, 10, 20, 320, flContainer1);
                }
            }
        }

        public void setContainerMargin ( int marginleft, int marginRight, int marginTop,
        int marginBottom, View view){
            // Replaces the view's layout params with new MATCH_PARENT FrameLayout params in
            // pixels. The arguments come in left, right, top, bottom order and are passed to
            // setMargins as left, top, right, bottom.
            FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            containerLayout.setMargins(marginleft, marginTop, marginRight, marginBottom);
            view.setLayoutParams(containerLayout);
        }

        public void setMiniPlayerData (ArrayList < Datum > arrTrackList,int currentPosition){
            // Stores the caller's list reference as given, for maximizePlayerView.
            this.arrTrackList = arrTrackList;
            this.currentPosition = currentPosition;
        }

        @SuppressWarnings("ConstantConditions")
        private void maximizePlayerView () {

            Bundle extras = new Bundle();

            // The media id is added only when now-playing metadata with a description exists. The
            // position and list are whatever setMiniPlayerData last stored, or 0 and null if it
            // was never called.
            if (mMediaSessionConnection != null && mMediaSessionConnection.getNowPlaying().getValue() != null &&
                    mMediaSessionConnection.getNowPlaying().getValue().getDescription() != null)
                extras.putString("BUNDLE_MEDIA_ID", mMediaSessionConnection.getNowPlaying().getValue().getDescription().getMediaId());
            extras.putInt("BUNDLE_CURRENT_SONG_POSITION", currentPosition);
            extras.putSerializable("BUNDLE_TRACK_LIST", arrTrackList);

            // The full player always opens with these fixed mode flags.
            extras.putBoolean("BUNDLE_IS_SINGLE_PLAY", false);
            extras.putBoolean("BUNDLE_IS_PLAY_ALL", true);
            extras.putBoolean("BUNDLE_IS_SHUFFLE_TRACK", false);
            extras.putBoolean("BUNDLE_IS_SHUFFLE_TUNE", false);
            extras.putBoolean("BUNDLE_IS_LOCAL_TRACK", false);

            MixPlayerFragment mixPlayerFragment = new MixPlayerFragment();
            mixPlayerFragment.setArguments(extras);

            // The bar and tab bar are hidden before MixPlayerFragment is added over the current
            // container fragment with a slide-in-from-bottom animation.
            hideMiniPlayer();
            hideTabBar();
            addFragment(R.id.container, getSupportFragmentManager(), getSupportFragmentManager().findFragmentById(R.id.container),
                    mixPlayerFragment, R.anim.slide_bottom_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_no_anim, false);
        }

        public void setPlaying ( boolean playing){
            // Written by shawMiniPlayer through a main-looper post when nothing is playing.
            isPlaying = playing;
        }

        public boolean isPlaying () {
            return isPlaying;
        }

        /**
         * An inner class, so its findViewById calls use the activity's layout; it has to be
         * created after that layout is present.
         */
        private class ViewHolder {
            DuoDrawerLayout mDuoDrawerLayout;
            DuoMenuView mDuoMenuView;
            Toolbar mToolbar;

            ViewHolder() {
                mDuoDrawerLayout = findViewById(R.id.drawer);
                // The menu view is taken from the drawer layout rather than looked up by id.
                mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
                mToolbar = findViewById(R.id.toolbar);

                // Sets the toolbar title's color and text style.
                mToolbar.setTitleTextColor(Color.parseColor("#3E3939"));
                mToolbar.setTitleTextAppearance(HomeActivity.this, R.style.TabBarText);
            }
        }

    }
