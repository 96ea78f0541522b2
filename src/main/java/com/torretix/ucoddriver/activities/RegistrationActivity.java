/*
 * Collects a new driver's name and password, checks the form fields in a fixed order, and posts
 * them to the sign-up service together with the stored mobile number, device id and device token.
 * onClick runs checkValidation and then fires one asynchronous request through ServerResponse,
 * with this activity as the IParseListener. The reply comes back to SuccessResponse or
 * ErrorResponse, and both close the loading dialog first. A reply with status 200 stores the
 * returned driver fields in the shared DriverDetails instance before HomeActivity opens, so later
 * screens read them from there.
 */
package com.torretix.ucoddriver.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener, IParseListener {

    TextView txtDone,txt_terms;
    EditText edtDrivername, edtPhone, edtPassword;
    CheckBox cb_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initComponents();
    }

    private void initComponents() {
        setReferences();
        setClickListeners();
    }

    private void setReferences() {
        txtDone = findViewById(R.id.txtDone);
        edtDrivername = findViewById(R.id.edtDrivername);
        edtPhone = findViewById(R.id.edtMobilenumber);
        // The mobile field is prefilled from DriverDetails, where SigninActivity stores the number
        // it asked the server to send an OTP to.
        edtPhone.setText(DriverDetails.getInstance(RegistrationActivity.this).getMobile());
        edtPassword = findViewById(R.id.edtPassword);
        cb_check = findViewById(R.id.cb_check);
        txt_terms = findViewById(R.id.txt_terms);
    }

    private void setClickListeners() {
        txtDone.setOnClickListener(this);
        txt_terms.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtDone:

                // checkValidation returns an empty string when every check passes, so any other
                // text is the first failing message. It is called a second time to fetch that
                // text, which repeats its requestFocus call.
                if (!checkValidation().equalsIgnoreCase("")) {
                    PopUtils.alertDialog(RegistrationActivity.this, checkValidation(), null);
                } else {
                    if (PopUtils.checkInternetConnection(RegistrationActivity.this)) {
                        PopUtils.showLoadingDialog(RegistrationActivity.this, "Loading", false);
                        // The keys are the form fields the sign-up service reads. Name and
                        // password are trimmed, while device_type and type are sent as fixed
                        // strings.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name", edtDrivername.getText().toString().trim());
                        // The number sent here is read from DriverDetails, not from edtPhone, so
                        // the text in the field only takes part in validation.
                        hashMap.put("mobile_number", DriverDetails.getInstance(RegistrationActivity.this).getMobile());
                        hashMap.put("password", edtPassword.getText().toString().trim());
                        hashMap.put("device_id", DriverDetails.getInstance(RegistrationActivity.this).getDeviceId());
                        hashMap.put("token_id",DriverDetails.getInstance(RegistrationActivity.this).getDeviceToken());
                        hashMap.put("device_type","1");
                        hashMap.put("type","2");
                        ServerResponse serverResponse = new ServerResponse();
                        // The request returns at once, and the loading dialog stays up until one
                        // of the callbacks hides it. WS_CODE_USER_SIGNUP comes back as serviceCode
                        // so SuccessResponse can recognise this reply.
                        serverResponse.serviceRequest(RegistrationActivity.this, WebServices.URL_USERSIGNUP, hashMap, RegistrationActivity.this, WsUtils.WS_CODE_USER_SIGNUP);
                    } else {
                        PopUtils.alertDialog(RegistrationActivity.this, "Please Check Internet Connection", null);
                    }
                }
                break;
            case R.id.txt_terms:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://terms.example/terms-conditions")));
            break;

        }
    }


    /**
     * Returns the message of the first failing check, or an empty string when all pass. The checks
     * run in this order: name, empty mobile, mobile shorter than 10 characters after trimming,
     * password, then the terms box. For example, name "A" with phone "98765" gives the length
     * message and moves focus to the phone field. The terms check moves focus nowhere.
     */
    public String checkValidation() {
        String txt = "";
        if (edtDrivername.getText().toString().trim().length() == 0) {
            edtDrivername.requestFocus();
            txt = "Please Enter Name";
        } else if (edtPhone.getText().toString().trim().length() == 0) {
            edtPhone.requestFocus();
            txt = "Please Enter Mobile Number";
        } else if (edtPhone.getText().toString().trim().length() < 10) {
            edtPhone.requestFocus();
            txt = "Entered Mobile Number Should be 10-12 numbers";
        } else if (edtPassword.getText().toString().trim().length() == 0) {
            edtPassword.requestFocus();
            txt = "Please Enter Password";
        } else if (!cb_check.isChecked()) {
            txt = "Please accept the Terms and Conditions if you want to proceed";
        }
        return txt;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished; a new SigninActivity is started
        // on top of it.
        Intent mIntent = new Intent(RegistrationActivity.this, SigninActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void ErrorResponse(VolleyError volleyError, int serviceCode) {
        // Any failed request, whatever its service code, hides the dialog and shows the generic
        // something_wrong message.
        PopUtils.hideLoadingDialog(RegistrationActivity.this);
        PopUtils.alertDialog(RegistrationActivity.this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String result, int serviceCode) {
        PopUtils.hideLoadingDialog(RegistrationActivity.this);
        // Only sign-up replies are parsed; a reply with another service code just closes the
        // dialog.
        if (serviceCode == WsUtils.WS_CODE_USER_SIGNUP) {
            responseForRegistration(result);
        }
    }

    /**
     * optInt reads a missing status_code as 0, so such a reply falls into the last branch and
     * shows whatever message the reply carries.
     */
    private void responseForRegistration(String result) {
        if (result != null) {
            try {
                JSONObject mJsonObject = new JSONObject(result);
                if (mJsonObject.optInt("status_code") == 200) {
                    // On 200 the server's mobile_number, user_id, email and name overwrite the
                    // stored driver details before HomeActivity starts.
                    DriverDetails.getInstance(RegistrationActivity.this).setMobile(mJsonObject.optString("mobile_number"));
                    DriverDetails.getInstance(RegistrationActivity.this).setDriverId(mJsonObject.optString("user_id"));
                    DriverDetails.getInstance(RegistrationActivity.this).setEmail(mJsonObject.optString("email"));
                    DriverDetails.getInstance(RegistrationActivity.this).setName(mJsonObject.optString("name"));
                    Intent mIntent = new Intent(RegistrationActivity.this, HomeActivity.class);
                    startActivity(mIntent);
                } else if (mJsonObject.optInt("status_code") == 500) {
                    // A 500 status shows the server message as a toast and then hands control to
                    // PopUtils.logout.
                    Toast.makeText(RegistrationActivity.this, "" + mJsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    PopUtils.logout(RegistrationActivity.this);
                } else {
                    PopUtils.alertDialog(RegistrationActivity.this, mJsonObject.optString("message"), null);
                }
            } catch (JSONException e) {
                // Text that is not valid JSON is only printed to the log; the user sees nothing,
                // because the loading dialog was already hidden.
                e.printStackTrace();
            }
        }
    }
}
