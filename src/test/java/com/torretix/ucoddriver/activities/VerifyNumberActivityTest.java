package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VerifyNumberActivityTest extends AppTestCase {

    /** Asks the backend for an otp for mobile, as sign-in does, and opens the verify screen with it. */
    private VerifyNumberActivity verifyScreen(String mobile) throws Exception {
        driver.setMobile(mobile);
        driver.setDeviceId(DEVICE);
        String otp = String.valueOf(post("user-otp", "mobile_number", mobile, "device_id", DEVICE, "type", "2").getInt("otp"));
        return Robolectric.buildActivity(VerifyNumberActivity.class,
                new Intent().putExtra("otpvalue", otp)).setup().get();
    }

    private void enter(VerifyNumberActivity activity, String otp) {
        ((EditText) activity.findViewById(R.id.edt_otp)).setText(otp);
        activity.findViewById(R.id.txtVerify).performClick();
    }

    @Test
    public void newNumberWithTheRightOtpOpensRegistration() throws Exception {
        VerifyNumberActivity activity = verifyScreen(newMobile());
        enter(activity, activity.otp);
        assertEquals(RegistrationActivity.class.getName(), nextStarted());
    }

    @Test
    public void registeredDriverSendsDeviceUpdateThenSignUpThenOpensHome() throws Exception {
        String userId = signedInDriver();
        driver.setDeviceToken("push-token");
        int updates = backend.calls("user-device-update").size();
        int signups = backend.calls("user-signup").size();
        VerifyNumberActivity activity = verifyScreen(driver.getMobile());

        enter(activity, activity.otp);
        waitForAnswers();

        List<Map<String, String>> update = backend.calls("user-device-update");
        assertEquals(updates + 1, update.size());
        assertEquals(userId, update.get(updates).get("user_id"));
        assertEquals("push-token", update.get(updates).get("token_id"));
        List<Map<String, String>> signup = backend.calls("user-signup");
        assertEquals(signups + 1, signup.size());
        assertEquals(userId, signup.get(signups).get("user_id"));
        assertEquals(HomeActivity.class.getName(), nextStarted());
    }

    @Test
    public void wrongOtpClearsTheFieldAndAlerts() throws Exception {
        VerifyNumberActivity activity = verifyScreen(newMobile());
        enter(activity, activity.otp.equals("1234") ? "4321" : "1234");
        assertEquals("Enter Valid OTP", alertText());
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_otp)).getText().toString());
        assertNull(nextStarted());
    }

    @Test
    public void sendCodeAgainGetsANewOtpThatVerifies() throws Exception {
        VerifyNumberActivity activity = verifyScreen(newMobile());
        String first = activity.otp;
        int sent = backend.calls("user-otp").size();
        String fresh;
        do {
            activity.findViewById(R.id.txtSendcodeagain).performClick();
            waitForAnswers();
            fresh = activity.otp;
        } while (fresh.equals(first));
        assertEquals("OTP sent successfully", alertText());
        assertNotEquals(sent, backend.calls("user-otp").size());

        enter(activity, first);
        assertEquals("Enter Valid OTP", alertText());
        enter(activity, fresh);
        assertEquals(RegistrationActivity.class.getName(), nextStarted());
    }

    @Test
    public void expiredSessionSignsOut() throws Exception {
        signedInDriver();
        VerifyNumberActivity activity = verifyScreen(driver.getMobile());
        driver.setDeviceId("another-device");
        driver.setDriverId("99999");

        enter(activity, activity.otp);
        waitForAnswers();

        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        assertEquals(SigninActivity.class.getName(), nextStarted());
        assertEquals("", driver.getDriverId());
    }
}
