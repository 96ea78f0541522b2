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

/**
 * Lists the driver's past trips from the history service, using request code 109.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener, IParseListener {
    ImageView imgBack;
    RecyclerView recyclerviewHistory;
    ArrayList<HistoryModel> historyModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Views and the adapter are set up first. The success handler calls setAdapter, which
        // needs recyclerviewHistory.
        initComponents();
        callServiceForDriverHistory();
    }

    private void initComponents() {
        setReferences();
        setClickListeners();
        setAdapter();
    }

    private void setAdapter() {
        // A new adapter is built over the shared list on every call, so rows added earlier still
        // appear.
        HistoryAdapter historyAdapter = new HistoryAdapter(this,historyModelArrayList);
        recyclerviewHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerviewHistory.setAdapter(historyAdapter);
    }

    private void setReferences() {
        imgBack = findViewById(R.id.imgBack);
        recyclerviewHistory = findViewById(R.id.recyclerviewHistory);
        recyclerviewHistory.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that item changes do not change its own size.
        recyclerviewHistory.setHasFixedSize(true);
    }

    private void setClickListeners() {
        imgBack.setOnClickListener(this);
    }

    private void callServiceForDriverHistory() {
        PopUtils.showLoadingDialog(this, "Loading", false);
        HashMap<String, String> postParams = new HashMap<String, String>();
        // user_id and device_id come from the stored driver details. "type" is sent as "2".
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
        // requestcode is not checked, so any success reply is parsed as history.
        PopUtils.hideLoadingDialog(BaseApplication.getContext());
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status_code = jsonObject.optInt("status_code");
                // A missing "status_code" reads as 0 and falls to the final else.
                jsonObject.optString("message");
                if (status_code == 200) {
                    // getJSONArray throws if "data" is missing or not an array. That goes to the
                    // catch, which tells the driver something went wrong.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // These are 24 positional strings whose order must match the
                            // HistoryModel constructor. Missing keys become "".
                            HistoryModel historyModel = new HistoryModel(jsonObject1.optString("id"), jsonObject1.optString("user_id"), jsonObject1.optString("trip_from_area"),
                                    jsonObject1.optString("trip_to_area"), jsonObject1.optString("trip_type"), jsonObject1.optString("trip_date"),
                                    jsonObject1.optString("trip_time"), jsonObject1.optString("fare_estimate"), jsonObject1.optString("date_time"), jsonObject1.optString("trip_running_status"),
                                    jsonObject1.optString("booking_id"), jsonObject1.optString("trip_start_time"), jsonObject1.optString("trip_end_time"), jsonObject1.optString("total_trip_time"),
                                    jsonObject1.optString("minimum_trip_minutes"), jsonObject1.optString("minimum_trip_minutes_charges"), jsonObject1.optString("remain_mins"), jsonObject1.optString("remain_mins_charges"),
                                    jsonObject1.optString("oneway_trip_charges"), jsonObject1.optString("night_time_charges"), jsonObject1.optString("total_trip_price"), jsonObject1.optString("driver_name"),
                                    jsonObject1.optString("driver_mobile_number"), jsonObject1.optString("car_reg_no"));
                            // Rows are only appended; this class never clears the list. Another
                            // successful reply adds to the existing rows.
                            historyModelArrayList.add(historyModel);
                        }
                        // The adapter is rebuilt once, after all rows are added.
                        setAdapter();
                    } else {
                        // An empty "data" array shows the server message instead of a list.
                        PopUtils.alertDialog(this, "" + jsonObject.optString("message"), null);
                    }
                }else if(status_code == 500){
                    // On 500 the driver is logged out. No sign-in screen is started and the driver
                    // id is not cleared here.
                    Toast.makeText(this, ""+jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    PopUtils.logout(this);
                }else {
                    // Other statuses show the message, and the listener passed here opens
                    // HomeActivity.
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
                PopUtils.alertDialog(this, getString(R.string.something_wrong), null);
            }
        }

    }
}
