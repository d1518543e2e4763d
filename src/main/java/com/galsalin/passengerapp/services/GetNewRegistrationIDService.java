/*
 * Registers a new token with the backend on an IntentService worker thread. The caller's intent
 * supplies the ResultReceiver and a "token" string. The token goes into the query string of the
 * registration path, and the body is only a small operator object. The raw reply is returned under
 * "result" with code 0.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewRegistrationIDService extends IntentService {
    private static final String TAG = "GetNewRegistrationIDIS";
    protected ResultReceiver mReceiver;

    public GetNewRegistrationIDService() {
        super("GetNewRegistrationIDIS");
    }

    public GetNewRegistrationIDService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Appended to the URL as is; a missing extra gives a null token, which string
        // concatenation turns into the text "null" in the query.
        String token = intent.getStringExtra("token");

        JSONObject payload = new JSONObject();
        try {
            // The body carries only this key, named "Operator" rather than the OperatorUserId used
            // by the other services.
            payload.put("Operator", "sampleoperator");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        String url = "/registerController/newRegistrationId" + "?handle=" + token;
        String response = HttpRequests.HttpPostRequests(url, payload);

       //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response);
    }
    private void deliverResultToReceiver(String result){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        mReceiver.send(0, bundle);
    }
}
