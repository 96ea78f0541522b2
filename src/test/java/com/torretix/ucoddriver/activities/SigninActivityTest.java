package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.webUtils.WebServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class SigninActivityTest extends AppTestCase {

    private SigninActivity signinWith(String mobile) {
        SigninActivity activity = Robolectric.setupActivity(SigninActivity.class);
        ((EditText) activity.findViewById(R.id.edtMobilenumber)).setText(mobile);
        activity.findViewById(R.id.txtOtp).performClick();
        return activity;
    }

    @Test
    public void knownNumberGetsOtpAndOpensVerifyWithTheDriverStored() throws Exception {
        String userId = signedInDriver();
        String mobile = driver.getMobile();
        driver.clear();

        SigninActivity activity = signinWith(mobile);
        waitForAnswers();

        assertEquals("Otp sent Successfully", ShadowToast.getTextOfLatestToast());
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyNumberActivity.class.getName(), verify.getComponent().getClassName());
        assertTrue(verify.getStringExtra("otpvalue").matches("\\d{4}"));
        assertEquals(mobile, driver.getMobile());
        assertEquals(userId, driver.getDriverId());
        assertEquals("Ravi", driver.getName());
        assertEquals(DEVICE, backend.calls("user-otp").get(backend.calls("user-otp").size() - 1).get("device_id"));
    }

    @Test
    public void invalidNumbersShowTheirMessageAndSendNothing() {
        int sent = backend.calls("user-otp").size();
        String[][] cases = {
                {"", "Please Enter Mobile Number"},
                {"5123456789", "Please Enter Valid Mobile Number"},
                {"98765", "Please Enter Valid Mobile Number"},
        };
        for (String[] c : cases) {
            signinWith(c[0]);
            assertEquals(c[0], c[1], alertText());
        }
        assertEquals(sent, backend.calls("user-otp").size());
    }

    @Test
    public void failedConnectionShowsSomethingWrong() throws Exception {
        String url = WebServices.URL_USEROTP;
        WebServices.URL_USEROTP = "http://127.0.0.1:1/user-otp";
        try {
            signinWith(newMobile());
            waitForAnswers();
        } finally {
            WebServices.URL_USEROTP = url;
        }
        assertEquals(app.getString(R.string.something_wrong), alertText());
    }
}
