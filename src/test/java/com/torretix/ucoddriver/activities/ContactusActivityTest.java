/*
 * Checks that the contact screen fills its five fields from the backend. Tapping each field must
 * start the matching intent: dial, a mail chooser, a browser view or a geo view. Offline, the
 * screen must show the network alert instead.
 */
package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactusActivityTest extends AppTestCase {

    private Intent tap(View view) {
        view.performClick();
        // Returns null when the tap started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheBackendsContactsAndEachTapOpensItsApp() throws Exception {
        signedInDriver();
        ContactusActivity activity = Robolectric.setupActivity(ContactusActivity.class);
        waitForAnswers();

        assertEquals("+91 40 4000 1000", activity.txtPhoneone.getText().toString());
        assertEquals("+91 98480 00000", activity.txtPhonetwo.getText().toString());
        assertEquals("support@ucod.example", activity.txtEmail.getText().toString());
        assertEquals("http://ucod.example", activity.txtWebsite.getText().toString());
        assertEquals("UCOD Driver Services,\nRoad No. 36, Jubilee Hills,\nHyderabad 500033",
                activity.txtAddress.getText().toString().trim());

        Intent dial = tap(activity.txtPhoneone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is tel: followed by the shown number exactly, spaces included.
        assertEquals("tel:+91 40 4000 1000", dial.getData().toString());
        assertEquals("tel:+91 98480 00000", tap(activity.txtPhonetwo).getData().toString());

        Intent chooser = tap(activity.txtEmail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@ucod.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Intent site = tap(activity.txtWebsite);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://ucod.example", site.getData().toString());

        Intent map = tap(activity.txtAddress);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map URI is compared as one whole string, coordinates included.
        assertEquals("geo:17.4447474,78.3906662?q=17.410142,78.48612100000003(UCOD)", map.getDataString());
    }

    @Test
    public void withoutANetworkThereAreNoContactsAndTappingTheWebsiteOpensNothing() throws Exception {
        signedInDriver();
        // With no active network the screen takes its offline branch, as the alert check below
        // shows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ContactusActivity activity = Robolectric.setupActivity(ContactusActivity.class);
        assertEquals(app.getString(R.string.pls_check_internet), alertText());

        // No contacts were loaded, so the tap starts nothing.
        assertNull(tap(activity.txtWebsite));
    }
}
