/*
 * On launch, installs a static receiver that writes the nearest-drivers reply into a TextView. If
 * fine location is granted and GPS has a cached fix, it then starts GetNearestDriversService with
 * that latitude and longitude. A button opens the payment methods screen.
 */
package com.galsalin.passengerapp.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.GetNearestDriversService;

/**
 * The launcher: asks the hub for the drivers nearest the device's last known location and shows
 * the reply.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * GetNearestDriversService replies here, since it takes no receiver from its intent.
     */
    public static ResultReceiver getNearestDriversResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final TextView nearestDrivers = findViewById(R.id.textView_nearestDrivers);
        // Assigned before the service is started, so the reply has a receiver to reach. Each new
        // onCreate replaces it with one bound to the new TextView.
        getNearestDriversResultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                nearestDrivers.setText(resultData.getString("result"));
            }
        };

        // Without the permission or a fix, nothing is asked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Reads only the GPS provider's cached fix and does not request a fresh one. When there is
        // no fix the result is null, no request is made, and the text stays as laid out.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            startService(new Intent(this, GetNearestDriversService.class)
                    .putExtra("latitude", location.getLatitude())
                    .putExtra("longitude", location.getLongitude()));
        }
    }

    /**
     * Takes a View so that it can be wired as a layout onClick handler; the view is not used.
     */
    public void openPaymentMethods(View view) {
        startActivity(new Intent(this, BraintreeActivity.class));
    }
}
