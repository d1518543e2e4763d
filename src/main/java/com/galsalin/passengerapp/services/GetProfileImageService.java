/*
 * Fetches the passenger's picture, identified by client id, on an IntentService worker thread. The
 * ResultReceiver comes from the intent. onHandleIntent builds a payload with image type
 * PassengerPic and nests it in an envelope typed GetPicture. It posts the envelope to the
 * passenger-picture path and forwards the raw reply under "result" with code 0.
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

public class GetProfileImageService extends IntentService {
    private static final String TAG = "GetProfileImageIntentService";
    protected ResultReceiver mReceiver;


    public GetProfileImageService(String name) {
        super(name);
    }

    public GetProfileImageService() {
        // The platform starts the service through this no-argument constructor, which names the
        // worker thread after TAG.
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String profileImage = Utils.profileImage;

        JSONObject payloadObject = new JSONObject();
        try {
            payloadObject.put("OperatorUserId", "sampleoperator");
            payloadObject.put("Message", "Sent from Android Passenger App");
            // The passenger is identified by client id alone; a null id makes JSONObject.put leave
            // ClientId out.
            payloadObject.put("ClientId", Utils.getClientId());
            payloadObject.put("ImageType", "PassengerPic");

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("Initiator", "Passenger");
            mainObject.put("SenderId", Utils.getClientId());
            mainObject.put("PayloadType", "GetPicture");
            mainObject.put("Message", Constants.AppNameAndVersion);
            mainObject.put("Version", Constants.AppNameAndVersion);
            mainObject.put("Payload", payloadObject);

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        String url = "/passenger/getpicture";
        // The call runs synchronously on the worker thread, so the reply is delivered only after
        // the post returns.
        String response = HttpRequests.HttpPostRequests(url, mainObject);

        //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String result){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        mReceiver.send(0, bundle);
    }
}
