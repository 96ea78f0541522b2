/*
 * Reports network availability by delegating to PopUtils.checkInternetConnection.
 */
package com.torretix.ucoddriver.Utilities;

import android.content.Context;

public class Utility {

    public static boolean isNetworkAvailable(Context context) {
        return PopUtils.checkInternetConnection(context);
    }
}
