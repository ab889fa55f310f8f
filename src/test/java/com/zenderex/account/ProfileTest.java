/*
 * Checks the Profile screen against the premium user's record on ApiServer. The saved names,
 * organisation and region are shown, and blank names are refused without touching the server. A
 * valid save updates the record, the drawer header and what the screen shows when reopened.
 * openProfile waits for the spinners to fill, and chosen reads the text of a spinner's selected
 * row.
 */
package com.zenderex.account;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.UserProfileFragment;

import org.json.JSONObject;
import org.junit.Test;

public class ProfileTest extends AccountCase {

    @Test
    public void theProfileShowsTheSavedNamesOrganisationAndRegionAndSavesChanges() throws Exception {
        HomeActivity home = signIn("premium@example.com", "premium123");
        openProfile(home);
        assertEquals("Pat", text(home, R.id.fragment_user_profile_edtFirstName));
        assertEquals("Premium", text(home, R.id.fragment_user_profile_edtLastName));
        assertEquals("Coastal Dance League", chosen(home, R.id.fragment_user_profile_spOrganization));
        assertEquals("Harbour", chosen(home, R.id.fragment_user_profile_spRegion));

        // A single space counts as an empty first name.
        type(home, R.id.fragment_user_profile_edtFirstName, " ");
        tap(home.findViewById(R.id.fragment_user_profile_btnSave));
        assertMessage(home, "Please enter your first name.");
        type(home, R.id.fragment_user_profile_edtFirstName, "Patricia");
        type(home, R.id.fragment_user_profile_edtLastName, "");
        tap(home.findViewById(R.id.fragment_user_profile_btnSave));
        assertMessage(home, "Please enter your last name.");
        // Neither refused save reached the server, which still holds the first name Pat.
        assertEquals("Pat", ApiServer.user("premium@example.com").getString("firstName"));

        type(home, R.id.fragment_user_profile_edtLastName, "Piper");
        ((Spinner) home.findViewById(R.id.fragment_user_profile_spRegion)).setSelection(1);
        idle();
        tap(home.findViewById(R.id.fragment_user_profile_btnSave));
        assertMessage(home, "Your profile has been saved.");
        JSONObject user = ApiServer.user("premium@example.com");
        assertEquals("Patricia", user.getString("firstName"));
        assertEquals("Piper", user.getString("lastName"));
        assertEquals("region-coast-islands", user.getString("regionId"));
        // The drawer header shows the full name followed by an exclamation mark.
        assertEquals("Patricia Piper!", text(home, R.id.duo_view_header_text_sub_title));

        // Back on the profile later, the saved region is the one shown.
        openMenu(home, "Settings");
        // Leaving through Settings and reopening reloads the profile, so the spinner shows the
        // saved region rather than the last choice on screen.
        openProfile(home);
        assertEquals("Coastal Dance League", chosen(home, R.id.fragment_user_profile_spOrganization));
        assertEquals("Islands", chosen(home, R.id.fragment_user_profile_spRegion));
    }

    private static void openProfile(HomeActivity home) {
        openMenu(home, "Profile");
        // The organisation spinner fills after a server call, so waiting for its selected text
        // also waits for the data.
        waitUntil("the saved organisation", () -> shown(home) instanceof UserProfileFragment
                && "Coastal Dance League".equals(chosen(home, R.id.fragment_user_profile_spOrganization)));
    }

    private static String chosen(HomeActivity home, int spinner) {
        Spinner s = home.findViewById(spinner);
        // A spinner with no rows yet has no selected view; returning null then lets waitUntil keep
        // polling instead of failing.
        return s.getSelectedView() == null ? null
                : text(s.getSelectedView(), R.id.row_spinner_item_tvText);
    }
}
