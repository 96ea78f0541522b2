package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.webUtils.WebServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Rules every screen of the drawer keeps: a 500 answer signs out, no network sends nothing. */
public class ScreenRulesTest extends AppTestCase {
    private String userId;

    @Before
    public void signIn() throws Exception {
        userId = signedInDriver();
        placeDevice(17.385, 78.4867);
    }

    private List<String> startedScreens() {
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return started;
    }

    private static int sent() {
        return backend.calls("driver-existing-status").size() + backend.calls("login-history").size()
                + backend.calls("ucod-info").size() + backend.calls("driver-earnings").size();
    }

    private static void assertAlert(String where, String alert) {
        assertEquals(where, alert, alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
    }

    @Test
    public void sessionExpiredOnEachScreenSignsOutToSignin() throws Exception {
        // The backend answers 500 to a request from a device it does not know for the driver; the
        // info screens send no driver, so theirs goes to a request the backend refuses that way.
        driver.setDeviceId("another-device");
        String info = WebServices.URL_UCOD_INFO;
        WebServices.URL_UCOD_INFO = backend.baseUrl() + "driver-existing-status?user_id=0";
        try {
            for (Class<? extends Activity> screen : List.of(HomeActivity.class, AboutusActivity.class,
                    ContactusActivity.class, HistoryActivity.class, MyEarningsActivity.class)) {
                driver.setDriverId(userId);
                Robolectric.setupActivity(screen);
                waitForAnswers();
                assertTrue(screen.getSimpleName(), startedScreens().contains(SigninActivity.class.getName()));
                assertEquals(screen.getSimpleName(), "", driver.getDriverId());
            }
        } finally {
            WebServices.URL_UCOD_INFO = info;
        }
    }

    @Test
    public void withoutANetworkTheScreensAlertAndSendNothing() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        waitForAnswers();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int sent = sent();
        String alert = app.getString(R.string.pls_check_internet);

        home.homeswitch.performClick();
        assertAlert("toggle", alert);
        for (Class<? extends Activity> screen : List.of(HomeActivity.class, AboutusActivity.class,
                ContactusActivity.class, MyEarningsActivity.class)) {
            Robolectric.setupActivity(screen);
            assertAlert(screen.getSimpleName(), alert);
        }
        waitForAnswers();
        assertEquals(sent, sent());
    }
}
