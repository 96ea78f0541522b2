/*
 * Runs a self-rescheduling Runnable on the main thread. Each run reads the driver from
 * DriverDetails; if a driver id is set, it reads the position with GPSTracker and posts it with
 * the driver and device ids through ServerResponse. Answers and errors are ignored.
 */
package com.torretix.ucoddriver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.torretix.ucoddriver.Utilities.DriverDetails;
import com.torretix.ucoddriver.interfaces.IParseListener;
import com.torretix.ucoddriver.location.GPSTracker;
import com.torretix.ucoddriver.webUtils.ServerResponse;
import com.torretix.ucoddriver.webUtils.WebServices;
import com.torretix.ucoddriver.webUtils.WsUtils;

import java.util.HashMap;

/**
 * While started, sends the signed-in driver's position to the server every INTERVAL ms.
 */
public class SensorService extends Service implements IParseListener {
    public static final long INTERVAL = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sendPosition = new Runnable() {
        @Override
        public void run() {
            DriverDetails driverDetails = DriverDetails.getInstance(SensorService.this);
            // With no driver id nothing is sent, but the loop still reschedules. Each run reads
            // DriverDetails again, so sending starts by itself once an id appears.
            if (!driverDetails.getDriverId().equals("")) {
                GPSTracker gps = new GPSTracker(SensorService.this);
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", driverDetails.getDriverId());
                map.put("device_id", driverDetails.getDeviceId());
                // When GPSTracker found no position, these are sent as "0.0".
                map.put("current_latitude", String.valueOf(gps.getLatitude()));
                map.put("current_longitude", String.valueOf(gps.getLongitude()));
                new ServerResponse().serviceRequest(SensorService.this, WebServices.URL_UCOD_DRIVERUPDATESTATUS, map, SensorService.this, WsUtils.WS_CODE_DRIVERONLINEBACKGROUND);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public SensorService() {
    }

    public SensorService(Context applicationContext) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from running two loops side by side.
        handler.removeCallbacks(sendPosition);
        handler.post(sendPosition);
        // Sticky: the system may recreate the service after killing it, and the new onStartCommand
        // restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this, the Runnable would keep reposting itself after the service is gone.
        handler.removeCallbacks(sendPosition);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void SuccessResponse(String response, int request) {
    }

    @Override
    public void ErrorResponse(VolleyError error, int request) {
    }
}
