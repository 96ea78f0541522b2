/*
 * Shows the driver app's about-us text, which it fetches from the info endpoint. On creation it
 * checks the network, shows a loading dialog and sends a request with no parameters, then binds
 * the views and the back button. The reply comes back through SuccessResponse or ErrorResponse,
 * and both hide the dialog first. A 200 reply has its "about_us" HTML turned into plain text for
 * the text view. A 500 reply logs the driver out and opens sign-in.
 */
package com.torretix.ucoddriver.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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

public class AboutusActivity extends BaseActivity implements View.OnClickListener,IParseListener {
    TextView txtAboutdata;
    ImageView imgBack;
    String aboutdata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        initComponents();
    }

    /**
     * With no network, no request goes out and the about text is never filled here, but the views
     * are still bound and the back button still works.
     */
    private void initComponents() {
        if(Utility.isNetworkAvailable(this)){
            callServiceForInfoDetails();
        }else {
            PopUtils.alertDialog(this, getString(R.string.pls_check_internet), null);
        }
        setReferences();
        setClickListeners();
    }

    private void setReferences() {
        txtAboutdata = findViewById(R.id.txtAboutdata);
        imgBack = findViewById(R.id.imgBack);
    }

    private void setClickListeners() {
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    private void callServiceForInfoDetails() {
        PopUtils.showLoadingDialog(this, "Loading", false);
        // The body is empty, and the contact screen uses the same URL and request code.
        HashMap<String, String> postParams = new HashMap<String, String>();
        ServerResponse serverResponse = new ServerResponse();
        serverResponse.serviceRequest(this, WebServices.URL_UCOD_INFO, postParams, this, WsUtils.WS_CODE_USERINFO);
    }
    @Override
    public void ErrorResponse(VolleyError volleyError, int requestcode) {
        PopUtils.hideLoadingDialog(this);
        PopUtils.alertDialog(this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String response, int requestcode) {
        PopUtils.hideLoadingDialog(this);
        // Only the code passed in callServiceForInfoDetails is handled; a reply with any other
        // code does nothing after the dialog is hidden.
        if (requestcode == WsUtils.WS_CODE_USERINFO) {
            responseForInfoDetails(response);
        }
    }
    private void responseForInfoDetails(String response) {
        try {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when status_code is missing or not numeric, so such a reply ends
                // in the last branch and shows its message, or "" if it has none.
                int status_code = jsonObject.optInt("status_code");
                if (status_code == 200) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Concatenating with "" calls toString on the Spanned, so "<b>Hi</b>"
                        // becomes the plain "Hi" with no styling; the flag form is used from API
                        // 24 (N) on.
                        aboutdata = "" + Html.fromHtml(jsonObject.optString("about_us"), Html.FROM_HTML_MODE_COMPACT);
                    } else {
                        aboutdata = "" + Html.fromHtml(jsonObject.optString("about_us"));
                    }
                    txtAboutdata.setText(aboutdata);
                }else if(status_code == 500){
                    Toast.makeText(this, ""+jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    PopUtils.logout(this);
                    Intent intent = new Intent(this,SigninActivity.class);
                    startActivity(intent);
                    DriverDetails driverDetails = DriverDetails.getInstance(this);
                    driverDetails.setDriverId("");
                }else {
                    PopUtils.alertDialog(this, jsonObject.optString("message"), null);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a JSON object lands here and shows the generic error instead of
            // any server message.
            PopUtils.alertDialog(this, getString(R.string.something_wrong), null);
        }
    }
}
