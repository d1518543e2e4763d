/*
 * Confirms a booking for an existing order by posting a ConfirmBooking request to
 * /order/clientbooking. onHandleIntent reads payment method, reference and model, a driver note,
 * an optional partner id, an optional car type and booked minutes. It puts them in a Payload with
 * the client and operator ids, and wraps that in an envelope keyed by the order id. The response
 * and the order id are sent together to the ResultReceiver held in mReceiver, so the receiver
 * knows which order the reply is for.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmBookingService extends IntentService {
    protected ResultReceiver mReceiver;
    private static final String TAG ="ConfirmBookingIS";

    public ConfirmBookingService(String name) {
        super(TAG);
    }

    public ConfirmBookingService() {
        super("ConfirmBookingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent
                .getParcelableExtra(Constants.RECEIVER);
        if(mReceiver==null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }


        String orderId= intent.getStringExtra("orderId");
        String paymentMethod = intent.getStringExtra("paymentMethod");
        String paymentReference = intent.getStringExtra("paymentReference");
        // Required: it is dereferenced with equals further down, and a null here throws
        // NullPointerException that the JSONException handler does not catch.
        String paymentModel = intent.getStringExtra("paymentModel");
        String noteToDriver= intent.getStringExtra("noteToDriver");
        // -1 is the "not supplied" value; boxing into Integer lets it be replaced by null below.
        Integer partnerId = intent.getIntExtra("partnerId",-1);
        String carType = intent.getStringExtra("carType");

        int minutes=intent.getIntExtra("timelyMinutesBooked",0);

        //CAR TYPE OBJECT
        JSONArray SpecialRequests = null;
        // The car type, when given, is sent as the only element of the SpecialRequests array, e.g.
        // ["Estate"]; with no car type the array stays null and the key is omitted.
        if(carType!=null) {
            SpecialRequests = new JSONArray();
            SpecialRequests.put(carType);
        }
        // Turning -1 into null makes the put below remove PartnerId instead of sending -1. Because
        // put(String, Object) is chosen for an Integer, the null is not unboxed.
        if(partnerId==-1){
            partnerId=null;
        }

        //INSERT VALUES TO PAYLOAD
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId","exampleoperator");
            Payload.put("ClientId", Utils.getClientId());
            Payload.put("Message", "Confirm Booking");
            Payload.put("PaymentModel",paymentModel);
            Payload.put("PaymentMethod",paymentMethod);
            Payload.put("PaymentReference",paymentReference);
            Payload.put("PartnerId",partnerId);
            // A missing note is null and is therefore left out of the payload.
            Payload.put("Notes",noteToDriver);
            Payload.put("SpecialRequests", SpecialRequests);
            // Sent for every payment model, as 0 when the caller supplied none.
            Payload.put("TimelyMinutesBooked",minutes);
            if(paymentModel.equals("Timely")){

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try {
            body.put("Initiator","Passenger");
            // The order id identifies which previously created order this confirmation applies to.
            body.put("OrderId",orderId);
            body.put("SenderId",Utils.getClientId());
            body.put("PayloadType", "ConfirmBooking");
            body.put("Payload",Payload);
            body.put("Message", Constants.AppNameAndVersion);
            body.put("Version", Constants.AppNameAndVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //#########Long running operation###############
        String result = HttpRequests.HttpPostRequests("/order/clientbooking", body);
        //publish the results
        this.deliverResultToReceiver(result,orderId);

    }

    //push result to mReceiver
    private void deliverResultToReceiver(String HttpPostRequestResponse, String orderId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("result", HttpPostRequestResponse);
        // Returning the order id with the reply lets the receiver match the response to its
        // booking without keeping its own state.
        mBundle.putString("orderId", orderId);
        mReceiver.send(0, mBundle);
    }
}
