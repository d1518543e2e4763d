/*
 * Fetches the passenger's balance history from the backend on an IntentService worker thread.
 * onHandleIntent takes the ResultReceiver from the intent and builds a payload with operator,
 * client id and a limit of 50. It wraps that payload in an envelope with initiator, sender, type
 * and version fields, posts it to the balance-history path, and passes the raw reply to
 * deliverResultToReceiver.
 */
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

public class GetBalanceHistoryService extends IntentService {
    private static final String TAG = "GetBalanceHistoryService";
    /**
     * Overwritten by every intent. Intents run one at a time, so each reply goes to the receiver
     * of its own request.
     */
    protected ResultReceiver mReceiver;

    public GetBalanceHistoryService (String name) {
        super(name);
    }

    public GetBalanceHistoryService() {
        super("GetBalanceHistoryService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("GetBal", "Start onHandleIntent");
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payloadObject;
        payloadObject = new JSONObject();

        try{
            payloadObject.put("OperatorUserId", "sampleoperator");
            payloadObject.put("Message", "a message");
            // Android's JSONObject.put removes the key for a null value, so a null client id
            // leaves ClientId out instead of throwing.
            payloadObject.put("ClientId", Utils.getClientId());
            payloadObject.put("Limit", 50);
        } catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        JSONObject mainObject = new JSONObject();
        try{
            mainObject.put("Initiator", "Passenger");
            mainObject.put("SenderId", Utils.getClientId());
            mainObject.put("PayloadType", "ListOrder");
            mainObject.put("Message", Constants.AppNameAndVersion);
            mainObject.put("Version", Constants.AppNameAndVersion);
            mainObject.put("Payload", payloadObject);

        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        String url = "/passenger/passengerBalanceHistory";
        String response = HttpRequests.HttpPostRequests(url, mainObject);

        //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String result){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0; everything the server returned travels in the "result"
        // string.
        mReceiver.send(0, bundle);
    }
}
