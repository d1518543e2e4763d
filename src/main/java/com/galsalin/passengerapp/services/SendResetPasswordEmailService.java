/*
 * Asks the server to email password-reset instructions for an account. The email extra is placed
 * in a SendResetPasswordEmail payload, wrapped in the common request envelope and posted to the
 * reset-email endpoint. The raw response and the email are then sent to the ResultReceiver from
 * the intent. The IntentService worker thread handles intents one after another. mReceiver is
 * therefore set by onHandleIntent before deliverResultToReceiver reads it.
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

public class SendResetPasswordEmailService extends IntentService {
    private static final String TAG = "SendResetPasswordEmailIS";

    protected ResultReceiver mReceiver;

    public SendResetPasswordEmailService(String name) {
        super(name);
    }

    /**
     * Android starts the service through this constructor; the tag names the worker thread.
     */
    public SendResetPasswordEmailService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        // No receiver means the email request is not sent at all.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // If the extra is missing, Email is omitted from the payload rather than sent as null.
        String email = intent.getStringExtra("email");
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "YOUR_OPERATOR_USER_ID");
            payload.put("Email", email);

        } catch (JSONException e) {
            // A failed put is only printed; posting still goes ahead.
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Initiator", "Passenger");
            // SenderId is the literal text "null" here.
            request.put("SenderId", "null");
            request.put("PayloadType", "SendResetPasswordEmail");
            request.put("Message", Constants.AppNameAndVersion);
            request.put("Version", Constants.AppNameAndVersion);
            request.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = HttpRequests.HttpPostRequests("/passenger/sendResetPasswordEmail", request);
        // The email is returned with the result so the receiver knows which address the request
        // was for.
        deliverResultToReceiver(result, email);
    }

    private void deliverResultToReceiver(String result, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("email", email);
        // Always code 0; callers read "result" to judge the outcome.
        mReceiver.send(0, bundle);
    }
}
