package com.galsalin.passengerapp.utils;

import java.util.Locale;

/**
 * State the app keeps for the signed-in passenger, shared by the services and screens.
 */
public class Utils {

    /**
     * The signed-in passenger's client id, set by whoever reads the sign-in or registration reply.
     * Null before sign-in.
     */
    public static String clientId;

    /**
     * The payment method the passenger picked: Constants.Cash, Constants.Stripe or
     * Constants.Account. Never null.
     */
    public static String defaultPaymentMethod = Constants.Cash;

    /**
     * The passenger's picture as Base64, sent by UploadProfileImageService.
     */
    public static String profileImage;

    public static String getClientId() {
        return clientId;
    }

    /**
     * An amount with two decimals and a dot in every locale, as the hub reads it.
     */
    public static String getFormattedValue(double value) {
        // Locale.US keeps a dot even where the device uses a comma. For example, 2.5 gives "2.50"
        // and 3 gives "3.00".
        return String.format(Locale.US, "%.2f", value);
    }
}
