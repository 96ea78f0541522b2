/*
 * Stores the signed-in driver's profile, device tokens and the current trip and fare details in
 * one SharedPreferences file, using fixed key strings. One process-wide instance is created on
 * first use. It holds a single preferences handle and one editor, which every setter reuses. Each
 * setter writes one key and commits synchronously, so the value is on disk before the call
 * returns. Each getter reads straight from the preferences and returns an empty string, or false,
 * when the key is absent. All values, including prices, minutes and coordinates, are kept as text
 * and left for callers to parse.
 */
package com.torretix.ucoddriver.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class DriverDetails {
    /**
     * Built lazily by getInstance and kept for the life of the process.
     */
    private static DriverDetails instance = null;

    public static final String PREF_NAME = "UcodUser";
    private SharedPreferences.Editor edit;
    private SharedPreferences sh;
    private String deviceId, push,driverid;


    @SuppressLint("CommitPrefEdits")
    private DriverDetails(Context cntx) {

        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        sh = cntx.getSharedPreferences(PREF_NAME, 0);
        // One editor is created here and shared by every setter. Each setter commits right after
        // its put, so no change is left pending between calls.
        edit = sh.edit();
    }

    /**
     * Synchronized so two threads cannot each build an instance. Only the Context from the first
     * call opens the preferences; later arguments are ignored.
     */
    public static synchronized DriverDetails getInstance(Context cntx) {
        if (instance == null)
            instance = new DriverDetails(cntx);
        return instance;
    }


    /**
     * Removes every key in the file, including the already-installed flag and the language, not
     * only the driver session.
     */
    public void clear(){
        edit.clear().commit();
    }

    public void setLanguage(String language) {
        edit.putString("language", language).commit();
    }

    public void setAlreadyInstalled(boolean installed) {
        edit.putBoolean("already_installed", installed).commit();
    }

    public String getLanguage() {
        return sh.getString("language", "");
    }

    public void setDeviceToken(String deviceToken) {
        edit.putString("device_token", deviceToken).commit();
    }

    public String getDeviceToken() {
        return sh.getString("device_token", "");
    }

    /**
     * Returns false until setAlreadyInstalled(true) has been committed, and again after clear().
     */
    public Boolean isAlreadyInstalled() {
        return sh.getBoolean("already_installed", false);
    }

    /**
     * Writes "user_id". This is a different key from setRequestedTripId below, which writes
     * "driverid".
     */
    public void setDriverId(String drivrId) {
        edit.putString("user_id", drivrId).commit();
    }

    /**
     * An empty string means no driver is stored; PopUtils.logout writes "" here to end the
     * session.
     */
    public String getDriverId() {
        return sh.getString("user_id", "");
    }

    public void setName(String name) {
        edit.putString("name", name).commit();
    }

    public String getName() {
        return sh.getString("name", "");
    }

    public void setEmail(String email) {
        edit.putString("email", email).commit();
    }

    public String getEmail() {
        return sh.getString("email", "");
    }

    public void setMobile(String mobile) {
        edit.putString("mobile", mobile).commit();
    }

    public String getMobile() {
        return sh.getString("mobile", "");
    }
    public void setDeviceId(String devid) {
        edit.putString("deviceId", devid).commit();
    }

    public String getDeviceId() {
        return sh.getString("deviceId", "");
    }

    public void setPush(String push) {
        edit.putString("push", push).commit();
    }

    public String getPush() {
        return sh.getString("push", "");
    }

    public void setRequestedTripId(String tripId) {
        edit.putString("driverid", tripId).commit();
    }

    public String getRequestedTripId() {
        return sh.getString("driverid", "");
    }

    public void setTripFromArea(String tripfromarea) {
        edit.putString("tripfromarea", tripfromarea).commit();
    }

    public String getTripFromArea() {
        return sh.getString("tripfromarea", "");
    }
    public void setTripToArea(String triptoarea) {
        edit.putString("triptoarea", triptoarea).commit();
    }

    public String getTripToArea() {
        return sh.getString("triptoarea", "");
    }
    public void setTripUsername(String tripusername) {
        edit.putString("tripusername", tripusername).commit();
    }

    public String getTripUsername() {
        return sh.getString("tripusername", "");
    }
    public void setTripMobileNumber(String tripMobileNumber) {
        edit.putString("tripmobileNumber", tripMobileNumber).commit();
    }

    public String getTripMobileNumber() {
        return sh.getString("tripmobileNumber", "");
    }
    public void setTripBookingId(String tripbookingId) {
        edit.putString("tripbookingId", tripbookingId).commit();
    }

    public String getTripBookingId() {
        return sh.getString("tripbookingId", "");
    }
    public void setCarRegNumber(String carRegNumber) {
        edit.putString("tripregnum", carRegNumber).commit();
    }

    public String getCarRegNumber() {
        return sh.getString("tripregnum", "");
    }
    public void setVehicleType(String vehicletype) {
        edit.putString("tripvehicletype", vehicletype).commit();
    }

    public String getVehicleType() {
        return sh.getString("tripvehicletype", "");
    }
    public void setCbnNumber(String cbnNumber) {
        edit.putString("cbnnumber", cbnNumber).commit();
    }

    public String getCbnNumber() {
        return sh.getString("cbnnumber", "");
    }

    public String getBookingId() {
        return sh.getString("booking_id", "");
    }

    public void setBookingId(String bookingId) {
        edit.putString("booking_id", bookingId).commit();
    }

    public String getTotalTripPrice() {
        return sh.getString("total_trip_price", "");
    }

    /**
     * The price is stored as the caller's text with no numeric check. getTotalTripPrice returns it
     * unchanged, or "" if it was never set.
     */
    public void setTotalTripPrice(String price) {
        edit.putString("total_trip_price",price).commit();
    }

    public String getTotalTripMinutes() {
        return sh.getString("total_trip_minutes", "");
    }

    public void setTotalTripMinutes(String minutes) {
        // String.valueOf turns a null argument into the text "null", so the key is stored rather
        // than removed. Setters that pass the value straight to putString remove the key on null,
        // and the getter then returns "".
        edit.putString("total_trip_minutes",String.valueOf(minutes)).commit();
    }


    public String getFirstTripMinutes() {
        return sh.getString("first_trip_minutes", "");
    }

    public void setFirstTripMinutes(String minutes) {
        edit.putString("first_trip_minutes",String.valueOf(minutes)).commit();
    }

    public String getFirstTripMinutesCharges() {
        return sh.getString("first_trip_minutes_charges", "");
    }

    public void setFirstTripMinutesCharges(String minutesCharges) {
        edit.putString("first_trip_minutes_charges",String.valueOf(minutesCharges)).commit();
    }


    public String getRemainingMinutes() {
        return sh.getString("remaining_minutes", "");
    }

    public void setRemainingMinutes(String minutes) {
        edit.putString("remaining_minutes",String.valueOf(minutes)).commit();
    }

    public String getRemainingMinutesCharges() {
        return sh.getString("remaining_minutes_charges", "");
    }

    public void setRemainingMinutesCharges(String minutesCharges) {
        edit.putString("remaining_minutes_charges",String.valueOf(minutesCharges)).commit();
    }

    public String getNightTimeCharges() {
        return sh.getString("night_time_charges", "");
    }

    public void setNightTimeCharges(String nightTimeCharges) {
        edit.putString("night_time_charges",String.valueOf(nightTimeCharges)).commit();
    }

    public String getOnewayTripCharges() {
        return sh.getString("oneway_trip_charges", "");
    }

    public void setOnewayTripCharges(String onewayTripCharges) {
        edit.putString("oneway_trip_charges",String.valueOf(onewayTripCharges)).commit();
    }

    public void setDriverPic(String driverPic) {
        edit.putString("driver_profile_pic",String.valueOf(driverPic)).commit();
    }

    public String getDriverPic() {
        return sh.getString("driver_profile_pic", "");
    }

    /**
     * Writes "trip_to_latitude", which getUserLat reads back; the setter and getter names differ
     * but share this key.
     */
    public void setUserAddressLat(String userAddressLat) {
        edit.putString("trip_to_latitude",String.valueOf(userAddressLat)).commit();
    }

    public String getUserLat() {
        return sh.getString("trip_to_latitude", "");
    }

    /**
     * Writes "trip_to_longitude", which getUserLong reads back.
     */
    public void setUserAddressLong(String userAddressLang) {
        edit.putString("trip_to_longitude",String.valueOf(userAddressLang)).commit();
    }

    public String getUserLong() {
        return sh.getString("trip_to_longitude", "");
    }

    /**
     * Kept under the plain key "title", which no other setter here uses.
     */
    public void setPushTitle(String pushTitle) {
        edit.putString("title",String.valueOf(pushTitle)).commit();
    }

    public String getPushTitle() {
        return sh.getString("title", "");
    }

    /**
     * Kept under the plain key "status"; null is stored as the text "null" because of
     * String.valueOf.
     */
    public void setStatus(String status) {
        edit.putString("status",String.valueOf(status)).commit();
    }

    public String getStatus() {
        return sh.getString("status", "");
    }
}
