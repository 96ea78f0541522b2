/*
 * Tests for the current-trip screen. Each test starts with a driver on duty who has accepted a
 * freshly booked trip; open() then launches MyTripsActivity with that trip id and waits for the
 * backend. The PlacesGeocoder shadow turns the booking's pickup and drop names into fixed
 * coordinates, and the map markers, the route line, the directions request and the navigation link
 * must all reproduce them. The start slider opens a CBN dialog that accepts only the customer's
 * full number before sending driver-start-ride. The end slider ends the ride and shows a fare
 * dialog, whose values must match the trip as history and earnings later show it. A test that
 * needs a started ride calls startRide before open(), so the screen reads that state when it
 * opens.
 */
package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.webUtils.WsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = MyTripsActivityTest.PlacesGeocoder.class)
public class MyTripsActivityTest extends AppTestCase {
    /**
     * These are the only places the geocoder knows; markers, route points and the directions
     * origin are all compared against them.
     */
    private static final LatLng PICKUP = new LatLng(17.4375, 78.4482), DROP = new LatLng(17.4401, 78.3489);
    private String userId;
    private JSONObject booking;

    /**
     * Host set-up: the host's geocoder knows the two places of the booking. Robolectric's own shadow
     * answers only the listener form of getFromLocationName, and the app uses the blocking form.
     */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * volatile because the lookup thread writes it and the test thread reads it.
         */
        static volatile Thread lookupThread;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so code that checks isPresent goes on to the lookup.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Records the calling thread for the off-main-thread check in the map test.
            lookupThread = Thread.currentThread();
            // Any other name gets an empty list, so only the pickup and drop names resolve to a
            // place.
            LatLng place = name.equals("Ameerpet") ? PICKUP : name.equals("Gachibowli") ? DROP : null;
            if (place == null) {
                return Collections.emptyList();
            }
            // Only latitude and longitude are set; the other address fields stay empty.
            Address address = new Address(Locale.getDefault());
            address.setLatitude(place.latitude);
            address.setLongitude(place.longitude);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void tripTaken() throws Exception {
        // The driver's position here becomes the start point of the navigation link checked later.
        userId = driverOnDuty(17.385, 78.4867);
        booking = bookTrip();
        // Accepting the booked trip for this driver and device makes it the driver's current trip.
        post("driver-trip-resp", "user_id", userId, "device_id", DEVICE, "trip_id", booking.getString("trip_id"));
    }

    private MyTripsActivity open() throws Exception {
        // The trip id travels in the "tripid" extra, which is why the activity is built from an
        // explicit intent.
        Intent intent = new Intent(app, MyTripsActivity.class).putExtra("tripid", booking.getString("trip_id"));
        MyTripsActivity activity = Robolectric.buildActivity(MyTripsActivity.class, intent).setup().get();
        waitForAnswers();
        return activity;
    }

    /**
     * The cast throws if the id names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void startRide() throws Exception {
        post("driver-start-ride", "user_id", userId, "device_id", DEVICE, "trip_id", booking.getString("trip_id"));
    }

    /** Types the number into the CBN dialog's four boxes and verifies it. */
    private static void enterCbn(Dialog dialog, String cbn) {
        int[] boxes = {R.id.edtFirstnumber, R.id.edtSecondNumber, R.id.edtThirdNumber, R.id.edtFourthNumber};
        // Box i gets the i-th character, or nothing once the number runs out: "123" fills three
        // boxes and leaves the fourth empty, which the dialog must refuse.
        for (int i = 0; i < boxes.length; i++) {
            ((TextView) dialog.findViewById(boxes[i])).setText(i < cbn.length() ? cbn.substring(i, i + 1) : "");
        }
        dialog.findViewById(R.id.txtVerify).performClick();
    }

    private Map<String, String> lastCall(String path) {
        List<Map<String, String>> calls = backend.calls(path);
        // calls.get throws on an empty list, so use this only after the request has been sent.
        return calls.get(calls.size() - 1);
    }

    @Test
    public void currentTripFillsTheScreenAndTheMapShowsBothPlacesAndTheRoute() throws Exception {
        MyTripsActivity activity = open();

        assertEquals("Ameerpet", text(activity.getWindow().getDecorView(), R.id.edtPickupfrom));
        assertEquals("Gachibowli", text(activity.getWindow().getDecorView(), R.id.edtDropto));
        assertEquals("Asha", text(activity.getWindow().getDecorView(), R.id.txtName));
        assertEquals("9812345678", text(activity.getWindow().getDecorView(), R.id.txtMobilenumber));
        assertEquals(booking.getString("booking_id"), text(activity.getWindow().getDecorView(), R.id.txtBookingId));
        assertEquals("TS09AB1234", text(activity.getWindow().getDecorView(), R.id.txtVehicleno));
        assertEquals("Sedan", text(activity.getWindow().getDecorView(), R.id.txtVehicletype));
        assertEquals("ONE WAY", text(activity.getWindow().getDecorView(), R.id.txtTriptype));
        // Before the ride starts, only the start slider is shown.
        assertEquals(View.VISIBLE, activity.swipeStart.getVisibility());
        assertEquals(View.GONE, activity.swipeEnd.getVisibility());

        GoogleMap[] map = new GoogleMap[1];
        activity.mapFragment.getMapAsync(m -> map[0] = m);
        // The test polls instead of idling once, because the route appears only after the geocoder
        // lookup and the directions answer, and the lookup runs off the main thread.
        waitUntil(() -> map[0] != null && !map[0].getPolylines().isEmpty());
        List<LatLng> markers = new ArrayList<>();
        for (MarkerOptions marker : map[0].getMarkers()) {
            markers.add(marker.getPosition());
        }
        // Pickup must be the first marker and drop the second.
        assertEquals(List.of(PICKUP, DROP), markers);
        assertEquals(List.of(PICKUP, DROP), map[0].getPolylines().get(0).getPoints());
        // startsWith allows anything after the pickup coordinates in the origin parameter.
        assertTrue(lastCall("maps/api/directions/json").get("origin").startsWith("17.4375,78.4482"));
        // The geocoder's network lookup keeps off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), PlacesGeocoder.lookupThread);
    }

    @Test
    public void phoneIconAndNumberOpenTheDiallerAndMapIconNavigatesToThePickup() throws Exception {
        MyTripsActivity activity = open();
        // The phone icon and the number itself must both open the dialler.
        for (int id : new int[]{R.id.imgPhone, R.id.txtMobilenumber}) {
            activity.findViewById(id).performClick();
            Intent dial = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:9812345678", dial.getDataString());
        }

        activity.findViewById(R.id.imgMap).performClick();
        Intent navigate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("com.google.android.apps.maps", navigate.getComponent().getPackageName());
        // saddr is the driver's position and daddr is the geocoded pickup, both as bare
        // coordinates.
        assertEquals("http://maps.google.com/maps?saddr=17.385,78.4867&daddr=17.4375,78.4482", navigate.getDataString());
    }

    @Test
    public void noCurrentTripShowsTheBackendMessageThenHome() throws Exception {
        // After this call the backend answers the trip lookup with "No current trip" instead of
        // the accepted booking.
        driverOnDuty(17.385, 78.4867);
        open();

        assertEquals("No current trip", alertText());
        // Dismissing the message leads back to the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());
    }

    @Test
    public void startSliderAsksForTheCbnAndTheCustomersCbnStartsTheRide() throws Exception {
        MyTripsActivity activity = open();
        slide(activity.swipeStart);
        // activity.dialog holds whichever dialog the screen shows: here the CBN dialog, later the
        // fare dialog.
        assertTrue(activity.dialog.isShowing());

        enterCbn(activity.dialog, booking.getString("cbn_number"));
        waitForAnswers();

        // A correct number closes the dialog, and the test then expects the ride to be started on
        // the backend.
        assertFalse(activity.dialog.isShowing());
        assertEquals(booking.getString("trip_id"), lastCall("driver-start-ride").get("trip_id"));
        assertEquals("Ride started", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.swipeStart.getVisibility());
        assertEquals(View.VISIBLE, activity.swipeEnd.getVisibility());
    }

    @Test
    public void cbnDialogRefusesAnEmptyBoxAndAWrongNumber() throws Exception {
        MyTripsActivity activity = open();
        slide(activity.swipeStart);
        // The count is taken before any attempt, to prove that none of them sends a request.
        int starts = backend.calls("driver-start-ride").size();
        String cbn = booking.getString("cbn_number");

        // An empty number and the first three digits both leave a box empty, and both must give
        // the same message.
        for (String partial : new String[]{"", cbn.substring(0, 3)}) {
            enterCbn(activity.dialog, partial);
            assertEquals("Enter CBN", ShadowToast.getTextOfLatestToast());
        }
        // Only the first digit changes: 9 becomes 1 and any other digit becomes 9, so "4821"
        // becomes "9821". The wrong number keeps its length but never equals the right one.
        String wrong = (cbn.charAt(0) == '9' ? "1" : "9") + cbn.substring(1);
        enterCbn(activity.dialog, wrong);
        assertEquals("In correct CBN", ShadowToast.getTextOfLatestToast());
        // After a wrong number, all four boxes are emptied for a fresh entry.
        for (int id : new int[]{R.id.edtFirstnumber, R.id.edtSecondNumber, R.id.edtThirdNumber, R.id.edtFourthNumber}) {
            assertEquals("", text(activity.dialog.getWindow().getDecorView(), id));
        }

        // Even after pending answers are processed, the dialog stays open and no start request has
        // been sent.
        waitForAnswers();
        assertTrue(activity.dialog.isShowing());
        assertEquals(starts, backend.calls("driver-start-ride").size());
        assertEquals(View.GONE, activity.swipeEnd.getVisibility());
    }

    @Test
    public void endSliderEndsTheRideWithItsFareAndTheTripShowsInHistoryAndEarnings() throws Exception {
        // Starting the ride on the backend before opening makes the screen show the end slider
        // straight away.
        startRide();
        MyTripsActivity activity = open();
        assertEquals(View.GONE, activity.swipeStart.getVisibility());
        assertEquals(View.VISIBLE, activity.swipeEnd.getVisibility());

        slide(activity.swipeEnd);
        waitForAnswers();

        // This driver has only this trip ended, so the first history entry is that trip.
        JSONObject trip = post("history", "user_id", userId, "device_id", DEVICE).getJSONArray("data").getJSONObject(0);
        assertEquals("4", trip.getString("status"));
        View fare = activity.dialog.getWindow().getDecorView();
        assertTrue(activity.dialog.isShowing());
        assertEquals(trip.getString("total_trip_price"), text(fare, R.id.txtAmount));
        assertEquals(trip.getString("total_trip_time"), text(fare, R.id.txtTotaltriptime));
        assertEquals(trip.getString("minimum_trip_minutes_charges"), text(fare, R.id.txtMinimumcharges));
        assertEquals(trip.getString("remain_mins_charges"), text(fare, R.id.txtAftermin));
        assertEquals(trip.getString("night_time_charges"), text(fare, R.id.txtNighttimecharges));
        assertEquals(trip.getString("oneway_trip_charges"), text(fare, R.id.txtOnewaycharges));
        // Closing the fare dialog returns to the home screen.
        fare.findViewById(R.id.imgCancel).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());

        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        waitForAnswers();
        // History must hold exactly this one trip, with its booking id and price.
        assertEquals(1, history.historyModelArrayList.size());
        assertEquals(booking.getString("booking_id"), history.historyModelArrayList.get(0).getBookingId());
        assertEquals(trip.getString("total_trip_price"), history.historyModelArrayList.get(0).getTotalTripPrice());

        MyEarningsActivity earnings = Robolectric.setupActivity(MyEarningsActivity.class);
        waitForAnswers();
        assertEquals("1", text(earnings.getWindow().getDecorView(), R.id.txtTotaltrips));
        assertEquals(trip.getString("total_trip_price"), text(earnings.getWindow().getDecorView(), R.id.txtTotalearnings));
    }

    @Test
    public void fareDialogShowsEachFieldOfTheEndRideAnswerInItsPlace() throws Exception {
        MyTripsActivity activity = open();
        // Calls the response handler directly with a hand-built answer and the end-ride code, so
        // the fare dialog is filled without any request; the minute counts appear inside the
        // captions built from them.
        activity.SuccessResponse(new JSONObject().put("status_code", 200).put("booking_id", "UCOD9")
                .put("total_trip_price", "512.5").put("total_trip_minutes", "95")
                .put("first_trip_minutes", "60").put("first_trip_minutes_charges", "200")
                .put("remaining_minutes", "35").put("remaining_minutes_charges", "70")
                .put("night_time_charges", "100").put("oneway_trip_charges", "142.5").toString(), WsUtils.WS_CODE_END_RIDE);

        View fare = activity.dialog.getWindow().getDecorView();
        assertEquals("512.5", text(fare, R.id.txtAmount));
        assertEquals("95", text(fare, R.id.txtTotaltriptime));
        assertEquals("First 60 Minutes Charge", text(fare, R.id.txtFirstmmstext));
        assertEquals("200", text(fare, R.id.txtMinimumcharges));
        assertEquals("Remain 35 Minutes Charge", text(fare, R.id.txtRemainmmstext));
        assertEquals("70", text(fare, R.id.txtAftermin));
        assertEquals("100", text(fare, R.id.txtNighttimecharges));
        assertEquals("142.5", text(fare, R.id.txtOnewaycharges));
        // The booking id from the answer is also stored on the driver.
        assertEquals("UCOD9", driver.getBookingId());
    }
}
