/*
 * Opens Notifications from the drawer and checks the list's sections. The first recent row and the
 * first older row each carry a header, and the rows after them hide it. With the server's
 * notifications cleared, the empty view shows and the list is gone.
 */
package com.zenderex.content;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.NotificationsListFragment;

import org.junit.Test;

public class NotificationsTest extends ContentCase {

    static NotificationsListFragment openNotifications(HomeActivity home) {
        drawer(home, "Notifications");
        assertEquals("Notifications", home.getTitle().toString());
        return top(home, NotificationsListFragment.class);
    }

    /**
     * A null header means the row's header view must be GONE; otherwise it must be VISIBLE and
     * show that text.
     */
    private static void assertRow(RecyclerView list, int position, String header, String content) {
        View row = row(list, position);
        TextView headerView = row.findViewById(R.id.row_cell_notification_list_tvHeader);
        assertEquals(header == null ? View.GONE : View.VISIBLE, headerView.getVisibility());
        if (header != null) {
            assertEquals(header, headerView.getText().toString());
        }
        assertEquals(content, text(row, R.id.row_cell_notification_list_title));
    }

    @Test
    public void notificationsListRecentThenOlderUnderTheirHeaders() {
        HomeActivity home = signInDemo();
        RecyclerView list = rows(openNotifications(home), R.id.fragment_notification_list_rvNotificationList, 4);

        assertRow(list, 0, "Recent", "New practice tracks are in the music library.");
        assertRow(list, 1, null, "The live stream of the regional championship starts soon.");
        assertRow(list, 2, "Older", "Championship dates have been announced.");
        assertRow(list, 3, null, "Welcome! Complete your profile to get news from your region.");
    }

    @Test
    public void noNotificationsShowsTheEmptyView() {
        // Cleared before sign-in, so the app's fetch finds none. The empty view appears only after
        // that fetch answers, hence the wait.
        ApiServer.clearNotifications();
        HomeActivity home = signInDemo();
        NotificationsListFragment notifications = openNotifications(home);

        View empty = view(notifications, R.id.layout_empty_view_llMain);
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(notifications, R.id.fragment_notification_list_rvNotificationList).getVisibility());
    }
}
