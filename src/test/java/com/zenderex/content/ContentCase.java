package com.zenderex.content;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;

/**
 * Helpers of the content screens' tests: the screen on top, the rows of a list, the snackbar.
 */
public abstract class ContentCase extends AppCase {

    /** Signs the demo user in and waits for the first screen's music categories. */
    static HomeActivity signInDemo() {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        RecyclerView music = home.findViewById(R.id.fragment_music_list_rvMusicCategory);
        waitUntil("the music categories", () -> music.getAdapter() != null && music.getAdapter().getItemCount() > 0);
        return home;
    }

    /** The fragment the user sees in a container: the last one added there. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F top(HomeActivity home, int container, Class<F> type) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(container);
        assertNotNull(type.getSimpleName() + " not shown", fragment);
        return type.cast(fragment);
    }

    static <F extends Fragment> F top(HomeActivity home, Class<F> type) {
        return top(home, R.id.container, type);
    }

    static <V extends View> V view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /** Waits for a list's rows to arrive from the server. */
    static RecyclerView rows(Fragment fragment, int id, int count) {
        RecyclerView list = view(fragment, id);
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** A row as shown on screen (the list is laid out first). */
    static View row(RecyclerView list, int position) {
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Lays a view out as a tall screen would, so that lists and pagers make their rows and pages. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar on screen, or null. */
    static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @SuppressWarnings("deprecation")
    static void goOffline(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
