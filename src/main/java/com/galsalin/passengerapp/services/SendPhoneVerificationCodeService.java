/*
 * Asks the server to send a verification code to a passenger's phone. The only input is the
 * clientId extra, which goes into a SendPhoneVerificationCode payload inside the common request
 * envelope. The envelope is posted to the verification-code endpoint. The response string and the
 * same clientId are delivered to the ResultReceiver carried by the intent. Intents are processed
 * sequentially on the IntentService worker thread. deliverResultToReceiver relies on the receiver
 * that onHandleIntent stored just before.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPhoneVerificationCodeService extends IntentService {
    private static final String TAG = "SendPhoneVerificationCodeIS";

    protected ResultReceiver mReceiver;

    public SendPhoneVerificationCodeService(String name) {
        super(name);
    }

    /**
     * Needed so Android can create the service; the tag becomes the worker thread name.
     */
    public SendPhoneVerificationCodeService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // These debug lines use a shorter tag than TAG, so a log filter on TAG will not show them,
        // while the wtf message below does use TAG.
        Log.d("SendPhoneVerificati", "onHandleIntent");
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        // If the intent carries no receiver, the code is never requested.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // A null clientId leaves ClientId out of the payload, because put with null removes the
        // key.
        String clientId = intent.getStringExtra("clientId");
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "YOUR_OPERATOR_USER_ID");
            payload.put("ClientId", clientId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Initiator", "Passenger");
            request.put("SenderId", "null");
            request.put("PayloadType", "SendPhoneVerificationCode");
            request.put("Message", Constants.AppNameAndVersion);
            request.put("Version", Constants.AppNameAndVersion);
            request.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = HttpRequests.HttpPostRequests("/passenger/toSendPhoneNumberVerificationCodeUseThisApi",
                request);
        // The clientId is echoed back so the receiver can pair the response with the account it
        // asked about.
        deliverResultToReceiver(result, clientId);
    }

    private void deliverResultToReceiver(String result, String clientId) {
        Log.d("SendPhoneVerificati", "deliverResultToReceiver");
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("clientId", clientId);
        // Result code is fixed at 0; the outcome lives only in the "result" string.
        mReceiver.send(0, bundle);
    }
}
