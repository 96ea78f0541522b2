/*
 * Shared app-wide values: a mutable logging switch, preference and key names, and an error code
 * for a missing connection.
 */
package com.torretix.ucoddriver.Utilities;

public class Constants {


    public static boolean logMessageOnOrOff = true;

    public static final String APP_PREF = "Ucoduser_Pref";
    public static final String DEFAULT_ADDRESS = "DEFAULT_ADDRESS";

    public static final String PRODUCT_NAME = "PRODUCT_NAME";
    public static final String SELECTED_ITEM_NAME = "SELECTED_ITEM_NAME";


    public static final int NO_INTERNET_CONNECTION = 1;
}
