package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple async class using IntentService
 */
public class GetStripeCardsService extends IntentService {
    /**
     * Lists the passenger's saved Stripe cards through the app server, not by calling Stripe
     * directly.
     */
    private static final String TAG = "GetStripeCardsService";
    protected ResultReceiver mReceiver;

    /**
     * Ignores the given name and always uses the fixed one.
     */
    public GetStripeCardsService(String name) {
        super("GetStripeCardsService");
    }

    public GetStripeCardsService(){
        //It passes the name only used for debugging purposes.
        super("GetStripeCardsService");
    }

    /**
     * This will be called on a background thread by default
     * @param intent This will be used to get the receiver from the caller
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        // Returns at once if the caller gave no receiver to report to.
        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payloadObject = new JSONObject();
        try {
            payloadObject.put("OperatorUserId", "sampleoperator");
            payloadObject.put("Message", "Get a list of cards");
            // The client id selects whose cards are listed; if it is null the key is dropped from
            // the payload.
            payloadObject.put("ClientId", Utils.getClientId());

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("Initiator", "Passenger");
            mainObject.put("SenderId", Utils.getClientId());
            // PayloadType must match what /stripe/listCards expects, so it changes together with
            // the URL.
            mainObject.put("PayloadType", "ListStripeCardsPayload");
            mainObject.put("Message", Constants.AppNameAndVersion);
            mainObject.put("Version", Constants.AppNameAndVersion);
            mainObject.put("Payload", payloadObject);

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        String url = "/stripe/listCards";
        String response = HttpRequests.HttpPostRequests(url, mainObject);

        //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String result){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Reports code 0 even on failure; the response string carries the card list or the error.
        mReceiver.send(0, bundle);
    }
}
