// Stand-in for nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle, which no registry serves:
// ties a Toolbar's navigation button to a DuoDrawerLayout. Written from the app's caller
// (activity/HomeActivity.java), which turns the built-in indicator off, sets its own icon and its
// own click listener.
package nl.psdcompany.duonavigationdrawer.widgets;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class DuoDrawerToggle implements DuoDrawerLayout.DrawerListener {

    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;
    private boolean drawerIndicatorEnabled = true;
    private int homeAsUpIndicator;

    /**
     * @param openDescription  string resource describing the button while the drawer is closed
     * @param closeDescription string resource describing the button while the drawer is open
     */
    public DuoDrawerToggle(Activity activity, final DuoDrawerLayout drawerLayout, Toolbar toolbar,
                           int openDescription, int closeDescription) {
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer());
    }

    /** With the indicator off, syncState shows the icon given to setHomeAsUpIndicator. */
    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerIndicatorEnabled = enabled;
    }

    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    public void setHomeAsUpIndicator(int resId) {
        homeAsUpIndicator = resId;
    }

    /** Puts the icon and the description of the closed drawer on the toolbar button. */
    public void syncState() {
        if (!drawerIndicatorEnabled && homeAsUpIndicator != 0) {
            toolbar.setNavigationIcon(homeAsUpIndicator);
        }
        toolbar.setNavigationContentDescription(openDescription);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        toolbar.setNavigationContentDescription(closeDescription);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        toolbar.setNavigationContentDescription(openDescription);
    }
}
