/*
 * Sends a card token for the current client to /stripe/addCard and reports the server's reply.
 * onHandleIntent runs on the IntentService worker thread. It needs a ResultReceiver under
 * Constants.RECEIVER and reads the token from the "token" extra. It builds an inner Payload with
 * operator id, client id and token, then an outer envelope typed "AddStripeCardPayload" carrying
 * the app version. The response string is posted back through mReceiver, which must already hold
 * the receiver taken from this intent.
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

public class AddStripeCardService extends IntentService {
    protected ResultReceiver mReceiver;
    private static final String TAG ="AddStripeCardService";

    /**
     * The name argument is not used; both constructors give the worker thread the same name.
     */
    public AddStripeCardService(String name) {
        super("AddStripeCardService");
    }

    public AddStripeCardService() {
        super("AddStripeCardService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent
                .getParcelableExtra(Constants.RECEIVER);
        if(mReceiver==null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        // A missing "token" extra yields null, and the put below then drops CardToken from the
        // payload entirely.
        String stripeToken = intent.getStringExtra("token");

        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "exampleoperator");
            Payload.put("Message", "Add a card");
            Payload.put("ClientId",Utils.getClientId());
            Payload.put("CardToken", stripeToken);
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, so this path is not reached
            // with these values; if it were, the request would still be sent with the fields added
            // so far.
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try {
            body.put("Initiator", "Passenger");
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "AddStripeCardPayload");
            body.put("Message", Constants.AppNameAndVersion);
            body.put("Version", Constants.AppNameAndVersion);
            body.put("Payload", Payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Blocks the worker thread until the server answers; running here keeps the network call
        // off the main thread.
        String result = HttpRequests.HttpPostRequests("/stripe/addCard", body);

        //publish the results
        this.deliverResultToReceiver(result);

    }

    //push result to mReceiver
    private void deliverResultToReceiver(String HttpPostRequestResponse) {
        Bundle mBundle = new Bundle();
        mBundle.putString("result", HttpPostRequestResponse);
        // The reply is passed on unparsed under "result", with result code 0 whether the call
        // succeeded or not.
        mReceiver.send(0, mBundle);
    }
}
