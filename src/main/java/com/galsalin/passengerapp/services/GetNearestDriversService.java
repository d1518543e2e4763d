/*
 * Asks the backend for drivers near a given point on an IntentService worker thread. The
 * coordinates arrive as "latitude" and "longitude" double extras. The ResultReceiver, however, is
 * read from a static field on MainActivity rather than from the intent, so that field must be set
 * before the service is started. The reply is sent back together with the coordinates it was
 * requested for, so the receiver also gets the location each reply belongs to.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNearestDriversService extends IntentService {
    private static final String TAG = "GetNearestDriversService";
    protected ResultReceiver mReceiver;

    public GetNearestDriversService(String name){
        super(name);
    }

    public GetNearestDriversService(){
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //Get the receiver that will handle the result, it is held by MainActivity
        mReceiver = MainActivity.getNearestDriversResultReceiver;

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // A missing extra defaults to 0.0, so a request without coordinates asks about the point
        // 0, 0 rather than failing.
        double latitude = intent.getDoubleExtra("latitude",0.0d);
        double longitude = intent.getDoubleExtra("longitude",0.0d);
        JSONObject payloadObject = new JSONObject();

        try {
            payloadObject.put("OperatorUserId", "sampleoperator");
            // Sent as one string; for example, 51.5 and -0.12 become "51.5, -0.12".
            payloadObject.put("PassengerLocation", latitude + ", " + longitude);
            // Unlike the other services here, a null client id is replaced by the literal "blank",
            // so ClientId and SenderId are always present.
            if (Utils.getClientId() != null) {
                payloadObject.put("ClientId", Utils.getClientId());
            } else {
                payloadObject.put("ClientId", "blank");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("Initiator", "Passenger");
            if (Utils.getClientId() != null) {
                mainObject.put("SenderId", Utils.getClientId());
            } else {
                mainObject.put("SenderId", "blank");
            }
            mainObject.put("PayloadType", "NearestDriver");
            mainObject.put("Payload", payloadObject);
            mainObject.put("Message", Constants.AppNameAndVersion);
            mainObject.put("Version", Constants.AppNameAndVersion);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        String url = "/driver/nearest";
        String response = HttpRequests.HttpPostRequests(url, mainObject);

        //Deliver the result when the task in this thread is finished using ResultReceiver
        deliverResultToReceiver(response, latitude, longitude);
    }
    private void deliverResultToReceiver(String result, double latitude, double longitude){
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        // The result code is 0 as elsewhere; the latitude and longitude echo the request values
        // exactly.
        mReceiver.send(0, bundle);
    }
}
