/*
 * These tests check the app's rules and failure paths under Robolectric. A service with no result
 * receiver must post nothing, and the address lookup must fail with a different message for each
 * cause. A post to a port with no listener must return null, a card must count as expired by
 * month, and amounts must be formatted with a dot whatever the locale. Tests that change
 * process-wide settings, such as the hub URL system property and the default Locale, put them back
 * in a finally block.
 */
package com.galsalin.passengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.services.FetchAddressIntentService;
import com.galsalin.passengerapp.services.GetNearestDriversService;
import com.galsalin.passengerapp.services.LoginService;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.PaymentCardsItem;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Locale;

/**
 * The rules and error paths that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test can use the Hub calls below.
        Hub.start();
    }

    @Test
    public void aServiceWithNoReceiverSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing this static field leaves GetNearestDriversService with no receiver, and the
        // login intent below carries only email and password, so neither service has anywhere to
        // send a result.
        MainActivity.getNearestDriversResultReceiver = null;

        // The test passes only if the collection that recordPosts returns for the block is empty.
        assertTrue(Hub.recordPosts(() -> {
            // handleIntent runs the service's work on the test thread, so both services have
            // finished before the block returns.
            Robolectric.buildIntentService(LoginService.class, new Intent(app, LoginService.class)
                    .putExtra("email", "a@example.com").putExtra("password", "pw")).create().handleIntent();
            Robolectric.buildIntentService(GetNearestDriversService.class, new Intent(app, GetNearestDriversService.class)
                    .putExtra("latitude", 13.9).putExtra("longitude", -60.9)).create().handleIntent();
        }).isEmpty());
    }

    /**
     * Runs the address service through Hub.call with only the location extra; callers read "code"
     * and RESULT_DATA_KEY from the Bundle it returns.
     */
    private static Bundle fetchAddress(Location location) {
        return Hub.call(FetchAddressIntentService.class, new Intent().putExtra(Constants.LOCATION_DATA_EXTRA, location));
    }

    @Test
    public void fetchAddressFailsWithItsOwnMessage() {
        Context app = RuntimeEnvironment.getApplication();
        // There are three failure causes: a null location, a latitude of 91 (past the ±90 range),
        // and valid coordinates for which the test expects no address. Each must give
        // FAILURE_RESULT with its own string resource.
        Bundle none = fetchAddress(null);
        Bundle outOfRange = fetchAddress(Hub.location(91, 0));
        Bundle midAtlantic = fetchAddress(Hub.location(31, -29));

        assertEquals(Constants.FAILURE_RESULT, none.getInt("code"));
        assertEquals(app.getString(R.string.no_location_data_provided), none.getString(Constants.RESULT_DATA_KEY));
        assertEquals(Constants.FAILURE_RESULT, outOfRange.getInt("code"));
        assertEquals(app.getString(R.string.invalid_lat_long_used), outOfRange.getString(Constants.RESULT_DATA_KEY));
        assertEquals(Constants.FAILURE_RESULT, midAtlantic.getInt("code"));
        assertEquals(app.getString(R.string.no_address_found), midAtlantic.getString(Constants.RESULT_DATA_KEY));
    }

    @Test
    public void aPostThatNoServerAnswersGivesNull() throws Exception {
        // Binding port 0 makes the OS pick a free port, and try-with-resources closes it at once,
        // so nothing listens there when the post is sent.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The current hub URL is saved so the finally block can restore it; otherwise later tests
        // would post to the closed port.
        String hub = System.getProperty(HttpRequests.HUB_URL_PROPERTY);
        System.setProperty(HttpRequests.HUB_URL_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            // A refused connection must come back as null rather than as a thrown exception.
            assertNull(HttpRequests.HttpPostRequests("/passenger/login", new JSONObject()));
        } finally {
            System.setProperty(HttpRequests.HUB_URL_PROPERTY, hub);
        }
    }

    @Test
    public void aCardIsValidThroughItsExpiryMonth() {
        // add(-1) on MONTH also rolls the year, so a January run gives month 12 of the previous
        // year.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        Calendar thisMonth = Calendar.getInstance();

        // Calendar.MONTH counts from 0, so +1 gives the 1–12 month the card takes. A card expiring
        // this month is still valid, one from last month is expired, and Cash with month and year
        // 0 is never expired.
        assertFalse(new PaymentCardsItem("c1", "Visa", "4242", thisMonth.get(Calendar.MONTH) + 1, thisMonth.get(Calendar.YEAR), false).isExpired());
        assertTrue(new PaymentCardsItem("c2", "Visa", "4242", lastMonth.get(Calendar.MONTH) + 1, lastMonth.get(Calendar.YEAR), false).isExpired());
        assertFalse(new PaymentCardsItem(null, Constants.Cash, null, 0, 0, false).isExpired());
    }

    @Test
    public void amountsKeepADotInACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator, so a locale-following format
        // would give "2,50"; the result must still be "2.50".
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("2.50", Utils.getFormattedValue(2.5));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
