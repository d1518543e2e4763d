package com.galsalin.passengerapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.galsalin.passengerapp.services.RegisterService;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the stand-ins of stubs/ for the hub and the geocoder, and services run as Android
 * runs them.
 */
public final class Hub {

    /**
     * Starts stubs/server.js once for this JVM, on a free port, and points HttpRequests at it.
     */
    public static synchronized void start() throws Exception {
        // A set hub property means a server is already running for this JVM. The method is
        // synchronized so that two callers can't start two servers.
        if (System.getProperty(HttpRequests.HUB_URL_PROPERTY) != null) {
            return;
        }
        // Port 0 lets the server take a free port. Stderr is merged, so the first line read is
        // whatever the process prints first, and it must hold the URL.
        Process node = new ProcessBuilder("node", "stubs/server.js", "0").redirectErrorStream(true).start();
        // The node process is destroyed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(node::destroy));
        String line = new BufferedReader(new InputStreamReader(node.getInputStream())).readLine();
        // Everything from the first "http" in that line to its end is taken as the URL.
        String url = line.substring(line.indexOf("http"));
        System.setProperty(HttpRequests.HUB_URL_PROPERTY, url);
        // The same server answers both the hub posts and the geocoder requests.
        System.setProperty(HttpRequests.GEOCODER_URL_PROPERTY, url);
    }

    /**
     * Runs the service with these extras and a receiver, and returns what reached the receiver
     * (null when nothing did).
     */
    public static Bundle call(Class<? extends IntentService> service, Intent extras) {
        // A one-element array, because the anonymous receiver can't assign a local variable.
        final Bundle[] reply = new Bundle[1];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service).putExtras(extras)
                .putExtra(Constants.RECEIVER, new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // The result code is copied into the bundle as "code" so tests can check
                        // it.
                        resultData.putInt("code", resultCode);
                        reply[0] = resultData;
                    }
                });
        // handleIntent runs onHandleIntent on this thread and blocks until it ends.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        return reply[0];
    }

    public static JSONObject reply(Class<? extends IntentService> service, Intent extras) throws Exception {
        // Throws NullPointerException when the service sent nothing to the receiver.
        return new JSONObject(call(service, extras).getString("result"));
    }

    /**
     * What the hub stand-in echoes of the body that the service posted.
     */
    public static JSONObject echoed(Class<? extends IntentService> service, Intent extras) throws Exception {
        return reply(service, extras).getJSONObject("Received");
    }

    /**
     * Runs the work with the hub pointed at a local recorder instead, and returns the path and body
     * of each post that reached it.
     */
    public static List<String> recordPosts(Runnable work) throws Exception {
        final List<String> posts = new ArrayList<>();
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            // Each post is recorded as the request URI, one space, then the body.
            posts.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends no body, so the service gets an empty reply.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        recorder.start();
        String hub = System.getProperty(HttpRequests.HUB_URL_PROPERTY);
        // Only the hub is redirected. The geocoder property is left as it was.
        System.setProperty(HttpRequests.HUB_URL_PROPERTY, "http://127.0.0.1:" + recorder.getAddress().getPort());
        try {
            work.run();
        } finally {
            // Restored in finally, so a failing run still leaves later tests pointed at the
            // started server.
            System.setProperty(HttpRequests.HUB_URL_PROPERTY, hub);
            recorder.stop(0);
        }
        return posts;
    }

    /**
     * Registers a new passenger and keeps its client id, as the app does with the reply.
     */
    public static String signUp(String email, String password) throws Exception {
        // Services read the client id from Utils, so later calls in the test act for this
        // passenger.
        Utils.clientId = reply(RegisterService.class, new Intent().putExtra("email", email).putExtra("password", password))
                .getString("ClientId");
        return Utils.clientId;
    }

    public static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Grants the location permission and gives the device a fix, as a phone would.
     */
    public static void giveLocationFix(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity sends nothing without both the permission and a last known GPS fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
    }

    /**
     * Runs the services that the app started, as Android would, until none is left, with each
     * reply handed to the main thread.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        // The queue is read again after each service, so a service started by an earlier reply is
        // also run.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The class is found by name from the intent's component, and the cast is unchecked.
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
            // Idling delivers the replies posted to main-thread handlers before the next service
            // runs, so services started by those replies get queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
