/*
 * Shows the company's contact details and turns taps on them into dial, email, browser and map
 * intents. On creation it checks the network and requests the same info endpoint as the about
 * screen, then binds the views and sets this activity as click listener. A 200 reply fills the
 * text views. It also keeps the phone, email and website strings in fields that onClick reads
 * later, and the address is kept as plain text taken from HTML. A 500 reply logs the driver out
 * and opens sign-in, and any other status shows the server message.
 */
package com.torretix.ucoddriver.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ContactusActivity extends BaseActivity implements View.OnClickListener,IParseListener {
    ImageView imgBack,imgPhone,imgEmail,imgAddress,imgWebsite;
    LinearLayout llPhone,llEmail,llWebsite,llAddress;
    TextView txtPhoneone,txtPhonetwo,txtEmail,txtWebsite,txtAddress;
    /**
     * Set only by a 200 reply in responseForInfoDetails; onClick reads the first four when it
     * builds intents, and address is only shown.
     */
    String phoneone,phonetwo,email,website,address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        initComponents();
    }

    private void initComponents() {
        // With no network, no request goes out and the contact fields stay unset, but the views
        // and listeners are still set up.
        if(Utility.isNetworkAvailable(this)){
            callServiceForInfoDetails();
        }else {
            PopUtils.alertDialog(this, getString(R.string.pls_check_internet), null);
        }
        setReferences();
        setClickListeners();
    }

    private void setReferences() {
        llPhone = findViewById(R.id.llPhone);
        llEmail = findViewById(R.id.llEmail);
        llWebsite = findViewById(R.id.llWebsite);
        // The address row and its views are bound to the map ids, and R.id.txtMap is also the id
        // onClick matches for the map intent.
        llAddress = findViewById(R.id.llMap);
        imgBack = findViewById(R.id.imgBack);
        imgPhone = findViewById(R.id.imgPhone);
        imgEmail = findViewById(R.id.imgEmail);
        imgAddress = findViewById(R.id.imgMap);
        imgWebsite = findViewById(R.id.imgWebsite);
        txtPhoneone = findViewById(R.id.txtPhoneone);
        txtPhonetwo = findViewById(R.id.txtPhonetwo);
        txtEmail = findViewById(R.id.txtEmail);
        txtWebsite = findViewById(R.id.txtWebsite);
        txtAddress = findViewById(R.id.txtMap);
    }

    private void setClickListeners() {
        llPhone.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        llWebsite.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        txtPhoneone.setOnClickListener(this);
        txtPhonetwo.setOnClickListener(this);
        txtEmail.setOnClickListener(this);
        txtWebsite.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the ids with a case below start anything; a click on any other registered view
        // passes through the switch.
        switch (v.getId()) {
            case R.id.imgBack:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;
            case R.id.txtPhoneone:
                // ACTION_DIAL opens the dialer with the number filled in, so "tel:" + "12345"
                // gives "tel:12345"; the driver still places the call, so no call permission is
                // needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:" + phoneone));
                startActivity(phoneIntent);
                break;
            case R.id.txtPhonetwo:
                Intent phoneTwoIntent = new Intent(Intent.ACTION_DIAL);
                phoneTwoIntent.setData(Uri.parse("tel:" + phonetwo));
                startActivity(phoneTwoIntent);
                break;
            case R.id.txtEmail:
                // EXTRA_EMAIL takes an array, so the single address is wrapped in one; subject and
                // body start empty, and the chooser lets the driver pick the mail app each time.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
                break;
            case R.id.txtWebsite:
                // Until a 200 reply has set it, website is null and Uri.parse would throw.
                if (website == null) {
                    break;
                }
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
                // The string is used exactly as the server sent it in "web_site", with nothing
                // added to it.
                websiteIntent.setData(Uri.parse(website));
                startActivity(websiteIntent);
                break;
            case R.id.txtMap:
                // map centre and the marked place differ
                String latitude = "17.4447474";
                String longitude = "78.3906662";
                String markerLatitude = "17.410142";
                String markerLongitude = "78.48612100000003";
                String label = "UCOD";
                // Builds "geo:17.4447474,78.3906662?q=17.410142,78.48612100000003(UCOD)".
                // The points are fixed here and do not come from the server's "address".
                String uri = "geo:" + latitude + "," + longitude + "?q=" + markerLatitude + "," + markerLongitude
                        + "(" + label + ")";
                // A map app reads the geo URI and shows the name in brackets after the q point as
                // the pin's label.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(mapIntent);
                break;
        }
    }

    private void callServiceForInfoDetails() {
        PopUtils.showLoadingDialog(this, "Loading", false);
        HashMap<String, String> postParams = new HashMap<String, String>();
        ServerResponse serverResponse = new ServerResponse();
        // The same URL and request code as the about screen are used, and SuccessResponse below
        // checks that code.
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
        // A reply with any other request code is ignored once the dialog is hidden.
        if(requestcode == WsUtils.WS_CODE_USERINFO){
            responseForInfoDetails(response);
        }
    }
    private void responseForInfoDetails(String response) {
        try {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                // A missing or non-numeric status_code reads as 0 and ends in the last branch,
                // which shows the message.
                int status_code = jsonObject.optInt("status_code");
                if (status_code == 200) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Concatenating with "" turns the Spanned into a plain String, so tags in
                        // "address" are dropped and entities become their characters; the flag
                        // form is used from API 24 on.
                        address = "" + Html.fromHtml(jsonObject.optString("address"), Html.FROM_HTML_MODE_COMPACT);
                    } else {
                        address = "" + Html.fromHtml(jsonObject.optString("address"));
                    }
                    // The shown text and the stored fields below come from the same keys, so a tap
                    // always acts on what is displayed; a missing key gives "" for both.
                    txtPhoneone.setText(jsonObject.optString("phone_one"));
                    txtPhonetwo.setText(jsonObject.optString("phone_two"));
                    txtEmail.setText(jsonObject.optString("email"));
                    txtWebsite.setText(jsonObject.optString("web_site"));
                    txtAddress.setText(address);

                    phoneone = jsonObject.optString("phone_one");
                    phonetwo = jsonObject.optString("phone_two");
                    email = jsonObject.optString("email");
                    website = jsonObject.optString("web_site");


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
            // the server message.
            PopUtils.alertDialog(this, getString(R.string.something_wrong), null);
        }
    }

}
