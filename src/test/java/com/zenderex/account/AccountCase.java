package com.zenderex.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.LoginActivity;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** What the account tests share: Google's sign-in, a view of the screen on top, rows scrolled into view. */
abstract class AccountCase extends AppCase {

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

    /** A view of the screen on top (a hidden screen below may have views with the same ids). */
    static <V extends View> V onTop(FragmentActivity activity, int id) {
        return view(shown(activity), id);
    }

    /** One row of a list, scrolled into view. */
    static View rowInView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The text of one view of each row of a list, each row scrolled into view. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(rowInView(list, i), id));
        }
        return texts;
    }
}
