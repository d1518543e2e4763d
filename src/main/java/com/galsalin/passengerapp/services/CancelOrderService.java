/*
 * Cancels an order by posting an UpdateOrder request to /order/update, then returns the server's
 * raw reply to the caller's ResultReceiver. onHandleIntent reads the order id, a missed-job flag
 * and a cancellation fee from the intent. It puts them in a Payload that also carries CancelJob
 * set to true. The Payload is wrapped in an envelope with sender id and app version.
 * deliverResultToReceiver depends on mReceiver having been set earlier in the same call.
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

public class CancelOrderService extends IntentService {
    protected ResultReceiver mReceiver;
    private static final String TAG ="CancelOrderIS";

    public CancelOrderService(String name) {
        super(TAG);
    }

    public CancelOrderService() {
        super("CancelOrderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent
                .getParcelableExtra(Constants.RECEIVER);
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String orderId = intent.getStringExtra("orderId");
        // Defaults apply when the caller omits the extras: not a missed job and a fee of 0, so a
        // plain cancel sends MissedJob false and a Price formatted from 0.
        boolean missedJob=intent.getBooleanExtra("missedJob",false);
        double cancelFee=intent.getDoubleExtra("cancelFee",0);

        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "exampleoperator");
            Payload.put("Message", "Sent from Android Passenger App");
            // Marks this generic order update as a cancellation, as opposed to another kind of
            // update on the same endpoint.
            Payload.put("CancelJob",true);
            Payload.put("Price",Utils.getFormattedValue(cancelFee));
            Payload.put("MissedJob",missedJob);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject body = new JSONObject();

        try {
            // If "orderId" is absent the value is null and put removes OrderId from the body.
            body.put("OrderId", orderId);
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "UpdateOrder");
            body.put("Initiator","Passenger");
            body.put("Message", Constants.AppNameAndVersion);
            body.put("Version", Constants.AppNameAndVersion);
            body.put("Payload", Payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/order/update", body);

        //publish the results
        this.deliverResultToReceiver(result);

    }

    //push result to mReceiver
    private void deliverResultToReceiver(String HttpPostRequestResponse) {
        Bundle mBundle = new Bundle();
        mBundle.putString("result", HttpPostRequestResponse);
        // Result code is 0 on every path; the receiver reads the response text from "result".
        mReceiver.send(0, mBundle);
    }
}
