/*
 * Asks the backend to create a Stripe setup intent for the current client and returns the raw
 * response to the caller. onHandleIntent runs one intent at a time on the IntentService worker
 * thread, so the blocking HttpPostRequests call stays off the main thread. It builds a payload
 * with only the operator and client ids and wraps it in an envelope whose PayloadType names the
 * request. It then posts it and passes the text to deliverResultToReceiver through the shared
 * mReceiver field.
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

public class GetStripeSetupIntentService extends IntentService {

    private static final String TAG = "GetStripeSetupintentService" ;
    protected ResultReceiver mReceiver;


    public GetStripeSetupIntentService(String name) {
        super("GetStripeSetupintentService");
    }

    public GetStripeSetupIntentService() {
        super("GetStripeSetupintentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }


        // If a put throws, the stack trace is printed and the remaining keys are skipped, but the
        // request is still sent with whatever was added before the failure.
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            payload.put("ClientId", Utils.getClientId());
            payload.put("Message", "Create a setup intent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject message = new JSONObject();
        try {
            message.put("Initiator", "Passenger");
            message.put("SenderId", Utils.getClientId());

            message.put("PayloadType", "CreateStripeSetupIntentPayload");
            message.put("Message", Constants.AppNameAndVersion);
            message.put("Version", Constants.AppNameAndVersion);
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/stripe/passengerSetupIntent", message);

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
