/*
 * Changes the mobile number on a passenger's account. The clientId and mobile extras go into an
 * UpdateClientMobile payload inside the common request envelope. The envelope is posted to the
 * update-mobile endpoint, and only the response string is returned to the ResultReceiver from the
 * intent. Intents are processed one at a time on the IntentService worker thread. onHandleIntent
 * stores the receiver before deliverResultToReceiver uses it.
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

public class UpdateMobileNumberService extends IntentService {
    private static final String TAG = "UpdateMobileNumberIS";

    protected ResultReceiver mReceiver;

    public UpdateMobileNumberService(String name) {
        super(name);
    }

    /**
     * Constructor Android uses to create the service; the tag names its worker thread.
     */
    public UpdateMobileNumberService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        if (mReceiver == null) {
            // The update is not sent when there is no receiver to report to.
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        // Either extra may be null, in which case its key is left out of the payload.
        String clientId = intent.getStringExtra("clientId");
        String mobile = intent.getStringExtra("mobile");
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "YOUR_OPERATOR_USER_ID");
            payload.put("ClientId", clientId);
            payload.put("Mobile", mobile);
        } catch (JSONException e) {
            // Printed only; the request is still posted with whatever was added.
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Initiator", "Passenger");
            // SenderId is sent as the text "null", not JSON null.
            request.put("SenderId", "null");
            request.put("PayloadType", "UpdateClientMobile");
            request.put("Message", Constants.AppNameAndVersion);
            request.put("Version", Constants.AppNameAndVersion);
            request.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = HttpRequests.HttpPostRequests("/passenger/updateMobile", request);
        // Only the response is returned; the receiver has to keep the number it asked for itself.
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Result code is always 0.
        mReceiver.send(0, bundle);
    }
}
