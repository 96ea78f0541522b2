/*
 * Static helpers shared by screens: permission and network checks, custom one- and two-button
 * dialogs, a single app-wide progress dialog, input validators, device identifiers, logout and
 * Base64 decoding. The custom dialogs inflate their own layouts, cannot be cancelled, and are
 * sized to 90% of the screen width. showLoadingDialog and hideLoadingDialog share the static
 * mProgressDialog, so only one spinner is tracked at a time, and hide closes whichever was shown
 * last. logout blanks the stored driver id through DriverDetails before opening the sign-in
 * screen.
 */
package com.torretix.ucoddriver.Utilities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.activities.SigninActivity;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopUtils {


    static Dialog dialog;
    public static ProgressDialog mProgressDialog;

    static String otpValue = "";

    /**
     * Before Android 6.0 (API 23) there are no runtime permissions, so this returns true. It also
     * returns true for a null context, a null array or an empty list. It returns false as soon as
     * one permission is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * The view "txtYes" shows yesButton and runs ok. The view "txtNo" shows noButton and runs
     * cancel. The dialog cannot be cancelled, so only these buttons close it.
     */
    public static void twoButtonDialog(final Context ctx, String msg, String yesButton, String noButton, View.OnClickListener ok, View.OnClickListener cancel)
    {
        // This local dialog is captured by both click listeners so each can dismiss it.
        final Dialog dialog = new Dialog(ctx,
                R.style.AlertDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(ctx);
        View view = factory.inflate(R.layout.alert_twobutton_dialog, null);

        TextView txtYes = view.findViewById(R.id.txtYes);
        txtYes.setText(yesButton);

        TextView txtNo = view.findViewById(R.id.txtNo);
        txtNo.setText(noButton);

        TextView message = view.findViewById(R.id.txtMessage);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        LinearLayout llOne = view.findViewById(R.id.llOne);
        LinearLayout llTwo = view.findViewById(R.id.llTwo);

        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());

        // Only wmlp.height (WRAP_CONTENT) is applied below; setLayout replaces this width with 90%
        // of the screen.
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        message.setText(msg);

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the callback runs, so the callback may open
                // another dialog or leave the screen.
                dialog.dismiss();
                if (ok != null) {
                    ok.onClick(v);
                }

            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (cancel != null) {
                    cancel.onClick(v);
                }
            }
        });


        int width = ctx.getResources().getDisplayMetrics().widthPixels;


        dialog.setContentView(view);
        // Back presses and outside taps do nothing; one of the buttons must be pressed.
        dialog.setCancelable(false);
        // Width is 90% of the screen in pixels. For example, a screen 1080 px wide gives
        // (int)(972.0) = 972 px.
        dialog.getWindow().setLayout((int) (width * .9), wmlp.height);
        dialog.show();
    }

    /**
     * Same setup as twoButtonDialog but with one button, txtOk. It closes the dialog and then runs
     * ok if ok is not null.
     */
    public static void alertDialog(final Context ctx, String msg ,   View.OnClickListener ok)
    {
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(ctx);
        View view = factory.inflate(R.layout.alert_dialog, null);

        TextView txtOk = view.findViewById(R.id.txtOk);
        TextView message = view.findViewById(R.id.txtMessage);

        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());

        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        message.setText(msg);

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (ok != null) {
                    ok.onClick(v);
                }

            }
        });

        int width = ctx.getResources().getDisplayMetrics().widthPixels;


        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout((int) (width * .9), wmlp.height);
        dialog.show();
    }


    public static boolean emailValidator(String email)
    {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }


    public static void showLoadingDialog(Context con, String message, boolean cancel) {
        try {

            // Any spinner still showing is closed before the shared reference is replaced, so the
            // older one is not left open without a handle.
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            mProgressDialog = new ProgressDialog(con, R.style.progressDialog);

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(cancel);
            mProgressDialog.show();

        } catch (Exception ex) {
            // Any exception while creating or showing the dialog is printed, not thrown.
            ex.printStackTrace();
        }
    }

    public static void hideLoadingDialog(Context activity) {
        try {

            if (mProgressDialog != null && mProgressDialog.isShowing()) {

                mProgressDialog.dismiss();
            }
            // The reference is cleared even when nothing was showing, so the next show builds a
            // new dialog.
            mProgressDialog = null;
        } catch (Exception ex) {
            mProgressDialog = null;
        }
    }

    public static boolean isMarshmallowOS() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 onward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }


    public static boolean checkInternetConnection(Context ctx) {
        NetworkInfo netInfo = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null) {
            // A connection that is still being set up counts as available.
            return netInfo.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    public static String getDeviceId(Context ctx) {
        // Returns the Settings.Secure ANDROID_ID for this device.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceSerialNumber(Context ctx) {
        String serialNumber = null;
        // Build.UNKNOWN is the text "unknown". When the serial is reported that way, the
        // ANDROID_ID is returned in its place.
        if (!Build.SERIAL.equals(Build.UNKNOWN)) {
            serialNumber = Build.SERIAL;
        } else {
            serialNumber = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return serialNumber;
    }

    public static String getDeviceModelNumber(Context ctx) {
        String modelNumber = null;
        // When the model is unknown, this falls back to ANDROID_ID, not to a model name.
        if (!Build.MODEL.equals(Build.UNKNOWN)) {
            modelNumber = Build.MODEL;
        } else {
            modelNumber = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return modelNumber;
    }


    /**
     * Returns the message for the first failed check, in the order case, digit, special character,
     * length, or "" when all checks pass. A space does not count as a special character. For
     * example, "Abc1!" fails only on length, and "Abcdef1!" (8 chars) returns "".
     */
    public static String isPassword(String password) {

        Pattern specialCharPattern = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        Pattern upperCasePattern = Pattern.compile("[A-Z]");
        Pattern lowerCasePattern = Pattern.compile("[a-z]");
        Pattern digitPattern = Pattern.compile("[0-9]");

        if (!upperCasePattern.matcher(password).find() || !lowerCasePattern.matcher(password).find()) {
            return "Password should include both lower and upper case characters";
        } else if (!digitPattern.matcher(password).find()) {
            return "Password should include atleast one number";
        } else if (!specialCharPattern.matcher(password).find()) {
            return "Password should include atleast one special character";
        } else if (password.length() < 8) {
            return "Password should be atleast 8 characters long";
        }
        return "";
    }


    public static void logout(Context ctx) {
        Intent intent = new Intent(ctx, SigninActivity.class);
        // Only the driver id is blanked. The other stored profile and trip values stay until
        // DriverDetails.clear is called.
        DriverDetails.getInstance(ctx).setDriverId("");
        ctx.startActivity(intent);
    }


    public static String decodeBase64(String base64String) {

        byte[] data = new byte[0];
        try {
            // Java always supports UTF-8, so the empty catch is not reached in practice. Malformed
            // Base64 makes decode throw IllegalArgumentException, which is not caught here.
            data = Base64.decode(base64String.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }
        // The bytes are read with the platform default charset, which is UTF-8 on Android.
        String text = new String(data);
        return text;
    }
}
