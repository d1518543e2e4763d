/*
 * Requests the passenger's payment customer record from the backend on an IntentService worker
 * thread. The ResultReceiver comes from the intent extra. The payload carries only operator and
 * client id and is nested under "Payload" in an envelope with sender, type and version fields.
 * That envelope is posted to the payment path, and the raw reply is returned under "result" with
 * code 0.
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

public class GetBraintreeCustomerService extends IntentService {
    private static final String TAG = "GetBraintreeTokenIS";
    protected ResultReceiver mReceiver;

    public GetBraintreeCustomerService (String name) {
        super(TAG);
    }

    public GetBraintreeCustomerService(){
        super("GetBraintreeCustomerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        // A missing receiver ends the request before anything is posted, because the reply could
        // not be delivered.
        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payloadObject = new JSONObject();

        try{
            payloadObject.put("OperatorUserId", "sampleoperator");
            payloadObject.put("ClientId", Utils.getClientId());

        } catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        JSONObject mainObject = new JSONObject();
        try{
            mainObject.put("Initiator", "Passenger");
            mainObject.put("SenderId", Utils.getClientId());
            mainObject.put("PayloadType", "GetBraintreeCustomer");
            mainObject.put("Message", Constants.AppNameAndVersion);
            mainObject.put("Version", Constants.AppNameAndVersion);
            mainObject.put("Payload", payloadObject);

        }catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        String url = "/payment/getBraintreeCustomer";
        String response = HttpRequests.HttpPostRequests(url, mainObject);

        //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response);
    }
    /**
     * Called once per handled intent; it reads mReceiver, which onHandleIntent has already checked
     * for null.
     */
    private void deliverResultToReceiver(String result){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        mReceiver.send(0, bundle);
    }
}
