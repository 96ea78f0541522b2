/*
 * Lists the driver's past trips in a RecyclerView, taken from the driver-history endpoint.
 * onCreate binds the views and attaches an adapter over an empty list, then posts the stored
 * driver and device ids. A 200 reply with a non-empty "data" array turns each element into a
 * HistoryModel and appends it to the shared list. It then attaches a fresh adapter over that list.
 * An empty array or any other status shows the server message, and a 500 reply also logs the
 * driver out.
 */
package com.torretix.ucoddriver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torretix.ucoddriver.BaseActivity;
import com.torretix.ucoddriver.BaseApplication;
import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.Utilities.DriverDetails;
import com.torretix.ucoddriver.Utilities.PopUtils;
import com.torretix.ucoddriver.adapter.HistoryAdapter;
import com.torretix.ucoddriver.interfaces.IParseListener;
import com.torretix.ucoddriver.model.HistoryModel;
import com.torretix.ucoddriver.webUtils.ServerResponse;
import com.torretix.ucoddriver.webUtils.WebServices;
import com.torretix.ucoddriver.webUtils.WsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, IParseListener {
    ImageView imgBack;
    RecyclerView recyclerviewHistory;
    /**
     * Every adapter built in setAdapter shares this list; the shown code only adds to it and never
     * removes entries.
     */
    ArrayList<HistoryModel> historyModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initComponents();
        // The request goes out only after the views and the first adapter exist, so the reply can
        // always reach recyclerviewHistory.
        callServiceForDriverHistory();
    }

    private void initComponents() {
        setReferences();
        setClickListeners();
        setAdapter();
    }

    private void setAdapter() {
        // Each call makes a new adapter over the same list and swaps it in, which rebinds every
        // row after the list has grown.
        HistoryAdapter historyAdapter = new HistoryAdapter(this,historyModelArrayList);
        recyclerviewHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerviewHistory.setAdapter(historyAdapter);
    }

    private void setReferences() {
        imgBack = findViewById(R.id.imgBack);
        recyclerviewHistory = findViewById(R.id.recyclerviewHistory);
        recyclerviewHistory.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells RecyclerView that item changes do not change its own size, so it
        // can skip some layout passes.
        recyclerviewHistory.setHasFixedSize(true);
    }

    private void setClickListeners() {
        imgBack.setOnClickListener(this);
    }

    private void callServiceForDriverHistory() {
        PopUtils.showLoadingDialog(this, "Loading", false);
        HashMap<String, String> postParams = new HashMap<String, String>();
        // Both ids are read from the stored DriverDetails through the application context, not
        // this activity.
        postParams.put("user_id", DriverDetails.getInstance(BaseApplication.getContext()).getDriverId());
        postParams.put("device_id", DriverDetails.getInstance(BaseApplication.getContext()).getDeviceId());
        postParams.put("type", "2");
        ServerResponse serverResponse = new ServerResponse();
        serverResponse.serviceRequest(this, WebServices.URL_UCOD_DRIVER_HISTORY, postParams, this, WsUtils.WS_CODE_DRIVER_HISTORY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void ErrorResponse(VolleyError volleyError, int requestcode) {
        PopUtils.hideLoadingDialog(this);
        PopUtils.alertDialog(this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String response, int requestcode) {
        // The dialog is hidden using the application context here, while ErrorResponse passes this
        // activity.
        PopUtils.hideLoadingDialog(BaseApplication.getContext());
        // A null reply only hides the dialog; nothing else is shown.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing status_code reads as 0 and goes to the last branch, whose alert leads
                // to HomeActivity.
                int status_code = jsonObject.optInt("status_code");
                if (status_code == 200) {
                    // getJSONArray throws if "data" is missing or not an array. That goes to the
                    // catch, which tells the driver something went wrong.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Trace: a data array of 3 trips adds 3 models in array order and then sets
                    // one adapter; an empty array shows the message and leaves the list as it was.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tripObject = jsonArray.getJSONObject(i);
                            // The 24 arguments are positional, so their order must match the
                            // HistoryModel constructor; optString gives "" for a missing field, so
                            // a trip without car_reg_no still becomes a model.
                            HistoryModel historyModel = new HistoryModel(tripObject.optString("id"), tripObject.optString("user_id"), tripObject.optString("trip_from_area"),
                                    tripObject.optString("trip_to_area"), tripObject.optString("trip_type"), tripObject.optString("trip_date"),
                                    tripObject.optString("trip_time"), tripObject.optString("fare_estimate"), tripObject.optString("date_time"), tripObject.optString("trip_running_status"),
                                    tripObject.optString("booking_id"), tripObject.optString("trip_start_time"), tripObject.optString("trip_end_time"), tripObject.optString("total_trip_time"),
                                    tripObject.optString("minimum_trip_minutes"), tripObject.optString("minimum_trip_minutes_charges"), tripObject.optString("remain_mins"), tripObject.optString("remain_mins_charges"),
                                    tripObject.optString("oneway_trip_charges"), tripObject.optString("night_time_charges"), tripObject.optString("total_trip_price"), tripObject.optString("driver_name"),
                                    tripObject.optString("driver_mobile_number"), tripObject.optString("car_reg_no"));
                            historyModelArrayList.add(historyModel);
                        }
                        setAdapter();
                    } else {
                        PopUtils.alertDialog(this, "" + jsonObject.optString("message"), null);
                    }
                }else if(status_code == 500){
                    // This branch only shows the message and logs out; unlike the about and
                    // contact screens, it opens no sign-in screen and leaves the driver id as it
                    // is.
                    Toast.makeText(this, ""+jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    PopUtils.logout(this);
                }else {
                    // Unlike the other branches, this alert gets a listener, and when that
                    // listener runs it starts HomeActivity.
                    PopUtils.alertDialog(this, "" + jsonObject.optString("message"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HistoryActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The generic error appears when the reply is not JSON, "data" is missing or not
                // an array, or an element of it is not an object.
                PopUtils.alertDialog(this, getString(R.string.something_wrong), null);
            }
        }

    }
}
