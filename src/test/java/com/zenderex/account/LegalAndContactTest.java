/*
 * Drives the signed-in home screen through the Legal pages and the Contact Us form, checking what
 * the user sees against what ApiServer holds. Each legal page is opened from its row and waited on
 * until the server's text contains an expected phrase. It is then left by its own back button. The
 * contact test first sends forms that are refused, checks that no feedback reached the server,
 * then sends one valid form and reads the stored entry.
 */
package com.zenderex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.LegalDetailFragment;
import com.zenderex.fragment.LegalFragment;

import org.json.JSONArray;
import org.junit.Test;

public class LegalAndContactTest extends AccountCase {

    @Test
    public void theTermsPrivacyAndCookiesPagesComeFromTheServer() {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        openMenu(home, "Legal");
        // The three pages open one after another from the same Legal list, so page must leave the
        // app back on that list each time; the content strings are only phrases within the page
        // text.
        page(home, R.id.fragment_legal_tvTermsOfUse, "Terms of Use", "The music is for personal practice only.");
        page(home, R.id.fragment_legal_tvPrivacyPolicy, "Privacy Policy", "We keep your email address");
        page(home, R.id.fragment_legal_tvCookiesPolicy, "Cookies Policy", "The app stores your session on the device only.");
    }

    @Test
    public void contactUsChecksTheFieldsAndSendsTheFeedback() throws Exception {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        openMenu(home, "Contact Us");
        assertEquals("CONTACT", home.getTitle().toString());
        // Each refused send hits one rule in turn: an email of only a space counts as empty, an
        // address the format check rejects, then a message of only spaces.
        send(home, " ", "Hello");
        assertMessage(home, "Please enter your email address.");
        send(home, "demo@example", "Hello");
        assertMessage(home, "Please enter a valid email address.");
        send(home, "demo@example.com", "  ");
        assertMessage(home, "Please enter your message.");
        // None of the three refused forms may reach the server, so the feedback list is still
        // empty here.
        assertEquals(0, ApiServer.feedback().length());

        send(home, "demo@example.com", "Please add more hornpipes.");
        assertMessage(home, "Thank you for your feedback.");
        JSONArray feedback = ApiServer.feedback();
        assertEquals(1, feedback.length());
        // The form has no user field, so the stored userId comes from the signed-in session and
        // sits beside the typed email and message.
        assertEquals("user-demo", feedback.getJSONObject(0).getString("userId"));
        assertEquals("demo@example.com", feedback.getJSONObject(0).getString("mailId"));
        assertEquals("Please add more hornpipes.", feedback.getJSONObject(0).getString("message"));
        // After a successful send both fields are cleared.
        assertEquals("", text(home, R.id.fragment_contact_us_edtEmail));
        assertEquals("", text(home, R.id.fragment_contact_us_edtMessage));
    }

    /** Opens one legal page, reads it and goes back with its own back button. */
    private static void page(HomeActivity home, int row, String title, String content) {
        tap(home.findViewById(row));
        assertTrue(shown(home) instanceof LegalDetailFragment);
        // While a detail page is shown the activity toolbar is hidden; the page's own toolbar,
        // found through onTop, carries the title and back button.
        assertEquals(View.GONE, home.findViewById(R.id.toolbar).getVisibility());
        assertEquals(title, ((TextView) onTop(home, R.id.toolbar_tvTitle)).getText().toString());
        TextView page = onTop(home, R.id.fragment_about_tvAboutDetail);
        // The text arrives after a server call, so waitUntil polls until it contains the phrase
        // instead of reading it once.
        waitUntil(title, () -> page.getText().toString().contains(content));
        tap(onTop(home, R.id.toolbar_btnBack));
        assertTrue(shown(home) instanceof LegalFragment);
        // Going back restores the activity toolbar, so the next page call starts from the same
        // state as this one.
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
    }

    /**
     * Fills both contact fields and taps Send without waiting; callers check the outcome with
     * assertMessage.
     */
    private static void send(HomeActivity home, String email, String message) {
        type(home, R.id.fragment_contact_us_edtEmail, email);
        type(home, R.id.fragment_contact_us_edtMessage, message);
        tap(home.findViewById(R.id.fragment_contact_us_btnSend));
    }
}
