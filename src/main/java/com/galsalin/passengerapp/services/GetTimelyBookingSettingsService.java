/*
 * Fetches the operator's timely booking settings from the backend and passes the reply back
 * through a ResultReceiver. The payload carries only the fixed operator id, and unlike the other
 * shown requests this one never calls Utils.getClientId(). onHandleIntent builds the payload and
 * envelope and posts to the operator endpoint on the worker thread. deliverResultToReceiver then
 * sends the text with result code 0.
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

public class GetTimelyBookingSettingsService extends IntentService {
    private static final String TAG = "GetTimelyBookingSettingsIS";
    protected ResultReceiver mReceiver;


    /**
     * The name argument is ignored and TAG is used instead, while the no-argument constructor uses
     * a different fixed thread name.
     */
    public GetTimelyBookingSettingsService(String name) {
        super(TAG);
    }

    public GetTimelyBookingSettingsService() {
        super("GetTimelyBookingSettingsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject message = new JSONObject();
        try {
            // OrderId and SenderId hold the text "null", not JSON null, so both keys appear in the
            // serialized envelope as strings.
            message.put("OrderId", "null");
            message.put("SenderId", "null");
            message.put("PayloadType", "GetTimelyBookingSettings");
            message.put("Initiator", "Passenger");
            message.put("Message", Constants.AppNameAndVersion);
            message.put("Version", Constants.AppNameAndVersion);
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/operator/getTimelyBookingSettings", message);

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
