/*
 * Tests of the Live tab's live-event indicator. The fake ApiServer's started flag is set before
 * sign-in, never, or while the user is away. Each test waits until the tab has any tint, which
 * marks that the live check ran, then checks for the selected tint and a pulse, or for the plain
 * tint at scale 1. signInToCreatedHome stops the home activity at create, so a frame watcher can
 * be attached before the animation can start.
 */
package com.zenderex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Choreographer;
import android.view.View;
import android.widget.RadioButton;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.apiserver.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LiveEventTest extends HomeCase {

    @Test
    public void aStartedLiveEventTintsAndPulsesTheLiveTab() {
        // The flag is set before sign-in so that the first live check already finds a started
        // event.
        ApiServer.setLiveEventStarted(true);
        ActivityController<HomeActivity> controller = signInToCreatedHome();
        HomeActivity home = controller.get();
        // Watching starts while the activity is only created, before start and resume, so frames
        // of the pulse are not missed. The frame callbacks fill in largest[0].
        float[] largest = watchScale(home.findViewById(R.id.tab_radioLive));
        controller.start().postCreate(null).resume().visible();

        // The tint stays null until the live check has been applied to the tab.
        waitUntil("the live check", () -> tint(home, R.id.tab_radioLive) != null);
        assertEquals((Integer) selectedTint(), tint(home, R.id.tab_radioLive));
        // 1.2 is the same threshold at which watchScale stops, so a pulse that passed it was
        // recorded.
        assertTrue("the Live tab pulses", largest[0] > 1.2f);
    }

    @Test
    public void withoutALiveEventTheLiveTabIsPlain() {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        RadioButton live = home.findViewById(R.id.tab_radioLive);

        waitUntil("the live check", () -> tint(home, R.id.tab_radioLive) != null);
        assertEquals((Integer) unselectedTint(), tint(home, R.id.tab_radioLive));
        // A delta of 0 requires the scale to be exactly 1, so no animation changed it.
        assertEquals(1f, live.getScaleX(), 0f);
    }

    @Test
    public void anEventThatStartsWhileTheUserIsAwayShowsOnReturn() {
        ActivityController<HomeActivity> controller = signInToCreatedHome().start().postCreate(null).resume().visible();
        HomeActivity home = controller.get();
        waitUntil("the live check", () -> tint(home, R.id.tab_radioLive) != null);

        // The activity is paused and stopped before the flag turns on, so only a check made on the
        // way back can tint the tab.
        controller.pause().stop();
        ApiServer.setLiveEventStarted(true);
        controller.restart().start().resume();
        waitUntil("the Live tab tinted", () -> tint(home, R.id.tab_radioLive) == selectedTint());
    }

    /** Signs in through the login screen; the home screen it leads to is only created. */
    private static ActivityController<HomeActivity> signInToCreatedHome() {
        LoginActivity login = launch();
        type(login, R.id.fragment_login_edtEmail, EMAIL);
        type(login, R.id.fragment_login_edtPassword, PASSWORD);
        tap(login.findViewById(R.id.fragment_login_btnSignIn));
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity below
        // consumes it to build the home screen.
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Only create() is run, so each caller drives the rest of the lifecycle itself.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).create();
    }

    /**
     * Looks at the view's scale on every frame until it has grown or 20 s have passed: Robolectric
     * plays an endless animation once, within one run of the looper, so only a frame sees it.
     */
    private static float[] watchScale(View view) {
        // A one-element array lets the anonymous callback update the value the caller reads later.
        float[] largest = {view.getScaleX()};
        long end = System.currentTimeMillis() + 20000;
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                largest[0] = Math.max(largest[0], view.getScaleX());
                // The callback reposts itself every frame until the scale has passed 1.2 or the 20
                // s wall-clock deadline is reached. For example, a largest value of 1.25 stops it
                // at once.
                if (largest[0] <= 1.2f && System.currentTimeMillis() < end) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        });
        return largest;
    }
}
