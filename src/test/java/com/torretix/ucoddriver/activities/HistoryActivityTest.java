/*
 * Builds real trips on the backend (accepted, ended and cancelled) for a signed-in driver, opens
 * the history screen, and checks the list rows and the details dialog a tap opens. Rows are read
 * straight from the RecyclerView after a manual layout. Icons are read by the resource id their
 * drawable came from.
 */
package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HistoryActivityTest extends AppTestCase {

    private HistoryActivity history() throws Exception {
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        // The list is filled only after the answer has been handled, so layout has to wait for it.
        waitForAnswers();
        layOut(activity);
        return activity;
    }

    private static void layOut(HistoryActivity activity) {
        View list = activity.recyclerviewHistory;
        // RecyclerView adds rows as children only during layout. An exact 1080 by 1920 size gives
        // it room for every row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the resource id that the ImageView's drawable was loaded from.
        return shadowOf(((ImageView) row.findViewById(R.id.imgInfo)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the row and returns the view of the details dialog it opens. */
    private static View details(View row) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's views are not in the activity's tree, so they are searched from the dialog
        // window's decor view.
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void listsTheDriversTripsAndTappingOneShowsItsDetails() throws Exception {
        signedInDriver();
        // The first trip is ended with a fare and a car number; the second stays accepted with an
        // empty car number.
        JSONObject fare = endedTrip(acceptedTrip("Ameerpet", "Kondapur", "TS09AB1234"));
        acceptedTrip("Begumpet", "Uppal", "");

        HistoryActivity activity = history();

        // The trip accepted last is row 0, so the rows come newest first.
        assertEquals(2, activity.recyclerviewHistory.getChildCount());
        View booked = activity.recyclerviewHistory.getChildAt(0);
        View ended = activity.recyclerviewHistory.getChildAt(1);
        assertEquals("Begumpet", text(booked, R.id.txtFromAddress));
        // An empty car number shows as "-NA-"; the same view shows the car number for the ended
        // row.
        assertEquals("-NA-", text(booked, R.id.txtAmount));
        assertEquals("Ameerpet", text(ended, R.id.txtFromAddress));
        assertEquals("Kondapur", text(ended, R.id.txtToAddress));
        // The trip was made during the test, so its date is today in dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()), text(ended, R.id.txtDate));
        assertTrue(text(ended, R.id.txtTime).matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals("TS09AB1234", text(ended, R.id.txtAmount));
        assertEquals(R.drawable.ic_info, icon(ended));

        View dialog = details(ended);
        // Each dialog field must match the backend's end-ride answer. For example, if
        // first_trip_minutes were 30, the text must read "First 30 mins".
        assertEquals("Booking Id : " + fare.getString("booking_id"), text(dialog, R.id.txtBookingId));
        assertEquals("END", text(dialog, R.id.txtBookingtype));
        assertEquals(fare.getString("total_trip_price"), text(dialog, R.id.txtAmount));
        assertEquals(fare.getString("total_trip_minutes") + " mins", text(dialog, R.id.txtTotaltriptime));
        assertEquals("First " + fare.getString("first_trip_minutes") + " mins", text(dialog, R.id.txtFirstmmstext));
        assertEquals(fare.getString("first_trip_minutes_charges") + " rs", text(dialog, R.id.txtFirstmms));
        assertEquals("Remain " + fare.getString("remaining_minutes") + " mins", text(dialog, R.id.txtRemainmmstext));
        assertEquals(fare.getString("remaining_minutes_charges") + " rs", text(dialog, R.id.txtRemainmms));
        assertEquals(fare.getString("night_time_charges") + " rs", text(dialog, R.id.txtNighttimecharges));
        assertEquals(fare.getString("oneway_trip_charges") + " rs", text(dialog, R.id.txtOnewaycharges));

        // Close dismisses the dialog, so the latest dialog is no longer showing.
        dialog.findViewById(R.id.txtClose).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelledTripShowsTheStampAndZerosWhateverItsFare() throws Exception {
        String userId = signedInDriver();
        // The customer cancels the trip after the driver has accepted it.
        post("customer-cancel-trip", "trip_id", acceptedTrip("Abids", "Gachibowli", "TS07XY0001"));
        HistoryActivity activity = history();
        View row = activity.recyclerviewHistory.getChildAt(0);
        assertEquals(R.drawable.cancelledstamp, icon(row));
        assertEquals("CANCELLED", text(details(row), R.id.txtBookingtype));

        // The same answer from a backend that keeps a fare on the cancelled trip: zeros still.
        JSONObject answer = post("history", "user_id", userId, "device_id", DEVICE, "type", "2");
        JSONObject trip = answer.getJSONArray("data").getJSONObject(0);
        for (String key : new String[]{"total_trip_price", "total_trip_time", "minimum_trip_minutes",
                "minimum_trip_minutes_charges", "remain_mins", "remain_mins_charges", "night_time_charges", "oneway_trip_charges"}) {
            // Fare fields set to "45" must still show as zero, because the trip is cancelled.
            trip.put(key, "45");
        }
        // Cleared first, so the list holds only the rows built from the edited answer.
        activity.historyModelArrayList.clear();
        // The edited answer goes straight to SuccessResponse with request code 109, as if it had
        // come from the network.
        activity.SuccessResponse(answer.toString(), 109);
        // Laid out again, so the rows for the new data exist as children.
        layOut(activity);

        View dialog = details(activity.recyclerviewHistory.getChildAt(0));
        assertEquals("0", text(dialog, R.id.txtAmount));
        assertEquals("0 mins", text(dialog, R.id.txtTotaltriptime));
        assertEquals("First 0 mins", text(dialog, R.id.txtFirstmmstext));
        for (int id : new int[]{R.id.txtFirstmms, R.id.txtRemainmms, R.id.txtNighttimecharges, R.id.txtOnewaycharges}) {
            assertEquals("0 rs", text(dialog, id));
        }
    }

    @Test
    public void aRowThatShowedACancelledTripLosesTheStampWhenReusedForAnother() throws Exception {
        signedInDriver();
        acceptedTrip("Begumpet", "Uppal", "");
        post("customer-cancel-trip", "trip_id", acceptedTrip("Abids", "Gachibowli", "TS07XY0001"));
        RecyclerView list = history().recyclerviewHistory;
        // The cancelled trip was accepted last, so it is row 0.
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        assertEquals(R.drawable.cancelledstamp, icon(row.itemView));

        // Rebinds the same holder to position 1, the uncancelled Begumpet trip, as happens when a
        // view is reused. The icon must be reset, not kept from the previous binding.
        list.getAdapter().bindViewHolder(row, 1);

        assertEquals("Begumpet", text(row.itemView, R.id.txtFromAddress));
        assertEquals(R.drawable.ic_info, icon(row.itemView));
    }

    @Test
    public void noTripsShowsTheBackendsMessage() throws Exception {
        signedInDriver();
        history();
        // With no trips, the backend's message is shown as an alert.
        assertEquals("No trips found", alertText());
    }
}
