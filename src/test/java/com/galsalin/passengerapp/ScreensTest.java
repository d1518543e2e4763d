/*
 * These tests drive the main, order and payment-method screens under Robolectric and check what
 * each one shows and which services it starts. Each screen is built with setup(), then
 * Hub.runStartedServices runs the services it started, and only then are the views read, since
 * they are filled from those services' replies. The payment-method tests share
 * paymentMethodsScreen: it signs up a new passenger, adds three cards, and opens the list with
 * rows Cash, Visa, JCB and MasterCard. The Id of the expired MasterCard is kept in a field for the
 * delete test.
 */
package com.galsalin.passengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.activities.BraintreeActivity;
import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.activities.OrderActivity;
import com.galsalin.passengerapp.services.AddStripeCardService;
import com.galsalin.passengerapp.services.GetStripeCardsService;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The three screens, as the app starts them, against the hub stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set by paymentMethodsScreen to the Id the hub returned for the expired MasterCard; the
     * delete test checks that this Id has left the hub's card list.
     */
    private String mastercard;

    @Before
    public void setUp() throws Exception {
        Hub.start();
    }

    @Test
    public void mainScreenShowsTheNearestDriversForALocationFix() throws Exception {
        // The fix is given before the activity is built, so the screen already has it when setup()
        // runs the activity's start-up callbacks.
        Hub.giveLocationFix(13.9, -60.9);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the driver lookup the screen started; the TextView is parsed as JSON only after
        // this, because it holds the service's reply.
        Hub.runStartedServices();
        JSONObject shown = new JSONObject(((TextView) main.findViewById(R.id.textView_nearestDrivers)).getText().toString());
        assertEquals("13.9, -60.9", shown.getString("PassengerLocation"));
        assertEquals(3, shown.getJSONArray("Drivers").length());
    }

    @Test
    public void orderScreenShowsTheDriverOfTheOrder() throws Exception {
        // The pickup coordinates are passed as strings, and the order id "o42" must come back in
        // the shown JSON.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("orderId", "o42")
                .putExtra("pickupLocationLat", "13.9").putExtra("pickupLocationLon", "-60.9");

        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        Hub.runStartedServices();
        JSONObject shown = new JSONObject(((TextView) activity.findViewById(R.id.textView_driver)).getText().toString());
        assertEquals("o42", shown.getString("OrderId"));
        // The status may be any of four values, so it is matched against a pattern rather than
        // compared.
        assertTrue(shown.getString("DriverStatus").matches("Allocated|ArrivedAtPickup|DrivingToPickup|DrivingToDestination"));
    }

    /**
     * Signs a passenger up with a valid Visa (the default), a valid JCB and an expired MasterCard,
     * and opens the payment methods screen.
     */
    private RecyclerView paymentMethodsScreen() throws Exception {
        // nanoTime gives each call an email not used before in the run, so every screen starts
        // with a new passenger and no cards.
        Hub.signUp("screen" + System.nanoTime() + "@example.com", "pw");
        Hub.call(AddStripeCardService.class, new Intent().putExtra("token", "Visa:4242:12:2040"));
        Hub.call(AddStripeCardService.class, new Intent().putExtra("token", "JCB:3566:11:2041"));
        // An expiry of 1/2020 is in the past, so this card shows with the Expired suffix; its Id
        // is read from the Card object in the reply.
        mastercard = Hub.reply(AddStripeCardService.class, new Intent().putExtra("token", "MasterCard:5555:1:2020")).getJSONObject("Card").getString("Id");
        // With Stripe as the default method, row 1 (the Visa, added first) carries the default
        // marker.
        Utils.defaultPaymentMethod = Constants.Stripe;
        BraintreeActivity activity = Robolectric.buildActivity(BraintreeActivity.class).setup().get();
        Hub.runStartedServices();
        return activity.findViewById(R.id.recyclerView_paymentMethods);
    }

    private static View row(RecyclerView list, int position) {
        // Returns the root view of the holder bound to that adapter position, so clicks and
        // lookups act on the row as shown.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textView_cardNumber)).getText().toString();
    }

    /**
     * Reads the cards as the hub holds them, apart from what the screen shows, so tests can check
     * the server side of a change.
     */
    private static JSONArray cardsOnTheHub() throws Exception {
        return Hub.reply(GetStripeCardsService.class, new Intent()).getJSONArray("Cards");
    }

    @Test
    public void paymentMethodsScreenListsCashAndTheCards() throws Exception {
        RecyclerView list = paymentMethodsScreen();

        // Four rows are Cash plus the three cards; the expired card stays listed, marked with the
        // suffix rather than hidden.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Cash", text(list, 0));
        assertEquals("**** 4242", text(list, 1));
        assertEquals("**** 5555 [Expired]", text(list, 3));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imageView_defaultPaymentMethod).getVisibility());
    }

    @Test
    public void pickingCashGoesBackToTheMainScreen() throws Exception {
        RecyclerView list = paymentMethodsScreen();

        // Choosing Cash sets the default locally and goes straight to MainActivity; this test
        // checks no hub state.
        row(list, 0).performClick();
        assertEquals(Constants.Cash, Utils.defaultPaymentMethod);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingACardMakesItTheDefaultOnTheHub() throws Exception {
        RecyclerView list = paymentMethodsScreen();

        // Row 2 is the JCB. After its service runs, the hub's second card (index 1, the JCB) must
        // be the default and the app must go back to MainActivity.
        row(list, 2).performClick();
        Hub.runStartedServices();
        assertEquals(Constants.Stripe, Utils.defaultPaymentMethod);
        assertTrue(cardsOnTheHub().getJSONObject(1).getBoolean("IsDefault"));
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static void answerDeleteDialog(RecyclerView list, int position, int button) {
        // A long click enters delete mode, and idling the main looper runs the UI work it posted
        // before the delete icon is tapped. The second idle runs what the chosen dialog button
        // posted.
        row(list, position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list, position).findViewById(R.id.imageView_deleteCard).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingACardAfterOkRemovesItAndCancelKeepsIt() throws Exception {
        RecyclerView list = paymentMethodsScreen();

        // Cancel must start no service, keep all four rows, and leave delete mode, so the delete
        // icon is gone again.
        answerDeleteDialog(list, 1, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imageView_deleteCard).getVisibility());

        // OK on row 3 deletes the expired MasterCard. After its service runs, the list drops to
        // three rows, and the hub keeps two cards without that Id.
        answerDeleteDialog(list, 3, DialogInterface.BUTTON_POSITIVE);
        Hub.runStartedServices();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, cardsOnTheHub().length());
        assertFalse(cardsOnTheHub().toString().contains(mastercard));
    }

    @Test
    public void tappingARowInDeleteModeOnlyLeavesDeleteMode() throws Exception {
        RecyclerView list = paymentMethodsScreen();

        // In delete mode a tap only leaves delete mode: no service starts, the delete icon hides
        // and the default marker shows again.
        row(list, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imageView_deleteCard).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imageView_defaultPaymentMethod).getVisibility());
    }

    @Test
    public void tappingAnExpiredCardIsRefusedWithAToast() throws Exception {
        RecyclerView list = paymentMethodsScreen();

        // Row 3 is the expired card. The tap must show the toast, keep Stripe as the default,
        // start no service, and leave the hub's third card not default.
        row(list, 3).performClick();
        assertEquals("Sorry, this payment method has expired.", ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.Stripe, Utils.defaultPaymentMethod);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertFalse(cardsOnTheHub().getJSONObject(2).getBoolean("IsDefault"));
    }
}
