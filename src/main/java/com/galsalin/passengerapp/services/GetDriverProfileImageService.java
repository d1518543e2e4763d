/*
 * Requests a driver's picture from the backend on an IntentService worker thread. The caller's
 * intent supplies both the ResultReceiver and a "driverId" string. onHandleIntent places the id in
 * a payload with image type DriverPic and nests it in an envelope with sender, type and version
 * fields. It posts the envelope to the driver-picture path and forwards the raw reply under
 * "result" with code 0.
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

public class GetDriverProfileImageService extends IntentService {
    private static final String TAG = "GetDriverProfileImageIS";
    protected ResultReceiver mReceiver;

    public GetDriverProfileImageService() {
        super("GetDriverProfileImageService");
    }
    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public GetDriverProfileImageService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);

        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // getStringExtra returns null when the extra is absent; JSONObject.put then leaves
        // DriverId out of the payload instead of throwing.
        String driverId = intent.getStringExtra("driverId");

        JSONObject payloadObject = new JSONObject();
        try{
            payloadObject.put("Message", "Android Passenger App Requesting Profile Image");
            payloadObject.put("OperatorUserId", "sampleoperator");
            payloadObject.put("DriverId", driverId);
            payloadObject.put("ImageType", "DriverPic");
            payloadObject.put("returnThumb", false);
        } catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        JSONObject mainObject = new JSONObject();
        try{
            mainObject.put("SenderId", Utils.getClientId());
            mainObject.put("PayloadType", "UploadPicture");
            mainObject.put("Initiator", "Passenger");
            mainObject.put("Message", Constants.AppNameAndVersion);
            mainObject.put("Version", Constants.AppNameAndVersion);
            // The payload object itself is stored, so the request body carries it as a nested JSON
            // object rather than as an escaped string.
            mainObject.put("Payload", payloadObject);
        } catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        String url = "/driverprofile/getpicture";
        String response = HttpRequests.HttpPostRequests(url, mainObject);

        //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response);
    }

    /**
     * Send the response to the Receiver
     * @param result the server response
     */
    private void deliverResultToReceiver(String result){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is fixed at 0 whatever the server replied, so the receiver has only the
        // reply string to inspect.
        mReceiver.send(0, bundle);
    }
}
