/*
 * Sets the options for one build of the app. These cover the server base address and operator id,
 * which booking and phone features are on, the map area for place search, the payment method and
 * strategy, and which vehicle types are offered. Most values refer to entries in Constants, so the
 * two files have to agree. Every field is static final, so changing a setting means editing this
 * file and rebuilding.
 */
package com.galsalin.passengerapp.utils;

import com.google.android.gms.maps.model.LatLngBounds;

public class FlavourConstants {

    public static final String url_address = Constants.LIVE_URL;

    public static final boolean showLogoAboveSplashBackgroundImage = true;
    /**
     * Authority string made of the package name followed by a fixed suffix.
     */
    public static final String fileProvider = Constants.PACKAGE_NAME + ".stluciashuttle.fileprovider";

    public static final boolean isAdvancedBookingEnabled = true;
    public static final boolean isTimelyBookingEnabled = false;
    public static final boolean sideMenuImage = false;
    public static final boolean isCountryCodeClickable = true;
    public static final int phoneNumberLength = 12;
    public static final boolean doPhoneVerification = true;
    public static final boolean isDropoffRequired = true;

    public static final boolean oneOrderAtATime = false;
    public static final boolean showBalance = false;
    public static final boolean haveToLogin = false;
    public static final boolean isComparisonApp = false;
    public static final boolean fixedPriceOnly = false;

    public static final boolean isDropoffPostCodeVisible = true;

    public static final String taxiOperatorId = Constants.STLUCIASHUTTLE;

    /**
     * Builder.include widens the box to contain each point, so these two corners give latitudes
     * 13.693 to 14.145 and longitudes -61.121 to -60.835. The box is built once, when the class
     * loads.
     */
    public static final LatLngBounds placeSearchBounds = new LatLngBounds.Builder()
            .include(new com.google.android.gms.maps.model.LatLng(13.693, -61.121))
            .include(new com.google.android.gms.maps.model.LatLng(14.145, -60.835))
            .build();

    /**
     * Stripe here and CashAndCard (1) below both pick from the payment values in Constants.
     */
    public static final String paymentMethod = Constants.Stripe;

    /**
     * One flag per vehicle type in Constants, four of them true. defaultCarType below is CAR,
     * whose flag is true.
     */
    public static final boolean isMINIBUSserved = true;
    public static final boolean isCARserved = true;
    public static final boolean isMPVserved = true;
    public static final boolean isMPV7served = true;
    public static final boolean isEXECserved = false;
    public static final boolean isLUXserved = false;
    public static final boolean isEXECMPVserved = false;
    public static final boolean isESTATEserved = false;
    public static final boolean isBLACKCABserved = false;
    public static final boolean isSMALLVANserved = false;
    public static final boolean isMEDIUMVANserved = false;
    public static final boolean isLARGEVANserved = false;
    public static final boolean isGIANTVANserved = false;
    public static final boolean isMOTORCYCLEserved = false;
    public static final boolean isPRESTIGECARserved = false;
    public static final boolean isTUKTUKserved = false;
    public static final boolean isNANOCARserved = false;
    public static final boolean isMINICARserved = false;
    public static final boolean isCLASSICCARserved = false;
    public static final boolean isEXECMINIBUSserved = false;
    public static final boolean isGOMINIserved = false;
    public static final boolean isGOserved = false;
    public static final boolean isGOPLUSserved = false;
    public static final boolean isBUSINESSserved = false;
    public static final boolean isCOACHserved = false;
    public static final boolean isWHEELCHAIR2served = false;
    public static final boolean isWHEELCHAIR3served = false;
    public static final boolean isWHEELCHAIR4served = false;
    public static final boolean isWHEELCHAIR5served = false;

    public static final int defaultCarType = Constants.CAR;
    public static final int selectedPaymentStrategy = Constants.CashAndCard;
}
