/*
 * Base for screen tests that run real app code over HTTP against one StubBackend, shared by every
 * test in the JVM. Helpers prepare the backend the way a customer and a signed-in driver would:
 * sign-up, booking, acceptance, and start and end of a ride. Other helpers place the device,
 * broadcast pushes and pump the main looper until the app's answers are handled. Helpers that act
 * for a driver read its id from driver, so signedInDriver or driverOnDuty must run first.
 */
package com.torretix.ucoddriver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ncorti.slidetoact.SlideToActView;

import com.torretix.ucoddriver.Utilities.DriverDetails;
import com.torretix.ucoddriver.Utilities.PopUtils;
import com.torretix.ucoddriver.activities.HomeActivity;
import com.torretix.ucoddriver.views.FontManager;

import backend.StubBackend;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app against the stand-in backend, which starts once and is set as ucod.base_url (and
 * ucod.maps_url) before WebServices first loads. Each test starts with fresh app singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Posted as device_id and also written into ANDROID_ID, so the app and the helpers report the
     * same device.
     */
    protected static final String DEVICE = "test-device";
    /**
     * Static initializers run in text order, so the backend is already started when the static
     * block below asks for its URL.
     */
    protected static final StubBackend backend = StubBackend.start(0);
    private static int mobiles;

    static {
        System.setProperty("ucod.base_url", backend.baseUrl());
        System.setProperty("ucod.maps_url", backend.baseUrl());
    }

    protected Application app;
    protected DriverDetails driver;

    @Before
    public void freshApp() throws Exception {
        // The cleared singletons are rebuilt on first use against this test's application, so
        // nothing carries over from the previous test.
        setStatic(DriverDetails.class, "instance", null);
        setStatic(FontManager.class, "instance", null);
        setStatic(HomeActivity.class, "latitude", null);
        setStatic(HomeActivity.class, "longitude", null);
        PopUtils.mProgressDialog = null;
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // Taken after the reset, so it is built for this test's application.
        driver = DriverDetails.getInstance(app);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, private ones included.
        // A non-static field would make set(null, ...) throw NullPointerException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static String newMobile() {
        // Example: the third call, when nanoTime ends in 456, gives 3 + 456000 = 456003, formatted
        // as "9000456003". The counter keeps calls apart within a run; the clock part keeps runs
        // apart.
        return String.format("9%09d", ++mobiles + System.nanoTime() % 1000 * 1000);
    }

    /** A form POST to the backend, as the app or the customer's app sends it. */
    protected static JSONObject post(String path, String... fields) throws Exception {
        // fields are name, value pairs, and only the values are URL-encoded. An odd count throws
        // ArrayIndexOutOfBoundsException. Example: ("user_id","7","type","2") gives
        // "user_id=7&type=2".
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8.name()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body at once. An error status makes
            // getInputStream throw IOException.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Registers a driver with the backend and stores it as the signed-in driver. */
    protected String signedInDriver() throws Exception {
        String mobile = newMobile();
        JSONObject answer = post("user-signup", "name", "Ravi", "mobile_number", mobile,
                "password", "Secret1", "device_id", DEVICE);
        // The ids, name and mobile are stored as the app keeps them after sign-in, so screens
        // started next behave as signed in.
        driver.setDriverId(answer.getString("user_id"));
        driver.setDeviceId(DEVICE);
        driver.setName("Ravi");
        driver.setMobile(mobile);
        return answer.getString("user_id");
    }

    /** A trip booked by a customer and accepted by the signed-in driver; returns its trip_id. */
    protected String acceptedTrip(String from, String to, String car) throws Exception {
        // Booked for a fixed customer number, then answered through driver-trip-resp with the
        // stored driver id.
        String trip = post("customer-book-trip", "mobile_number", "9000000001", "trip_from_area", from,
                "trip_to_area", to, "car_reg_no", car, "journey_type", "2").getString("trip_id");
        post("driver-trip-resp", "user_id", driver.getDriverId(), "device_id", DEVICE, "trip_id", trip);
        return trip;
    }

    /** Starts and ends the driver's trip; returns the backend's end-ride answer with the fare. */
    protected JSONObject endedTrip(String trip) throws Exception {
        post("driver-start-ride", "user_id", driver.getDriverId(), "device_id", DEVICE, "trip_id", trip);
        return post("driver-end-ride", "user_id", driver.getDriverId(), "device_id", DEVICE, "trip_id", trip);
    }

    /** A signed-in driver at the device's position who has gone on duty with the backend. */
    protected String driverOnDuty(double latitude, double longitude) throws Exception {
        String userId = signedInDriver();
        // The device is placed at the same coordinates that are posted, so the app and the backend
        // agree on the driver's position.
        placeDevice(latitude, longitude);
        post("login-history", "user_id", userId, "device_id", DEVICE, "online_duty", "1",
                "current_latitude", String.valueOf(latitude), "current_longitude", String.valueOf(longitude));
        return userId;
    }

    /** A customer's booking from Ameerpet to Gachibowli (one way), as the customer's app makes it. */
    protected static JSONObject bookTrip() throws Exception {
        return post("customer-book-trip", "user_name", "Asha", "mobile_number", "9812345678",
                "trip_from_area", "Ameerpet", "trip_to_area", "Gachibowli",
                "trip_from_latitude", "17.4375", "trip_from_longitude", "78.4482",
                "trip_to_latitude", "17.4401", "trip_to_longitude", "78.3489",
                "journey_type", "1", "car_reg_no", "TS09AB1234", "car_type", "Sedan");
    }

    /**
     * Broadcasts a push as Google's push service does: the app's package and category, and only to
     * receivers holding the app's C2D_MESSAGE permission. Robolectric registers the manifest's
     * PushReceiver (test_config names the manifest) without its android:permission.
     */
    protected void push(String action, String... extras) {
        Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The second argument is a receiver permission: only receivers holding it get the
        // broadcast.
        app.sendBroadcast(intent, app.getPackageName() + ".permission.C2D_MESSAGE");
        // Idling runs onReceive, and whatever it queued on the main thread, before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Completes a SlideToActView; its listener fires once the slide animation has run. */
    protected static void slide(View slider) {
        ((SlideToActView) slider).completeSlider();
        // Advances the main looper's clock by five seconds, so the animation can end without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Grants location and sets the host's GPS position. */
    protected void placeDevice(double latitude, double longitude) {
        // Both permissions are granted so that GPSTracker's getLastKnownLocation does not throw
        // SecurityException.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Volley answers arrive on other threads and are posted to the main looper, which runs
        // queued work here only when idled. The loop therefore idles, tests, sleeps 10 ms, and
        // fails after 15 seconds of real time.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until every request that showed the loading dialog has been answered. */
    protected static void waitForAnswers() throws InterruptedException {
        // Null means no loading dialog was shown since freshApp. The wait relies on every answer
        // path hiding the dialog.
        waitUntil(() -> PopUtils.mProgressDialog == null || !PopUtils.mProgressDialog.isShowing());
    }

    /** The message of the showing PopUtils alert, or null. */
    protected static String alertText() {
        // Only the latest dialog is checked, so an alert hidden under a newer dialog reads as
        // null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.txtMessage);
        return dialog != null && dialog.isShowing() && message != null ? message.getText().toString() : null;
    }

    /** The class name of the next activity started since the last call, or null. */
    protected String nextStarted() {
        // Each call takes the next intent off the queue of started activities, so repeated calls
        // walk through them in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
