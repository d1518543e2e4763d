/*
 * Removes a saved payment method from the client's account by posting its token to
 * /payment/deleteBraintreePaymentMethod. onHandleIntent requires a ResultReceiver and reads the
 * token from the "token" extra. It builds a Payload with the operator id, client id and the token,
 * then an envelope typed "DeleteBraintreePaymentMethod" with the app version. The raw response is
 * returned through mReceiver, which must be set before deliverResultToReceiver runs.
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

public class DeleteBraintreePaymentMethodService extends IntentService {
    protected ResultReceiver mReceiver;
    private static final String TAG ="DeleteBraintreePaymentMethodIS";


    /**
     * The name argument has no effect; the thread is named from TAG.
     */
    public DeleteBraintreePaymentMethodService(String name) {
        super(TAG);
    }

    public DeleteBraintreePaymentMethodService() {
        super("DeleteBraintreePaymentMethodService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent
                .getParcelableExtra(Constants.RECEIVER);
        // Returning early means no request is made when the caller gave no receiver.
        if(mReceiver==null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        // Safe to dereference, since the receiver lookup above already found extras on this
        // intent.
        Bundle extras = intent.getExtras();
        String tokenId = extras.getString("token");

        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "exampleoperator");
            Payload.put("ClientId",Utils.getClientId());
            // With no token in the intent this value is null and the key is removed, so the server
            // receives a payload without a token.
            Payload.put("PaymentMethodToken", tokenId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try {
            body.put("Initiator", "Passenger");
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "DeleteBraintreePaymentMethod");
            body.put("Message", Constants.AppNameAndVersion);
            body.put("Version", Constants.AppNameAndVersion);
            body.put("Payload", Payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Blocks until the server replies; IntentService runs this on its worker thread, not the
        // main thread.
        String result = HttpRequests.HttpPostRequests("/payment/deleteBraintreePaymentMethod", body);

        //publish the results
        this.deliverResultToReceiver(result);

    }

    //push result to mReceiver
    private void deliverResultToReceiver(String HttpPostRequestResponse) {
        Bundle mBundle = new Bundle();
        mBundle.putString("result", HttpPostRequestResponse);
        // Result code 0 on all paths; success or failure has to be read from the "result" string.
        mReceiver.send(0, mBundle);
    }
}
