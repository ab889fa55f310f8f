package com.zenderex.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.InformationFragment;
import com.zenderex.fragment.InformationRegionFragment;

import org.junit.Test;

public class InfoTest extends ContentCase {

    private static final String SERVER = System.getProperty(ApiServer.SERVER_PROPERTY);

    private static RecyclerView openInfo(HomeActivity home) {
        tap(home.findViewById(R.id.tab_radioInfo));
        return rows(top(home, InformationFragment.class), R.id.fragment_info_list_rvInfoList, 2);
    }

    private static void tapTile(RecyclerView grid, int position) {
        tap(row(grid, position).findViewById(R.id.row_cell_info_list_llMain));
    }

    private static Intent browser(HomeActivity home) {
        waitUntil("the browser", () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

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

    @Test
    public void entryWithoutRegionsOpensItsLinkInTheBrowser() {
        HomeActivity home = signInDemo();
        tapTile(openInfo(home), 1);

        Intent link = browser(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(SERVER + "pages/info-venues", link.getDataString());
    }
}
