/*
 * Checks the Live tab of the signed-in home screen: its WebView loads the channel page, and the
 * views under it report whether the backend has a live event. One test flips the server's live
 * flag and reopens the tab to see the label change. The other plays the page's fullscreen requests
 * through the WebChromeClient the fragment installed on its WebView.
 */
package com.zenderex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.LiveFragment;

import org.junit.Test;

public class LiveTest extends ContentCase {

    private static LiveFragment openLive(HomeActivity home) {
        tap(home.findViewById(R.id.tab_radioLive));
        return top(home, R.id.container1, LiveFragment.class);
    }

    /**
     * The channel URL is loaded at once, but the no-live message shows only after the fragment's
     * event check answers, hence the wait. Going to News and back opens a new LiveFragment, which
     * asks the server again and now finds the event.
     */
    @Test
    public void liveTabShowsTheChannelAndFollowsTheLiveEvent() {
        HomeActivity home = signInDemo();
        LiveFragment live = openLive(home);
        WebView page = view(live, R.id.fragment_live_wvLiveVideo);
        assertEquals("https://www.youtube.com/channel/UCexamplechannel0000000000", shadowOf(page).getLastLoadedUrl());
        View noLive = view(live, R.id.fragment_live_txtNoLive);
        waitUntil("no live event", () -> noLive.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(live, R.id.layout_pb_progress).getVisibility());
        TextView goLive = view(live, R.id.fragment_live_btnGoLive);
        assertEquals(View.VISIBLE, goLive.getVisibility());
        assertEquals(home.getString(R.string.message_go_live_event), goLive.getText().toString());

        ApiServer.setLiveEventStarted(true);
        tap(home.findViewById(R.id.tab_radioNews));
        LiveFragment again = openLive(home);
        TextView watch = view(again, R.id.fragment_live_btnGoLive);
        waitUntil("the live event", () -> home.getString(R.string.message_live_event).equals(watch.getText().toString()));
        assertEquals(View.GONE, view(again, R.id.fragment_live_txtNoLive).getVisibility());

        tap(watch);
        assertEquals(View.GONE, view(again, R.id.fragment_live_llNoLiveEventView).getVisibility());
    }

    @Test
    public void pageVideoGoesFullscreenAndBackAndCanGoFullscreenAgain() {
        HomeActivity home = signInDemo();
        LiveFragment live = openLive(home);
        WebView page = view(live, R.id.fragment_live_wvLiveVideo);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        ViewGroup content = home.findViewById(android.R.id.content);
        View homeScreen = content.getChildAt(0);
        // An array so the lambdas can write to it; it records any call of the custom view
        // callback.
        boolean[] refused = {false};

        // The page's player asks for fullscreen: its video view fills the screen.
        View video = new View(home);
        chrome.onShowCustomView(video, () -> refused[0] = true);
        // The video is not placed in content directly but as the first child of the view that now
        // sits first in content.
        assertSame(video, ((ViewGroup) content.getChildAt(0)).getChildAt(0));

        // It leaves fullscreen: the home screen with the live page is back.
        chrome.onHideCustomView();
        assertSame(homeScreen, content.getChildAt(0));
        assertEquals(View.VISIBLE, view(live, R.id.fragment_live_rlMain).getVisibility());

        View again = new View(home);
        chrome.onShowCustomView(again, () -> refused[0] = true);
        // The callback was never called, so after the first view was hidden the second request was
        // taken as a new fullscreen view.
        assertFalse(refused[0]);
        assertSame(again, ((ViewGroup) content.getChildAt(0)).getChildAt(0));
    }
}
