/*
 * Opens the terms, privacy and cookies pages from the clickable links in the registration screen's
 * text and checks each page's title and content. read does the whole round trip for one link and
 * ends back on registration, so each of the test's three calls starts from the registration
 * screen.
 */
package com.zenderex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zenderex.R;
import com.zenderex.activity.LoginActivity;
import com.zenderex.fragment.RegistrationFragment;
import com.zenderex.fragment.TermsAndPrivacyFragment;

import org.junit.Test;

public class TermsTest extends AuthCase {

    @Test
    public void theThreePagesOpenFromTheRegistrationText() {
        LoginActivity login = launch();
        openRegistration(login);

        read(login, "Terms of Use", "The music is for personal practice only.");
        read(login, "Privacy Policy", "We keep your email address, name, organisation and region to run your account.");
        read(login, "Cookies Policy", "The app stores your session on the device only.");
    }

    /** Taps the link in the registration text, reads the page, and goes back. */
    private static void read(LoginActivity login, String link, String content) {
        TextView terms = login.findViewById(R.id.fragment_registration_tvTermCondition);
        Spanned text = (Spanned) terms.getText();
        // The link is found by its visible words and only spans over that range are taken; the
        // first assert needs exactly one span there and the second needs it to cover just those
        // words, so a single span over the whole sentence would pass the first and fail the
        // second.
        int at = text.toString().indexOf(link);
        ClickableSpan[] spans = text.getSpans(at, at + link.length(), ClickableSpan.class);
        assertEquals(link, 1, spans.length);
        assertEquals(link, text.toString().substring(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])));
        // Calling the span's onClick with the TextView as its widget runs the handler a touch on
        // the link would run.
        spans[0].onClick(terms);
        idle();

        assertTrue(shown(login) instanceof TermsAndPrivacyFragment);
        assertEquals(link, text(login, R.id.fragment_term_privacy_tvTitle));
        // The title is checked at once, while the page body is waited for until it holds the
        // expected sentence.
        waitUntil(link + " page", () -> text(login, R.id.fragment_terms_privacy_tvDetail).contains(content));

        tap(login.findViewById(R.id.fragment_term_privacy_btnBack));
        // Back must return to registration, which the next read relies on to find the text again.
        assertTrue(shown(login) instanceof RegistrationFragment);
    }
}
