/*
 * Asks the backend to make a saved Stripe card the client's default and reports the reply to the
 * caller. onHandleIntent takes the card token from the "token" string extra and sends it with the
 * client id in a payload wrapped in a MakeStripeCardDefaultPayload envelope. It then calls
 * deliverResultToReceiver with the response. The mReceiver field links the two calls and is
 * replaced on each intent.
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

public class MakeStripeCardDefaultService extends IntentService {

    private static final String TAG = "MakeStripeCardDefaultService";

    protected ResultReceiver mReceiver;


    public MakeStripeCardDefaultService(String name) {
        super(TAG);
    }

    public MakeStripeCardDefaultService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // inbound message has info for the service, including the receiver for the results
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // getStringExtra returns null when "token" is absent. Putting that null drops CardToken
        // from the payload instead of failing, so the request is still posted.
        String strToken = intent.getStringExtra("token");

        // build the request and call the api

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            payload.put("Message", "Add a card");
            payload.put("ClientId", Utils.getClientId());
            payload.put("CardToken", strToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject message = new JSONObject();
        try {
            message.put("Initiator", "Passenger");
            message.put("SenderId", Utils.getClientId());
            message.put("PayloadType", "MakeStripeCardDefaultPayload");
            message.put("Message", Constants.AppNameAndVersion);
            message.put("Version", Constants.AppNameAndVersion);
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String result = HttpRequests.HttpPostRequests("/stripe/makeCardDefault", message);

        deliverResultToReceiver(result);
    }

    /**
     * Always reports result code 0, so callers tell outcomes apart only by the "result" string,
     * which is whatever HttpPostRequests returned.
     */
    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        mReceiver.send(0, bundle);
    }
}
