/*
 * Robolectric tests for the driver's home screen. Before each test a driver is signed in and the
 * device is placed at a fixed position; home() then builds HomeActivity and waits for the
 * backend's answers. The tests drive the duty switch, the drawer menu, the back button,
 * pull-to-refresh and the start of the sensor service. Each duty change is checked three ways:
 * against the last recorded "login-history" request, against a fresh "driver-existing-status"
 * answer, and on screen through assertDuty. In those requests "1" means on duty and "2" means off
 * duty, as the toggling tests trace. A test that seeds duty state must post it before home(), so
 * that the activity reads that state when it opens.
 */
package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.service.SensorService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTestCase {
    private String userId;

    @Before
    public void signIn() throws Exception {
        // userId is kept for the status, duty-change and logout checks in every test.
        userId = signedInDriver();
        // This position reappears as "17.385" and "78.4867" in the duty-change requests and as the
        // map marker, so changing it means changing those assertions.
        placeDevice(17.385, 78.4867);
    }

    private HomeActivity home() throws Exception {
        // setupActivity runs the create, start and resume lifecycle; waiting for answers
        // afterwards means callers see the screen after the backend replies to its opening
        // requests have been applied.
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        waitForAnswers();
        return activity;
    }

    private JSONObject backendStatus() throws Exception {
        // Reads the backend's own record for this driver and device, so the screen can be compared
        // with the server side rather than with itself.
        return post("driver-existing-status", "user_id", userId, "device_id", DEVICE);
    }

    private Map<String, String> lastDutyChange() {
        List<Map<String, String>> calls = backend.calls("login-history");
        // Returns the newest recorded duty request; calls.get throws on an empty list, so use this
        // only after a duty change has been sent.
        return calls.get(calls.size() - 1);
    }

    private void assertDuty(HomeActivity activity, boolean on, String loginTime) {
        // On duty expects colorbtn and off duty expects colorPrimary; the duty label and the login
        // label must carry the same colour.
        int colour = app.getColor(on ? R.color.colorbtn : R.color.colorPrimary);
        assertEquals(on, activity.homeswitch.isChecked());
        assertEquals(on ? "On Duty" : "Off Duty", activity.txtDutytype.getText().toString());
        assertEquals(colour, activity.txtDutytype.getCurrentTextColor());
        assertEquals(colour, activity.txtLogin.getCurrentTextColor());
        // An empty loginTime checks that going off duty clears the shown time; on duty, the shown
        // time must match the backend's exactly.
        assertEquals(loginTime, activity.txtLogintime.getText().toString());
    }

    @Test
    public void opensWithTheDutyStatusTheNameAndThePositionOnTheMap() throws Exception {
        // Seeds on-duty state on the backend before the screen exists, so the activity has to
        // restore it on opening rather than set it.
        post("login-history", "user_id", userId, "device_id", DEVICE, "online_duty", "1");
        // With the stored name emptied, the name checked below can only come from the backend's
        // answer.
        driver.setName("");

        HomeActivity activity = home();

        assertDuty(activity, true, backendStatus().getString("login_time"));
        assertEquals("Ravi", activity.txtDrivername.getText().toString());
        // A one-element array lets the lambda hand the map out, because a local captured by a
        // lambda must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.g_map)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers its callback through the main looper, so the looper is idled before
        // map[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(new LatLng(17.385, 78.4867), map[0].getMarkers().get(0).getPosition());
    }

    @Test
    public void onDutyAtOpeningTogglingOffSendsOffDutyAndClearsTheLoginTime() throws Exception {
        post("login-history", "user_id", userId, "device_id", DEVICE, "online_duty", "1");
        HomeActivity activity = home();

        activity.homeswitch.performClick();
        waitForAnswers();
        assertEquals("2", lastDutyChange().get("online_duty"));
        assertEquals("17.385", lastDutyChange().get("current_latitude"));
        assertEquals("2", backendStatus().getString("online_status"));
        assertDuty(activity, false, "");
    }

    @Test
    public void togglingSendsTheDutyWithThePositionAndShowsTheAnsweredLoginTime() throws Exception {
        HomeActivity activity = home();
        assertDuty(activity, false, "");

        activity.homeswitch.performClick();
        waitForAnswers();
        assertEquals("1", lastDutyChange().get("online_duty"));
        assertEquals("17.385", lastDutyChange().get("current_latitude"));
        assertEquals("78.4867", lastDutyChange().get("current_longitude"));
        String loginTime = backendStatus().getString("login_time");
        // Makes sure the backend really recorded a time, so the next check cannot pass by
        // comparing two empty strings.
        assertFalse(loginTime.isEmpty());
        assertDuty(activity, true, loginTime);

        activity.homeswitch.performClick();
        waitForAnswers();
        assertEquals("2", lastDutyChange().get("online_duty"));
        assertEquals("2", backendStatus().getString("online_status"));
        assertDuty(activity, false, "");
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTermsTheBrowser() throws Exception {
        HomeActivity activity = home();
        // Each row pairs a drawer menu id with the activity it must start; nextStarted is read
        // once per row, so each start is consumed in turn.
        Object[][] items = {
                {R.id.nav_mytrips, MyTripsActivity.class}, {R.id.nav_history, HistoryActivity.class},
                {R.id.nav_myearning, MyEarningsActivity.class}, {R.id.nav_aboutus, AboutusActivity.class},
                {R.id.nav_contactus, ContactusActivity.class},
        };
        for (Object[] item : items) {
            // performIdentifierAction runs the item's handler as a tap would, without opening the
            // drawer first.
            activity.navigationView.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), nextStarted());
        }
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_terms, 0);
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // Only the scheme is checked, so the terms address can change without breaking this test.
        assertTrue(terms.getData().getScheme().startsWith("http"));
    }

    @Test
    public void logoutSendsOffDutyClearsTheDriverAndOpensSignin() throws Exception {
        // The driver starts on duty, so logging out has something to switch off.
        post("login-history", "user_id", userId, "device_id", DEVICE, "online_duty", "1");
        HomeActivity activity = home();

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        waitForAnswers();

        assertEquals(SigninActivity.class.getName(), nextStarted());
        assertEquals("2", lastDutyChange().get("online_duty"));
        assertEquals(userId, lastDutyChange().get("user_id"));
        assertEquals("2", backendStatus().getString("online_status"));
        // An empty driver id shows that the stored driver was cleared.
        assertEquals("", driver.getDriverId());
    }

    @Test
    public void sessionExpiredOnADutyChangeSendsOneOffDutyWithTheDriverAndOpensSignin() throws Exception {
        HomeActivity activity = home();
        // Registers the same user on another device, so the next duty change made from DEVICE is
        // answered as an expired session.
        post("user-device-update", "user_id", userId, "device_id", "other-device");
        // The count is taken before the click so the requests the click causes can be found by
        // index.
        int sent = backend.calls("login-history").size();

        activity.homeswitch.performClick();
        waitForAnswers();

        List<Map<String, String>> calls = backend.calls("login-history");
        // Exactly two requests are expected: the attempted on-duty change at index sent, then one
        // off-duty change for the same user; a repeated logout would raise the count.
        assertEquals(sent + 2, calls.size());
        assertEquals("1", calls.get(sent).get("online_duty"));
        assertEquals("2", lastDutyChange().get("online_duty"));
        assertEquals(userId, lastDutyChange().get("user_id"));
        assertEquals(SigninActivity.class.getName(), nextStarted());
        // Only one screen may be started, so a second sign-in start would fail here.
        assertNull(nextStarted());
        assertEquals("", driver.getDriverId());
    }

    /** Runs the drawer's slide to its end; Robolectric draws nothing, so nothing calls computeScroll. */
    private static void settleDrawer() {
        // 50 steps of 20 ms move the clock 1000 ms in all, enough for the slide to finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            HomeActivity.mDrawer.computeScroll();
        }
    }

    @Test
    public void backClosesAnOpenDrawerElseAsksAndYesFinishesTheTask() throws Exception {
        HomeActivity activity = home();
        // The menu icon opens the drawer from the start edge.
        activity.imgMenu.performClick();
        settleDrawer();
        assertTrue(HomeActivity.mDrawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settleDrawer();
        assertFalse(HomeActivity.mDrawer.isDrawerOpen(GravityCompat.START));
        // Closing the drawer must not also raise the exit dialog; alertText returns null when no
        // alert is showing.
        assertNull(alertText());

        // With the drawer already closed, back must ask before leaving.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.are_u_sure_u_want_to_exit), alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshOpensANewHome() throws Exception {
        HomeActivity activity = home();
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called as a finished pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayout)).onRefresh();
        assertEquals(HomeActivity.class.getName(), nextStarted());
    }

    @Test
    public void startsSensorServiceOnce() throws Exception {
        home();
        // Opening the screen the first time must start SensorService.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(SensorService.class.getName(), started.getComponent().getClassName());

        // Robolectric lists no started service as running; tell it the way Android would.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SensorService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // This second opening takes place while the service is reported as running, and the first
        // start was already consumed above, so any new start fails the null check.
        home();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
