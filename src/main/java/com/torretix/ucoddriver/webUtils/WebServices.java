package com.torretix.ucoddriver.webUtils;

public class WebServices {
    /**
     * Every URL below is joined to BASE_URL once, when the class loads. Reassigning BASE_URL later
     * does not change them.
     */
    public static String BASE_URL = System.getProperty("ucod.base_url", "https://backend.example/");
    /**
     * Paths are appended straight after the trailing slash of BASE_URL, so a new path must not
     * begin with "/".
     */
    public static String URL_USEROTP = BASE_URL + "user-otp";
    public static String URL_USERSIGNUP = BASE_URL + "user-signup";
    public static String URL_UCOD_INFO = BASE_URL + "ucod-info"; /** Get ucod information from server */
    public static String URL_UCOD_DRIVERTRIPINFO = BASE_URL + "driver-trip-resp"; /** Get  driver trip info */
    public static String URL_UCOD_DRIVEREXISTINGSTATUS = BASE_URL + "driver-existing-status"; /** Get  Driver existing status  */
    public static String URL_UCOD_DRIVERUPDATESTATUS = BASE_URL + "online-status"; /** set Driver online status */
    public static final String URL_UCOD_START_RIDE = BASE_URL + "driver-start-ride";  /** set Driver trip status */
    public static final String URL_UCOD_END_RIDE = BASE_URL + "driver-end-ride";  /** set Driver trip status */
    public static final String URL_UCOD_DRIVER_HISTORY = BASE_URL + "history";  /** Driver History */
    public static final String URL_UCOD_DRIVER_MYTRIP = BASE_URL + "driver-mytrip";  /** ucod driver my trip info */
    public static final String URL_UCOD_DRIVER_EARNINGS = BASE_URL + "driver-earnings";  /** ucod driver earnings info */
    public static final String URL_DEVICE_UPDATE = BASE_URL + "user-device-update";  /** Update user device info */
    public static String URL_UCOD_DRIVERLOGINSTATUS = BASE_URL + "login-history";
}
