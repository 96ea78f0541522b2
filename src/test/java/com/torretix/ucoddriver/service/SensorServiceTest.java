package com.torretix.ucoddriver.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.activities.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class SensorServiceTest extends AppTestCase {

    private static List<Map<String, String>> positionsSent(String userId) {
        List<Map<String, String>> sent = new ArrayList<>();
        for (Map<String, String> call : backend.calls("online-status")) {
            if (call.get("user_id").equals(userId)) {
                sent.add(call);
            }
        }
        return sent;
    }

    /** Lets the service's clock run for millis, then gives any request it made time to arrive. */
    private static void runFor(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void positionGoesOutAtTheServiceIntervalUntilTheServiceStops() throws Exception {
        String userId = driverOnDuty(17.385, 78.4867);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitForAnswers();
        // Android would run the service HomeActivity started; here the test runs it with that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SensorService.class.getName(), started.getComponent().getClassName());
        ServiceController<SensorService> service = Robolectric.buildService(SensorService.class, started)
                .create().startCommand(0, 1);

        waitUntil(() -> positionsSent(userId).size() == 1);
        Map<String, String> sent = positionsSent(userId).get(0);
        assertEquals(DEVICE, sent.get("device_id"));
        assertEquals("17.385", sent.get("current_latitude"));
        assertEquals("78.4867", sent.get("current_longitude"));
        runFor(SensorService.INTERVAL - 1);
        assertEquals(1, positionsSent(userId).size());
        runFor(1);
        waitUntil(() -> positionsSent(userId).size() == 2);

        service.destroy();
        runFor(3 * SensorService.INTERVAL);
        assertEquals(2, positionsSent(userId).size());
    }

    @Test
    public void nothingGoesOutWhileSignedOut() throws Exception {
        placeDevice(17.385, 78.4867);
        int sent = backend.calls("online-status").size();

        Robolectric.buildService(SensorService.class).create().startCommand(0, 1);
        runFor(2 * SensorService.INTERVAL);

        assertEquals(sent, backend.calls("online-status").size());
    }
}
