/*
 * Checks the walkthrough pages in both places they appear. From help, a tutorial link in a help
 * answer opens them with the toolbar, Done and Skip hidden, and Back or the system back key
 * returns to help. On first launch, Next steps through the pages, and Done on the last page or
 * Skip on the first leads to sign-in. swipeThrough, currentTitle and pageAt find the page the
 * ViewPager shows from its children's positions, and each way out is checked to clear the
 * full-screen window flag.
 */
package com.zenderex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.fragment.HelpFragment;
import com.zenderex.fragment.LoginFragment;
import com.zenderex.fragment.WalkThroughFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class WalkThroughTest extends AuthCase {

    /**
     * Titles in pager order; the first-run test steps through the first four with Next and expects
     * the last, Live, to show Done.
     */
    private static final List<String> PAGES = List.of("Welcome", "Music", "My Music", "News and Info", "Live");

    @Test
    public void helpOpensTheTutorialPagesAndBackReturnsToHelp() {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        tap(home.findViewById(R.id.toolbar_help));
        // The help list may not exist yet, and then may still be empty, so the wait checks both
        // before the first row is read.
        waitUntil("the help questions", () -> home.findViewById(R.id.fragment_contact_us_rvHelpMusic) != null
                && ((RecyclerView) home.findViewById(R.id.fragment_contact_us_rvHelpMusic)).getAdapter().getItemCount() > 0);
        RecyclerView questions = home.findViewById(R.id.fragment_contact_us_rvHelpMusic);
        View row = questions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("How does the app work?", ((TextView) row.findViewById(R.id.row_help_item_tvMain)).getText().toString());
        tap(row.findViewById(R.id.row_help_item_tvMain));
        WebView answer = questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_help_item_tvSub);
        // Tapping the question shows its answer, a WebView holding the tutorial link.
        assertEquals(View.VISIBLE, answer.getVisibility());

        // The WebView loads nothing here: the link tap reaches the client the app set.
        shadowOf(answer).getWebViewClient().shouldOverrideUrlLoading(answer, "tutorial");
        idle();
        assertTrue(shown(home) instanceof WalkThroughFragment);
        // In help mode the toolbar, Done and Skip are all hidden.
        assertEquals(View.GONE, home.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_walkthrough_btnDone).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.row_walk_through_btnSkipe).getVisibility());
        // The pages are swiped rather than stepped with Next, which is hidden here; all five
        // titles must come back in order.
        assertEquals(PAGES, swipeThrough(home));

        tap(home.findViewById(R.id.fragment_walkthrough_btnBack));
        assertTrue(shown(home) instanceof HelpFragment);
        assertEquals("HELP", home.getTitle().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
        // Masking with FLAG_FULLSCREEN gives 0 only when the flag is off, so leaving the
        // walkthrough restores the normal window.
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The system back key leaves it the same way.
        shadowOf(answer).getWebViewClient().shouldOverrideUrlLoading(answer, "tutorial");
        idle();
        assertTrue(shown(home) instanceof WalkThroughFragment);
        home.onBackPressed();
        idle();
        assertTrue(shown(home) instanceof HelpFragment);
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void firstRunPagesGoOnWithNextAndEndWithDoneOrSkip() {
        LoginActivity login = firstLaunch();
        View done = login.findViewById(R.id.fragment_walkthrough_btnDone);
        // subList(0, 4) covers Welcome to News and Info: on each the button reads Next and one tap
        // moves one page.
        for (String page : PAGES.subList(0, 4)) {
            assertEquals(page, currentTitle(login));
            assertEquals("Next", ((TextView) done).getText().toString());
            tap(done);
        }
        assertEquals("Live", currentTitle(login));
        // On the fifth page the same button reads Done, and its tap leaves for sign-in.
        assertEquals("Done", ((TextView) done).getText().toString());
        tap(done);
        assertTrue(shown(login) instanceof LoginFragment);
        assertEquals(0, login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LoginActivity again = firstLaunch();
        // A second first launch checks that Skip leaves from the first page straight to sign-in.
        tap(again.findViewById(R.id.row_walk_through_btnSkipe));
        assertTrue(shown(again) instanceof LoginFragment);
    }

    /** Launches the app as a new user does: the walkthrough comes first. */
    private static LoginActivity firstLaunch() {
        LoginActivity login = launchApp();
        assertTrue(shown(login) instanceof WalkThroughFragment);
        return login;
    }

    /** Swipes from the first page to the last, noting each page's title. */
    private static List<String> swipeThrough(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.fragment_walk_through_vpWalkThrough);
        List<String> seen = new ArrayList<>();
        // The adapter's count sets how many pages are read, so an extra page would make the list
        // longer than PAGES; idle lets each smooth scroll settle before the title is read.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, true);
            idle();
            seen.add(currentTitle(activity));
        }
        return seen;
    }

    private static String currentTitle(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.fragment_walk_through_vpWalkThrough);
        // The pager may not yet have a child laid out at the new position, so the page is waited
        // for.
        waitUntil("the page", () -> pageAt(pager, pager.getCurrentItem()) != null);
        return text(pageAt(pager, pager.getCurrentItem()), R.id.row_walkthrough_title);
    }

    /** The page view the pager shows at this position (pages sit side by side, one pager wide). */
    private static View pageAt(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager lays pages side by side, page n starting at n times its width, so on a
            // 1080-pixel pager the child at left 2160 is page 2; before layout the width is 0 and
            // every page would match position 0, hence the width check.
            if (pager.getWidth() > 0 && page.getLeft() == position * pager.getWidth()) {
                return page;
            }
        }
        // No child sits at that position yet, which currentTitle waits out.
        return null;
    }
}
