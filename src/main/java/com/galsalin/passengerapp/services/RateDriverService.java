/*
 * Sends a passenger's rating of the driver for an order to the backend as a fire-and-forget
 * request. onHandleIntent reads the order id and rating, posts a DriverRating envelope on the
 * worker thread and discards the response. No ResultReceiver is involved, so the caller learns
 * nothing about success.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;

import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDriverService extends IntentService {
    private static final String TAG = "RateDriverIS";

    public RateDriverService() {
        super("RateDriverService");
    }

    public RateDriverService(String name) {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        String strOrderId = intent.getStringExtra("orderId");
        // A missing "rating" extra defaults to 3. The float is widened to double when put, so 4.5
        // is sent as 4.5, while NaN throws and leaves Rating out of the payload.
        float rating = intent.getFloatExtra("rating", 3);



        JSONObject payload = new JSONObject();
        try {
            payload.put("Message", "Android Passenger App Rating");
            payload.put("OperatorUserId", "exampleoperator");

            payload.put("Rating", rating);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject message = new JSONObject();
        try {
            message.put("ConnectionId", "Not Needed");
            message.put("OrderId", strOrderId);
            message.put("SenderId", Utils.getClientId());
            message.put("PayloadType", "DriverRating");
            message.put("Initiator", "Passenger");
            message.put("Message", Constants.AppNameAndVersion);
            message.put("Version", Constants.AppNameAndVersion);
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.HttpPostRequests("/passenger/rateDriver", message);
    }
}
