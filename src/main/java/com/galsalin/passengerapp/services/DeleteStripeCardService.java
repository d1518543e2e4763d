/*
 * Deletes a stored card for the current client by posting its token to /stripe/deletecards and
 * passing back the reply. onHandleIntent reads the ResultReceiver and the "token" extra. It builds
 * a Payload with operator id, client id and the card token, and wraps it in an envelope with
 * sender id and app version. It then posts the request and forwards the raw response.
 * deliverResultToReceiver uses the mReceiver value stored at the start of the same call.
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

public class DeleteStripeCardService extends IntentService {
    protected ResultReceiver mReceiver;
    private static final String TAG ="DeleteStripeCardService";

    /**
     * The name argument is ignored.
     */
    public DeleteStripeCardService(String name) {
        super("DeleteStripeCardService");
    }

    public DeleteStripeCardService() {
        super("DeleteStripeCardService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent
                .getParcelableExtra(Constants.RECEIVER);
        // Without a receiver the service logs and stops, so nothing is deleted.
        if(mReceiver==null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        // The card to delete is identified only by this token; a null token is dropped from the
        // payload by put.
        String stripeToken = intent.getStringExtra("token");

        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "exampleoperator");
            Payload.put("Message", "Add a card");
            Payload.put("ClientId",Utils.getClientId());
            Payload.put("CardToken", stripeToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try {
            body.put("Initiator", "Passenger");
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "MakeStripeCardDefaultPayload");
            body.put("Message", Constants.AppNameAndVersion);
            body.put("Version", Constants.AppNameAndVersion);
            body.put("Payload", Payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Synchronous request on the worker thread; the returned string is forwarded as is.
        String result = HttpRequests.HttpPostRequests("/stripe/deletecards", body);

        //publish the results
        this.deliverResultToReceiver(result);

    }

    //push result to mReceiver
    private void deliverResultToReceiver(String HttpPostRequestResponse) {
        Bundle mBundle = new Bundle();
        mBundle.putString("result", HttpPostRequestResponse);
        // Result code 0 in every case; the receiver reads the server reply from "result".
        mReceiver.send(0, mBundle);
    }
}
