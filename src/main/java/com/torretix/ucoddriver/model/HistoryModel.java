/*
 * Holds one trip history record as plain strings, including the minutes, charges and status code,
 * with no parsing or checks. Values enter through the 24-argument constructor or the setters and
 * are returned unchanged by the getters. HistoryAdapter reads the areas, date, time, car number
 * and status for each row, and the minutes and charges for its detail dialog. Because every value
 * is a String, nothing here checks that a charge is numeric or that a status is a known code.
 */
package com.torretix.ucoddriver.model;

public class HistoryModel {
    private String userId;
    private String tripFromArea;
    private String tripToArea;
    private String tripType;
    private String tripDate;
    private String tripTime;
    private String fareEstimate;
    private String dateTime;
    /**
     * HistoryAdapter compares this with equals against "1" to "5" and shows INITIATE, BOOKED,
     * STARTED, END or CANCELLED. It must not be null, and any other value gets no label.
     */
    private String status;
    private String bookingId;
    private String tripStartTime;
    private String tripEndTime;
    /**
     * Shown as minutes with " mins" appended. A null value shows as "null mins".
     */
    private String totalTripTime;
    /**
     * The dialog shows this as "First N mins" beside minimumTripMinutesCharges. Both are replaced
     * by zeros when the status is "5".
     */
    private String minimumTripMinutes;
    private String minimumTripMinutesCharges;
    /**
     * Shown as "Remain N mins" beside remainMinsCharges, in the same format as the minimum pair.
     */
    private String remainMins;
    private String remainMinsCharges;
    /**
     * This and the other charge fields are shown with " rs" appended and are never summed here.
     * totalTripPrice is shown as it is stored, not derived from them.
     */
    private String onewayTripCharges;
    private String nightTimeCharges;
    private String totalTripPrice;
    private String userName;
    private String driverName;
    /**
     * An empty string makes the adapter row show "-NA-". A null value throws NullPointerException
     * when the row is bound.
     */
    private String carno;
    /**
     * No constructor parameter carries this value. It stays null unless setDriverMobileNumber is
     * called.
     */
    private String driverMobileNumber;
    /**
     * Listed last among the fields but passed first to the constructor.
     */
    private String id;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTripFromArea() {
        return tripFromArea;
    }

    public void setTripFromArea(String tripFromArea) {
        this.tripFromArea = tripFromArea;
    }

    public String getTripToArea() {
        return tripToArea;
    }

    public void setTripToArea(String tripToArea) {
        this.tripToArea = tripToArea;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getTripDate() {
        return tripDate;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    public String getTripTime() {
        return tripTime;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

    public String getFareEstimate() {
        return fareEstimate;
    }

    public void setFareEstimate(String fareEstimate) {
        this.fareEstimate = fareEstimate;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any string. Only "1" to "5" get a label in the history dialog, and only "5" zeroes
     * the displayed amounts.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getTripStartTime() {
        return tripStartTime;
    }

    public void setTripStartTime(String tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public String getTripEndTime() {
        return tripEndTime;
    }

    public void setTripEndTime(String tripEndTime) {
        this.tripEndTime = tripEndTime;
    }

    public String getTotalTripTime() {
        return totalTripTime;
    }

    public void setTotalTripTime(String totalTripTime) {
        this.totalTripTime = totalTripTime;
    }

    public String getMinimumTripMinutes() {
        return minimumTripMinutes;
    }

    public void setMinimumTripMinutes(String minimumTripMinutes) {
        this.minimumTripMinutes = minimumTripMinutes;
    }

    public String getMinimumTripMinutesCharges() {
        return minimumTripMinutesCharges;
    }

    public void setMinimumTripMinutesCharges(String minimumTripMinutesCharges) {
        this.minimumTripMinutesCharges = minimumTripMinutesCharges;
    }

    public String getRemainMins() {
        return remainMins;
    }

    public void setRemainMins(String remainMins) {
        this.remainMins = remainMins;
    }

    public String getRemainMinsCharges() {
        return remainMinsCharges;
    }

    public void setRemainMinsCharges(String remainMinsCharges) {
        this.remainMinsCharges = remainMinsCharges;
    }

    public String getOnewayTripCharges() {
        return onewayTripCharges;
    }

    public void setOnewayTripCharges(String onewayTripCharges) {
        this.onewayTripCharges = onewayTripCharges;
    }

    public String getNightTimeCharges() {
        return nightTimeCharges;
    }

    public void setNightTimeCharges(String nightTimeCharges) {
        this.nightTimeCharges = nightTimeCharges;
    }

    public String getTotalTripPrice() {
        return totalTripPrice;
    }

    public void setTotalTripPrice(String totalTripPrice) {
        this.totalTripPrice = totalTripPrice;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCarno() {
        return carno;
    }

    /**
     * Pass an empty string rather than null when there is no car number, because the adapter calls
     * equals on this value.
     */
    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getDriverMobileNumber() {
        return driverMobileNumber;
    }

    public void setDriverMobileNumber(String driverMobileNumber) {
        this.driverMobileNumber = driverMobileNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Arguments are positional and all Strings, so a swapped pair compiles silently. The order
     * starts with id, unlike the field order. There are 24 parameters for 25 fields, and
     * driverMobileNumber is not one of them.
     */
    public HistoryModel(String id, String userId, String tripFromArea, String tripToArea, String tripType,
                        String tripDate, String tripTime, String fareEstimate, String dateTime, String status,
                        String bookingId, String tripStartTime, String tripEndTime, String totalTripTime,
                        String minimumTripMinutes, String minimumTripMinutesCharges, String remainMins,
                        String remainMinsCharges, String onewayTripCharges, String nightTimeCharges,
                        String totalTripPrice, String userName, String driverName, String carno) {
        this.id = id;
        this.userId = userId;
        this.tripFromArea = tripFromArea;
        this.tripToArea = tripToArea;
        this.tripType = tripType;
        this.tripDate = tripDate;
        this.tripTime = tripTime;
        this.fareEstimate = fareEstimate;
        this.dateTime = dateTime;
        this.status = status;
        this.bookingId = bookingId;
        this.tripStartTime = tripStartTime;
        this.tripEndTime = tripEndTime;
        this.totalTripTime = totalTripTime;
        this.minimumTripMinutes = minimumTripMinutes;
        this.minimumTripMinutesCharges = minimumTripMinutesCharges;
        this.remainMins = remainMins;
        this.remainMinsCharges = remainMinsCharges;
        this.onewayTripCharges = onewayTripCharges;
        this.nightTimeCharges = nightTimeCharges;
        this.totalTripPrice = totalTripPrice;
        this.userName = userName;
        this.driverName = driverName;
        // driverMobileNumber here names the field itself, not a parameter, so the field keeps its
        // default null.
        this.driverMobileNumber = driverMobileNumber;
        this.carno = carno;
    }



}
