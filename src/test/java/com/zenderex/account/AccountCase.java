package com.zenderex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

/**
 * What the account tests share: the drawer as a user opens it, the screen on top and the message
 * the user last saw.
 */
abstract class AccountCase extends AppCase {

    /** Material's snackbar queue outlives each test's app: a snackbar left showing by the one
     * before would hold back every later one. */
    @Before
    public void emptySnackbarQueue() throws Exception {
        setStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    /** Opens the drawer with the toolbar's menu button and taps one of its options. */
    static void openMenu(HomeActivity home, String option) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
        ArrayList<View> found = new ArrayList<>();
        ((DuoDrawerLayout) home.findViewById(R.id.drawer)).getMenuView().findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        View row = null;
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(option)) {
                row = view;
            }
        }
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        tap(row);
    }

    /** Signs in with Google as the user does: Play services' sign-in activity hands back the account. */
    static void signInWithGoogle(LoginActivity login, String id, String email, String firstName, String lastName) {
        tap(login.findViewById(R.id.fragment_login_btnGoogle));
        IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        // Its own factory, obfuscated in this release.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, email, firstName + " " + lastName,
                firstName, lastName, null, 0L, id, new HashSet<>());
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
    }

    /** The fragment the user sees in the activity's container. */
    static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the snackbar with this text to be the newest one. */
    static void assertMessage(Activity activity, String text) {
        try {
            waitUntil("the message \"" + text + "\"", () -> text.equals(newestMessage(activity)));
        } catch (AssertionError e) {
            assertEquals(text, newestMessage(activity));
        }
    }

    static String newestMessage(Activity activity) {
        TextView[] found = new TextView[1];
        find(activity.getWindow().getDecorView(), found);
        return found[0] == null ? null : found[0].getText().toString();
    }

    private static void find(View view, TextView[] found) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            found[0] = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A view of the screen on top (a hidden screen below may have views with the same ids). */
    @SuppressWarnings("unchecked")
    static <V extends View> V onTop(FragmentActivity activity, int id) {
        return (V) shown(activity).getView().findViewById(id);
    }

    /** One row of a list, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The text of one view of each row of a list. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
