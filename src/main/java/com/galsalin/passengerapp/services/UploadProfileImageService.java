/*
 * Uploads the passenger's profile picture. The image is not in the intent: it is read from the
 * static Utils.profileImage as a Base64 string when the intent is handled. Together with the
 * stored client id, it is placed in the payload and posted to the upload-picture endpoint. The
 * response string then goes to the ResultReceiver carried by the intent. Intents run one after
 * another on the IntentService worker thread.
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

public class UploadProfileImageService extends IntentService {
    private static final String TAG = "UploadProfileImageIntentService";

    protected ResultReceiver mReceiver;

    public UploadProfileImageService(String name) {
        super(name);
    }

    /**
     * Android creates the service through this constructor; the tag names the worker thread.
     */
    public UploadProfileImageService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER);
        // No receiver means the image is not uploaded.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Read when the intent is processed, not when it was sent, so a later change to
        // Utils.profileImage before handling is what gets uploaded.
        String picBase64 = Utils.profileImage;
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "YOUR_OPERATOR_USER_ID");
            payload.put("Message", "Sent from Android Passenger App");
            // The client id appears twice, as ClientId in the payload and as SenderId in the
            // envelope.
            payload.put("ClientId", Utils.getClientId());
            payload.put("ImageType", "PassengerPic");
            // A null image removes the TheImage key rather than sending an empty value.
            payload.put("TheImage", picBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Initiator", "Passenger");
            request.put("SenderId", Utils.getClientId());
            request.put("PayloadType", "UplaodPicture");
            request.put("Message", Constants.AppNameAndVersion);
            request.put("Version", Constants.AppNameAndVersion);
            request.put("Payload", payload);
        } catch (JSONException e) {
            // The upload is still attempted after a failed put.
            e.printStackTrace();
        }
        String result = HttpRequests.HttpPostRequests("/passenger/uploadpicture", request);
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Code 0 is sent whatever happened; the outcome is in "result".
        mReceiver.send(0, bundle);
    }
}
