/*
 * Asks the server what fee cancelling a given order would cost, by posting to
 * /order/checkCancelFee. The request is only the envelope: order id, sender id, payload type
 * "CancelFee" and app version, with no payload object. The raw response is sent back through the
 * ResultReceiver stored in mReceiver during the same onHandleIntent call.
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

public class CheckCancelFeeService extends IntentService {
    protected ResultReceiver mReceiver;
    private static final String TAG ="CancelOrderIS";

    /**
     * The name argument is ignored.
     */
    public CheckCancelFeeService(String name) {
        super(TAG);
    }

    public CheckCancelFeeService() {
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

        // No default: a missing order id becomes null and OrderId is left out of the body.
        String orderId= intent.getStringExtra("orderId");

        JSONObject body = new JSONObject();

        try {
            body.put("OrderId", orderId);
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "CancelFee");
            body.put("Initiator","Passenger");
            body.put("Message", Constants.AppNameAndVersion);
            body.put("Version", Constants.AppNameAndVersion);
            // Putting null removes the key, so the posted JSON has no Payload field at all.
            body.put("Payload", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/order/checkCancelFee", body);

        //publish the results
        this.deliverResultToReceiver(result);

    }

    //push result to mReceiver
    private void deliverResultToReceiver(String HttpPostRequestResponse) {
        Bundle mBundle = new Bundle();
        mBundle.putString("result", HttpPostRequestResponse);
        // The fee, or an error, stays inside the "result" string; the result code does not
        // distinguish them.
        mReceiver.send(0, mBundle);
    }
}
