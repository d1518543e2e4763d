package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple async class using IntentService
 */
public class GetRecentOrdersService extends IntentService {
    /**
     * The tag also serves as the log name for this service.
     */
    private static final String TAG = "GetRecentOrdersService";
    protected ResultReceiver mReceiver;

    public GetRecentOrdersService(String name) {
        super(name);
    }

    public GetRecentOrdersService(){
        //It passes the name only used for debugging purposes.
        super("GetRecentOrdersService");
    }

    /**
     * This will be called on a background thread by default
     * @param intent This will be used to get the receiver from the caller
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        // A missing receiver ends the call before any network traffic.
        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payloadObject = new JSONObject();
        try {
            payloadObject.put("OperatorUserId", "sampleoperator");
            payloadObject.put("Message", "a message");
            payloadObject.put("ClientId", Utils.getClientId());
            // At most 50 orders are requested.
            payloadObject.put("Limit", 50);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("Initiator", "Passenger");
            mainObject.put("SenderId", Utils.getClientId());
            // ListOrder is also what the balance history request sends; the two differ only by
            // URL.
            mainObject.put("PayloadType", "ListOrder");
            mainObject.put("Message", Constants.AppNameAndVersion);
            mainObject.put("Version", Constants.AppNameAndVersion);
            // Payload is attached last, after the envelope fields, but the order of keys in the
            // JSON carries no meaning.
            mainObject.put("Payload", payloadObject);

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        String url = "/order/listorder";
        // Runs on the worker thread, so the blocking HTTP call is fine here.
        String response = HttpRequests.HttpPostRequests(url, mainObject);

        //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String result){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Sends 0 whatever the outcome; the caller parses the response to find errors.
        mReceiver.send(0, bundle);
    }
}
