package com.zenderex.content;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;

/** Helpers of the content screens' tests: the demo user's home, the screen in a container, a list's rows. */
public abstract class ContentCase extends AppCase {

    /** Signs the demo user in and waits for the first screen's music categories. */
    static HomeActivity signInDemo() {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        RecyclerView music = home.findViewById(R.id.fragment_music_list_rvMusicCategory);
        waitUntil("the music categories", () -> music.getAdapter() != null && music.getAdapter().getItemCount() > 0);
        return home;
    }

    /** The fragment the user sees in a container: the last one added there. */
    static <F extends Fragment> F top(HomeActivity home, int container, Class<F> type) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(container);
        assertNotNull(type.getSimpleName() + " not shown", fragment);
        return type.cast(fragment);
    }

    /** The fragment the user sees in the main container. */
    static <F extends Fragment> F top(HomeActivity home, Class<F> type) {
        return top(home, R.id.container, type);
    }

    /** Waits for a list's rows to arrive from the server. */
    static RecyclerView rows(Fragment fragment, int id, int count) {
        RecyclerView list = view(fragment, id);
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }
}
