/*
 * Requests a Stripe payment intent for an outstanding amount and returns the backend's reply to
 * the caller's receiver. onHandleIntent reads the amount and payment id from the intent extras and
 * places them with the client id in a payload. It wraps that in a message envelope tagged
 * SetupStripePaymentIntentPayload and posts it on the worker thread. The result string is
 * delivered under the key "result" with code 0.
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

public class GetStripeSetupPaymentIntentService  extends IntentService {

    private static final String TAG = "GetStripeSetupintentService" ;
    protected ResultReceiver mReceiver;


    public GetStripeSetupPaymentIntentService(String name) {
        super("GetStripeSetupintentService");
    }

    public GetStripeSetupPaymentIntentService() {
        super("GetStripeSetupintentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // A missing "AmountOutstanding" extra becomes 0, so a request for an amount of 0 is sent
        // rather than the call failing.
        double dAmount = intent.getExtras().getDouble("AmountOutstanding", 0);
        String strPaymentId = intent.getExtras().getString("PaymentId");


        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            payload.put("ClientId", Utils.getClientId());

            // put with a double throws JSONException for NaN or infinity. For example, a NaN
            // amount skips PaymentId and Message, and the payload is sent with only the operator
            // and client ids.
            payload.put("Amount", dAmount);
            payload.put("PaymentId", strPaymentId);
            payload.put("Message", "Create a setup intent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject message = new JSONObject();
        try {
            message.put("Initiator", "Passenger");
            message.put("SenderId", Utils.getClientId());
            message.put("PayloadType", "SetupStripePaymentIntentPayload");
            message.put("Message", Constants.AppNameAndVersion);
            message.put("Version", Constants.AppNameAndVersion);
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/stripe/passengerSetupPaymentIntentMessageManual", message);

        deliverResultToReceiver(result);
    }

    /**
     * Send the results to the receiver specified by {@param mReceiver}.
     * @param message The result message to send to the receiver.
     */
    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        mReceiver.send(0, bundle);
    }
}
