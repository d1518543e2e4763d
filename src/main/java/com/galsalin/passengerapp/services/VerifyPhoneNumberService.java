/*
 * Confirms a passenger's phone number by sending the clientId and verificationCode extras to the
 * server. Both values go into a VerifyClientPhoneNumber payload inside the common request
 * envelope, which is posted to the phone-verification endpoint. The raw response is sent to the
 * ResultReceiver carried by the intent. The IntentService worker thread handles intents one at a
 * time. The receiver stored at the start of onHandleIntent is the one deliverResultToReceiver
 * uses.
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

public class VerifyPhoneNumberService extends IntentService {
    private static final String TAG = "VerifyPhoneNumberIS";

    protected ResultReceiver mReceiver;

    public VerifyPhoneNumberService(String name) {
        super(name);
    }

    /**
     * Needed by Android to create the service; the tag names the worker thread.
     */
    public VerifyPhoneNumberService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        // No verification request is made when the intent has no receiver.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        // A missing code yields null, so VerificationCode is left out of the payload.
        String verificationCode = intent.getStringExtra("verificationCode");
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "YOUR_OPERATOR_USER_ID");
            payload.put("ClientId", clientId);
            payload.put("VerificationCode", verificationCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Initiator", "Passenger");
            // SenderId is the text "null", not a JSON null.
            request.put("SenderId", "null");
            request.put("PayloadType", "VerifyClientPhoneNumber");
            request.put("Message", Constants.AppNameAndVersion);
            request.put("Version", Constants.AppNameAndVersion);
            request.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handed over as is; this service does not inspect it.
        String result = HttpRequests.HttpPostRequests("/passenger/verifyClientPhoneNumber", request);
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Always code 0; the receiver decides from the "result" string.
        mReceiver.send(0, bundle);
    }
}
