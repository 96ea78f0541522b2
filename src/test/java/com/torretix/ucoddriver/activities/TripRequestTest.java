package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;

import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.service.RingtonePlayingService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TripRequestTest extends AppTestCase {
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private JSONObject booking;
    private String tripId;

    @Before
    public void tripBooked() throws Exception {
        // Host set-up: Robolectric's media player loads a sound only when told its length; a long one,
        // as its looping replays spin the main looper while the test lets time pass.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        driverOnDuty(17.385, 78.4867);
        booking = bookTrip();
        tripId = booking.getString("trip_id");
    }

    private void ringerMode(int mode) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    /** Pushes the request for the booked trip and opens the HomeActivity it starts. */
    private HomeActivity requestArrives() throws Exception {
        push(RECEIVE, "title", "New Trip Request", "trip_id", tripId);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        waitForAnswers();
        return activity;
    }

    /** The intents of the services the app started (or stopped) so far, by class. */
    private Intent nextService(boolean started, Class<?> type) {
        Intent intent;
        do {
            intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    private int tripResponses() {
        return backend.calls("driver-trip-resp").size();
    }

    @Test
    public void requestRingsAndAcceptTakesTheTripAndOpensMyTrips() throws Exception {
        HomeActivity activity = requestArrives();
        assertTrue(activity.tripRequestDialog.isShowing());
        WindowManager.LayoutParams window = activity.tripRequestDialog.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.height);

        // Android would run the started service; here the test runs it with the app's intent.
        ServiceController<RingtonePlayingService> alarm = Robolectric.buildService(RingtonePlayingService.class,
                nextService(true, RingtonePlayingService.class)).create().startCommand(0, 1);
        Field field = RingtonePlayingService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(alarm.get());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());

        slide(activity.tripRequestDialog.findViewById(R.id.acceptslider));
        waitForAnswers();

        assertTrue(nextService(false, RingtonePlayingService.class) != null);
        alarm.destroy(); // as Android does with a stopped service
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(activity.tripRequestDialog.isShowing());
        assertEquals("", driver.getRequestedTripId());
        Map<String, String> sent = backend.calls("driver-trip-resp").get(tripResponses() - 1);
        assertEquals(tripId, sent.get("trip_id"));
        assertEquals(driver.getDriverId(), sent.get("user_id"));
        assertEquals(booking.getString("booking_id"), driver.getTripBookingId());
        assertEquals(booking.getString("cbn_number"), driver.getCbnNumber());
        assertEquals("Ameerpet", driver.getTripFromArea());
        Intent myTrips = shadowOf(app).getNextStartedActivity();
        assertEquals(MyTripsActivity.class.getName(), myTrips.getComponent().getClassName());
        assertEquals(tripId, myTrips.getStringExtra("tripid"));
    }

    @Test
    public void inVibrateModeThePhoneVibratesAndRejectShutsTheRequestSendingNothing() throws Exception {
        ringerMode(AudioManager.RINGER_MODE_VIBRATE);
        int sent = tripResponses();
        HomeActivity activity = requestArrives();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertArrayEquals(new long[]{60, 120, 180, 240, 300}, shadowOf(vibrator).getPattern());
        assertNull(nextService(true, RingtonePlayingService.class));

        slide(activity.tripRequestDialog.findViewById(R.id.rejectslider));
        waitForAnswers();

        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(activity.tripRequestDialog.isShowing());
        assertEquals("", driver.getRequestedTripId());
        assertEquals(sent, tripResponses());
        assertNull(nextStarted());
    }

    @Test
    public void noAnswerIn50SecondsIsAReject() throws Exception {
        int sent = tripResponses();
        HomeActivity activity = requestArrives();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
        assertTrue(activity.tripRequestDialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(nextService(false, RingtonePlayingService.class) != null);
        assertFalse(activity.tripRequestDialog.isShowing());
        assertEquals("", driver.getRequestedTripId());
        assertEquals(sent, tripResponses());
    }

    @Test
    public void switchingToVibrateDuringTheAlertStillStopsTheRingtoneOnReject() throws Exception {
        HomeActivity activity = requestArrives();
        assertTrue(nextService(true, RingtonePlayingService.class) != null);
        ringerMode(AudioManager.RINGER_MODE_VIBRATE);

        slide(activity.tripRequestDialog.findViewById(R.id.rejectslider));

        assertTrue(nextService(false, RingtonePlayingService.class) != null);
        assertFalse(activity.tripRequestDialog.isShowing());
    }

    @Test
    public void anAnsweredRequestsTimerLeavesTheNextRequestAlone() throws Exception {
        HomeActivity activity = requestArrives();
        slide(activity.tripRequestDialog.findViewById(R.id.rejectslider));
        String next = bookTrip().getString("trip_id");
        push(RECEIVE, "title", "New Trip Request", "trip_id", next);
        nextService(false, RingtonePlayingService.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));

        assertEquals(next, driver.getRequestedTripId());
        assertNull(nextService(false, RingtonePlayingService.class));
    }

    @Test
    public void tripTakenByAnotherDriverFirstShowsTheBackendMessage() throws Exception {
        String other = post("user-signup", "name", "Kiran", "mobile_number", newMobile(),
                "password", "Secret1", "device_id", "other-device").getString("user_id");
        post("driver-trip-resp", "user_id", other, "device_id", "other-device", "trip_id", tripId);
        HomeActivity activity = requestArrives();

        slide(activity.tripRequestDialog.findViewById(R.id.acceptslider));
        waitForAnswers();

        assertEquals("Trip already accepted by another driver", alertText());
        assertNull(nextStarted());
    }

    @Test
    public void pushThatAnotherDriverAcceptedStopsTheAlarmAndClearsThePendingTrip() throws Exception {
        requestArrives();
        assertTrue(nextService(true, RingtonePlayingService.class) != null);
        assertEquals(tripId, driver.getRequestedTripId());

        push(RECEIVE, "title", "Drive Accepted By Other Driver", "trip_id", tripId);
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        waitForAnswers();

        assertTrue(nextService(false, RingtonePlayingService.class) != null);
        assertNull(nextService(true, RingtonePlayingService.class));
        assertEquals("", driver.getRequestedTripId());
        assertFalse(second.tripRequestDialog.isShowing());
    }
}
