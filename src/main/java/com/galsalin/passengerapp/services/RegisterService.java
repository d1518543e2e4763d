/*
 * Registers a new passenger account in the background. onHandleIntent reads the name, email,
 * password and mobile extras from the start intent and nests them as a payload inside a request
 * envelope. It posts the envelope to the add-passenger endpoint and hands the raw response string
 * to the caller's ResultReceiver. As an IntentService, start intents are processed one at a time
 * on a single worker thread in arrival order. deliverResultToReceiver relies on onHandleIntent
 * having first stored a non-null receiver.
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

public class RegisterService extends IntentService {
    private static final String TAG = "PassengerRegisterIS";

    /**
     * Overwritten at the start of every onHandleIntent call and read later by
     * deliverResultToReceiver; it is never cleared, so it holds the receiver of the most recent
     * intent.
     */
    protected ResultReceiver mReceiver;

    public RegisterService(String name) {
        super(name);
    }

    /**
     * Android instantiates the service through this no-argument constructor; IntentService uses
     * the tag as the worker thread's name.
     */
    public RegisterService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        // Without a receiver nothing is posted at all, since the outcome could not be delivered
        // anywhere.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        Log.d(TAG, "onHandleIntent");
        // A missing extra comes back as null, and org.json's put with a null value drops the key,
        // so that field is simply absent from the payload.
        String firstName = intent.getStringExtra("firstName");
        String lastName = intent.getStringExtra("lastName");
        String email = intent.getStringExtra("email");
        String password = intent.getStringExtra("password");
        String phone = intent.getStringExtra("mobile");
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "YOUR_OPERATOR_USER_ID");
            payload.put("FirstName", firstName);
            payload.put("LastName", lastName);
            payload.put("Email", email);
            payload.put("Password", password);
            payload.put("Mobile", phone);
        } catch (JSONException e) {
            // If a put fails, the trace is printed and the request is still built and sent with
            // whichever fields were added before the failure.
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Initiator", "Passenger");
            // SenderId carries the four-character text "null", not a JSON null.
            request.put("SenderId", "null");
            request.put("PayloadType", "Register");
            request.put("Message", Constants.AppNameAndVersion);
            request.put("Version", Constants.AppNameAndVersion);
            request.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = HttpRequests.HttpPostRequests("/passenger/addPassenger", request);
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Log.d(TAG, "deliverResultToReceiver");
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0, so the receiver has to inspect the "result" string to tell
        // success from failure.
        mReceiver.send(0, bundle);
    }
}
