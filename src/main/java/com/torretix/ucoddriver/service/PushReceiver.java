/*
 * Handles each push broadcast. A registration stores its token in DriverDetails. A message stores
 * its title and trip id in DriverDetails and then always starts HomeActivity.
 */
package com.torretix.ucoddriver.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torretix.ucoddriver.Utilities.DriverDetails;
import com.torretix.ucoddriver.activities.HomeActivity;

/**
 * Takes the push service's broadcasts: REGISTRATION keeps the device token, RECEIVE keeps the
 * push title and the requested trip id, then opens HomeActivity to show or withdraw the request.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DriverDetails driverDetails = DriverDetails.getInstance(context);
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            driverDetails.setDeviceToken(intent.getStringExtra("registration_id"));
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            driverDetails.setPushTitle(intent.getStringExtra("title"));
            // The trip id is overwritten only when the push carries one, so a push without it
            // leaves the previous id in DriverDetails.
            if (intent.getStringExtra("trip_id") != null) {
                driverDetails.setRequestedTripId(intent.getStringExtra("trip_id"));
            }
            Intent homeIntent = new Intent(context, HomeActivity.class);
            // A receiver's context is not an activity, and Android requires NEW_TASK to start an
            // activity from such a context.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(homeIntent);
        }
    }
}
