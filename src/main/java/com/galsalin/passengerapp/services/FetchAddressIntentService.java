package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns a Location into an Address on the IntentService worker thread and reports back through the
 * ResultReceiver the caller puts in the intent.
 */
public class FetchAddressIntentService extends IntentService {
    private static final String TAG = "FetchAddressIS";
    protected ResultReceiver mReceiver;

    public FetchAddressIntentService(String name) {
        super(TAG);
    }

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    /**
     * This will be called on a background thread by default
     * @param intent This will be used to get the receiver and the location from the caller
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage="";

        //Get the receiver that will handle the result
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        // Without a receiver nothing can be reported, so the request is dropped quietly instead of
        // failing later in deliverResultToReceiver.
        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        //Get the location passed to this service through the extra from the intent
        Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);

        //If we do not have the location passed to this service we report an error and return
        if (location == null){
            errorMessage = getString(R.string.no_location_data_provided);
            Log.wtf(TAG, errorMessage);
            // Result code 1 marks failure; the bundle then carries the error text under the result
            // key, not an Address.
            deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage, null);
            return;
        }

        // Stays null if the lookup throws, which the empty-list check below handles as "no
        // address".
        List<Address> addressList = null;

        try{
            // From Android 7.0 on, the configuration holds a list of locales; the first one is used.
            Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? this.getResources()
                    .getConfiguration().getLocales().get(0)
                    : this.getResources().getConfiguration().locale;

            String googleApiKey = getString(R.string.googleApiKey);

            addressList = HttpRequests.getGeocodedAddress(location.getLatitude(), location.getLongitude(), locale, googleApiKey);
            Log.i(TAG, "================================================");
            Log.i(TAG, "Lat: " + location.getLatitude() + ", Lon: " + location.getLongitude());
        } catch (IllegalArgumentException iae) {
            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e(TAG, errorMessage + ". " + "Latitude = " + location.getLatitude() + ", Longitude = "+ location.getLongitude(), iae);
        }

        //If addressList is null or empty report an error
        if (addressList == null || addressList.size() == 0){
            // Keeps the invalid lat/long message when the catch already set one, so only a lookup
            // that simply found nothing gets the generic text.
            if (errorMessage.isEmpty()){
                errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage, null);
        } else {
            // Only the first match is used; any further results are ignored.
            Address address = addressList.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();

            // Collect the address lines using getAddressLine
            for (int i = 0; i <address.getMaxAddressLineIndex(); i++){
                addressFragments.add(address.getAddressLine(i));
            }
            Log.i(TAG, getString(R.string.address_found));
            // Result code 0 marks success, with the Address itself put under the same key the
            // error text would use.
            deliverResultToReceiver(Constants.SUCCESS_RESULT, "",address);
        }
    }

    /**
     * Null address means failure: the message is stored as a String. Otherwise the Address is
     * stored as a Parcelable, so the receiver must check the result code before reading the key.
     */
    private void deliverResultToReceiver(int resultCode, String message, Address address){
        Bundle bundle = new Bundle();
        if (address==null){
            bundle.putString(Constants.RESULT_DATA_KEY, message);
        } else {
            bundle.putParcelable(Constants.RESULT_DATA_KEY, address);
        }

        mReceiver.send(resultCode, bundle);

    }
}
