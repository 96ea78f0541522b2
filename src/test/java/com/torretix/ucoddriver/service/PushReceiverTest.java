package com.torretix.ucoddriver.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torretix.ucoddriver.AppTestCase;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.activities.RegistrationActivity;
import com.torretix.ucoddriver.activities.VerifyNumberActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushReceiverTest extends AppTestCase {

    private static String lastTokenSent(String path) {
        List<Map<String, String>> calls = backend.calls(path);
        return calls.get(calls.size() - 1).get("token_id");
    }

    @Test
    public void registrationIdIsStoredAndGoesOutWithSignUpAndTheDeviceUpdate() throws Exception {
        push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "push-token-7");
        assertEquals("push-token-7", driver.getDeviceToken());

        driver.setDeviceId(DEVICE);
        driver.setMobile(newMobile());
        RegistrationActivity registration = Robolectric.setupActivity(RegistrationActivity.class);
        ((EditText) registration.findViewById(R.id.edtDrivername)).setText("Ravi");
        ((EditText) registration.findViewById(R.id.edtPassword)).setText("Secret1");
        ((CheckBox) registration.findViewById(R.id.cb_check)).setChecked(true);
        registration.findViewById(R.id.txtDone).performClick();
        waitForAnswers();
        assertEquals("push-token-7", lastTokenSent("user-signup"));

        int updates = backend.calls("user-device-update").size();
        Intent otp = new Intent(app, VerifyNumberActivity.class).putExtra("otpvalue", "4321");
        VerifyNumberActivity verify = Robolectric.buildActivity(VerifyNumberActivity.class, otp).setup().get();
        ((EditText) verify.findViewById(R.id.edt_otp)).setText("4321");
        verify.findViewById(R.id.txtVerify).performClick();
        waitForAnswers();
        assertEquals(updates + 1, backend.calls("user-device-update").size());
        assertEquals("push-token-7", lastTokenSent("user-device-update"));
        assertEquals(driver.getDriverId(), backend.calls("user-device-update").get(updates).get("user_id"));
    }
}
