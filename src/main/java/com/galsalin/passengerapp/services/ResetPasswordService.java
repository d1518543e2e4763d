/*
 * Submits a password reset request. The email, reset code and new password extras are wrapped in a
 * ResetPassword payload inside the common request envelope and posted to the reset-password
 * endpoint. The server's response string goes back to the ResultReceiver taken from the intent,
 * together with the email the request used. Each intent is handled in turn on the IntentService
 * worker thread. deliverResultToReceiver uses the receiver that onHandleIntent stored for the
 * current intent.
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

public class ResetPasswordService extends IntentService {
    private static final String TAG = "ResetPasswordIS";

    protected ResultReceiver mReceiver;

    public ResetPasswordService(String name) {
        super(name);
    }

    /**
     * No-argument constructor used when Android creates the service; the tag names the worker
     * thread.
     */
    public ResetPasswordService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        // Returning here skips the network call entirely, because no receiver means no one can get
        // the result.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Extras missing from the intent are null, and putting null removes the key, so such
        // fields do not appear in the payload.
        String email = intent.getStringExtra("email");
        String resetCode = intent.getStringExtra("resetCode");
        String newPassword = intent.getStringExtra("newPassword");
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "YOUR_OPERATOR_USER_ID");
            payload.put("Email", email);
            payload.put("ResetCode", resetCode);
            payload.put("NewPassword", newPassword);

        } catch (JSONException e) {
            // On failure the request is still posted with the fields added so far.
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Initiator", "Passenger");
            request.put("SenderId", "null");
            request.put("PayloadType", "ResetPassword");
            request.put("Message", Constants.AppNameAndVersion);
            request.put("Version", Constants.AppNameAndVersion);
            request.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = HttpRequests.HttpPostRequests("/passenger/resetPassword", request);
        // The email is passed back alongside the response, so the receiver gets both without
        // keeping its own copy.
        deliverResultToReceiver(result, email);
    }

    private void deliverResultToReceiver(String result, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("email", email);
        // Code 0 is sent whatever the outcome, so only the "result" text tells success from
        // failure.
        mReceiver.send(0, bundle);
    }
}
