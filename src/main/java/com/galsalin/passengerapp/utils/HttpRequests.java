package com.galsalin.passengerapp.utils;

import android.location.Address;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Blocking HTTP calls, made on the services' worker threads: JSON posts to the operator's hub and
 * reverse geocoding through Google's Geocoding API.
 */
public class HttpRequests {
    private static final String TAG = "HttpRequests";

    /**
     * System property that points the app at another hub than FlavourConstants.url_address.
     */
    public static final String HUB_URL_PROPERTY = "passengerapp.hubUrl";
    /**
     * System property that points the app at another geocoder than Google's.
     */
    public static final String GEOCODER_URL_PROPERTY = "passengerapp.geocoderUrl";
    private static final String GOOGLE_GEOCODER_URL = "https://maps.googleapis.com";

    /**
     * Posts the JSON body to the hub's base URL + path and returns the reply's body text, or null
     * when no reply can be had.
     */
    public static String HttpPostRequests(String path, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            // The property is read on every call, so a test can repoint the hub between calls. The
            // path is appended exactly as given.
            URL url = new URL(System.getProperty(HUB_URL_PROPERTY, FlavourConstants.url_address) + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            // Writing to the output stream and closing it sends the request before the reply is
            // read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An error status still returns the body text. Null comes only from an I/O failure.
            return readReply(connection);
        } catch (IOException e) {
            Log.e(TAG, "No reply from " + path, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reverse geocodes a point, as android.location.Geocoder does: one Address a result, in the
     * given locale, and an empty list when the geocoder places the point nowhere or can't be
     * reached.
     *
     * @throws IllegalArgumentException for a latitude outside -90..90 or a longitude outside
     *                                  -180..180
     */
    public static List<Address> getGeocodedAddress(double latitude, double longitude, Locale locale, String apiKey) {
        // Checked before any network work, so an out-of-range point never reaches the geocoder.
        if (latitude < -90 || latitude > 90) {
            throw new IllegalArgumentException("latitude == " + latitude);
        }
        if (longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException("longitude == " + longitude);
        }
        List<Address> addresses = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            // Coordinates go in as Java prints doubles: 13.919 and -60.978 give
            // latlng=13.919,-60.978. Only the key is URL-encoded.
            URL url = new URL(System.getProperty(GEOCODER_URL_PROPERTY, GOOGLE_GEOCODER_URL)
                    + "/maps/api/geocode/json?latlng=" + latitude + "," + longitude
                    + "&language=" + locale.toLanguageTag() + "&key=" + URLEncoder.encode(apiKey, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            // A reply without "results" throws JSONException, which is caught below, so an empty
            // list comes back.
            JSONArray results = new JSONObject(readReply(connection)).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                Address address = new Address(locale);
                address.setAddressLine(0, result.getString("formatted_address"));
                JSONArray components = result.getJSONArray("address_components");
                for (int j = 0; j < components.length(); j++) {
                    JSONObject component = components.getJSONObject(j);
                    JSONArray types = component.getJSONArray("types");
                    for (int k = 0; k < types.length(); k++) {
                        // A component can carry several types. Each type handled here fills its
                        // field, and a later component of the same type overwrites an earlier one.
                        switch (types.getString(k)) {
                            case "locality":
                                address.setLocality(component.getString("long_name"));
                                break;
                            case "postal_code":
                                address.setPostalCode(component.getString("long_name"));
                                break;
                            case "country":
                                address.setCountryName(component.getString("long_name"));
                                address.setCountryCode(component.getString("short_name"));
                                break;
                        }
                    }
                }
                // The coordinates are those of the result's own geometry, not the point that was
                // asked for.
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                address.setLatitude(location.getDouble("lat"));
                address.setLongitude(location.getDouble("lng"));
                addresses.add(address);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Geocoding failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return addresses;
    }

    /**
     * The reply's body, from the error stream when the server answered with an error status.
     */
    private static String readReply(HttpURLConnection connection) throws IOException {
        // A status of 400 or more reads the error stream, which can be null. The loop below then
        // gives an empty string.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream stream = in) {
            for (int n; stream != null && (n = stream.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
        }
        // Decoded as UTF-8 whatever charset the reply declares.
        return reply.toString("UTF-8");
    }
}
