/*
 * Robolectric tests of the home screen's navigation. After signing in, each test taps a drawer
 * entry, a bottom tab, the toolbar help button or an offline alert's button. It then checks the
 * activity title, the class of the fragment on top, and which tab icons carry the selected tint.
 * TINTED_TABS drives assertTintedAlone, which compares every listed tab's tint against the one
 * expected as chosen.
 */
package com.zenderex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.fragment.ContactUsFragment;
import com.zenderex.fragment.DownloadFragment;
import com.zenderex.fragment.HelpFragment;
import com.zenderex.fragment.InformationFragment;
import com.zenderex.fragment.LegalFragment;
import com.zenderex.fragment.LiveFragment;
import com.zenderex.fragment.MusicCategoryListFragment;
import com.zenderex.fragment.NewsListFragment;
import com.zenderex.fragment.NotificationsListFragment;
import com.zenderex.fragment.ShopFragment;
import com.zenderex.fragment.SubscriptionFragment;
import com.zenderex.fragment.UserMusicListFragment;
import com.zenderex.fragment.UserProfileFragment;
import com.zenderex.fragment.UserSettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeNavigationTest extends HomeCase {

    /**
     * Music is not listed, so its tint is never compared. Passing Music's id or 0 to
     * assertTintedAlone matches none of these ids and requires all four tabs to show the
     * unselected tint.
     */
    private static final int[] TINTED_TABS = {R.id.tab_radioNews, R.id.tab_radioInfo, R.id.tab_radioLive, R.id.tab_radioShop};

    @Test
    public void homeOpensOnMusicAndTheDrawerOpensEveryScreen() {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        assertEquals("Music", home.getTitle().toString());
        // The drawer is used only once the music category list has rows, so the first screen has
        // finished loading before navigation starts.
        waitUntil("the music categories", () -> rows(home, R.id.fragment_music_list_rvMusicCategory) > 0);

        // Each row holds the drawer entry's text, the title the activity must then show, and the
        // fragment class that must end up on top.
        Object[][] options = {
                {"Profile", "MY PROFILE", UserProfileFragment.class},
                {"My Music", "MY PLAYLISTS", UserMusicListFragment.class},
                {"Downloads", "MY DOWNLOADS", DownloadFragment.class},
                {"Notifications", "Notifications", NotificationsListFragment.class},
                {"Legal", "Legal", LegalFragment.class},
                {"Subscription", "SUBSCRIPTION", SubscriptionFragment.class},
                {"Contact Us", "CONTACT", ContactUsFragment.class},
                {"Settings", "Settings", UserSettingsFragment.class}};
        for (Object[] option : options) {
            // The drawer is opened again for every option because each choice must close it, as
            // the check two lines below asserts.
            tap(withText(openDrawer(home), (String) option[0]));
            assertEquals(option[1], home.getTitle().toString());
            assertEquals(option[2], top(home).getClass());
            assertFalse(drawerOpen(home));
        }

        View menu = openDrawer(home);
        // Tapping the drawer's "Demo Dancer!" text must also lead to the profile screen and close
        // the drawer.
        tap(withText(menu, "Demo Dancer!"));
        assertEquals(UserProfileFragment.class, top(home).getClass());
        assertFalse(drawerOpen(home));
    }

    @Test
    public void tabsAndHelpOpenTheirScreensAndTintTheChosenTab() {
        HomeActivity home = signIn(EMAIL, PASSWORD);

        // Each row holds a tab id, the title it sets and the fragment it shows. Music comes last,
        // so the check after the loop finds its radio button checked. For Music, assertTintedAlone
        // requires all four tinted tabs to be plain.
        Object[][] tabs = {
                {R.id.tab_radioNews, "News", NewsListFragment.class},
                {R.id.tab_radioInfo, "Info", InformationFragment.class},
                {R.id.tab_radioShop, "Shop", ShopFragment.class},
                {R.id.tab_radioMusic, "Music", MusicCategoryListFragment.class}};
        for (Object[] tab : tabs) {
            tap(home.findViewById((int) tab[0]));
            assertEquals(tab[1], home.getTitle().toString());
            assertEquals(tab[2], top(home).getClass());
            assertTintedAlone(home, (int) tab[0]);
        }
        // The Music tab shows its choice by being checked; its icon takes no tint.
        assertTrue(((RadioButton) home.findViewById(R.id.tab_radioMusic)).isChecked());

        // Live is checked apart from the loop: its fragment is looked up in container1, which must
        // become visible while container turns invisible.
        tap(home.findViewById(R.id.tab_radioLive));
        assertEquals("Live", home.getTitle().toString());
        assertEquals(LiveFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.container1).getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.container1).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.container).getVisibility());
        assertTintedAlone(home, R.id.tab_radioLive);

        // Help from the toolbar must bring container back and leave none of the four tabs tinted,
        // since 0 matches no tab id.
        tap(home.findViewById(R.id.toolbar_help));
        assertEquals("Help", home.getTitle().toString());
        assertEquals(HelpFragment.class, top(home).getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.container).getVisibility());
        assertTintedAlone(home, 0);
    }

    @Test
    public void offlineAlertOpensTheDownloads() {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        goOffline(home);

        tap(home.findViewById(R.id.tab_radioNews));
        // The alert raised by the News tap while offline is the latest one Robolectric recorded.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.alert_offline_internet), shadowOf(alert).getMessage().toString());
        // The neutral button must open the downloads screen and dismiss the alert.
        tap(alert.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(DownloadFragment.class, top(home).getClass());
        assertFalse(alert.isShowing());
    }

    /** Only the given tab (0: none) of News, Info, Live and Shop is tinted as chosen. */
    private static void assertTintedAlone(HomeActivity home, int chosen) {
        // Each failure message names the tab's resource entry. The expected tint is boxed because
        // tint() can return null, and comparing two Integers with assertEquals uses equals.
        for (int tab : TINTED_TABS) {
            assertEquals(home.getResources().getResourceEntryName(tab),
                    (Integer) (tab == chosen ? selectedTint() : unselectedTint()), tint(home, tab));
        }
    }
}
