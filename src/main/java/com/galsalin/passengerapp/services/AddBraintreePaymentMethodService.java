/*
 * Registers a new payment method nonce for the signed-in client with the backend, on the
 * IntentService worker thread. onHandleIntent reads the ResultReceiver and the "nonce" extra. It
 * wraps the nonce, the client id and a fixed operator id in a Payload object, nests that in an
 * envelope with sender, payload type and app version, and posts it to
 * /payment/addBraintreePaymentMethod. The raw response goes to deliverResultToReceiver, which uses
 * the receiver that the same call stored in mReceiver.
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

public class AddBraintreePaymentMethodService extends IntentService {
    /**
     * Set again from each intent; IntentService handles one intent at a time, so delivery uses the
     * receiver of the intent being processed.
     */
    protected ResultReceiver mReceiver;
    private static final String TAG ="AddBraintreePaymentMethodIS";


    /**
     * The name argument is ignored; the worker thread is named from TAG.
     */
    public AddBraintreePaymentMethodService(String name) {
        super(TAG);
    }

    public AddBraintreePaymentMethodService() {
        super("AddBraintreePaymentMethodService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent
                .getParcelableExtra(Constants.RECEIVER);
        // Without a receiver the request is never sent, because there is nowhere to report its
        // outcome.
        if(mReceiver==null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        // Not null here, since the receiver was just read from these same extras.
        Bundle extras = intent.getExtras();
        String nonce = extras.getString("nonce");

        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "exampleoperator");
            Payload.put("ClientId",Utils.getClientId());
            // Android's JSONObject.put removes the key when the value is null, so a missing nonce
            // or client id leaves the field out instead of sending JSON null.
            Payload.put("PaymentMethodNonce", nonce);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try {
            body.put("Initiator", "Passenger");
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "AddBraintreePaymentMethod");
            body.put("Message", Constants.AppNameAndVersion);
            body.put("Version", Constants.AppNameAndVersion);
            body.put("Payload", Payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/payment/addBraintreePaymentMethod", body);

        //publish the results
        this.deliverResultToReceiver(result);

    }

    //push result to mReceiver
    private void deliverResultToReceiver(String HttpPostRequestResponse) {
        Bundle mBundle = new Bundle();
        mBundle.putString("result", HttpPostRequestResponse);
        // The result code is 0 in every case, so the receiver has to inspect the "result" string,
        // which is whatever HttpPostRequests returned.
        mReceiver.send(0, mBundle);
    }
}
