/*
 * Verifies a passenger account with its client id and password. Both extras are wrapped in a
 * VerifyClientAccount payload inside the common request envelope and posted to the verify-account
 * endpoint. The response string is delivered to the ResultReceiver taken from the intent. Intents
 * are handled sequentially on the IntentService worker thread. deliverResultToReceiver relies on
 * the receiver that onHandleIntent set for the current intent.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAccountService extends IntentService {
    private static final String TAG = "VerifyAccountIS";

    protected ResultReceiver mReceiver;

    public VerifyAccountService(String name) {
        super(name);
    }

    /**
     * Constructor Android uses to start the service; the tag names the worker thread.
     */
    public VerifyAccountService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        // Without a receiver the verification request is skipped entirely.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        String clientId = intent.getStringExtra("clientId");
        // Missing extras become null and their keys are dropped from the payload.
        String password = intent.getStringExtra("password");
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "YOUR_OPERATOR_USER_ID");
            payload.put("ClientId", clientId);
            payload.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Initiator", "Passenger");
            // SenderId is the literal string "null".
            request.put("SenderId", "null");
            request.put("PayloadType", "VerifyClientAccount");
            request.put("Message", Constants.AppNameAndVersion);
            request.put("Version", Constants.AppNameAndVersion);
            request.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = HttpRequests.HttpPostRequests("/passenger/verifyAccount", request);
        // Only the response string is passed on; no identifying extras are returned.
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0, so success must be read from "result".
        mReceiver.send(0, bundle);
    }
}
