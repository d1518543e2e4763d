package com.galsalin.passengerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.TrackDriverToPickupService;

/**
 * Shows the driver of the order given in the "orderId" extra, with "pickupLocationLat" and
 * "pickupLocationLon" when the caller knows the pickup.
 */
public class OrderActivity extends AppCompatActivity {

    /**
     * TrackDriverToPickupService replies here, since it takes no receiver from its intent.
     */
    public static ResultReceiver trackDriverToPickupResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        final TextView driver = findViewById(R.id.textView_driver);
        // Assigned before the service starts, so the reply finds this receiver. Each new
        // OrderActivity takes over later replies.
        trackDriverToPickupResultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                driver.setText(resultData.getString("result"));
            }
        };
        // All of this activity's extras are passed on, so the service reads "orderId" and the
        // pickup coordinates under the same keys.
        startService(new Intent(this, TrackDriverToPickupService.class).putExtras(getIntent()));
    }
}
