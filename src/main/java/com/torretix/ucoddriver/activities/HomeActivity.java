/*
 * Driver home screen: on create it starts SensorService if it is not already running, reads the
 * location, loads the map, and, when a driver id is stored, handles any pending trip request
 * before asking the server for the driver's current duty status. A trip request raises an alert
 * matched to the ringer mode, then shows a full-screen accept/reject dialog that closes itself
 * after 50 seconds. Every server call goes through ServerResponse with a request code;
 * SuccessResponse routes the reply to one of three parsers by that code, and each reply or error
 * hides the loading dialog the call opened. State is shared through the DriverDetails store
 * (driver id, requested trip id, duty status, trip fields) and the static latitude and longitude.
 * The duty switch gets its listener only after the existing-status reply arrives.
 */
package com.torretix.ucoddriver.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.ncorti.slidetoact.SlideToActView;
import com.squareup.picasso.Picasso;
import com.torretix.ucoddriver.BaseActivity;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.Utilities.DriverDetails;
import com.torretix.ucoddriver.Utilities.PopUtils;
import com.torretix.ucoddriver.Utilities.Utility;
import com.torretix.ucoddriver.interfaces.IParseListener;
import com.torretix.ucoddriver.location.GPSTracker;
import com.torretix.ucoddriver.service.RingtonePlayingService;
import com.torretix.ucoddriver.service.SensorService;
import com.torretix.ucoddriver.webUtils.ServerResponse;
import com.torretix.ucoddriver.webUtils.WebServices;
import com.torretix.ucoddriver.webUtils.WsUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements
        View.OnClickListener, OnMapReadyCallback, IParseListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so it holds the drawer of the most recently created HomeActivity; setReferences
     * reassigns it on every create.
     */
    public static DrawerLayout mDrawer;
    public RelativeLayout mRlToolbar, headerlayout;
    public NavigationView navigationView;
    View header;
    ImageView imgMenu, imgUser, imgProfile;
    TextView txtDrivername, txtLogin, txtLogintime, txtDutytype, txtUserName;
    Switch homeswitch;
    private GoogleMap mMap;
    Dialog dialog, tripRequestDialog;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Static and set only by updateLocation when permission is granted and GPS can report a
     * position; otherwise it stays null or keeps the value a previous instance stored.
     */
    public static Double latitude;
    public static Double longitude;

    //gps
    GPSTracker gps;
    /**
     * Assigned in onCreate before initComponents; responseForDriverTripInfo writes the accepted
     * trip's fields through it.
     */
    DriverDetails driverDetails;
    //time
    String timedate;

    private SensorService mSensorService;
    Intent mServiceIntent;

    /**
     * Created by showTripRequestDialog through showTimer; the accept and reject handlers cancel it
     * so that its onFinish does not later clear and dismiss a request that is already handled.
     */
    CountDownTimer tripRequestTimer;

    //vibrate mode
    Vibrator vibrator;

    //Audio Mode
    AudioManager audioManager;
    // The ringer mode when the trip alert began; the alert is stopped the way it was started.
    int ringerMode;
    Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // These flags let an incoming trip request turn the screen on and show this activity above
        // the lock screen, and they keep the screen on while it is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // The SensorService instance is used only to get its class for the intent and the running
        // check, so a second startService is skipped when one is already running.
        mSensorService = new SensorService(this);
        mServiceIntent = new Intent(this, mSensorService.getClass());
        if (!isMyServiceRunning(mSensorService.getClass())) {
            startService(mServiceIntent);
        }

        driverDetails = DriverDetails.getInstance(this);
        initComponents();


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alaram);

        ringtone = RingtoneManager.getRingtone(getApplicationContext(), soundUri);

        // With an empty driver id, neither the trip request handling nor the status request runs,
        // and the screen shows only the map and drawer.
        if (!DriverDetails.getInstance(this).getDriverId().equals("")) {

            // A non-empty getRequestedTripId marks a pending trip request. Accept, reject,
            // timeout and the "taken by another driver" push all reset it to "".
            if (!DriverDetails.getInstance(this).getRequestedTripId().equals("")) {

                // The stored push title marks a request taken by another driver: the alert is
                // stopped by the current ringer mode and the dialog closed instead of being shown.
                if (DriverDetails.getInstance(this).getPushTitle().equals("Drive Accepted By Other Driver")) {
                    // tripRequestDialog is created in setReferences during initComponents, which
                    // runs before this point, so this branch is reached whenever the title
                    // matches.
                    if (tripRequestDialog != null) {
                        switch (audioManager.getRingerMode()) {
                            case AudioManager.RINGER_MODE_VIBRATE:
                                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                long pattern[] = {60, 120, 180, 240, 300};

                                vibrator.vibrate(pattern, 1);
                                vibrator.cancel();
                                break;
                            case AudioManager.RINGER_MODE_NORMAL:
                                Log.i("MyApp", "Normal mode");
                                Intent intent = new Intent(HomeActivity.this, RingtonePlayingService.class);
                                stopService(intent);
                                break;
                        }

                        tripRequestDialog.dismiss();
                        Log.e("secondactivedialog", "secondpushdismiss");

                        DriverDetails.getInstance(this).setRequestedTripId("");
                    }

                } else {

                    // Silent mode starts no alert, but the dialog is still shown below.
                    ringerMode = audioManager.getRingerMode();
                    switch (ringerMode) {
                        case AudioManager.RINGER_MODE_SILENT:
                            Log.i("MyApp", "Silent mode");
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            Log.i("MyApp", "Vibrate mode");
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            // Android reads the pattern as alternating off/on times in
                            // milliseconds: wait 60, vibrate 120, pause 180, vibrate 240, pause
                            // 300; repeat index 1 loops from the 120 entry until cancel is called.
                            long pattern[] = {60, 120, 180, 240, 300};

                            vibrator.vibrate(pattern, 1);
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            Intent intent;

                            // If starting RingtonePlayingService throws, the trace is printed and
                            // the dialog is still shown.
                            try {

                                intent = new Intent(this, RingtonePlayingService.class);
                                startService(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                    showTripRequestDialog();
                }
            }

            // The status request runs whether or not a trip request dialog was shown.
            if (Utility.isNetworkAvailable(HomeActivity.this)) {
                //service calling
                callServiceForDriverStatus();
            } else {
                PopUtils.alertDialog(HomeActivity.this, getString(R.string.pls_check_internet), null);
            }
        }

    }


    /**
     * Compares class names against every service the ActivityManager reports; Integer.MAX_VALUE
     * keeps the list from being truncated before the match is found.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", "false");
        return false;
    }


    private void callServiceForDriverStatus() {
        // SuccessResponse or ErrorResponse hides this loading dialog when the reply arrives.
        PopUtils.showLoadingDialog(this, "Loading", false);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", DriverDetails.getInstance(this).getDriverId());

        map.put("device_id", DriverDetails.getInstance(this).getDeviceId());

        // The request code routes the reply through SuccessResponse to
        // responseForDriverExistingStatus.
        new ServerResponse().serviceRequest(this, WebServices.URL_UCOD_DRIVEREXISTINGSTATUS, map, this, WsUtils.WS_CODE_DRIVEREXISTINGSTATUS);

    }

    private void initComponents() {
        // setReferences must run first because setClickListeners and initNavigationDrawer use the
        // views it finds, and updateLocation must run before the check below because it is what
        // sets latitude.
        setReferences();
        setClickListeners();
        initNavigationDrawer();
        updateLocation();


        // When permission was just requested or GPS is off, latitude is still null on a first run,
        // so the map is not loaded and a toast shows; pull-to-refresh recreates the activity and
        // runs this path again.
        if (latitude != null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.g_map);
            mapFragment.getMapAsync(this);
        } else {
            Toast.makeText(HomeActivity.this, "error..", Toast.LENGTH_SHORT).show();
        }


    }

    private void setReferences() {
        mDrawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        mRlToolbar = findViewById(R.id.toolbar);
        headerlayout = findViewById(R.id.rlHeader);
        // The drawer's username and profile image live inside the navigation view's first header
        // view, so they are looked up there rather than on the activity.
        header = navigationView.getHeaderView(0);
        //Toolbar
        imgMenu = findViewById(R.id.imgMenu);
        imgUser = findViewById(R.id.imgUser);
        txtDrivername = findViewById(R.id.txtDrivername);
        txtLogin = findViewById(R.id.txtLogin);
        txtLogintime = findViewById(R.id.txtLogintime);
        homeswitch = findViewById(R.id.switchhome);
        txtDutytype = findViewById(R.id.txtDutytype);

        //Drawer
        txtUserName = header.findViewById(R.id.txtUsername);
        imgProfile = header.findViewById(R.id.imgProfile);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        txtUserName.setText(DriverDetails.getInstance(this).getName());
        // The picture is loaded only for a non-empty URL; fit scales it to imgProfile's measured
        // size.
        if (!DriverDetails.getInstance(this).getDriverPic().equals("")) {
            Picasso.with(this).load(DriverDetails.getInstance(this).getDriverPic()).fit().into(imgProfile);
        }
        txtDrivername.setText(DriverDetails.getInstance(this).getName());


        // One dialog instance is created here so that the push-title branch in onCreate and
        // showTripRequestDialog work on the same object.
        tripRequestDialog = new Dialog(this);
    }

    private void showTripRequestDialog() {
        tripRequestDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must stay.
        tripRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tripRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tripRequestDialog.setContentView(R.layout.dialog_finddriver);
        tripRequestDialog.getWindow().setGravity(Gravity.CENTER);
        tripRequestDialog.setCanceledOnTouchOutside(true);

        // setCancelable(false) comes after setCanceledOnTouchOutside(true) and turns cancelling
        // off again, so neither back nor an outside touch closes the dialog; only the sliders or
        // the timer do.
        tripRequestDialog.setCancelable(false);
        tripRequestDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        final SlideToActView acceptSlider = tripRequestDialog.findViewById(R.id.acceptslider);
        final SlideToActView rejectSlider = tripRequestDialog.findViewById(R.id.rejectslider);

        // Accepting stops the alert by the ringer mode recorded when it started, sends the trip
        // request when online, then cancels the timer and closes the dialog.
        acceptSlider.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {


            @Override
            public void onSlideComplete(SlideToActView view) {

                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_VIBRATE:
                        vibrator.cancel();
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        Intent intent = new Intent(HomeActivity.this, RingtonePlayingService.class);
                        stopService(intent);
                        break;
                }
                if (Utility.isNetworkAvailable(HomeActivity.this)) {
                    callServiceForDriverTrip();
                } else {
                    PopUtils.alertDialog(HomeActivity.this, getString(R.string.pls_check_internet), null);
                }

                tripRequestTimer.cancel();
                tripRequestDialog.dismiss();
                Log.e("swipeAcceptactivedialog", "swipeAccept");
                // Clearing comes after callServiceForDriverTrip, which has already copied the
                // getRequestedTripId value into trip_id. Moving this line above the call would send
                // an empty trip_id.
                DriverDetails.getInstance(HomeActivity.this).setRequestedTripId("");

            }

        });

        // Rejecting stops the alert and closes the dialog like accepting, but sends nothing to the
        // server; only the stored request id is cleared.
        rejectSlider.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {


            @Override
            public void onSlideComplete(SlideToActView view) {

                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_VIBRATE:
                        vibrator.cancel();
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        Intent intent = new Intent(HomeActivity.this, RingtonePlayingService.class);
                        stopService(intent);
                        break;
                }
                tripRequestTimer.cancel();
                tripRequestDialog.dismiss();
                Log.e("swipeRejectactivedialog", "swipeReject");
                DriverDetails.getInstance(HomeActivity.this).setRequestedTripId("");


            }

        });

        // The timer starts before the dialog is shown, so the 50-second window covers the whole
        // time it is visible.
        showTimer();

        tripRequestDialog.show();
    }

    /**
     * Counts down 50000 ms in 1000 ms ticks; onTick does nothing, so only onFinish matters: after
     * 50 seconds with no slide it stops the alert, clears the request id and closes the dialog.
     */
    private void showTimer() {

        long duration = 50000;
        long interval = 1000;
        tripRequestTimer = new CountDownTimer(duration, interval) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_VIBRATE:
                        vibrator.cancel();
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        Intent intent = new Intent(HomeActivity.this, RingtonePlayingService.class);
                        stopService(intent);
                        break;
                }

                DriverDetails.getInstance(HomeActivity.this).setRequestedTripId("");
                tripRequestDialog.dismiss();
                Log.e("showTimeractivedialog", "showTimer");
            }

        }.start();
    }

    /**
     * trip_id is the pending trip value from getRequestedTripId. The caller must invoke this
     * before that value is cleared.
     */
    private void callServiceForDriverTrip() {
        // The reply comes back through SuccessResponse with WS_CODE_DRIVERTRIP_INFO and is parsed
        // by responseForDriverTripInfo.
        PopUtils.showLoadingDialog(this, "Loading", false);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", DriverDetails.getInstance(this).getDriverId());
        map.put("trip_id", DriverDetails.getInstance(this).getRequestedTripId());
        map.put("device_id", DriverDetails.getInstance(HomeActivity.this).getDeviceId());

        new ServerResponse().serviceRequest(this, WebServices.URL_UCOD_DRIVERTRIPINFO, map, this, WsUtils.WS_CODE_DRIVERTRIP_INFO);

    }


    /**
     * imgMenu is the only view registered with this activity's onClick; the swipe layout triggers
     * onRefresh.
     */
    private void setClickListeners() {
        imgMenu.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initNavigationDrawer() {

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
           public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    // Order matters: callServiceForDriverStatusUpdate reads the driver id when it
                    // builds its request, so the off-duty update must be sent before setDriverId
                    // clears it, or user_id would be empty.
                    case R.id.nav_logout:
                        mDrawer.closeDrawers();
                        startActivity(new Intent(HomeActivity.this, SigninActivity.class));
                        callServiceForDriverStatusUpdate("2");
                        DriverDetails.getInstance(HomeActivity.this).setStatus("2");
                        DriverDetails.getInstance(HomeActivity.this).setDriverId("");
                        PopUtils.logout(HomeActivity.this);
                        break;
                    case R.id.nav_aboutus:
                        mDrawer.closeDrawers();
                        startActivity(new Intent(HomeActivity.this, AboutusActivity.class));
                        break;

                    case R.id.nav_contactus:
                        mDrawer.closeDrawers();
                        Intent contactusIntent = new Intent(HomeActivity.this, ContactusActivity.class);
                        startActivity(contactusIntent);
                        break;
                    case R.id.nav_history:
                        mDrawer.closeDrawers();
                        Intent histIntent = new Intent(HomeActivity.this, HistoryActivity.class);
                        startActivity(histIntent);
                        break;

                    case R.id.nav_mytrips:
                        mDrawer.closeDrawers();
                        Intent tripIntent = new Intent(HomeActivity.this, MyTripsActivity.class);
                        startActivity(tripIntent);
                        break;

                    case R.id.nav_myearning:
                        mDrawer.closeDrawers();
                        Intent earnInt = new Intent(HomeActivity.this, MyEarningsActivity.class);
                        startActivity(earnInt);
                        break;

                    case R.id.nav_terms:
                        mDrawer.closeDrawers();
                        // ACTION_VIEW hands the terms page to whatever app on the device handles
                        // web links.
                        Uri termsUri = Uri.parse("http://driverapp.example/terms-conditions");
                        Intent termsintent = new Intent(Intent.ACTION_VIEW, termsUri);
                        startActivity(termsintent);
                        break;

                }
                // Returning true for every item, including unmatched ones, marks the selection as
                // handled.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Toggles the drawer from the start edge: closes it when open, opens it otherwise.
            case R.id.imgMenu:
                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);

                } else {
                    mDrawer.openDrawer(GravityCompat.START);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it ask to exit.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {

            PopUtils.twoButtonDialog(this, getString(R.string.are_u_sure_u_want_to_exit),
                    getString(R.string.yes), getString(R.string.no), yesClick, null);
        }
    }

    /**
     * On confirmation, finishAffinity closes this activity and those below it in the task that
     * share its affinity.
     */
    View.OnClickListener yesClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finishAffinity();

        }
    };


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // A minimum zoom of 12 stops the user zooming further out; since newLatLng keeps the
        // current zoom, the camera also opens at level 12 or closer.
        mMap.setMinZoomPreference(12f);

        // The marker is placed only when both coordinates were set by updateLocation; otherwise
        // the map shows without one.
        if (latitude != null && longitude != null) {
            LatLng currentPosition = new LatLng(latitude, longitude);
            mMap.addMarker(new MarkerOptions().position(currentPosition)
                    .icon(bitmapDescriptorFromVector(HomeActivity.this, R.drawable.mapsandflags)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(currentPosition));
        }


    }

    /**
     * Maps marker icons need a bitmap, so the vector drawable is drawn onto an ARGB_8888 bitmap of
     * its intrinsic size and wrapped; for example a 48x48 drawable gives a 48x48 marker.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorDrawableResourceId) {
        Drawable background = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    private void updateLocation() {

        gps = new GPSTracker(HomeActivity.this);
        // Both coarse and fine location are requested together; 23 is the request code Android
        // passes back with the user's answer.
        String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        // While permission is missing, the request is made and latitude and longitude are left as
        // they were on this pass.
        if (!PopUtils.hasPermissions(this, PERMISSIONS)) {

            ActivityCompat.requestPermissions(this, PERMISSIONS, 23);

        } else {
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

                Log.e("latitude", latitude + "");
                Log.e("longitude", longitude + "");


            } else {
                // With GPS off, the user can open the location settings or cancel; either way the
                // coordinates are not updated until the activity is recreated.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
                alertDialog.setTitle("GPS is settings");
                alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
                alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Every request code is handled the same way on error: the loading dialog is hidden and a
     * generic failure alert is shown.
     */
    @Override
    public void ErrorResponse(VolleyError error, int requestId) {
        PopUtils.hideLoadingDialog(this);
        PopUtils.alertDialog(this, getString(R.string.something_wrong), null);

    }

    @Override
    public void SuccessResponse(String result, int requestId) {
        PopUtils.hideLoadingDialog(this);


        // A request code that matches no case is ignored once the loading dialog is hidden.
        switch (requestId) {
            case WsUtils.WS_CODE_DRIVERTRIP_INFO:
                responseForDriverTripInfo(result);
                break;

            case WsUtils.WS_CODE_DRIVEREXISTINGSTATUS:
                responseForDriverExistingStatus(result);
                break;

            case WsUtils.WS_CODE_DRIVERONLINESTATUS:
                responseForDriverUpdateStatus(result);
                break;


        }

    }

    /**
     * Handles the reply to the duty switch and sign-out updates; it only refreshes the login time
     * shown and never changes the stored status.
     */
    private void responseForDriverUpdateStatus(String result) {
        Log.e("ress", result);

        try {

            JSONObject json = new JSONObject(result);

            // optInt returns 0 when status_code is missing, so such a reply falls through to the
            // toast branch.
            int statusCode = json.optInt("status_code");

            if (statusCode == 200) {

                final String onlineDuty = json.optString("online_status");

                // Only "1" counts as on duty; any other value, including a missing one, clears the
                // login time.
                if (onlineDuty.equalsIgnoreCase("1")) {

                    final String logintime = json.optString("login_time");
                    txtLogintime.setText(logintime);

                } else {
                    txtLogintime.setText("");
                }

            } else if (statusCode == 500 && !DriverDetails.getInstance(HomeActivity.this).getDriverId().equals("")) {

                // Once the driver id is cleared, the driver is already signed out, so a 500 reply
                // to that last off-duty update sends no further one.
                startActivity(new Intent(HomeActivity.this, SigninActivity.class));
                callServiceForDriverStatusUpdate("2");
                DriverDetails.getInstance(HomeActivity.this).setStatus("2");
                DriverDetails.getInstance(HomeActivity.this).setDriverId("");

            } else {
                // optString returns an empty string for a missing message, so the toast may show
                // nothing.
                String message = json.optString("message");

                Toast.makeText(HomeActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Applies the server's duty status to the stored status, the header texts and colours, and the
     * switch, then attaches the switch listener that sends later changes.
     */
    private void responseForDriverExistingStatus(String result) {
        Log.e("ress", result);

        try {

            JSONObject json = new JSONObject(result);

            int statusCode = json.optInt("status_code");
            String message = json.optString("message");

            if (statusCode == 200) {

                String onlineDuty = json.optString("online_status");

                // The stored status is overwritten with whatever online_status the server returns,
                // even a value other than "1" or "2".
                DriverDetails.getInstance(HomeActivity.this).setStatus(onlineDuty);

                if (onlineDuty.equalsIgnoreCase("1")) {

                    // The listener is removed before setChecked(true) so that this programmatic
                    // change does not fire it and send an on-duty update; the new listener is
                    // attached only afterwards.
                    homeswitch.setOnCheckedChangeListener(null);
                    homeswitch.setChecked(true);
                    txtDutytype.setText("On Duty");
                    txtDutytype.setTextColor(getResources().getColor(R.color.colorbtn));
                    txtLogin.setTextColor(getResources().getColor(R.color.colorbtn));
                    String logintime = json.optString("login_time");
                    txtLogintime.setText(logintime);
                    // The driver's name and picture are refreshed from the reply only in the
                    // on-duty branch.
                    DriverDetails.getInstance(HomeActivity.this).setName(json.optString("driver_name"));
                    DriverDetails.getInstance(HomeActivity.this).setDriverPic(json.optString("driver_profile_pic"));
                    txtDrivername.setText(DriverDetails.getInstance(HomeActivity.this).getName());
                    imgUser.setBackground(getResources().getDrawable(R.drawable.bg_inside_circle_color));
                    homeswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                txtDutytype.setText("On Duty");
                                txtDutytype.setTextColor(getResources().getColor(R.color.colorbtn));
                                txtLogin.setTextColor(getResources().getColor(R.color.colorbtn));
                                // This fixed text shows until the update reply reaches
                                // responseForDriverUpdateStatus, which replaces it with the
                                // server's login_time.
                                txtLogintime.setText("12:31 PM");
                                imgUser.setBackground(getResources().getDrawable(R.drawable.bg_inside_circle_color));

                                if (Utility.isNetworkAvailable(HomeActivity.this)) {
                                    callServiceForDriverStatusUpdate("1");
                                    // The status is stored as soon as the request is sent, before
                                    // any reply, so it stays set even if the request later fails.
                                    DriverDetails.getInstance(HomeActivity.this).setStatus("1");
                                } else {
                                    PopUtils.alertDialog(HomeActivity.this, getString(R.string.pls_check_internet), null);
                                }

                            } else {
                                txtDutytype.setText("Off Duty");
                                txtDutytype.setTextColor(getResources().getColor(R.color.colorPrimary));
                                txtLogin.setTextColor(getResources().getColor(R.color.colorPrimary));
                                txtLogintime.setText("");
                                imgUser.setBackground(getResources().getDrawable(R.drawable.bg_inside_circle));
                                if (Utility.isNetworkAvailable(HomeActivity.this)) {
                                    callServiceForDriverStatusUpdate("2");
                                    DriverDetails.getInstance(HomeActivity.this).setStatus("2");
                                } else {
                                    PopUtils.alertDialog(HomeActivity.this, getString(R.string.pls_check_internet), null);
                                }
                            }
                        }
                    });

                } else {

                    // In the off-duty branch the switch is not set programmatically, so it keeps
                    // its current checked state while the listener is attached.
                    txtDutytype.setText("Off Duty");
                    txtDutytype.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtLogin.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtLogintime.setText("");
                    imgUser.setBackground(getResources().getDrawable(R.drawable.bg_inside_circle));

                    homeswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {

                                Toast.makeText(HomeActivity.this, "Driver in On Duty", Toast.LENGTH_SHORT).show();
                                txtDutytype.setText("On Duty");
                                txtDutytype.setTextColor(getResources().getColor(R.color.colorbtn));
                                txtLogin.setTextColor(getResources().getColor(R.color.colorbtn));
                                txtLogintime.setText("12:31 PM");
                                imgUser.setBackground(getResources().getDrawable(R.drawable.bg_inside_circle_color));


                                if (Utility.isNetworkAvailable(HomeActivity.this)) {
                                    callServiceForDriverStatusUpdate("1");
                                    DriverDetails.getInstance(HomeActivity.this).setStatus("1");
                                } else {
                                    PopUtils.alertDialog(HomeActivity.this, getString(R.string.pls_check_internet), null);
                                }

                            } else {
                                Toast.makeText(HomeActivity.this, "Driver in Off Duty", Toast.LENGTH_SHORT).show();
                                txtDutytype.setText("Off Duty");
                                txtDutytype.setTextColor(getResources().getColor(R.color.colorPrimary));
                                txtLogin.setTextColor(getResources().getColor(R.color.colorPrimary));
                                txtLogintime.setText("");
                                imgUser.setBackground(getResources().getDrawable(R.drawable.bg_inside_circle));
                                if (Utility.isNetworkAvailable(HomeActivity.this)) {
                                    callServiceForDriverStatusUpdate("2");
                                    DriverDetails.getInstance(HomeActivity.this).setStatus("2");
                                } else {
                                    PopUtils.alertDialog(HomeActivity.this, getString(R.string.pls_check_internet), null);
                                }

                            }

                        }
                    });

                }

            } else if (statusCode == 500) {

                // A 500 reply signs the driver out: the sign-in screen opens, an off-duty update
                // goes out while the driver id is still set, and only then is the id cleared.
                startActivity(new Intent(HomeActivity.this, SigninActivity.class));
                callServiceForDriverStatusUpdate("2");
                DriverDetails.getInstance(HomeActivity.this).setStatus("2");
                DriverDetails.getInstance(HomeActivity.this).setDriverId("");

            } else {

                Toast.makeText(HomeActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the driver id and device id at call time, and the static latitude and longitude;
     * String.valueOf turns a null coordinate into the text "null".
     */
    private void callServiceForDriverStatusUpdate(String status) {
        PopUtils.showLoadingDialog(this, "Loading", false);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", DriverDetails.getInstance(this).getDriverId());
        map.put("device_id", DriverDetails.getInstance(this).getDeviceId());
        map.put("online_duty", status);
        map.put("current_latitude", String.valueOf(latitude));
        map.put("current_longitude", String.valueOf(longitude));

        // The reply comes back through SuccessResponse with WS_CODE_DRIVERONLINESTATUS and is
        // parsed by responseForDriverUpdateStatus.
        new ServerResponse().serviceRequest(this, WebServices.URL_UCOD_DRIVERLOGINSTATUS, map, this, WsUtils.WS_CODE_DRIVERONLINESTATUS);
    }

    private void responseForDriverTripInfo(String result) {
        try {

            final JSONObject json = new JSONObject(result);

            final int status_code = json.optInt("status_code");
            if (status_code == 200) {
                // Only the first entry of trip_details is used; any further entries are ignored.
                JSONArray jsonArray = json.optJSONArray("trip_details");
                JSONObject object = jsonArray.optJSONObject(0);

                final String tripId = object.optString("id");
                final String tripfromarea = object.optString("trip_from_area");
                final String triptoarea = object.optString("trip_to_area");
                final String carregno = object.optString("car_reg_no");
                final String booking_id = object.optString("booking_id");
                final String cbn_number = object.optString("cbn_number");
                final String mobile_number = object.optString("mobile_number");
                final String user_name = object.optString("user_name");
                final String car_type = object.optString("car_type");


                // The trip fields are stored before MyTripsActivity starts, and only the trip id
                // is passed as the "tripid" extra.
                driverDetails.setTripFromArea(tripfromarea);
                driverDetails.setTripToArea(triptoarea);
                driverDetails.setTripUsername(user_name);
                driverDetails.setTripMobileNumber(mobile_number);
                driverDetails.setTripBookingId(booking_id);
                driverDetails.setCarRegNumber(carregno);
                driverDetails.setVehicleType(car_type);
                driverDetails.setCbnNumber(cbn_number);

                Intent myTripsactivity = new Intent(HomeActivity.this,
                        MyTripsActivity.class);
                myTripsactivity.putExtra("tripid", tripId);

                startActivity(myTripsactivity);


            } else if (status_code == 400) {
                String message = json.optString("message");
                PopUtils.alertDialog(HomeActivity.this, message, null);

            } else if (status_code == 500) {
                // On 500 this follows the same order as the drawer logout: send the off-duty
                // update with the id still set, clear the id, then call PopUtils.logout; any other
                // status code is silently ignored.
                startActivity(new Intent(HomeActivity.this, SigninActivity.class));

                callServiceForDriverStatusUpdate("2");
                DriverDetails.getInstance(HomeActivity.this).setStatus("2");
                DriverDetails.getInstance(HomeActivity.this).setDriverId("");

                PopUtils.logout(HomeActivity.this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh starts a fresh HomeActivity, which runs the location, map and status steps again,
     * and closes this one.
     */
    @Override
    public void onRefresh() {
        startActivity(new Intent(HomeActivity.this, HomeActivity.class));
        finish();
    }


}
