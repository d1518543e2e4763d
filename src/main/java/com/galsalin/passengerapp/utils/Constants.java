/*
 * Holds fixed values shared across the passenger app. These include the app version label,
 * operator identifier strings, server base addresses and package-qualified key strings. It also
 * holds status strings for drivers and orders, numbered vehicle types with their display names,
 * and payment options. Nothing is computed at run time: the only derived values are string joins
 * of other constants, which are constant expressions that Java resolves at compile time.
 * FlavourConstants picks from these values for one build, for example its operator id, base
 * address, default vehicle type and payment strategy.
 */
package com.galsalin.passengerapp.utils;

/**
 * Declared final so it can't be subclassed. Every member is a static constant read directly
 * through the class name.
 */
public final class Constants {
    /**
     * Shared tag for log messages.
     */
    public static final String TAG = "MSG";

    public static final String AppVersion = "v10.9.20";
    /**
     * Joined at compile time: "Android " with its trailing space, followed by the version string
     * above.
     */
    public static final String AppNameAndVersion = "Android " + AppVersion;

    public static final String ZOOM = "zoom";
    /**
     * Each of these operator names holds an identifier string for that operator. The strings
     * follow no common pattern, so each must be copied exactly. FlavourConstants chooses one as
     * taxiOperatorId.
     */
    public static final String A2BBEDWORTHTAXIS = "operator01";
    public static final String ALCHEMYGLOBAL = "AlchemyOps";
    public static final String ARIELTAXIS = "Arendtecltd";
    public static final String ASAPP = "ASAPP";
    public static final String CAB365 = "operator02";
    public static final String CATCARS = "cat310718";
    public static final String CATRIONACARS = "catrionacars1993";
    public static final String CENTSTAXI = "Centstaxi";
    public static final String CLOUDCARS = "cloudcars";
    public static final String COMPAREMANANDVAN = "admin0650";
    public static final String CONNEXIONCARS = "Connexion";
    public static final String DACIANS = "operator03";
    public static final String EPASSENGER = "epassenger";
    public static final String HILLUP = "maximcab";
    public static final String HOLATAXI = "operator04";
    public static final String HUNTEREXPRESS = "hunterexpress";
    public static final String ITAXIEXETER = "Itaxiexe";
    public static final String ITCARS = "Itcabs";
    public static final String JIMMYSTAXIS = "Jimmystaxis";
    public static final String KIDSGUARDIANS = "kidsguardians";
    public static final String KULOCAR = "kulocar";
    public static final String LETSGO = "deranacabskandy";
    public static final String LOOKTAXI = "looktaxi";
    public static final String MAXICABS = "operator05";
    public static final String MANCHESTERTAXI = "manchestertaxi";
    public static final String MCKENZIESHUTTLE = "operator06";
    public static final String MEL24SEVENTAXI = "mel24seven";
    public static final String MMCARS = "operator07";
    public static final String MOCAB = "MoCabSystem";
    public static final String MYLIFTCABS = "myliftcabs";
    public static final String NINESIXSIXCARS = "Admin";
    public static final String OTH = "othminicabs";
    /**
     * Base for the file-provider authority in FlavourConstants and for the key strings below. For
     * example, RECEIVER becomes "com.galsalin.passengerapp.RECEIVER".
     */
    public static final String PACKAGE_NAME = "com.galsalin.passengerapp";
    public static final String PCTRAVEL = "personalclasstravel";
    public static final String PEARLCARS = "Pearlcars";
    public static final String RAZCARS = "RazPrivateHire";
    public static final String RIDEHAIL = "ridehail";
    public static final String S7LOGISTICS = "S7Logistics";
    public static final String SHIELD = "shieldexecutive";
    public static final String STLUCIASHUTTLE = "doublemark";
    public static final String TAXIWALBURG = "TaxiWalburg";
    public static final String TESTUNIONCARS = "unioncars";
    public static final String UNIONCARS = "Union";
    public static final String CABSCOM = "willcabs";
    public static final String UNITYCARS = "unity";
    public static final String WADDENA = "operator08";
    public static final String WAMBAMM = "Wambamm";
    public static final String EANDP = "eandptaxi";

    public static final String DummyClientId = "1";
    /**
     * Base addresses for a test server, a tunnel and the live server. FlavourConstants uses the
     * live one as url_address.
     */
    public static final String TEST_URL = "https://test-hub.example/api";

    public static final String LOCALHOST_URL = "https://tunnel.example";
    public static final String LIVE_URL = "https://hub.example/api";


    /**
     * Result codes 0 and 1, followed by key strings prefixed with the package name so they don't
     * clash with unprefixed keys in the same key space.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";


    /**
     * Numeric trip phases: 1 while waiting to be picked up, 2 while on the way to the destination.
     */
    public static final int WaitinForDriverToPickup = 1;
    public static final int TravelingToDestination = 2;
    /**
     * Driver status strings. The allocated one has the same text as ORDER_STATE_ALLOCATED, so the
     * text alone can't tell a driver status from an order state.
     */
    public static final String DRIVER_STATUS_ALLOCATED = "Allocated";
    public static final String DRIVER_STATUS_ARRIVED_AT_PICKUP = "ArrivedAtPickup";
    public static final String DRIVER_STATUS_DRIVING_TO_PICKUP = "DrivingToPickup";
    public static final String DRIVER_STATUS_DRIVING_TO_DESTINATION = "DrivingToDestination";
    /**
     * ETA labels. LaterETA has the same text as ORDER_STATE_LATER.
     */
    public static final String LaterETA = "Later";
    public static final String NotAvailableETA = "N/A";


    /**
     * Ten order states as plain strings. String.equals is case-sensitive, so "complete" would not
     * match ORDER_STATE_COMPLETE.
     */
    public static final String ORDER_STATE_ALLOCATED = "Allocated";
    public static final String ORDER_STATE_LATER = "Later";
    public static final String ORDER_STATE_NOTALLOCATED = "NotAllocated";
    public static final String ORDER_STATE_HOLD = "Hold";
    public static final String ORDER_STATE_INPROGRESS = "InProgress";
    public static final String ORDER_STATE_COMPLETE = "Complete";
    public static final String ORDER_STATE_CANCELLED = "Cancelled";
    public static final String ORDER_STATE_NOSHOW = "NoShow";
    public static final String ORDER_STATE_NODRIVERS = "NoDrivers";
    public static final String ORDER_STATE_MISSED = "Missed";


    /**
     * Vehicle types come in pairs of a number and a display text, numbered 1 to 29 with no gaps.
     * FlavourConstants has a matching served flag for each type and uses CAR, which is 1, as its
     * default, so number, text and flag must be kept together when a type is added.
     */
    public static final int CAR = 1;
    public static final String CAR_TEXT = "Car";
    public static final int MPV = 2;
    public static final String MPV_TEXT = "MPV";
    public static final int MINIBUS = 3;
    public static final String MINIBUS_TEXT = "MiniBus";
    public static final int COACH = 4;
    public static final String COACH_TEXT = "Coach";
    public static final int EXEC = 5;
    public static final String EXEC_TEXT = "ExecutiveCar";
    public static final int LUX = 6;
    public static final String LUX_TEXT = "LuxuryCar";
    public static final int EXECMPV = 7;
    public static final String EXECMPV_TEXT = "ExecutiveMPV";
    public static final int ESTATE = 8;
    public static final String ESTATE_TEXT = "EstateCar";
    public static final int MPV7 = 9;
    public static final String MPV7_TEXT = "MPV7";
    public static final int BLACKCAB = 10;
    public static final String BLACKCAB_TEXT = "BlackCab";
    public static final int SMALLVAN = 11;
    public static final String SMALL_VAN_TEXT = "SmallVan";
    public static final int MEDIUMVAN = 12;
    public static final String MEDIUM_VAN_TEXT = "MediumVan";
    public static final int LARGEVAN = 13;
    public static final String LARGE_VAN_TEXT = "LargeVan";
    public static final int GIANTVAN = 14;
    public static final String GIANT_VAN_TEXT = "GiantVan";
    public static final int MOTORCYCLE = 15;
    public static final String MOTORCYCLE_TEXT = "MotorCycle";
    public static final int PRESTIGECAR = 16;
    public static final String PRESTIGE_CAR_TEXT = "PrestigeCar";
    public static final int TUKTUK = 17;
    public static final String TUKTUK_TEXT = "TukTuk";
    public static final int NANOCAR = 18;
    public static final String NANO_CAR_TEXT = "NanoCar";
    public static final int MINICAR = 19;
    public static final String MINI_CAR_TEXT = "MiniCar";
    public static final int CLASSICCAR = 20;
    public static final String CLASSIC_CAR_TEXT = "ClassicCar";
    public static final int EXECMINIBUS = 21;
    public static final String EXEC_MINIBUS_TEXT = "ExecutiveMiniBus";
    public static final int GOMINI = 22;
    public static final String GOMINI_TEXT = "Go Mini";
    public static final int GO = 23;
    public static final String GO_TEXT = "Go";
    public static final int GOPLUS = 24;
    public static final String GOPLUS_TEXT = "Go +";
    public static final int BUSINESS = 25;
    public static final String BUSINESS_TEXT = "Business";
    public static final int WHEELCHAIR2 = 26;
    public static final String WHEELCHAIR2_TEXT = "Wheelchair+2";
    public static final int WHEELCHAIR3 = 27;
    public static final String WHEELCHAIR3_TEXT = "Wheelchair+3";
    public static final int WHEELCHAIR4 = 28;
    public static final String WHEELCHAIR4_TEXT = "Wheelchair+4";
    public static final int WHEELCHAIR5 = 29;
    public static final String WHEELCHAIR5_TEXT = "Wheelchair+5";

    /**
     * Standard is 0, the same value as CashOnly, so an int alone can't show which of the two is
     * meant.
     */
    public static final int Standard = 0;


    /**
     * Payment strategies numbered 0 to 3. FlavourConstants sets selectedPaymentStrategy to
     * CashAndCard, which is 1.
     */
    public static final int CashOnly = 0;
    public static final int CashAndCard = 1;
    public static final int CardOnly = 2;
    public static final int CashAndCardComingSoon = 3;

    /**
     * Payment method names. Cash, Stripe and Account hold the same text as the literals the cards
     * adapter writes into Utils.defaultPaymentMethod, and FlavourConstants uses Stripe as
     * paymentMethod.
     */
    public static final String Cash = "Cash";
    public static final String Stripe = "Stripe";
    public static final String Braintree = "Braintree";
    public static final String Account = "Account";

    public static final String PAYMENT_MODEL_TIMELY = "Timely";
    public static final String PAYMENT_MODEL_METER = "Meter";
    public static final String PAYMENT_MODEL_FIXED = "Fixed";

}
