/*
 * Requests a payment client token from the backend on an IntentService worker thread. Unlike the
 * other services here, it posts one flat object with operator, client id and version fields, with
 * no envelope or nested payload. The target is the client-token path, and the raw reply is
 * returned under "result" with code 0.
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

public class GetBraintreeTokenService extends IntentService {
    private static final String TAG = "GetBraintreeTokenIS";
    protected ResultReceiver mReceiver;

    public GetBraintreeTokenService (String name) {
        super(TAG);
    }

    public GetBraintreeTokenService(){
        super("GetBraintreeTokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        // Returning here means no request is made when the caller supplied no receiver.
        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject mainObject = new JSONObject();
        try{
            mainObject.put("OperatorUserId", "sampleoperator");
            // A null client id makes Android's JSONObject.put drop the ClientId key rather than
            // throw.
            mainObject.put("ClientId", Utils.getClientId());
            mainObject.put("Message", Constants.AppNameAndVersion);
            mainObject.put("Version", Constants.AppNameAndVersion);


        } catch (JSONException jsonException){
         jsonException.printStackTrace();
        }

        String url = "/payment/requestClientToken";
        String response = HttpRequests.HttpPostRequests(url, mainObject);

        //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response);
    }
    /**
     * mReceiver was set and null-checked earlier in onHandleIntent for this same intent.
     */
    private void deliverResultToReceiver(String result){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        mReceiver.send(0, bundle);
    }
}
