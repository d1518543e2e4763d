/*
 * Runs on an IntentService worker thread and asks the backend to confirm a Stripe payment intent.
 * onHandleIntent reads the result receiver and the "ClientSecret" and "IntentId" extras, and nests
 * them with the client id in a payload object inside an envelope message. It posts the envelope to
 * the confirm endpoint and hands the response text to deliverResultToReceiver. The mReceiver field
 * is set at the start of each onHandleIntent call and read by deliverResultToReceiver, so the
 * intent must carry a receiver before any request is made.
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

public class GetStripeConfirmPaymentIntentService  extends IntentService {

    private static final String TAG = "GetStripeSetupintentService" ;
    protected ResultReceiver mReceiver;


    /**
     * The name argument is not used; both constructors give the worker thread the same fixed name.
     */
    public GetStripeConfirmPaymentIntentService(String name) {
        super("GetStripeSetupintentService");
    }

    public GetStripeConfirmPaymentIntentService() {
        super("GetStripeSetupintentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // getExtras() is non-null here because the receiver was just read from the extras. A
        // missing key yields null, and putting null removes the key, so it is simply absent from
        // the payload.
        String strClientSecret = intent.getExtras().getString("ClientSecret");
        String strIntentId = intent.getExtras().getString("IntentId");


        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            payload.put("ClientId", Utils.getClientId());
            payload.put("ClientSecret", strClientSecret);
            payload.put("IntentId", strIntentId);
            payload.put("Message", "Create a setup intent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject message = new JSONObject();
        try {
            message.put("Initiator", "Passenger");
            message.put("SenderId", Utils.getClientId());

            message.put("PayloadType", "ConfirmStripePaymentIntentPayload");
            message.put("Message", Constants.AppNameAndVersion);
            message.put("Version", Constants.AppNameAndVersion);
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/stripe/passengerConfirmPaymentIntentWithSecretKeyMessage", message);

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
