/*
 * Exercises the help screen as a user would. After signing in, the toolbar's help button opens a
 * tabbed screen whose music and general question lists arrive from the backend replacement. The
 * tests check the question texts, that one answer is open at a time, and that each answer's link
 * opens its screen. They also check that data arriving while the activity is stopped is shown once
 * it returns.
 */
package com.zenderex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.fragment.ContactUsFragment;
import com.zenderex.fragment.HelpFragment;
import com.zenderex.fragment.SubscriptionFragment;
import com.zenderex.fragment.UserMusicListFragment;
import com.zenderex.fragment.UserProfileFragment;
import com.zenderex.fragment.WalkThroughFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class HelpTest extends AccountCase {

    @Test
    public void helpListsMusicAndGeneralQuestionsAndAnAnswerOpensOnTap() {
        HomeActivity home = openHelp();
        RecyclerView music = home.findViewById(R.id.fragment_contact_us_rvHelpMusic);
        assertEquals(Arrays.asList("How does the app work?", "How do I play a track?", "Can I practise offline?",
                "Where are my playlists?"), rowTexts(music, R.id.row_help_item_tvMain));
        // Answers start collapsed.
        assertEquals(View.GONE, answer(music, 1).getVisibility());

        // Both the question text and the arrow toggle an answer, and opening row 2 closes row 1,
        // so only one answer is open at a time.
        tap(rowInView(music, 1).findViewById(R.id.row_help_item_tvMain));
        assertEquals(View.VISIBLE, answer(music, 1).getVisibility());
        tap(rowInView(music, 2).findViewById(R.id.row_help_item_arrow));
        assertEquals(View.GONE, answer(music, 1).getVisibility());
        assertEquals(View.VISIBLE, answer(music, 2).getVisibility());

        // The general questions live in the second tab, so their list is only read after switching
        // to it.
        generalTab(home);
        RecyclerView general = home.findViewById(R.id.fragment_contact_us_rvHelpGeneral);
        assertEquals(Arrays.asList("How do I change my region?", "How do I cancel a subscription?", "How do I reach you?"),
                rowTexts(general, R.id.row_help_item_tvMain));
    }

    @Test
    public void linksInAnswersOpenTheirScreens() {
        HomeActivity home = openHelp();
        RecyclerView music = home.findViewById(R.id.fragment_contact_us_rvHelpMusic);
        // Row 0's link leads to the walkthrough and row 3's to the user's music list, while the
        // general rows lead to profile, subscription and contact.
        assertTrue(followLink(home, music, 0) instanceof WalkThroughFragment);
        assertTrue(followLink(home, music, 3) instanceof UserMusicListFragment);

        generalTab(home);
        RecyclerView general = home.findViewById(R.id.fragment_contact_us_rvHelpGeneral);
        assertTrue(followLink(home, general, 0) instanceof UserProfileFragment);
        assertTrue(followLink(home, general, 1) instanceof SubscriptionFragment);
        assertTrue(followLink(home, general, 2) instanceof ContactUsFragment);
    }

    private static HomeActivity openHelp() {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        tap(home.findViewById(R.id.toolbar_help));
        // The question list exists only once the server's reply has been handled on the main
        // looper, so the test waits for it rather than idling once.
        waitUntil("the music questions", () -> home.findViewById(R.id.fragment_contact_us_rvHelpMusic) != null);
        assertEquals("Help", home.getTitle().toString());
        return home;
    }

    private static void generalTab(HomeActivity home) {
        // Tab index 1 is the general tab; tapping its view goes through tap's delay like a user's
        // touch.
        tap(((TabLayout) home.findViewById(R.id.tabLayout_help)).getTabAt(1).view);
        // Checks the general list is actually visible, not just present in the hierarchy.
        assertTrue(home.findViewById(R.id.fragment_contact_us_rvHelpGeneral).isShown());
    }

    private static WebView answer(RecyclerView list, int position) {
        // The answer row holds a WebView under the id row_help_item_tvSub.
        return rowInView(list, position).findViewById(R.id.row_help_item_tvSub);
    }

    /** Opens an answer, taps the link in it (the WebView asks its client) and goes back to help. */
    private static Object followLink(HomeActivity home, RecyclerView list, int position) {
        tap(rowInView(list, position).findViewById(R.id.row_help_item_tvMain));
        WebView answer = answer(list, position);
        // The WebView does not load pages here, so the client's shouldOverrideUrlLoading is called
        // directly; true means the client handled the link itself.
        assertTrue(shadowOf(answer).getWebViewClient().shouldOverrideUrlLoading(answer, "https://help.example/"));
        // shown idles first, so the fragment read is the one the link opened.
        Object opened = shown(home);
        // Back must return to HelpFragment so that the next followLink finds the same list.
        home.onBackPressed();
        assertTrue(shown(home) instanceof HelpFragment);
        return opened;
    }

    @Test
    public void helpDataThatArrivesWhileTheAppIsInTheBackgroundShowsOnReturn() {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        // Waits out the one-second tap guard but clicks without tap's idle, so the main looper
        // does not run and the server's reply is not yet handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        home.findViewById(R.id.toolbar_help).performClick();
        // Runs the fragment transaction alone, so the help screen is on top while the reply is
        // still pending.
        home.getSupportFragmentManager().executePendingTransactions();
        HelpFragment help = (HelpFragment) top(home);
        // The user leaves the app before the server answers: it stops and its state is saved.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and save state follow the order the system uses when the user leaves the
        // app.
        system.callActivityOnPause(home);
        system.callActivityOnStop(home);
        system.callActivityOnSaveInstanceState(home, new Bundle());
        // The reply is handled while the activity is stopped with its state saved; the list
        // fragment appearing in the child container shows it was handled.
        waitUntil("the help data", () -> help.getChildFragmentManager().findFragmentById(R.id.frameLayout_help_list) != null);

        // Restart, start and resume follow the order the system uses when the user returns.
        system.callActivityOnRestart(home);
        system.callActivityOnStart(home);
        system.callActivityOnResume(home);
        idle();
        // The four music questions are the same ones the first test lists.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.fragment_contact_us_rvHelpMusic)).getAdapter().getItemCount());
    }
}
