/*
 * Fetches the signed-in driver's trip count and earnings once, when the screen is created, and
 * fills two text views from the answer. onCreate checks the network, posts the driver and device
 * ids through ServerResponse with this activity as listener, and then wires the views. The answer
 * comes back to SuccessResponse or ErrorResponse, and both hide the loading dialog first. The back
 * arrow and the back key both start HomeActivity.
 */
package com.torretix.ucoddriver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torretix.ucoddriver.BaseActivity;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.Utilities.DriverDetails;
import com.torretix.ucoddriver.Utilities.PopUtils;
import com.torretix.ucoddriver.Utilities.Utility;
import com.torretix.ucoddriver.interfaces.IParseListener;
import com.torretix.ucoddriver.webUtils.ServerResponse;
import com.torretix.ucoddriver.webUtils.WebServices;
import com.torretix.ucoddriver.webUtils.WsUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the driver's total trips and earnings from the earnings service.
 */
public class MyEarningsActivity extends BaseActivity implements View.OnClickListener, IParseListener {
    /**
     * These are assigned in setReferences, after the request has been sent. They are ready in time
     * because answers arrive on the main thread, which cannot run them until onCreate returns.
     */
    TextView txtTotaltrips, txtTotalearnings;
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);

        initComponents();
    }

    private void initComponents() {
        if (Utility.isNetworkAvailable(this)) {
            callServiceForEarnings();
        } else {
            // Without a network no request is made, so the two texts keep whatever the layout
            // gives them.
            PopUtils.alertDialog(this, getString(R.string.pls_check_internet), null);
        }
        setReferences();
        setClickListeners();
    }

    private void setReferences() {
        txtTotaltrips = findViewById(R.id.txtTotaltrips);
        txtTotalearnings = findViewById(R.id.txtTotalearnings);
        imgBack = findViewById(R.id.imgBack);
    }

    private void setClickListeners() {
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Starts HomeActivity instead of calling super, so this screen is not finished and stays under
     * the new one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    private void callServiceForEarnings() {
        PopUtils.showLoadingDialog(this, "Loading", false);
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("user_id", DriverDetails.getInstance(this).getDriverId());
        postParams.put("device_id", DriverDetails.getInstance(this).getDeviceId());
        ServerResponse serverResponse = new ServerResponse();
        serverResponse.serviceRequest(this, WebServices.URL_UCOD_DRIVER_EARNINGS, postParams, this, WsUtils.WS_CODE_DRIVER_EARNINGS);
    }

    @Override
    public void ErrorResponse(VolleyError volleyError, int requestcode) {
        PopUtils.hideLoadingDialog(this);
        PopUtils.alertDialog(this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String response, int requestcode) {
        PopUtils.hideLoadingDialog(this);
        // Only the earnings request code is handled; an answer for any other code just closes the
        // dialog.
        if (requestcode == WsUtils.WS_CODE_DRIVER_EARNINGS) {
            responseForEarnings(response);
        }
    }

    private void responseForEarnings(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when status_code is missing or not a number, and 0 falls through to
            // the last branch.
            int status_code = jsonObject.optInt("status_code");
            // Example: {"status_code":200,"total_trips":"4","total_earnings":"1200"} sets the two
            // texts to "4" and "1200".
            if (status_code == 200) {
                txtTotaltrips.setText(jsonObject.optString("total_trips"));
                txtTotalearnings.setText(jsonObject.optString("total_earnings"));
            } else if (status_code == 500) {
                Toast.makeText(this, "" + jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                PopUtils.logout(this);
            } else {
                PopUtils.alertDialog(this, jsonObject.optString("message"), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUtils.alertDialog(this, getString(R.string.something_wrong), null);
        }
    }
}
