/*
 * Checks the OTP the driver types against the one passed in from SigninActivity. A driver with no
 * stored user id is then sent to RegistrationActivity. For a known driver, two requests are
 * chained: a device update, and then the sign-up service carrying the stored profile. All requests
 * go through ServerResponse with this activity as listener, and SuccessResponse dispatches on the
 * service code to one of three handlers. The chain continues only from responseForDeviceupdate.
 * The expected code lives in the otp field; it is set from the intent extra at creation and
 * replaced when a resent code arrives.
 */
package com.torretix.ucoddriver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyNumberActivity extends BaseActivity implements View.OnClickListener, IParseListener {
    EditText edt_otp;
    ImageView imgBack;
    TextView txtVerify, txtNumber, txtSendcodeagain;
    Intent mIntent;
    /**
     * Expected code as a decimal string, compared verbatim with the typed text. It is null when
     * the intent carries no "otpvalue" extra.
     */
    String otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_number);

        initComponents();
    }

    private void initComponents() {
        setReferences();
        setClickListeners();
        getBundleData();
    }

    private void getBundleData() {
        mIntent = getIntent();
        if (mIntent != null) {
            otp = getIntent().getStringExtra("otpvalue");
        }
    }

    private void setReferences() {
        imgBack = findViewById(R.id.imgBack);
        txtSendcodeagain = findViewById(R.id.txtSendcodeagain);
        txtVerify = findViewById(R.id.txtVerify);
        txtNumber = findViewById(R.id.txtNumber);
        edt_otp = findViewById(R.id.edt_otp);
        // Shows the number SigninActivity stored; %1$s is replaced by the first format argument.
        txtNumber.setText(String.format("We have sent the OTP to %1$s", DriverDetails.getInstance(VerifyNumberActivity.this).getMobile()));
    }

    private void setClickListeners() {
        imgBack.setOnClickListener(this);
        txtVerify.setOnClickListener(this);
        txtSendcodeagain.setOnClickListener(this);
        // edt_otp is registered too, but onClick has no case for its id, so a tap on it changes
        // nothing.
        edt_otp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                // The back arrow starts a new SigninActivity instead of finishing this screen.
                Intent mIntent = new Intent(VerifyNumberActivity.this, SigninActivity.class);
                startActivity(mIntent);
                break;
            case R.id.txtVerify:
                if (!checkValidation().equalsIgnoreCase("")) {
                    PopUtils.alertDialog(VerifyNumberActivity.this, checkValidation(), null);
                } else {
                    // The comparison is exact and untrimmed. Typed "1234 " with a trailing space
                    // does not match an otp of "1234", even though checkValidation accepted it.
                    if (otp.equals(edt_otp.getText().toString())) {
                        // An empty stored user id sends the driver to registration. Otherwise the
                        // device update request begins the returning-driver chain.
                        if (DriverDetails.getInstance(VerifyNumberActivity.this).getDriverId().equals("")) {
                            Intent registrationIntent = new Intent(VerifyNumberActivity.this, RegistrationActivity.class);
                            startActivity(registrationIntent);
                        }else {
                            if (PopUtils.checkInternetConnection(VerifyNumberActivity.this)) {
                                PopUtils.showLoadingDialog(VerifyNumberActivity.this, "Loading", false);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("user_id", DriverDetails.getInstance(VerifyNumberActivity.this).getDriverId());
                                hashMap.put("device_id", DriverDetails.getInstance(VerifyNumberActivity.this).getDeviceId());
                                hashMap.put("token_id",DriverDetails.getInstance(VerifyNumberActivity.this).getDeviceToken());
                                hashMap.put("device_type","1");
                                hashMap.put("type", "2");
                                ServerResponse serverResponse = new ServerResponse();
                                // The reply returns as WS_CODE_DEVICE_UPDATE and is handled by
                                // responseForDeviceupdate.
                                serverResponse.serviceRequest(VerifyNumberActivity.this, WebServices.URL_DEVICE_UPDATE, hashMap, VerifyNumberActivity.this, WsUtils.WS_CODE_DEVICE_UPDATE);

                            } else {
                                PopUtils.alertDialog(VerifyNumberActivity.this, "Please Check Internet Connection",null);
                            }
                        }
                    } else {
                        edt_otp.setText("");
                        PopUtils.alertDialog(VerifyNumberActivity.this, "Enter Valid OTP",null );

                    }

                }
                break;
            case R.id.txtSendcodeagain:
                // Clears the typed code before requesting a new one, so an old entry is not
                // checked against the replacement otp.
                edt_otp.setText("");
                if (PopUtils.checkInternetConnection(VerifyNumberActivity.this)) {
                    PopUtils.showLoadingDialog(VerifyNumberActivity.this, "Loading", false);
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Resend uses the stored mobile number and device id with the same keys as
                    // SigninActivity. Its reply comes back as WS_CODE_USER_OTP and goes to
                    // responseForLogin.
                    hashMap.put("mobile_number", DriverDetails.getInstance(VerifyNumberActivity.this).getMobile());
                    hashMap.put("device_id", DriverDetails.getInstance(VerifyNumberActivity.this).getDeviceId());
                    hashMap.put("type","2");

                    ServerResponse serverResponse = new ServerResponse();
                    serverResponse.serviceRequest(VerifyNumberActivity.this, WebServices.URL_USEROTP, hashMap, VerifyNumberActivity.this, WsUtils.WS_CODE_USER_OTP);
                } else {
                    PopUtils.alertDialog(VerifyNumberActivity.this, "Please Check Internet Connection",null );
                }
                break;
        }
    }

    /**
     * Rejects only an empty or whitespace-only entry; whether the code matches is decided in
     * onClick.
     */
    public String checkValidation() {
        String txt = "";
        if (edt_otp.getText().toString().trim().length() == 0) {
            edt_otp.requestFocus();
            txt = "Please Enter Valid Otp";
        }
        return txt;
    }

    @Override
    public void ErrorResponse(VolleyError volleyError, int serviceCode) {
        // Whichever request failed, the dialog is hidden and the generic something_wrong message
        // is shown; the chain stops there.
        PopUtils.hideLoadingDialog(VerifyNumberActivity.this);
        PopUtils.alertDialog(VerifyNumberActivity.this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String result, int serviceCode) {
        // The dialog is hidden before dispatch. responseForDeviceupdate shows it again when it
        // starts the next request.
        PopUtils.hideLoadingDialog(VerifyNumberActivity.this);
        if (serviceCode == WsUtils.WS_CODE_USER_SIGNUP) {
            responseForRegistration(result);
        }else if (serviceCode == WsUtils.WS_CODE_USER_OTP) {
            responseForLogin(result);
        }else if (serviceCode == WsUtils.WS_CODE_DEVICE_UPDATE){
            responseForDeviceupdate(result);
        }
    }

    /**
     * This is the last step of the returning-driver chain. On 200 it opens HomeActivity; unlike
     * the handler in RegistrationActivity, it stores nothing from the reply.
     */
    private void responseForRegistration(String result) {
        Log.e("successresponse",result);
        if (result != null) {
            try {
                JSONObject mJsonObject = new JSONObject(result);
                if (mJsonObject.optInt("status_code") == 200) {
                    Intent mIntent = new Intent(VerifyNumberActivity.this, HomeActivity.class);
                    startActivity(mIntent);
                } else if (mJsonObject.optInt("status_code") == 500) {
                    Toast.makeText(VerifyNumberActivity.this, "" + mJsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    PopUtils.logout(VerifyNumberActivity.this);
                } else {
                    PopUtils.alertDialog(VerifyNumberActivity.this, mJsonObject.optString("message"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparsable text shows the generic message here, while the other two activities
                // only log it.
                PopUtils.alertDialog(VerifyNumberActivity.this, getString(R.string.something_wrong), null);
            }
        }
    }

    private void responseForLogin(String result) {
        if (result != null) {
            try {
                JSONObject mJsonObject = new JSONObject(result);
                if (mJsonObject.optInt("status_code") == 200) {
                    PopUtils.alertDialog(VerifyNumberActivity.this, "OTP sent successfully", null);
                    // Replaces the expected code with the newly sent one, so the code that came in
                    // the intent no longer matches. For example, a reply with otp 4821 makes
                    // "4821" the only accepted entry.
                    otp = String.valueOf(mJsonObject.optInt("otp"));
                } else if (mJsonObject.optInt("status_code") == 500) {
                    // The typed code is cleared on a failed resend as well, so the driver starts
                    // the entry again.
                    edt_otp.setText("");
                    Toast.makeText(VerifyNumberActivity.this, "" + mJsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    PopUtils.logout(VerifyNumberActivity.this);
                } else {
                    edt_otp.setText("");
                    PopUtils.alertDialog(VerifyNumberActivity.this, mJsonObject.optString("message"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PopUtils.alertDialog(VerifyNumberActivity.this, getString(R.string.something_wrong), null);
            }
        }
    }

    /**
     * On 200 the device update is followed at once by a sign-up request. That request carries the
     * name, mobile, email and user_id that SigninActivity stored in DriverDetails, and its reply
     * goes to responseForRegistration.
     */
    private void responseForDeviceupdate(String result) {
        Log.e("successresponse",result);
        if (result != null) {
            try {
                JSONObject mJsonObject = new JSONObject(result);
                if (mJsonObject.optInt("status_code") == 200) {
                    // Connectivity is checked again because a second request is about to start;
                    // the loading dialog hidden by SuccessResponse is shown again for it.
                    if (PopUtils.checkInternetConnection(VerifyNumberActivity.this)) {
                        PopUtils.showLoadingDialog(VerifyNumberActivity.this, "Loading", false);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name", DriverDetails.getInstance(VerifyNumberActivity.this).getName());
                        hashMap.put("mobile_number", DriverDetails.getInstance(VerifyNumberActivity.this).getMobile());
                        hashMap.put("email", DriverDetails.getInstance(VerifyNumberActivity.this).getEmail());
                        hashMap.put("user_id", DriverDetails.getInstance(VerifyNumberActivity.this).getDriverId());
                        hashMap.put("device_id", DriverDetails.getInstance(VerifyNumberActivity.this).getDeviceId());
                        hashMap.put("token_id",DriverDetails.getInstance(VerifyNumberActivity.this).getDeviceToken());
                        hashMap.put("device_type","1");
                        hashMap.put("type", "2");
                        ServerResponse serverResponse = new ServerResponse();
                        serverResponse.serviceRequest(VerifyNumberActivity.this, WebServices.URL_USERSIGNUP, hashMap, VerifyNumberActivity.this, WsUtils.WS_CODE_USER_SIGNUP);

                    } else {
                        PopUtils.alertDialog(VerifyNumberActivity.this, "Please Check Internet Connection",null);
                }
                } else if (mJsonObject.optInt("status_code") == 500) {
                    // A 500 status from the device update shows the server message, then calls
                    // PopUtils.logout, and no sign-up request is sent.
                    Toast.makeText(VerifyNumberActivity.this, "" + mJsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    PopUtils.logout(VerifyNumberActivity.this);
                } else {
                    // Any other status shows the server message and ends the chain at this step.
                    PopUtils.alertDialog(VerifyNumberActivity.this, mJsonObject.optString("message"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PopUtils.alertDialog(VerifyNumberActivity.this, getString(R.string.something_wrong), null);
            }
        }
    }
}
