/*
 * Checks how the content lists react to having no connection and to a session the server has
 * ended. offlineTab taps a tab offline and checks the alert and the empty view, and
 * assertLoggedOut checks that HomeActivity started LoginActivity and is finishing. The logout
 * tests sign in anew before each case, since a logout ends that HomeActivity, and reach the shop's
 * inner screens and the notifications through ShopTest's and NotificationsTest's helpers.
 */
package com.zenderex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.DownloadFragment;
import com.zenderex.fragment.InformationFragment;
import com.zenderex.fragment.LiveFragment;
import com.zenderex.fragment.NewsListFragment;
import com.zenderex.fragment.NotificationsListFragment;
import com.zenderex.fragment.ShopAdvertisementDetailFragment;
import com.zenderex.fragment.ShopFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The lists' error paths: no connection, and the server's forced logout (status 1 with code 3000,
 * which it sends once the session has ended). The server answers these calls with no other error.
 */
public class ContentErrorsTest extends ContentCase {

    /** Taps a tab offline: a new offline alert shows, and the list shows its empty view. */
    private static AlertDialog offlineTab(HomeActivity home, int tab, Class<? extends Fragment> list) {
        // The alert seen before the tap is kept, so assertNotSame shows the tap raised a new alert
        // rather than finding an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(home.findViewById(tab));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, alert);
        assertTrue(alert.isShowing());
        assertEquals(home.getString(R.string.alert_offline_internet), shadowOf(alert).getMessage().toString());
        // A null list skips the empty-view check; Live passes null and is checked by its hidden
        // go-live button instead.
        if (list != null) {
            assertEquals(View.VISIBLE, view(top(home, list), R.id.layout_empty_view_llMain).getVisibility());
        }
        return alert;
    }

    @Test
    public void offlineListsShowTheAlertAndTheEmptyView() {
        HomeActivity home = signInDemo();
        goOffline(home);
        offlineTab(home, R.id.tab_radioNews, NewsListFragment.class);
        offlineTab(home, R.id.tab_radioInfo, InformationFragment.class);
        offlineTab(home, R.id.tab_radioLive, null);
        // Live's fragment is looked up in container1, not the main container.
        assertEquals(View.GONE, view(top(home, R.id.container1, LiveFragment.class), R.id.fragment_live_btnGoLive).getVisibility());
        AlertDialog alert = offlineTab(home, R.id.tab_radioShop, ShopFragment.class);

        // Notifications open from the drawer rather than a tab, so their empty view is checked
        // separately.
        drawer(home, "Notifications");
        assertEquals(View.VISIBLE, view(top(home, NotificationsListFragment.class), R.id.layout_empty_view_llMain).getVisibility());

        // The alert's OK opens the downloads.
        tap(alert.getButton(AlertDialog.BUTTON_NEUTRAL));
        // top fails when no fragment is in the main container, and its cast fails for any other
        // screen, so this line is the assertion that the downloads opened.
        top(home, DownloadFragment.class);
    }

    private static void assertLoggedOut(HomeActivity home) {
        // peek leaves the intent queued for the next line to take and check.
        waitUntil("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void endedSessionLogsOutFromEachList() {
        // A new sign-in for each tab, because a logout finishes the HomeActivity the next tab
        // would need.
        for (int tab : new int[]{R.id.tab_radioNews, R.id.tab_radioInfo, R.id.tab_radioShop}) {
            HomeActivity home = signInDemo();
            ApiServer.expireSessions();
            tap(home.findViewById(tab));
            assertLoggedOut(home);
        }
        HomeActivity home = signInDemo();
        ApiServer.expireSessions();
        NotificationsTest.openNotifications(home);
        assertLoggedOut(home);
    }

    @Test
    public void endedSessionLogsOutFromTheShopsInnerScreens() {
        HomeActivity home = signInDemo();
        RecyclerView categories = ShopTest.openShop(home);
        // The session ends only once the shop list is open, so only the tap on the first category
        // meets the ended session.
        ApiServer.expireSessions();
        tap(row(categories, 0).findViewById(R.id.llShopMain));
        assertLoggedOut(home);

        home = signInDemo();
        // Each deeper screen is reached with a live session before it is ended, so the logout
        // comes from that screen's own request.
        RecyclerView adverts = ShopTest.openShoes(home, ShopTest.openShop(home));
        ApiServer.expireSessions();
        tap(row(adverts, 1).findViewById(R.id.llShopMain));
        assertLoggedOut(home);

        home = signInDemo();
        ShopAdvertisementDetailFragment advert = ShopTest.openHeavyShoes(home, ShopTest.openShoes(home, ShopTest.openShop(home)));
        ApiServer.expireSessions();
        tap(view(advert, R.id.btn_advertLink));
        assertLoggedOut(home);
        // Zero visits for the advert shows its visit was not counted once the session had ended.
        assertEquals(0, ApiServer.advertisementVisits("ad-step-shoes"));
    }
}
