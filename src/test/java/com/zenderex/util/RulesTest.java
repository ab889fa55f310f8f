/*
 * Checks the helper rules the app relies on, run under Robolectric so Android classes such as
 * JSONObject work on the JVM. The tests cover CryptLib encryption with BuildConfig.KEY, the email
 * and password validators, date formatting of server strings, the request paths the Retrofit
 * client builds, and the fallback JSON produced for a reply that is not JSON.
 */
package com.zenderex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenderex.BuildConfig;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.encryption.CryptLib;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The rules the sign-in, track and download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void cryptLibRoundTripsWithTheKeyAndRefusesAnother() {
        CryptLib cryptLib = new CryptLib();
        String first = cryptLib.encryptPlainTextWithRandomIV("/audio/reel.wav", BuildConfig.KEY);
        String second = cryptLib.encryptPlainTextWithRandomIV("/audio/reel.wav", BuildConfig.KEY);

        // A random IV per call makes two encryptions of the same text differ, while both still
        // decrypt with the same key.
        assertNotEquals("a fresh IV each time", first, second);
        assertEquals("/audio/reel.wav", cryptLib.decryptCipherTextWithRandomIV(first, BuildConfig.KEY));
        // Decrypting with any other key throws a RuntimeException rather than returning garbage
        // text.
        assertThrows(RuntimeException.class, () -> cryptLib.decryptCipherTextWithRandomIV(first, "another key"));
    }

    @Test
    public void emailAndPasswordRules() {
        assertTrue(Utils.isValidEmailId("dancer@example.com"));
        assertFalse(Utils.isValidEmailId("dancer@"));
        assertFalse(Utils.isValidEmailId(""));

        assertTrue(Utils.isValidPassword("demo1234"));
        // Eight characters ("demo1234") pass; five and twenty-one are refused, so the allowed
        // length lies between them.
        assertFalse("too short", Utils.isValidPassword("abc12"));
        assertFalse("too long", Utils.isValidPassword("abcdefghij0123456789x"));
        assertFalse("no spaces", Utils.isValidPassword("demo 1234"));
    }

    @Test
    public void serverDatesAreShownInTheirFormats() {
        // Fixes the default zone so formatted times do not depend on the machine. The setting
        // stays for the rest of the JVM run.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("15 Mar 2021", DateUtils.getFormattedDateTrackReleasePlayList("2021-03-15"));
        assertEquals("15 Mar 2021, 10:30 AM", DateUtils.getFormattedDateNotificationList("2021-03-15T10:30:00.000Z"));
        // Input that does not parse comes back unchanged.
        assertEquals("not a date", DateUtils.getFormattedDate("not a date"));

        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        assertEquals(0, DateUtils.getDifferenceFromCurrentDate(server.format(now)));
        // The difference counts whole days back from now: a timestamp 3 × 86,400,000 ms earlier
        // gives 3, and now gives 0.
        assertEquals(3, DateUtils.getDifferenceFromCurrentDate(server.format(new Date(now.getTime() - 3 * 86400000L))));
    }

    @Test
    public void catalogueCallsAskForTheServersPaths() {
        // Started before the client is built, so calls resolve against its address.
        ApiServer.start();
        // encodedPath drops the query string, so only the path the endpoint constant maps to is
        // compared.
        assertEquals("/tracks", WSUtils.getClient().trackList(WSUtils.getHeadersTracks(),
                WSConstants.WS_METHOD_TRACK_LIST + "?categoryId=c1").request().url().encodedPath());
        assertEquals("/tunes", WSUtils.getClient().shuffleTunes(WSUtils.getHeaders(),
                WSConstants.WS_METHOD_TUNES + "?categoryId=c1").request().url().encodedPath());
    }

    @Test
    public void aReplyThatIsNotJsonReadsAsAFailureWithItsMessage() {
        JSONObject reply = WSUtils.getResponseJSON(Response.error(502,
                ResponseBody.create(MediaType.parse("text/html"), "<html>Bad gateway</html>")));
        // The HTML body yields status 0 and statusCode 400 even though the HTTP code was 502,
        // along with the generic message.
        assertEquals(0, reply.optInt("status", -1));
        assertEquals(400, reply.optInt("statusCode"));
        assertEquals("Sorry, Something Went Wrong: Please try again later.", reply.optString("message"));
    }
}
