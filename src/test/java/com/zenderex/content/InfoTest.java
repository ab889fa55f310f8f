/*
 * Drives the Info tab of a signed-in demo home screen and checks where each tile leads. An entry
 * with regions opens a region list, a region opens its sub-regions, and a leaf or an entry without
 * regions hands its page link to the browser as a VIEW intent. openInfo, tapTile and browser chain
 * along that path, and expected links are built on the server base held in SERVER. Three tests
 * change conditions first: one drops a page from the server's data, one switches tab while a link
 * is still being checked, and one points the web-service client at a closed port and pauses the
 * activity.
 */
package com.zenderex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.InformationFragment;
import com.zenderex.fragment.InformationRegionFragment;
import com.zenderex.fragment.NewsListFragment;
import com.zenderex.webservice.WSCallback;
import com.zenderex.webservice.WSUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class InfoTest extends ContentCase {

    /**
     * Base address of the replacement server, read from the system property ApiServer names. The
     * expected links are this string with the page path appended, e.g. SERVER +
     * "pages/info-venues".
     */
    private static final String SERVER = System.getProperty(ApiServer.SERVER_PROPERTY);

    private static RecyclerView openInfo(HomeActivity home) {
        tap(home.findViewById(R.id.tab_radioInfo));
        return rows(top(home, InformationFragment.class), R.id.fragment_info_list_rvInfoList, 2);
    }

    private static void tapTile(RecyclerView grid, int position) {
        tap(row(grid, position).findViewById(R.id.row_cell_info_list_llMain));
    }

    /**
     * peekNextStartedActivity leaves the intent queued while waiting, and getNextStartedActivity
     * then removes it, so a later null check sees only activities started after this one.
     */
    private static Intent browser(HomeActivity home) {
        waitUntil("the browser", () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Walks the whole path. Tile 0 opens a region list titled Dance Schools with North and South,
     * and North opens a second region list of its own schools. Tapping the second school, not
     * Harbour at row 0, gives a VIEW intent for pages/info-hill-school.
     */
    @Test
    public void entryOpensItsRegionsAndRegionItsSubRegions() {
        HomeActivity home = signInDemo();
        RecyclerView grid = openInfo(home);
        assertEquals("Dance Schools", text(row(grid, 0), R.id.row_cell_info_list_title));
        assertEquals("Competition Venues", text(row(grid, 1), R.id.row_cell_info_list_title));

        tapTile(grid, 0);
        InformationRegionFragment regions = top(home, InformationRegionFragment.class);
        assertEquals("Dance Schools", text(regions.requireView(), R.id.toolbar_tvTitle));
        RecyclerView regionGrid = rows(regions, R.id.fragment_info_region_list_rvInfoList, 2);
        assertEquals("North", text(row(regionGrid, 0), R.id.row_cell_info_list_title));
        assertEquals("South", text(row(regionGrid, 1), R.id.row_cell_info_list_title));

        tapTile(regionGrid, 0);
        InformationRegionFragment subRegions = top(home, InformationRegionFragment.class);
        assertEquals("North", text(subRegions.requireView(), R.id.toolbar_tvTitle));
        RecyclerView schools = rows(subRegions, R.id.fragment_info_region_list_rvInfoList, 2);
        assertEquals("Harbour School of Dance", text(row(schools, 0), R.id.row_cell_info_list_title));

        tapTile(schools, 1);
        Intent link = browser(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(SERVER + "pages/info-hill-school", link.getDataString());
    }

    /**
     * Competition Venues, the second tile, has no regions, so one tap goes straight to the browser
     * with its own page.
     */
    @Test
    public void entryWithoutRegionsOpensItsLinkInTheBrowser() {
        HomeActivity home = signInDemo();
        tapTile(openInfo(home), 1);

        Intent link = browser(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(SERVER + "pages/info-venues", link.getDataString());
    }

    /** Takes a page off the server, as when a school's page is gone: the server then answers 404. */
    private static void takeDown(String page) throws Exception {
        // state is private and static, hence setAccessible and invoke with a null receiver. Its
        // result keeps the server's JSON in a field named data, whose pages object is keyed by
        // page name.
        Method state = ApiServer.class.getDeclaredMethod("state");
        state.setAccessible(true);
        Object store = state.invoke(null);
        Field data = store.getClass().getDeclaredField("data");
        data.setAccessible(true);
        ((JSONObject) data.get(store)).getJSONObject("pages").remove(page);
    }

    /**
     * The page is removed before sign-in, so the app's check of the Hill School link finds it
     * gone. Along the same path as the first test, the outcome must be the common error message
     * and no started activity.
     */
    @Test
    public void regionLinkWhosePageIsGoneShowsAnErrorInsteadOfTheBrowser() throws Exception {
        takeDown("info-hill-school");
        HomeActivity home = signInDemo();
        tapTile(openInfo(home), 0);
        RecyclerView regionGrid = rows(top(home, InformationRegionFragment.class), R.id.fragment_info_region_list_rvInfoList, 2);
        tapTile(regionGrid, 0);
        tapTile(rows(top(home, InformationRegionFragment.class), R.id.fragment_info_region_list_rvInfoList, 2), 1);

        assertMessage(home, home.getString(R.string.alert_common_error));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * The check of the Competition Venues link is still pending when the tab switches to News.
     * Once it answers, News must still be on top and no browser intent may be queued.
     */
    @Test
    public void leavingInfoWhileALinkIsCheckedOpensNothing() throws Exception {
        HomeActivity home = signInDemo();
        RecyclerView grid = openInfo(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        row(grid, 1).findViewById(R.id.row_cell_info_list_llMain).performClick();
        // The user switches to News before the link's check has answered.
        home.findViewById(R.id.tab_radioNews).performClick();
        // Runs the tab's fragment transaction now, so News has replaced Info before the check's
        // result can be delivered.
        home.getSupportFragmentManager().executePendingTransactions();

        // The check runs on the app's serial AsyncTask executor: a task queued behind it runs once
        // it has posted its result, which the main looper then delivers.
        FutureTask<Void> checked = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(checked);
        // Waits at most 15 seconds; if the executor stays busy, get throws a TimeoutException and
        // the test fails.
        checked.get(15, TimeUnit.SECONDS);
        idle();
        top(home, NewsListFragment.class);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * A failed Info request must close its progress dialog even though the activity was paused
     * while the request was out. The fragment must then show its empty view instead of its
     * progress bar.
     */
    @Test
    public void infoRequestFailingWhileThePhoneIsAsleepClosesItsDialog() throws Exception {
        HomeActivity home = signInDemo();
        // Nothing listens on port 1: the request fails as on a dropped connection.
        setStatic(WSUtils.class, "wsCallback",
                new Retrofit.Builder().baseUrl("http://127.0.0.1:1/").build().create(WSCallback.class));
        // The finally block sets wsCallback back to null whether the asserts pass or fail, so the
        // client aimed at port 1 does not stay in place.
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            home.findViewById(R.id.tab_radioInfo).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            InformationFragment info = top(home, InformationFragment.class);
            Dialog progress = ShadowDialog.getLatestDialog();
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);

            waitUntil("the progress dialog closed", () -> !progress.isShowing());
            assertEquals(View.GONE, view(info, R.id.layout_pb_progress).getVisibility());
            assertEquals(View.VISIBLE, view(info, R.id.layout_empty_view_llMain).getVisibility());
        } finally {
            setStatic(WSUtils.class, "wsCallback", null);
        }
    }
}
