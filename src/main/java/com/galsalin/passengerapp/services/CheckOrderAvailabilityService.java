/*
 * Asks the server whether a trip can be served, posting a DriverAvailability request to
 * /order/availability. onHandleIntent collects pickup and drop-off addresses, postcodes and
 * coordinates, pickup time, payment model, discount code, order id and booked minutes from the
 * intent. It builds a Payload with fixed cash payment, one passenger and no luggage. That goes
 * inside an envelope with a placeholder connection id. The reply is sent to the ResultReceiver
 * together with the caller's showPreviousFragment flag, so the caller can decide which screen to
 * show next.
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

public class CheckOrderAvailabilityService extends IntentService {
    protected ResultReceiver mReceiver;
    private static final String TAG ="CheckDriverAvailabilityIS";


    public CheckOrderAvailabilityService(String name) {
        super(TAG);
    }

    public CheckOrderAvailabilityService() {
        super("CheckOrderAvailabilityService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent
                .getParcelableExtra(Constants.RECEIVER);
        // Read here only so it can be echoed back with the result; the service itself does not act
        // on it.
        boolean showPreviousFragment = intent.getBooleanExtra("showPreviousFragment", false);

        if(mReceiver==null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }


        String  carType = intent.getStringExtra("carType");
        String fromLocation = intent.getStringExtra("fromLocation");
        String fromLocationPostcode = intent.getStringExtra("fromLocationPostcode");
        String fromLocationLatLong = intent.getStringExtra("fromLocationLatLong");
        String toLocation = intent.getStringExtra("toLocation");
        String toLocationPostcode = intent.getStringExtra("toLocationPostcode");
        String toLocationLatLong = intent.getStringExtra("toLocationLatLong");
        String pickupTime = intent.getStringExtra("pickupTime");
        // Must be present: equals is called on it next, and a null value throws
        // NullPointerException, which the JSONException handlers do not catch.
        String paymentModel = intent.getStringExtra("paymentModel");
        String discountCode = intent.getStringExtra("discountCode");
        String orderId= intent.getStringExtra("orderId");
        // Defaults to 0 when not supplied, and is sent as TimelyMinutesBooked regardless of the
        // payment model.
        int minutes=intent.getIntExtra("timelyMinutesBooked",0);

        boolean isTimely=false;

        if(paymentModel.equals("Timely")){
            isTimely=true;
        }
        // an empty list is sent whenever a car type was given
        JSONArray SpecialRequests = null;
        if(carType!=null) {

            SpecialRequests = new JSONArray();
        }

        //INSERT VALUES TO PAYLOAD
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("FromLocation",fromLocation);
            Payload.put("FromLocationPostcode", fromLocationPostcode);
            Payload.put("FromLocationLatLong", fromLocationLatLong);
            Payload.put("ToLocation",toLocation);
            Payload.put("ToLocationPostcode", toLocationPostcode);
            Payload.put("ToLocationLatLong", toLocationLatLong);
            Payload.put("SpecialRequests", SpecialRequests);
            Payload.put("OperatorUserId","exampleoperator");
            Payload.put("PickupTime", pickupTime);
            // Payment type and the passenger and luggage counts are fixed here rather than taken
            // from the intent.
            Payload.put("PaymentType", "Cash");
            Payload.put("PaymentModel",paymentModel);
            Payload.put("PromotionalCode",discountCode);
            Payload.put("LuggageCount",0);
            Payload.put("PassengerCount",1);
            // Falls back to the string "1" when no client id is stored, so an availability check
            // can still be made before a client id exists.
            if(Utils.getClientId() !=null){
                Payload.put("ClientId",Utils.getClientId());
            }else{
                Payload.put("ClientId","1");
            }

            Payload.put("BookingType","Passenger");
            Payload.put("TimelyMinutesBooked",minutes);




        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try {
            body.put("ConnectionId","Not Needed");
            // An absent order id is sent as the literal string "null" rather than being dropped,
            // unlike the other optional strings, which put would omit.
            body.put("OrderId",(orderId==null?"null":orderId));
            // Uses the same "1" fallback as the payload's ClientId, so SenderId and ClientId
            // always match.
            if(Utils.getClientId() !=null){
                body.put("SenderId",Utils.getClientId());
            }else{
                body.put("SenderId","1");
            }

            body.put("PayloadType", "DriverAvailability");
            body.put("Initiator","Passenger");
            body.put("Message", Constants.AppNameAndVersion);
            body.put("Version", Constants.AppNameAndVersion);
            body.put("Payload",Payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/order/availability", body);

        //publish the results
        this.deliverResultToReceiver(result,showPreviousFragment);

    }

    //push result to mReceiver
    private void deliverResultToReceiver(String HttpPostRequestResponse, boolean showPreviousFragment) {
        Bundle mBundle = new Bundle();
        mBundle.putString("result", HttpPostRequestResponse);
        // Echoes the flag read from the request intent, so the receiver gets it back alongside the
        // response.
        mBundle.putBoolean("showPreviousFragment", showPreviousFragment);
        mReceiver.send(0, mBundle);
    }

}
