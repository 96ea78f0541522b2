/*
 * Shows the driver's current trip and walks it from pickup to fare summary. On creation it reads
 * the trip id from the intent, reads the device position, asks the server for the trip and binds
 * the views. Every server reply comes back through SuccessResponse or ErrorResponse, which route
 * by request code to trip parsing, ride start or ride end. Sliding the start slider opens a
 * four-box code dialog: a matching code swaps the sliders and starts the ride, and sliding the end
 * slider ends it and shows the stored fare breakdown. The trip's place names are geocoded off the
 * main thread, then two chained AsyncTasks fetch and draw the route. The trip id, the entered-code
 * target and the coordinate strings are fields shared by these callbacks.
 */
package com.torretix.ucoddriver.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ncorti.slidetoact.SlideToActView;
import com.torretix.ucoddriver.BaseActivity;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.Utilities.DriverDetails;
import com.torretix.ucoddriver.Utilities.HttpConnection;
import com.torretix.ucoddriver.Utilities.PopUtils;
import com.torretix.ucoddriver.Utilities.Utility;
import com.torretix.ucoddriver.interfaces.IParseListener;
import com.torretix.ucoddriver.location.GPSTracker;
import com.torretix.ucoddriver.webUtils.ServerResponse;
import com.torretix.ucoddriver.webUtils.WebServices;
import com.torretix.ucoddriver.webUtils.WsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, server listener, map callback and the single TextWatcher
 * for all four code boxes, so each of those callbacks must tell its sources apart by view id,
 * request code or field state.
 */
public class MyTripsActivity extends BaseActivity implements View.OnClickListener, IParseListener, OnMapReadyCallback, TextWatcher {

    /**
     * Null until the callback in setMapPoints assigns it; addMarkers checks for null, and
     * ParserTask relies on it having been set before the route download started.
     */
    private GoogleMap mMap;

    ImageView imgBack, imgMap;
    ImageView imgPhone;
    TextView txtNavigate;
    TextView txtName, txtMobile, txtTriptype, txtBookingid, txtVehicleno, txtVehicletype;

    EditText edtPickupfrom, edtDropat;
    EditText edtFirstnumber, edtSecondnumber, edtThirdnumber, edtFourthnumber;

    View view;
    Dialog dialog;
    RelativeLayout rlmytrips;
    SlideToActView swipeStart, swipeEnd;
    /**
     * Filled from the trip response and compared case-insensitively with the four entered
     * characters; until the response arrives it is null, and equalsIgnoreCase(null) returns false,
     * so no entry can match.
     */
    String cbn_number;

    /**
     * Written by the geocoding thread and read on the main thread in setMapPoints; either one
     * stays null when the geocoder finds no coordinates, and then nothing is drawn on the map.
     */
    LatLng source, destination;

    SupportMapFragment mapFragment;
    /**
     * Static, so these hold the last geocoded coordinates for every instance of this activity, not
     * just the current one.
     */
    public static double sourcelat, sourcelong, destlat, destlong;

    GPSTracker gps;

    /**
     * The device position as text, read once in updateLocation; it stays null when permission is
     * missing or GPS is off. A successful ride start replaces it with the trip's pickup
     * coordinates.
     */
    String sourcelatstart, sourcelongstart;
    /**
     * The navigation target: the trip response sets it to the pickup coordinates and a successful
     * ride start moves it to the drop coordinates. mobile_number is the rider's number used by
     * both dial actions.
     */
    String destlatitude, destlongitude, mobile_number;

    /**
     * Raw coordinate strings exactly as the trip response gave them; they are copied into the
     * navigation fields and into DriverDetails.
     */
    String trip_from_latitude, trip_from_longitude, trip_to_latitude, trip_to_longitude;
    /**
     * tripId starts from the intent and is replaced by the id in the trip response; it is sent
     * with both the start and end requests.
     */
    String triprunningstatus, tripId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before initComponents, because setReferences looks its
        // views up by id.
        setContentView(R.layout.activity_my_trips);

        initComponents();
    }

    private void initComponents() {

        // The intent is read first so tripId is set before any request can use it.
        getIntentData();
        updateLocation();

        if (Utility.isNetworkAvailable(this)) {
            // The request goes out before setReferences runs, yet responseForDriverMyTrip writes
            // into those views, so this relies on the reply being delivered after initComponents
            // has finished.
            callServiceForDriverMyTrip();
        } else {
            PopUtils.alertDialog(MyTripsActivity.this, getString(R.string.pls_check_internet), null);
        }

        setReferences();
        setClickListeners();

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.g_map);
        // The callback given here does nothing; the map is actually taken in setMapPoints once
        // both trip endpoints are known.
        mapFragment.getMapAsync(this);

    }

    /**
     * Shows a loading dialog that cannot be cancelled; SuccessResponse or ErrorResponse hides it,
     * and the request code routes a success to responseForDriverMyTrip.
     */
    private void callServiceForDriverMyTrip() {

        PopUtils.showLoadingDialog(MyTripsActivity.this, "Loading", false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", DriverDetails.getInstance(MyTripsActivity.this).getDriverId());
        params.put("device_id", DriverDetails.getInstance(MyTripsActivity.this).getDeviceId());

        new ServerResponse().serviceRequest(MyTripsActivity.this, WebServices.URL_UCOD_DRIVER_MYTRIP, params, MyTripsActivity.this, WsUtils.WS_CODE_DRIVER_MYTRIP);
    }

    /**
     * When the activity is started without a tripid extra, tripId stays null until the trip
     * response supplies one.
     */
    private void getIntentData() {

        Intent intent = getIntent();
        if (intent != null) {

            tripId = intent.getStringExtra("tripid");
        }
    }

    /**
     * Binds the trip views and wires both sliders; the start slider's first visibility depends
     * only on network state, and the trip response may change it later.
     */
    private void setReferences() {
        imgBack = findViewById(R.id.imgBack);
        imgPhone = findViewById(R.id.imgPhone);
        edtPickupfrom = findViewById(R.id.edtPickupfrom);
        edtDropat = findViewById(R.id.edtDropto);
        txtTriptype = findViewById(R.id.txtTriptype);
        txtBookingid = findViewById(R.id.txtBookingId);
        txtVehicleno = findViewById(R.id.txtVehicleno);
        txtVehicletype = findViewById(R.id.txtVehicletype);
        swipeStart = findViewById(R.id.slider);
        swipeEnd = findViewById(R.id.endslider);
        txtName = findViewById(R.id.txtName);
        txtMobile = findViewById(R.id.txtMobilenumber);
        rlmytrips = findViewById(R.id.rlmytrips);
        imgMap = findViewById(R.id.imgMap);

        if (Utility.isNetworkAvailable(this)) {
            swipeStart.setVisibility(View.VISIBLE);
        } else {
            swipeStart.setVisibility(View.GONE);
        }

        // Network state is checked again when the slide ends; without a connection the slider is
        // hidden instead of opening the code dialog.
        swipeStart.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {

                if (Utility.isNetworkAvailable(MyTripsActivity.this)) {
                    swipeStart.setVisibility(View.VISIBLE);
                    showDialogForCbn();
                } else {
                    PopUtils.alertDialog(MyTripsActivity.this, getString(R.string.pls_check_internet), null);
                    swipeStart.setVisibility(View.GONE);
                }

            }
        });

        // Ending the ride has no confirmation step: a finished slide sends the end request
        // straight away.
        swipeEnd.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {

                callServiceForEndRide();
            }
        });
    }

    /**
     * Builds the fare summary from values in DriverDetails, so it must run after the end-ride
     * success handler has stored them. It reuses the shared dialog field, so whichever dialog was
     * built last is the one dismiss closes.
     */
    private void showDialogForEndTrip() {

        dialog = new Dialog(MyTripsActivity.this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_endtrip);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Outside touches do not close it, so the cancel icon is the only way out of the summary.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txtAmount = dialog.findViewById(R.id.txtAmount);
        TextView txtTotaltriptime = dialog.findViewById(R.id.txtTotaltriptime);
        TextView txtMinimumcharges = dialog.findViewById(R.id.txtMinimumcharges);
        TextView txtAftermin = dialog.findViewById(R.id.txtAftermin);
        TextView txtRemainmmstext = dialog.findViewById(R.id.txtRemainmmstext);
        TextView txtFirstmmstext = dialog.findViewById(R.id.txtFirstmmstext);
        TextView txtNighttimecharges = dialog.findViewById(R.id.txtNighttimecharges);
        TextView txtOnewaycharges = dialog.findViewById(R.id.txtOnewaycharges);

        ImageView imgCancel = dialog.findViewById(R.id.imgCancel);

        txtAmount.setText(DriverDetails.getInstance(MyTripsActivity.this).getTotalTripPrice());
        txtTotaltriptime.setText(DriverDetails.getInstance(MyTripsActivity.this).getTotalTripMinutes());
        txtFirstmmstext.setText("First " + DriverDetails.getInstance(MyTripsActivity.this).getFirstTripMinutes() + " Minutes Charge");
        txtMinimumcharges.setText(DriverDetails.getInstance(MyTripsActivity.this).getFirstTripMinutesCharges());
        txtRemainmmstext.setText("Remain " + DriverDetails.getInstance(MyTripsActivity.this).getRemainingMinutes() + " Minutes Charge");
        txtAftermin.setText(DriverDetails.getInstance(MyTripsActivity.this).getRemainingMinutesCharges());
        txtNighttimecharges.setText(DriverDetails.getInstance(MyTripsActivity.this).getNightTimeCharges());
        txtOnewaycharges.setText(DriverDetails.getInstance(MyTripsActivity.this).getOnewayTripCharges());

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // HomeActivity is started without finishing this activity, so it stays in the back
                // stack.
                Intent intent = new Intent(MyTripsActivity.this, HomeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the code dialog; the four box fields are assigned here, and afterTextChanged reads
     * all four, so it depends on this dialog having been built.
     */
    private void showDialogForCbn() {

        dialog = new Dialog(this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cbn);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView imgCancel = dialog.findViewById(R.id.imgCancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh screen replaces this one, with the start slider back in place.
                dialog.dismiss();
                // The restarted screen loads the trip again from the server, so the sliders take
                // their state from the fresh response.
                Intent intent = new Intent(MyTripsActivity.this, MyTripsActivity.class);
                startActivity(intent);
                finish();
            }
        });

        edtFirstnumber = dialog.findViewById(R.id.edtFirstnumber);
        edtSecondnumber = dialog.findViewById(R.id.edtSecondNumber);
        edtThirdnumber = dialog.findViewById(R.id.edtThirdNumber);
        edtFourthnumber = dialog.findViewById(R.id.edtFourthNumber);

        // One watcher serves all four boxes; it tells them apart only by their lengths, not by
        // which Editable changed.
        edtFirstnumber.addTextChangedListener(this);
        edtSecondnumber.addTextChangedListener(this);
        edtThirdnumber.addTextChangedListener(this);
        edtFourthnumber.addTextChangedListener(this);

        TextView txtVerify = dialog.findViewById(R.id.txtVerify);
        txtVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboardFrom(MyTripsActivity.this, v);

                // The boxes are checked in order, and the first empty one gets focus, so only one
                // toast appears per tap.
                if (edtFirstnumber.getText().toString().isEmpty()) {
                    Toast.makeText(MyTripsActivity.this, "Enter CBN", Toast.LENGTH_SHORT).show();
                    edtFirstnumber.requestFocus();
                } else if (edtSecondnumber.getText().toString().isEmpty()) {
                    Toast.makeText(MyTripsActivity.this, "Enter CBN", Toast.LENGTH_SHORT).show();
                    edtSecondnumber.requestFocus();
                } else if (edtThirdnumber.getText().toString().isEmpty()) {
                    Toast.makeText(MyTripsActivity.this, "Enter CBN", Toast.LENGTH_SHORT).show();
                    edtThirdnumber.requestFocus();
                } else if (edtFourthnumber.getText().toString().isEmpty()) {
                    Toast.makeText(MyTripsActivity.this, "Enter CBN", Toast.LENGTH_SHORT).show();
                    edtFourthnumber.requestFocus();
                } else {
                    // Joins the four boxes in order; entering 1, 2, 3, 4 gives "1234", which is
                    // then compared with cbn_number.
                    String enteredCbnNumber = edtFirstnumber.getText().toString() + edtSecondnumber.getText().toString() + edtThirdnumber.getText().toString() + edtFourthnumber.getText().toString();
                    if (enteredCbnNumber.equalsIgnoreCase(cbn_number)) {
                        dialog.dismiss();
                        // The sliders are swapped before the server answers, and a failed start
                        // does not swap them back.
                        swipeStart.setVisibility(View.GONE);
                        swipeEnd.setVisibility(View.VISIBLE);
                        callServiceForStartRide();

                    } else {
                        Toast.makeText(MyTripsActivity.this, "In correct CBN", Toast.LENGTH_SHORT).show();
                        // Each cleared box fires afterTextChanged with length 0, which moves focus
                        // backwards; the explicit requestFocus afterwards puts the cursor back in
                        // the first box.
                        edtFirstnumber.setText("");
                        edtSecondnumber.setText("");
                        edtThirdnumber.setText("");
                        edtFourthnumber.setText("");
                        edtFirstnumber.requestFocus();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the driver, device and trip ids; the reply is handled under WS_CODE_START_RIDE in
     * SuccessResponse.
     */
    private void callServiceForStartRide() {

        PopUtils.showLoadingDialog(MyTripsActivity.this, "Loading", false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", DriverDetails.getInstance(MyTripsActivity.this).getDriverId());
        params.put("device_id", DriverDetails.getInstance(MyTripsActivity.this).getDeviceId());
        params.put("trip_id", tripId);

        new ServerResponse().serviceRequest(MyTripsActivity.this, WebServices.URL_UCOD_START_RIDE, params, MyTripsActivity.this, WsUtils.WS_CODE_START_RIDE);
    }

    /**
     * Same parameters as the start request; a success stores the fare fields and opens the summary
     * dialog.
     */
    private void callServiceForEndRide() {

        PopUtils.showLoadingDialog(MyTripsActivity.this, "Loading", false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_id", DriverDetails.getInstance(MyTripsActivity.this).getDeviceId());
        params.put("user_id", DriverDetails.getInstance(MyTripsActivity.this).getDriverId());
        params.put("trip_id", tripId);

        new ServerResponse().serviceRequest(MyTripsActivity.this, WebServices.URL_UCOD_END_RIDE, params, MyTripsActivity.this, WsUtils.WS_CODE_END_RIDE);
    }

    private void setClickListeners() {

        imgBack.setOnClickListener(this);
        imgPhone.setOnClickListener(this);
        txtMobile.setOnClickListener(this);
        imgMap.setOnClickListener(this);
    }

    /**
     * Routes by view id; the phone icon and the number text open the same dialer.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imgBack:

                onBackPressed();
                break;

            case R.id.txtMobilenumber:

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mobile_number));
                startActivity(intent);
                break;

            case R.id.imgPhone:

                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + mobile_number));
                startActivity(dialIntent);

                break;

            case R.id.imgMap:

                // Builds a directions link from the saddr and daddr strings; for example, saddr
                // 12.9,77.6 and daddr 13.0,77.7 give saddr=12.9,77.6&daddr=13.0,77.7. Before the
                // ride starts the destination is the pickup, and after it starts it is the drop.
                String navigationUrl = "http://maps.google.com/maps?saddr=" + sourcelatstart + "," + sourcelongstart + "&daddr=" + destlatitude + "," + destlongitude;
                Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigationUrl));
                // setClassName aims the intent directly at the Maps app activity rather than
                // letting the system choose a handler.
                navigationIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(navigationIntent);
                break;
        }

    }

    /**
     * super is not called, so back opens HomeActivity on top and leaves this activity in the
     * stack.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Every failed request, whatever its code, gets the same generic alert; the sliders keep
     * whatever state they already had.
     */
    @Override
    public void ErrorResponse(VolleyError error, int responseCode) {

        PopUtils.hideLoadingDialog(MyTripsActivity.this);
        PopUtils.alertDialog(MyTripsActivity.this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String response, int responseCode) {

        // The loading dialog is hidden first, for every request code, before the reply is parsed.
        PopUtils.hideLoadingDialog(MyTripsActivity.this);

        switch (responseCode) {

            case WsUtils.WS_CODE_DRIVER_MYTRIP:

                responseForDriverMyTrip(response);
                break;

            case WsUtils.WS_CODE_START_RIDE:

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when status_code is missing, which falls to the final
                    // branch and shows the message text.
                    int statuscode = jsonObject.optInt("status_code");

                    if (statuscode == 200) {

                        // A started ride switches navigation: the origin becomes the pickup and
                        // the target becomes the drop.
                        sourcelatstart = trip_from_latitude;
                        sourcelongstart = trip_from_longitude;
                        destlatitude = trip_to_latitude;
                        destlongitude = trip_to_longitude;
                        Toast.makeText(MyTripsActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } else if (statuscode == 500) {

                        // On this code the driver is sent to sign-in and the stored driver id is
                        // cleared; this activity is not finished.
                        startActivity(new Intent(MyTripsActivity.this, SigninActivity.class));
                        DriverDetails.getInstance(MyTripsActivity.this).setDriverId("");
                    } else {

                        Toast.makeText(MyTripsActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case WsUtils.WS_CODE_END_RIDE:

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int statuscode = jsonObject.optInt("status_code");

                    if (statuscode == 200) {

                        // The fare breakdown is stored before showDialogForEndTrip, because the
                        // dialog reads these values back from DriverDetails.
                        DriverDetails.getInstance(MyTripsActivity.this).setBookingId(jsonObject.optString("booking_id"));
                        DriverDetails.getInstance(MyTripsActivity.this).setTotalTripPrice(jsonObject.optString("total_trip_price"));
                        DriverDetails.getInstance(MyTripsActivity.this).setTotalTripMinutes(jsonObject.optString("total_trip_minutes"));
                        DriverDetails.getInstance(MyTripsActivity.this).setFirstTripMinutes(jsonObject.optString("first_trip_minutes"));
                        DriverDetails.getInstance(MyTripsActivity.this).setFirstTripMinutesCharges(jsonObject.optString("first_trip_minutes_charges"));
                        DriverDetails.getInstance(MyTripsActivity.this).setRemainingMinutes(jsonObject.optString("remaining_minutes"));
                        DriverDetails.getInstance(MyTripsActivity.this).setRemainingMinutesCharges(jsonObject.optString("remaining_minutes_charges"));
                        DriverDetails.getInstance(MyTripsActivity.this).setNightTimeCharges(jsonObject.optString("night_time_charges"));
                        DriverDetails.getInstance(MyTripsActivity.this).setOnewayTripCharges(jsonObject.optString("oneway_trip_charges"));

                        showDialogForEndTrip();

                    } else if (statuscode == 500) {

                        startActivity(new Intent(MyTripsActivity.this, SigninActivity.class));
                        DriverDetails.getInstance(MyTripsActivity.this).setDriverId("");
                    } else {

                        Toast.makeText(MyTripsActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /**
     * Only the first element of the data array is used; everything else in the response is
     * ignored.
     */
    private void responseForDriverMyTrip(String response) {

        try {
            JSONObject jsonobject = new JSONObject(response);

            int statuscode = jsonobject.optInt("status_code");

            if (statuscode == 200) {

                JSONArray jsnrAry = jsonobject.optJSONArray("data");
                // optJSONArray returns null when data is absent, so a success reply without a data
                // array would fail on the next call.
                JSONObject jsnobject = jsnrAry.optJSONObject(0);

                tripId = jsnobject.optString("id");
                String trip_from_area = jsnobject.optString("trip_from_area");
                String trip_to_area = jsnobject.optString("trip_to_area");
                trip_from_latitude = jsnobject.optString("trip_from_latitude");

                trip_from_longitude = jsnobject.optString("trip_from_longitude");
                trip_to_latitude = jsnobject.optString("trip_to_latitude");
                trip_to_longitude = jsnobject.optString("trip_to_longitude");
                String journey_type = jsnobject.optString("journey_type");
                String car_reg_no = jsnobject.optString("car_reg_no");
                triprunningstatus = jsnobject.optString("trip_running_status");
                String booking_id = jsnobject.optString("booking_id");
                cbn_number = jsnobject.optString("cbn_number");
                mobile_number = jsnobject.optString("user_mobile_number");
                String user_name = jsnobject.optString("user_name");
                String car_type = jsnobject.optString("car_type");

                // Before the ride starts, the navigation target is the pickup point taken from the
                // trip response.
                destlatitude = trip_from_latitude;
                destlongitude = trip_from_longitude;


                edtPickupfrom.setText(trip_from_area);
                edtDropat.setText(trip_to_area);

                txtName.setText(user_name);
                txtMobile.setText(mobile_number);
                txtBookingid.setText(booking_id);
                txtVehicleno.setText(car_reg_no);
                txtVehicletype.setText(car_type);

                // Any journey_type other than "1", including an empty one, is shown as a round
                // trip.
                if (journey_type.equals("1")) {
                    txtTriptype.setText("ONE WAY");
                } else {
                    txtTriptype.setText("ROUND TRIP");
                }

                // "2" shows the start slider, and "3" hides it and shows the end slider; any other
                // value leaves both as setReferences left them.
                if (triprunningstatus.equals("2")) {
                    swipeStart.setVisibility(View.VISIBLE);
                } else if (triprunningstatus.equals("3")) {
                    swipeStart.setVisibility(View.GONE);
                    swipeEnd.setVisibility(View.VISIBLE);
                }

                // When no geocoder is present, the map is never drawn for this trip.
                if (Geocoder.isPresent()) {
                    // The geocoder looks the places up over the network, so it runs off the main
                    // thread, and the map is set on the main thread once it has answered.
                    final String pickup = edtPickupfrom.getText().toString();
                    // The place names are read on the main thread and captured as finals, because
                    // the worker thread must not touch views.
                    final String drop = edtDropat.getText().toString();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // With one result per lookup, each loop below sets source or
                                // destination at most once.
                                int maxResults = 1;
                                Geocoder gc = new Geocoder(MyTripsActivity.this);
                                List<Address> addressesFrom = gc.getFromLocationName(pickup, maxResults);
                                List<Address> addressesTo = gc.getFromLocationName(drop, maxResults);

                                List<LatLng> sourcelatlong = new ArrayList<LatLng>(addressesFrom.size());
                                for (Address address : addressesFrom) {
                                    if (address.hasLatitude() && address.hasLongitude()) {

                                        sourcelatlong.add(new LatLng(address.getLatitude(), address.getLongitude()));
                                        Log.e("sourcelattlong", "" + sourcelatlong);

                                        // These statics are written from the worker thread.
                                        sourcelat = address.getLatitude();
                                        sourcelong = address.getLongitude();

                                        source = new LatLng(address.getLatitude(), address.getLongitude());
                                    }
                                }

                                List<LatLng> destlatlong = new ArrayList<LatLng>(addressesTo.size());
                                for (Address address : addressesTo) {
                                    if (address.hasLatitude() && address.hasLongitude()) {

                                        destlatlong.add(new LatLng(address.getLatitude(), address.getLongitude()));
                                        Log.e("destlattlong", "" + destlatlong);

                                        destlat = address.getLatitude();
                                        destlong = address.getLongitude();

                                        destination = new LatLng(address.getLatitude(), address.getLongitude());
                                    }
                                }

                            } catch (IOException e) {
                                // If the lookup throws, only the endpoints found so far are set;
                                // setMapPoints still runs and draws nothing unless both are set.
                                e.printStackTrace();
                            }

                            // Map calls have to run on the main thread, so setMapPoints is posted
                            // there after both lookups finish.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setMapPoints();
                                }
                            });
                        }
                    }).start();
                }

                // The drop coordinates from the response are stored in DriverDetails, not the
                // geocoded ones.
                DriverDetails.getInstance(this).setUserAddressLat(trip_to_latitude);
                DriverDetails.getInstance(this).setUserAddressLong(trip_to_longitude);

            } else if (statuscode == 400) {

                // On this code the trip layout is hidden and the alert's button leads to
                // HomeActivity.
                rlmytrips.setVisibility(View.GONE);

                PopUtils.alertDialog(MyTripsActivity.this, jsonobject.optString("message"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(MyTripsActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (statuscode == 500) {

                Intent intent = new Intent(MyTripsActivity.this, SigninActivity.class);
                startActivity(intent);
                DriverDetails.getInstance(this).setDriverId("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Left empty on purpose: the map is used only once the endpoints are known, in setMapPoints.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Whichever box changes, all four are checked in order and the last focus request wins. Typing
     * into the first with the rest empty moves focus to the second; with the first three filled, a
     * digit anywhere ends focus on the fourth. On deletion, clearing the fourth focuses the third,
     * and so on down, so clearing every box ends on the first.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        // Move focus forward after a digit is typed and back after one is deleted
        if (editable.length() == 1) {

            if (edtFirstnumber.length() == 1) {
                edtSecondnumber.requestFocus();
            }
            if (edtSecondnumber.length() == 1) {
                edtThirdnumber.requestFocus();
            }
            if (edtThirdnumber.length() == 1) {
                edtFourthnumber.requestFocus();
            }
        } else if (editable.length() == 0) {

            if (edtFourthnumber.length() == 0) {
                edtThirdnumber.requestFocus();
            }
            if (edtThirdnumber.length() == 0) {
                edtSecondnumber.requestFocus();
            }
            if (edtSecondnumber.length() == 0) {
                edtFirstnumber.requestFocus();
            }
        }
    }

    /**
     * Draws the pin drawable into an ARGB_8888 bitmap sized to its intrinsic width and height,
     * then wraps it as a marker icon.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {

        Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.pin);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    /**
     * Asks for the map again and keeps it in mMap. Drawing only starts when both endpoints are
     * set.
     */
    private void setMapPoints() {

        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {

                    if (googleMap != null) {

                        mMap = googleMap;
                        mMap.getUiSettings().setAllGesturesEnabled(true);

                        MarkerOptions markerOptions = new MarkerOptions();

                        if (source != null && destination != null) {

                            markerOptions.position(source);
                            markerOptions.position(destination);
                            googleMap.addMarker(markerOptions);

                            String url = getMapsApiDirectionsUrl();
                            Log.d("directionsUrl", url);
                            ReadTask downloadTask = new ReadTask();
                            // The download runs in the background, and its onPostExecute is posted
                            // to the main thread, so it cannot run before this callback returns;
                            // the route is therefore drawn after addMarkers clears the map and
                            // survives that clear.
                            downloadTask.execute(url);

                            addMarkers();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the Directions query from the geocoded endpoints; source 12.5,77.1 and destination
     * 13.0,77.6 give origin=12.5,77.1&destination=13.0,77.6&sensor=false. The base comes from the
     * ucod.maps_url system property, falling back to the googleapis host.
     */
    private String getMapsApiDirectionsUrl() {

        String str_origin = "origin=" + source.latitude + "," + source.longitude;
        String str_dest = "destination=" + destination.latitude + "," + destination.longitude;

        String sensor = "sensor=false";
        String params = str_origin + "&" + str_dest + "&" + sensor;
        String url = System.getProperty("ucod.maps_url", "https://maps.googleapis.com/") + "maps/api/directions/json?" + params + "&key=YOUR_GOOGLE_MAPS_API_KEY";

        return url;
    }

    /**
     * Downloads the directions reply on a background thread. On any exception it returns an empty
     * string, which makes ParserTask's JSON parse fail and return null, so no route is drawn.
     */
    private class ReadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                HttpConnection http = new HttpConnection();
                data = http.readUrl(url[0]);
                Log.e("directionsReply", data);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            ParserTask parserTask = new ParserTask();

            parserTask.execute(result);
        }
    }

    /**
     * Parses the directions JSON off the main thread into routes, each a list of points holding
     * "lat" and "lng" strings, and then draws them on the main thread.
     */
    public class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            List<List<HashMap<String, String>>> routes = null;

            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                PathJSONParser parser = new PathJSONParser();

                routes = parser.parse(jObject);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> routes) {

            // A null result means the download or parse failed, so the map keeps only its markers.
            if (routes == null) {
                return;
            }

            ArrayList<LatLng> points = new ArrayList<>();
            PolylineOptions polyLineOptions = new PolylineOptions();

            for (int i = 0; i < routes.size(); i++) {

                List<HashMap<String, String>> path = routes.get(i);

                for (int j = 0; j < path.size(); j++) {

                    HashMap<String, String> point = path.get(j);

                    // The coordinates arrive as strings in each point map and are parsed here; a
                    // single route of N points becomes a blue polyline of N points, 5 pixels wide.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }
                polyLineOptions.addAll(points);
                polyLineOptions.width(5);
                polyLineOptions.color(Color.BLUE);
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng c : points) {
                builder.include(c);
            }
            // mMap was assigned in setMapPoints before the download began, so it is set by the
            // time this runs.
            mMap.addPolyline(polyLineOptions);
            // The camera frames the whole route; a builder with no points cannot build bounds.
            if (!points.isEmpty()) {
                // The camera frames the whole route with 100 pixels of padding, replacing the
                // position addMarkers set.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            }

            if (polyLineOptions.getPoints() != null) {
                Double highestlat = null;
                Double lowestlat = null;
                Double highestlng = null;
                Double lowestlng = null;

                for (LatLng latLng : polyLineOptions.getPoints()) {
                    double thislat = latLng.latitude;
                    highestlat = highestlat != null ? Math.max(thislat, highestlat) : thislat;
                    lowestlat = lowestlat != null ? Math.min(thislat, lowestlat) : thislat;

                    double thislong = latLng.longitude;
                    highestlng = highestlng != null ? Math.max(thislong, highestlng) : thislong;
                    lowestlng = lowestlng != null ? Math.min(thislong, lowestlng) : thislong;
                }
            }
        }
    }

    /**
     * Clears the map, then adds a green pickup marker and a red drop marker with a minimum zoom of
     * 10. Of the two camera moves, the second replaces the first, so the view centres on the
     * destination until the route bounds arrive.
     */
    private void addMarkers() {

        if (mMap != null) {
            mMap.clear();

            mMap.setMinZoomPreference(10.0f);

            MarkerOptions markerOptionsSource = new MarkerOptions().position(source)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

            MarkerOptions markerOptionsDest = new MarkerOptions().position(destination)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

            mMap.addMarker(markerOptionsSource);
            mMap.addMarker(markerOptionsDest);

            mMap.moveCamera(CameraUpdateFactory.newLatLng(source));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(destination));
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view, which here is the tapped
     * Verify text.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads the device position once. Without both location permissions it only sends the request,
     * with code 23, and leaves sourcelatstart and sourcelongstart null on this pass.
     */
    private void updateLocation() {

        gps = new GPSTracker(MyTripsActivity.this);

        String[] locationPermissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        if (!PopUtils.hasPermissions(MyTripsActivity.this, locationPermissions)) {

            ActivityCompat.requestPermissions(MyTripsActivity.this, locationPermissions, 23);
        } else {

            if (gps.canGetLocation()) {

                sourcelatstart = String.valueOf(gps.getLatitude());
                sourcelongstart = String.valueOf(gps.getLongitude());

                Log.e("latitude", "" + sourcelatstart);
                Log.e("longitude", "" + sourcelongstart);

            } else {

                // Both buttons finish this activity; Settings also opens the system location
                // settings screen first.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyTripsActivity.this);

                // Setting Dialog Title
                alertDialog.setTitle("GPS is settings");

                // Setting Dialog Message
                alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

                // On pressing Settings button
                alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        finish();
                    }
                });

                // on pressing cancel button
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

                // Showing Alert Message
                alertDialog.show();
            }
        }
    }
}
