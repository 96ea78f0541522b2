/*
 * Starts driver sign-in by asking the server to send an OTP to a mobile number. onCreate reads the
 * platform ANDROID_ID and stores it in DriverDetails, so this screen and later ones send the same
 * device_id. When the number passes checkValidation, onClick posts it with the device id to the
 * OTP service. SuccessResponse routes the reply to responseForLogin, which on 200 opens
 * VerifyNumberActivity with the code in the "otpvalue" extra and records the returned driver
 * fields for that screen to read.
 */
package com.torretix.ucoddriver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torretix.ucoddriver.BaseActivity;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.Utilities.DriverDetails;
import com.torretix.ucoddriver.Utilities.PopUtils;
import com.torretix.ucoddriver.interfaces.IParseListener;
import com.torretix.ucoddriver.webUtils.ServerResponse;
import com.torretix.ucoddriver.webUtils.WebServices;
import com.torretix.ucoddriver.webUtils.WsUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends BaseActivity implements View.OnClickListener, IParseListener {

    TextView txtOtp;
    EditText edtMobile;
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // The id is read on every create and overwrites any device id already stored.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        DriverDetails.getInstance(SigninActivity.this).setDeviceId(deviceId);
        Log.e("device id", "" + deviceId);
        initComponents();
    }

    private void initComponents() {
        setReferences();
        setClickListeners();
    }

    private void setReferences() {
        edtMobile = findViewById(R.id.edtMobilenumber);
        txtOtp = findViewById(R.id.txtOtp);
    }

    private void setClickListeners() {
        txtOtp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtOtp:
                if (!checkValidation().equalsIgnoreCase("")) {
                    PopUtils.alertDialog(SigninActivity.this, checkValidation(), null);
                } else {
                    if (PopUtils.checkInternetConnection(SigninActivity.this)) {
                        PopUtils.showLoadingDialog(SigninActivity.this, "Loading", false);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The raw text is sent without trimming; isValid has already required it
                        // to be exactly ten digits with nothing around them.
                        hashMap.put("mobile_number", edtMobile.getText().toString());
                        hashMap.put("device_id", deviceId);
                        hashMap.put("type","2");

                        ServerResponse serverResponse = new ServerResponse();
                        // The reply returns as WS_CODE_USER_OTP, which is the only code
                        // SuccessResponse acts on here.
                        serverResponse.serviceRequest(SigninActivity.this, WebServices.URL_USEROTP, hashMap, SigninActivity.this, WsUtils.WS_CODE_USER_OTP);
                    } else {
                        PopUtils.alertDialog(SigninActivity.this, "Please Check Internet Connection",null);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and every activity below it in the same task, so Back leaves the
        // app from this screen.
        finishAffinity();
    }

    /**
     * Returns the first failing message, or an empty string when all checks pass. For example, "
     * " trims to length 0 and gets the enter-number message, while "5123456789" fails the pattern
     * and gets the valid-number message. Each failure puts focus back on edtMobile.
     */
    public String checkValidation() {
        String txt = "";
        if (edtMobile.getText().toString().trim().length() == 0) {
            edtMobile.requestFocus();
            txt = "Please Enter Mobile Number";
        } else if (!isValid(edtMobile.getText().toString())) {
            edtMobile.requestFocus();
            txt = "Please Enter Valid Mobile Number";
        } else if (edtMobile.getText().toString().equals("0000000000")) {
            edtMobile.requestFocus();
            txt = "Please Enter Valid Mobile Number";
        } else if (edtMobile.getText().toString().trim().length() < 10) {
            edtMobile.requestFocus();
            txt = "Entered Mobile Number Should be 10-12 numbers";
        }
        return txt;
    }

    // Accepts exactly 10 digits starting with 6-9
    private static boolean isValid(String mobile) {
        String regExpn = "^[6-9]\\d{9}$";
        Pattern pattern = Pattern.compile(regExpn);
        Matcher matcher = pattern.matcher(mobile);
        // With both anchors in the pattern, find succeeds only when the whole string matches. So
        // "9876543210" returns true, while "98765432101" and "5876543210" return false.
        if (matcher.find() && matcher.group().equals(mobile)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void ErrorResponse(VolleyError volleyError, int serviceCode) {
        // Any failed request hides the dialog and shows the generic something_wrong text.
        PopUtils.hideLoadingDialog(SigninActivity.this);
        PopUtils.alertDialog(SigninActivity.this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String result, int serviceCode) {
        PopUtils.hideLoadingDialog(SigninActivity.this);
        // Only OTP replies are parsed; any other service code just closes the dialog.
        if (serviceCode == WsUtils.WS_CODE_USER_OTP) {
            responseForLogin(result);
        }
    }

    private void responseForLogin(String result) {
        if (result != null) {
            try {
                JSONObject mJsonObject = new JSONObject(result);
                if (mJsonObject.optInt("status_code") == 200) {
                    Toast.makeText(SigninActivity.this, "Otp sent Successfully", Toast.LENGTH_SHORT).show();
                    Intent otpIntent = new Intent(SigninActivity.this, VerifyNumberActivity.class);
                    // The code is read as an integer and turned into its decimal string. A missing
                    // otp field therefore becomes "0". VerifyNumberActivity compares the typed
                    // text against this string exactly.
                    otpIntent.putExtra("otpvalue", "" + mJsonObject.optInt("otp"));
                    startActivity(otpIntent);
                    // startActivity only queues the launch, so these values are stored before
                    // VerifyNumberActivity is created. That screen reads the mobile number for its
                    // label, and user_id to decide between registration and the device update.
                    DriverDetails.getInstance(SigninActivity.this).setMobile(edtMobile.getText().toString());
                    DriverDetails.getInstance(SigninActivity.this).setDriverId(mJsonObject.optString("user_id"));
                    DriverDetails.getInstance(SigninActivity.this).setEmail(mJsonObject.optString("email"));
                    DriverDetails.getInstance(SigninActivity.this).setName(mJsonObject.optString("user_name"));
                    DriverDetails.getInstance(SigninActivity.this).setDriverPic(mJsonObject.optString("driver_profile_pic"));
                    // Clears the field so that returning to this screen starts with an empty
                    // number.
                    edtMobile.setText("");
                } else if (mJsonObject.optInt("status_code") == 500) {
                    Toast.makeText(SigninActivity.this, "" + mJsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    // A 500 status shows the server message as a toast, then calls
                    // PopUtils.logout.
                    PopUtils.logout(SigninActivity.this);
                } else {
                    PopUtils.alertDialog(SigninActivity.this, mJsonObject.optString("message"), null);
                }
            } catch (JSONException e) {
                // Text that is not valid JSON is only logged; the loading dialog is already hidden
                // and no message is shown.
                e.printStackTrace();
            }
        }
    }
}
