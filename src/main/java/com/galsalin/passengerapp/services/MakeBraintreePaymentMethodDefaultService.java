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
 * Makes the payment method with the given token the default for the current client.
 */
public class MakeBraintreePaymentMethodDefaultService extends IntentService {

    private static final String TAG = "MakeBraintreePaymentMethodDefaultIS";
    protected ResultReceiver mReceiver;

    /**
     * The name argument is ignored; TAG names the thread here, while the no-argument constructor
     * uses a different name.
     */
    public MakeBraintreePaymentMethodDefaultService(String name) {
        super(TAG);
    }

    public MakeBraintreePaymentMethodDefaultService() {
        super("MakeBraintreePaymentMethodDefaultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // the intent is assumed to contain the payment method token as a string extra
        // (with the key "token"). The receiver for the results is assumed to be passed
        // into the intent as an extra as well.


        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        // Without a receiver the request is skipped entirely.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Everything beyond this point will run only if a receiver has been passed into the intent.

        String strToken = intent.getExtras().getString("token");

        // A null token from the intent makes put drop the "PaymentMethodToken" key, so the request
        // goes out without it.
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "exampleoperator");
            // ClientId is read from Utils both here and as SenderId, so both fields come from the
            // same source.
            payload.put("ClientId", Utils.getClientId());
            payload.put("PaymentMethodToken", strToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject message = new JSONObject();
        try {
            message.put("Initiator", "Passenger");
            message.put("SenderId", Utils.getClientId());
            message.put("PayloadType", "MakeBraintreePaymentMethodDefault");
            message.put("Message", Constants.AppNameAndVersion);
            message.put("Version", Constants.AppNameAndVersion);
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Blocks the worker thread until the server answers.
        String result = HttpRequests.HttpPostRequests("/payment/makeBraintreePaymentMethodDefault", message);

        deliverResultToReceiver(result);

    }

    /**
     * Send the results to the receiver specified by {@param mReceiver}.
     * @param message The result message to send to the receiver.
     */
    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // Code 0 for every outcome.
        mReceiver.send(0, bundle);
    }
}
