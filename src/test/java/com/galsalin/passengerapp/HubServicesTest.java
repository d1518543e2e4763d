/*
 * Runs each hub-facing service under Robolectric against the local server that Hub.start launches.
 * Each test checks what the service posted, read back from the echoed "Received" body, or the path
 * it used, or the state the hub keeps between calls. Hub.call delivers the reply bundle before it
 * returns, so assertions run after the service has finished. Utils.clientId is static and carries
 * over from test to test. That is why some tests sign up to get a real id and others set it to a
 * fixed value or null.
 */
package com.galsalin.passengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;

import com.galsalin.passengerapp.services.AddBraintreePaymentMethodService;
import com.galsalin.passengerapp.services.AddStripeCardService;
import com.galsalin.passengerapp.services.CancelOrderService;
import com.galsalin.passengerapp.services.CheckCancelFeeService;
import com.galsalin.passengerapp.services.CheckOrderAvailabilityService;
import com.galsalin.passengerapp.services.CheckOutstandingStripePayments;
import com.galsalin.passengerapp.services.ConfirmBookingService;
import com.galsalin.passengerapp.services.DeleteBraintreePaymentMethodService;
import com.galsalin.passengerapp.services.DeleteStripeCardService;
import com.galsalin.passengerapp.services.FetchAddressIntentService;
import com.galsalin.passengerapp.services.GetBalanceHistoryService;
import com.galsalin.passengerapp.services.GetBraintreeCustomerService;
import com.galsalin.passengerapp.services.GetBraintreeTokenService;
import com.galsalin.passengerapp.services.GetDriverProfileImageService;
import com.galsalin.passengerapp.services.GetNewRegistrationIDService;
import com.galsalin.passengerapp.services.GetProfileBalanceService;
import com.galsalin.passengerapp.services.GetProfileImageService;
import com.galsalin.passengerapp.services.GetRecentOrdersService;
import com.galsalin.passengerapp.services.GetStripeCardsService;
import com.galsalin.passengerapp.services.GetStripeConfirmPaymentIntentService;
import com.galsalin.passengerapp.services.GetStripeSetupIntentService;
import com.galsalin.passengerapp.services.GetStripeSetupPaymentIntentService;
import com.galsalin.passengerapp.services.GetTimelyBookingSettingsService;
import com.galsalin.passengerapp.services.LoginService;
import com.galsalin.passengerapp.services.MakeBraintreePaymentMethodDefaultService;
import com.galsalin.passengerapp.services.MakeStripeCardDefaultService;
import com.galsalin.passengerapp.services.RateDriverService;
import com.galsalin.passengerapp.services.RegisterPushNotificationClient;
import com.galsalin.passengerapp.services.ResetPasswordService;
import com.galsalin.passengerapp.services.SendPhoneVerificationCodeService;
import com.galsalin.passengerapp.services.SendResetPasswordEmailService;
import com.galsalin.passengerapp.services.UpdateMobileNumberService;
import com.galsalin.passengerapp.services.UploadProfileImageService;
import com.galsalin.passengerapp.services.VerifyAccountService;
import com.galsalin.passengerapp.services.VerifyPhoneNumberService;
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

import java.util.List;

/**
 * One test a job of the services, each run as Android runs it, against the hub stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HubServicesTest {

    /**
     * Hub.start returns at once when the hub URL property is already set, so the server is
     * launched once per JVM even though this runs before every test.
     */
    @Before
    public void setUp() throws Exception {
        Hub.start();
    }

    @Test
    public void signIn() throws Exception {
        // signUp registers through RegisterService and stores the returned ClientId in
        // Utils.clientId.
        String clientId = Hub.signUp("sign.in@example.com", "secret");
        // Cleared so that the login runs as it would from a signed-out app, with no id left over
        // from signUp.
        Utils.clientId = null;

        JSONObject reply = Hub.reply(LoginService.class, new Intent().putExtra("email", "sign.in@example.com").putExtra("password", "secret"));
        assertEquals(clientId, reply.getString("ClientId"));
        // A wrong password still produces a reply body; the test expects it to carry Success false
        // rather than no reply at all.
        JSONObject wrong = Hub.reply(LoginService.class, new Intent().putExtra("email", "sign.in@example.com").putExtra("password", "wrong"));
        assertFalse(wrong.getBoolean("Success"));
    }

    @Test
    public void registerAndVerifyAccount() throws Exception {
        String clientId = Hub.signUp("new@example.com", "pw");

        // The client id comes from the extras here, not from Utils. The echoed body shows it
        // wrapped as Payload.ClientId under PayloadType VerifyClientAccount.
        JSONObject sent = Hub.echoed(VerifyAccountService.class, new Intent().putExtra("clientId", clientId).putExtra("password", "pw"));
        assertEquals("VerifyClientAccount", sent.getString("PayloadType"));
        assertEquals(clientId, sent.getJSONObject("Payload").getString("ClientId"));
    }

    @Test
    public void resetPassword() throws Exception {
        // Hub.call returns the whole bundle, so besides "result" the test expects the service to
        // pass the email extra back to its receiver.
        Bundle emailSent = Hub.call(SendResetPasswordEmailService.class, new Intent().putExtra("email", "lost@example.com"));
        assertEquals("lost@example.com", emailSent.getString("email"));
        assertEquals("lost@example.com", new JSONObject(emailSent.getString("result")).getJSONObject("Received").getJSONObject("Payload").getString("Email"));

        // The reset code and new password are expected in the posted Payload as ResetCode and
        // NewPassword.
        JSONObject reset = Hub.echoed(ResetPasswordService.class, new Intent().putExtra("email", "lost@example.com")
                .putExtra("resetCode", "123456").putExtra("newPassword", "new")).getJSONObject("Payload");
        assertEquals("123456", reset.getString("ResetCode"));
        assertEquals("new", reset.getString("NewPassword"));
    }

    @Test
    public void phoneNumber() throws Exception {
        // The clientId extra is expected back in the bundle. Path is read from the top level of
        // the reply, not from inside Received.
        Bundle codeSent = Hub.call(SendPhoneVerificationCodeService.class, new Intent().putExtra("clientId", "7"));
        assertEquals("7", codeSent.getString("clientId"));
        assertEquals("/passenger/toSendPhoneNumberVerificationCodeUseThisApi", new JSONObject(codeSent.getString("result")).getString("Path"));

        JSONObject verify = Hub.echoed(VerifyPhoneNumberService.class, new Intent().putExtra("clientId", "7").putExtra("verificationCode", "4321"));
        assertEquals("4321", verify.getJSONObject("Payload").getString("VerificationCode"));
        JSONObject update = Hub.echoed(UpdateMobileNumberService.class, new Intent().putExtra("clientId", "7").putExtra("mobile", "+17585551234"));
        assertEquals("+17585551234", update.getJSONObject("Payload").getString("Mobile"));
    }

    @Test
    public void profilePicture() throws Exception {
        // These two services get nothing from their extras; the client id and the image are read
        // from the Utils statics set here.
        Utils.clientId = "8";
        Utils.profileImage = "aGVsbG8=";

        // TheImage is expected to be the Base64 string in Utils.profileImage, unchanged.
        JSONObject upload = Hub.echoed(UploadProfileImageService.class, new Intent()).getJSONObject("Payload");
        assertEquals("aGVsbG8=", upload.getString("TheImage"));
        JSONObject get = Hub.echoed(GetProfileImageService.class, new Intent()).getJSONObject("Payload");
        assertEquals("PassengerPic", get.getString("ImageType"));
        assertEquals("8", get.getString("ClientId"));
    }

    @Test
    public void balance() throws Exception {
        Utils.clientId = "9";

        // The client id comes from Utils.clientId, because the intent carries no extras.
        assertEquals("9", Hub.echoed(GetProfileBalanceService.class, new Intent()).getJSONObject("Payload").getString("ClientId"));
        JSONObject history = Hub.reply(GetBalanceHistoryService.class, new Intent());
        assertEquals("/passenger/passengerBalanceHistory", history.getString("Path"));
        // A Limit of 50 is expected even though the extras give no limit.
        assertEquals(50, history.getJSONObject("Received").getJSONObject("Payload").getInt("Limit"));
    }

    @Test
    public void quoteAJourney() throws Exception {
        // With no client signed in, the posted SenderId is expected to be "1".
        Utils.clientId = null;
        Bundle quote = Hub.call(CheckOrderAvailabilityService.class, new Intent().putExtra("paymentModel", "Fixed")
                .putExtra("fromLocation", "Castries").putExtra("toLocation", "Gros Islet").putExtra("showPreviousFragment", true));

        // showPreviousFragment is not sent to the hub. It is expected back in the reply bundle, as
        // given.
        assertTrue(quote.getBoolean("showPreviousFragment"));
        JSONObject sent = new JSONObject(quote.getString("result")).getJSONObject("Received");
        assertEquals("DriverAvailability", sent.getString("PayloadType"));
        assertEquals("1", sent.getString("SenderId"));
        assertEquals("Gros Islet", sent.getJSONObject("Payload").getString("ToLocation"));
    }

    @Test
    public void confirmABooking() throws Exception {
        // The order id is expected in two places: in the bundle, and at the top level of the
        // posted body, outside Payload.
        Bundle booking = Hub.call(ConfirmBookingService.class, new Intent().putExtra("orderId", "o7")
                .putExtra("paymentModel", "Fixed").putExtra("carType", Constants.CAR_TEXT));

        assertEquals("o7", booking.getString("orderId"));
        JSONObject sent = new JSONObject(booking.getString("result")).getJSONObject("Received");
        assertEquals("o7", sent.getString("OrderId"));
        // The car type is expected as the first entry of the SpecialRequests array.
        assertEquals(Constants.CAR_TEXT, sent.getJSONObject("Payload").getJSONArray("SpecialRequests").getString(0));
    }

    @Test
    public void cancelAnOrderWithItsFee() throws Exception {
        // The fee check posts the order id at the top level of the body.
        assertEquals("o8", Hub.echoed(CheckCancelFeeService.class, new Intent().putExtra("orderId", "o8")).getString("OrderId"));

        JSONObject cancel = Hub.echoed(CancelOrderService.class, new Intent().putExtra("orderId", "o8").putExtra("cancelFee", 2.5));
        assertEquals("o8", cancel.getString("OrderId"));
        // The double 2.5 is expected as the string "2.50". That is the two-decimal, dot-separated
        // form Utils.getFormattedValue gives for 2.5.
        assertEquals("2.50", cancel.getJSONObject("Payload").getString("Price"));
        assertTrue(cancel.getJSONObject("Payload").getBoolean("CancelJob"));
    }

    @Test
    public void recentOrders() throws Exception {
        // Path and PayloadType are read from the top level of the reply.
        JSONObject orders = Hub.reply(GetRecentOrdersService.class, new Intent());
        assertEquals("/order/listorder", orders.getString("Path"));
        assertEquals("ListOrder", orders.getString("PayloadType"));
    }

    @Test
    public void timelyBookingSettings() throws Exception {
        JSONObject settings = Hub.reply(GetTimelyBookingSettingsService.class, new Intent());
        assertEquals("/operator/getTimelyBookingSettings", settings.getString("Path"));
        assertEquals("GetTimelyBookingSettings", settings.getString("PayloadType"));
    }

    @Test
    public void driverPhotoAndRating() throws Exception {
        JSONObject photo = Hub.echoed(GetDriverProfileImageService.class, new Intent().putExtra("driverId", "driver1")).getJSONObject("Payload");
        assertEquals("driver1", photo.getString("DriverId"));
        assertEquals("DriverPic", photo.getString("ImageType"));

        // The intent is built without a receiver, so Hub.call cannot be used here. recordPosts
        // instead points the hub URL at a local recorder, which answers 200 with no body, and
        // restores the URL afterwards.
        Intent rating = new Intent(RuntimeEnvironment.getApplication(), RateDriverService.class).putExtra("orderId", "o9").putExtra("rating", 5f);
        List<String> posts = Hub.recordPosts(() -> Robolectric.buildIntentService(RateDriverService.class, rating).create().handleIntent());
        // Exactly one post is expected, so the service must not retry or send a second request.
        assertEquals(1, posts.size());
        // Each record is the request URI, a space, then the body. Stripping "/passenger/rateDriver
        // " leaves the JSON.
        JSONObject sent = new JSONObject(posts.get(0).substring("/passenger/rateDriver ".length()));
        assertEquals("o9", sent.getString("OrderId"));
        // The float 5f is read back as the integer 5.
        assertEquals(5, sent.getJSONObject("Payload").getInt("Rating"));
    }

    @Test
    public void stripeCards() throws Exception {
        // Cards are added for a freshly signed-up client, so the hub keeps them across the calls
        // that follow.
        Hub.signUp("cards@example.com", "pw");
        String first = Hub.reply(AddStripeCardService.class, new Intent().putExtra("token", "Visa:4242:12:2040")).getJSONObject("Card").getString("Id");
        String second = Hub.reply(AddStripeCardService.class, new Intent().putExtra("token", "MasterCard:5555:1:2041")).getJSONObject("Card").getString("Id");

        JSONArray cards = Hub.reply(GetStripeCardsService.class, new Intent()).getJSONArray("Cards");
        assertEquals(2, cards.length());
        // The first card added is expected to be the default.
        assertTrue(cards.getJSONObject(0).getBoolean("IsDefault"));
        // MakeStripeCardDefaultService replies with the updated Cards list. Index 1, the second
        // card, now holds the default flag, and index 0 has lost it.
        cards = Hub.reply(MakeStripeCardDefaultService.class, new Intent().putExtra("token", second)).getJSONArray("Cards");
        assertFalse(cards.getJSONObject(0).getBoolean("IsDefault"));
        assertTrue(cards.getJSONObject(1).getBoolean("IsDefault"));
        // The reply is ignored. The listing that follows checks that only the second card remains.
        Hub.call(DeleteStripeCardService.class, new Intent().putExtra("token", first));
        cards = Hub.reply(GetStripeCardsService.class, new Intent()).getJSONArray("Cards");
        assertEquals(1, cards.length());
        assertEquals(second, cards.getJSONObject(0).getString("Id"));
    }

    @Test
    public void stripePaymentsStayUnpaid() throws Exception {
        Hub.signUp("payments@example.com", "pw");
        // Only the presence of ClientSecret is checked, not its value.
        assertTrue(Hub.reply(GetStripeSetupIntentService.class, new Intent()).has("ClientSecret"));

        JSONObject intent = Hub.reply(GetStripeSetupPaymentIntentService.class, new Intent().putExtra("AmountOutstanding", 12.5).putExtra("PaymentId", "p1"));
        // The amount passed as AmountOutstanding is expected back as Amount, exactly.
        assertEquals(12.5, intent.getDouble("Amount"), 0);
        JSONObject confirm = Hub.reply(GetStripeConfirmPaymentIntentService.class, new Intent()
                .putExtra("ClientSecret", intent.getString("ClientSecret")).putExtra("IntentId", intent.getString("IntentId")));
        // Confirming with the returned secret and intent id is expected to leave the payment
        // unpaid. Payment p1 should then still be first among the outstanding payments.
        assertFalse(confirm.getBoolean("Paid"));
        JSONArray outstanding = Hub.reply(CheckOutstandingStripePayments.class, new Intent()).getJSONArray("OutstandingPayments");
        assertEquals("p1", outstanding.getJSONObject(0).getString("PaymentId"));
    }

    @Test
    public void braintreePaymentMethods() throws Exception {
        // The Braintree services read the client from Utils.clientId; the token call posts it at
        // the top level of the body.
        Utils.clientId = "10";
        assertEquals("10", Hub.echoed(GetBraintreeTokenService.class, new Intent()).getString("ClientId"));
        assertEquals("GetBraintreeCustomer", Hub.echoed(GetBraintreeCustomerService.class, new Intent()).getString("PayloadType"));

        JSONObject add = Hub.echoed(AddBraintreePaymentMethodService.class, new Intent().putExtra("nonce", "nonce1"));
        // The nonce extra is expected as PaymentMethodNonce. Making a method the default and
        // deleting it both send the "token" extra, the first as PaymentMethodToken.
        assertEquals("nonce1", add.getJSONObject("Payload").getString("PaymentMethodNonce"));
        JSONObject makeDefault = Hub.echoed(MakeBraintreePaymentMethodDefaultService.class, new Intent().putExtra("token", "pm1"));
        assertEquals("pm1", makeDefault.getJSONObject("Payload").getString("PaymentMethodToken"));
        JSONObject delete = Hub.echoed(DeleteBraintreePaymentMethodService.class, new Intent().putExtra("token", "pm1"));
        assertEquals("DeleteBraintreePaymentMethod", delete.getString("PayloadType"));
    }

    @Test
    public void pushRegistration() throws Exception {
        JSONObject handle = Hub.reply(GetNewRegistrationIDService.class, new Intent().putExtra("token", "push1"));
        // The push token is expected in the URL as the handle query parameter, not in a body.
        assertEquals("/registerController/newRegistrationId?handle=push1", handle.getString("Path"));

        JSONObject register = Hub.reply(RegisterPushNotificationClient.class, new Intent().putExtra("token", "push1")
                .putExtra("registrationId", "reg1").putExtra("username", "ann"));
        // The registration id goes into the id query parameter, and the token into the body as
        // Handle. Tags is expected to be empty.
        assertEquals("/registerController/register?id=reg1", register.getString("Path"));
        assertEquals("push1", register.getJSONObject("Received").getString("Handle"));
        assertEquals(0, register.getJSONObject("Received").getJSONArray("Tags").length());
    }

    @Test
    public void addressOfALocation() throws Exception {
        // The location travels as a Parcelable under LOCATION_DATA_EXTRA. Hub.start pointed the
        // geocoder URL at the same local server as the hub, so the lookup is answered locally.
        Bundle found = Hub.call(FetchAddressIntentService.class, new Intent().putExtra(Constants.LOCATION_DATA_EXTRA, Hub.location(13.919, -60.978)));
        // "code" is the result code that Hub.call's receiver copies into the bundle.
        assertEquals(Constants.SUCCESS_RESULT, found.getInt("code"));
        Address address = found.getParcelable(Constants.RESULT_DATA_KEY);
        assertEquals("Castries, Saint Lucia", address.getAddressLine(0));
        assertEquals("LC", address.getCountryCode());
    }
}
