/*
 * Looks up the passenger record by client id on an IntentService worker thread. onHandleIntent
 * takes the ResultReceiver from the intent and builds a payload of operator, message and client
 * id. It nests that payload in an envelope with sender, type and version fields, posts it to the
 * passenger lookup path, and returns the raw reply under "result" with code 0.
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

public class GetProfileBalanceService extends IntentService {
    private static final String TAG = "GetProfileBalanceService";
    protected ResultReceiver mReceiver;


    public GetProfileBalanceService (String name) {
        super(name);
    }

    public GetProfileBalanceService() {
        super("GetProfileBalanceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        // Checked first so that no request is sent when the reply could not be delivered.
        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payloadObject = new JSONObject();

        try{
            payloadObject.put("OperatorUserId", "sampleoperator");
            payloadObject.put("Message", "Sent from Android Passenger App");
            // Utils.getClientId() is also used as SenderId below; a null value makes
            // JSONObject.put leave out both keys.
            payloadObject.put("ClientId", Utils.getClientId());

        } catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        JSONObject mainObject = new JSONObject();
        try{
            mainObject.put("Initiator", "Passenger");
            mainObject.put("SenderId", Utils.getClientId());
            mainObject.put("PayloadType", "GetPicture");
            mainObject.put("Message", Constants.AppNameAndVersion);
            mainObject.put("Version", Constants.AppNameAndVersion);
            // Nested last, after the envelope's own fields, so a JSONException on any earlier put
            // skips Payload as well.
            mainObject.put("Payload", payloadObject);

        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        String url = "/passenger/findPassengerByClientId";
        String response = HttpRequests.HttpPostRequests(url, mainObject);

        //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String result){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Code 0 is the only result code sent; the reply string is the sole content.
        mReceiver.send(0, bundle);
    }
}
