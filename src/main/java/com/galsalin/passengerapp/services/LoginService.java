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

/**
 * Sends the email and password from the intent to the login endpoint and passes the raw reply
 * back.
 */
public class LoginService extends IntentService {

    private static final String TAG = "PassengerLoginIS";
    protected ResultReceiver mReceiver;

    /**
     * Unlike the sibling services, this constructor passes the given name through to the worker
     * thread.
     */
    public LoginService(String name) {
        super(name);
    }

    public LoginService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // the intent is assumed to contain the email address and password as string extras
        // (with the keys "email" and "password"). The receiver for the results is assumed
        // to be passed into the intent as an extra as well.


        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        // The credentials are never read or sent unless a receiver is present.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Everything beyond this point will run only if a receiver has been passed into the intent.

        String email = intent.getStringExtra("email");
        // A missing extra gives null, and put with null drops the key, so the payload then lacks
        // that field.
        String password = intent.getStringExtra("password");
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            payload.put("Email", email);
            payload.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject message = new JSONObject();
        try {
            message.put("Initiator", "Passenger");
            // SenderId is the literal text "null" because no client id exists before login.
            message.put("SenderId", "null");
            message.put("PayloadType", "Login");
            message.put("Message", Constants.AppNameAndVersion);
            message.put("Version", Constants.AppNameAndVersion);
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs synchronously on the worker thread; other queued intents wait until it finishes.
        String result = HttpRequests.HttpPostRequests("/passenger/login", message);

        deliverResultToReceiver(result);

    }

    /**
     * Send the results to the receiver specified by {@param mReceiver}.
     * @param message The result message to send to the receiver.
     */
    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // Code 0 for every outcome; callers parse the "result" string.
        mReceiver.send(0, bundle);
    }
}
