package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this device's push token and username with the server under the device registration
 * id.
 */
public class RegisterPushNotificationClient extends IntentService {

    private static final String TAG = "RegisterPushNotificationClientIS";
    protected ResultReceiver mReceiver;

    public RegisterPushNotificationClient() {
        super(TAG);
    }

    public RegisterPushNotificationClient(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // the intent is assumed to contain the push token, registration id and username as
        // string extras. The receiver for the results is assumed to be passed
        // into the intent as an extra as well.


        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Everything beyond this point will run only if a receiver has been passed into the intent.
        String token = intent.getStringExtra("token");
        // The registration id goes into the query string unencoded, so characters such as & or
        // spaces change the URL.
        String deviceId = intent.getStringExtra("registrationId");
        String username = intent.getStringExtra("username");

        // The tag set is always empty, so "Tags" is always sent as an empty array.
        Set<String> tagset = new HashSet<>();

        JSONObject payload = new JSONObject();
        try {
            payload.put("Operator", "exampleoperator");
            // The platform is fixed as "gcm" whatever service produced the token.
            payload.put("Platform", "gcm");
            payload.put("Handle", token);
            payload.put("Username", username);
            payload.put("Tags", new JSONArray(tagset));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the other services, the payload is posted bare, with no message envelope around
        // it.
        String result = HttpRequests.HttpPostRequests("/registerController/register?id="+deviceId, payload);

        deliverResultToReceiver(result);

    }

    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // Code 0 for every outcome.
        mReceiver.send(0, bundle);
    }
}
