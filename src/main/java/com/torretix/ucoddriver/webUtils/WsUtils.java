/*
 * Integer request codes, one per web-service call, numbered consecutively from 101 to 113 with no
 * repeats so each identifies a single request.
 */
package com.torretix.ucoddriver.webUtils;

public class WsUtils {
    public static final int WS_CODE_USER_OTP = 101;
    public static final int WS_CODE_USER_SIGNUP = 102;
    public static final int WS_CODE_USERINFO = 103;
    public static final int WS_CODE_DRIVERTRIP_INFO = 104;
    public static final int WS_CODE_DRIVEREXISTINGSTATUS = 105;
    public static final int WS_CODE_DRIVERONLINESTATUS = 106;
    public static final int WS_CODE_START_RIDE = 107;
    public static final int WS_CODE_END_RIDE = 108;
    public static final int WS_CODE_DRIVER_HISTORY = 109;
    public static final int WS_CODE_DRIVER_MYTRIP = 110;
    public static final int WS_CODE_DRIVER_EARNINGS = 111;
    public static final int WS_CODE_DEVICE_UPDATE = 112;
    /**
     * The highest code in use; a new request would take 114 to stay unique.
     */
    public static final int WS_CODE_DRIVERONLINEBACKGROUND = 113;
}
