/*
 * Queries the server about the driver assigned to an order, optionally reporting the passenger's
 * pickup position. The receiver comes from a static field on OrderActivity, so the activity has to
 * set that field before starting the service. The pickup coordinates and order id are read from
 * the intent. The request is posted to the driver endpoint, with the order id at envelope level
 * and the client id as SenderId. The response and order id go back through
 * deliverResultToReceiver.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.OrderActivity;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackDriverToPickupService extends IntentService {
    private static final String TAG = "TrackDriverToPickupIS";

    /**
     * Copied from OrderActivity's static field on each intent; deliverResultToReceiver reads it.
     */
    protected ResultReceiver mReceiver;

    public TrackDriverToPickupService(String name) {
        super(TAG);
    }

    public TrackDriverToPickupService() {
        super("TrackDriverToPickupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The receiver is taken from the activity, not from the intent
        mReceiver = OrderActivity.trackDriverToPickupResultReceiver;
        if (mReceiver == null) {
            // Nothing is posted while the activity's receiver is null.
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        String myCurrentLocationLat = intent.getStringExtra("pickupLocationLat");
        String myCurrentLocationLon = intent.getStringExtra("pickupLocationLon");
        String orderId = intent.getStringExtra("orderId");
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "YOUR_OPERATOR_USER_ID");
            // Both coordinates are needed to add the location; for lat "32.1" and lon "34.8" the
            // value is "32.1,34.8", and with either one missing only OperatorUserId is sent.
            if (myCurrentLocationLat != null && myCurrentLocationLon != null)
                payload.put("PassengerLocation", myCurrentLocationLat + "," + myCurrentLocationLon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Initiator", "Passenger");
            // OrderId sits in the envelope itself, not in the payload.
            request.put("OrderId", orderId);
            // Unlike the account requests, this one identifies the sender by the stored client id.
            request.put("SenderId", Utils.getClientId());
            request.put("PayloadType", "NearestDriver");
            request.put("Message", Constants.AppNameAndVersion);
            request.put("Version", Constants.AppNameAndVersion);
            request.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = HttpRequests.HttpPostRequests("/driver/myDriver", request);
        // The order id is echoed so the receiver can match the response to its order.
        deliverResultToReceiver(result, orderId);
    }

    private void deliverResultToReceiver(String result, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("orderId", orderId);
        // Code 0 regardless of outcome; the receiver parses "result".
        mReceiver.send(0, bundle);
    }
}
