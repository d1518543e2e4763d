/*
 * Asks the server for any outstanding card payments of the current client via
 * /stripe/getPassengerOutstandingStripePayments. onHandleIntent checks for a ResultReceiver. It
 * builds a Payload with operator id, message and client id, and wraps it in an envelope typed
 * "CheckForOutstandingPayments". It posts the envelope and hands the raw reply to
 * deliverResultToReceiver, which uses mReceiver as set earlier in the same call.
 */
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

public class CheckOutstandingStripePayments extends IntentService {
    protected ResultReceiver mReceiver;
    private static final String TAG ="AddStripeCardService";

    /**
     * The name argument is ignored; the thread name comes from the literal passed to super.
     */
    public CheckOutstandingStripePayments(String name) {
        super("AddStripeCardService");
    }

    public CheckOutstandingStripePayments() {
        super("AddStripeCardService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent
                .getParcelableExtra(Constants.RECEIVER);
        if(mReceiver==null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        String stripeToken = intent.getStringExtra("token");

        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "exampleoperator");
            Payload.put("Message", "Add a card");
            // The request identifies the client only through this id; a null id causes put to drop
            // the key.
            Payload.put("ClientId",Utils.getClientId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try {
            body.put("Initiator", "Passenger");
            // SenderId repeats the client id, so both places carry the same value.
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "CheckForOutstandingPayments");
            body.put("Message", Constants.AppNameAndVersion);
            body.put("Version", Constants.AppNameAndVersion);
            body.put("Payload", Payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Synchronous call on the worker thread; the next intent waits until it returns.
        String result = HttpRequests.HttpPostRequests("/stripe/getPassengerOutstandingStripePayments", body);

        //publish the results
        this.deliverResultToReceiver(result);

    }

    //push result to mReceiver
    private void deliverResultToReceiver(String HttpPostRequestResponse) {
        Bundle mBundle = new Bundle();
        mBundle.putString("result", HttpPostRequestResponse);
        // Result code 0 in all cases; outstanding payments, if any, are in the "result" text for
        // the receiver to parse.
        mReceiver.send(0, mBundle);
    }
}
