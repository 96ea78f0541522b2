/*
 * Tests for the signup form. fill puts the mobile number and device id on the stored driver, opens
 * RegistrationActivity, types the name and password, sets the terms box and taps Done. A complete
 * form must send user-signup with the stored mobile number and push token, save the driver and
 * open the home screen. Each incomplete form must show its own alert and send nothing.
 */
package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class RegistrationActivityTest extends AppTestCase {

    private RegistrationActivity fill(String name, String mobile, String password, boolean terms) {
        // The form takes the mobile number from the stored driver, since fill types only the name
        // and the password.
        driver.setMobile(mobile);
        driver.setDeviceId(DEVICE);
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        ((EditText) activity.findViewById(R.id.edtDrivername)).setText(name);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_check)).setChecked(terms);
        activity.findViewById(R.id.txtDone).performClick();
        return activity;
    }

    @Test
    public void fullFormCreatesTheDriverAndOpensHome() throws Exception {
        String mobile = newMobile();
        driver.setDeviceToken("push-token");
        fill("Ravi Kumar", mobile, "Secret1", true);
        waitForAnswers();

        // Checks the newest signup request, which carries the mobile number and the stored push
        // token.
        Map<String, String> sent = backend.calls("user-signup").get(backend.calls("user-signup").size() - 1);
        assertEquals(mobile, sent.get("mobile_number"));
        assertEquals("push-token", sent.get("token_id"));
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals("Ravi Kumar", driver.getName());
        assertEquals(mobile, driver.getMobile());
        // The saved driver id must equal the user_id the backend returns for the same mobile
        // number through user-otp.
        assertEquals(String.valueOf(post("user-otp", "mobile_number", mobile).getString("user_id")), driver.getDriverId());
    }

    @Test
    public void eachMissingFieldShowsItsMessageAndSendsNothing() {
        int sent = backend.calls("user-signup").size();
        // Each row gives a name, mobile, password, terms flag and the expected alert, with exactly
        // one field wrong, so each message is tied to its field; "98765" has five digits, below
        // the ten the rule needs.
        String[][] cases = {
                {"", "9876543210", "Secret1", "true", "Please Enter Name"},
                {"Ravi", "", "Secret1", "true", "Please Enter Mobile Number"},
                {"Ravi", "98765", "Secret1", "true", "Entered Mobile Number Should be 10-12 numbers"},
                {"Ravi", "9876543210", "", "true", "Please Enter Password"},
                {"Ravi", "9876543210", "Secret1", "false", "Please accept the Terms and Conditions if you want to proceed"},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2], Boolean.parseBoolean(c[3]));
            assertEquals(c[4], alertText());
        }
        assertEquals(sent, backend.calls("user-signup").size());
        // No screen may open for any of the rejected forms.
        assertNull(nextStarted());
    }

    @Test
    public void termsLinkOpensTheBrowser() {
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        activity.findViewById(R.id.txt_terms).performClick();
        // The started activity is read from the activity's shadow, where the tap recorded it.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://terms.example/terms-conditions", browser.getDataString());
    }
}
