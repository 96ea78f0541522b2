/*
 * Resolves the launcher activity from the manifest and checks that it is SigninActivity. It then
 * starts that class by name and checks that the sign-in views are present.
 */
package com.torretix.ucoddriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;



import com.torretix.ucoddriver.activities.SigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher would: the manifest's launcher activity, in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityOpensTheSignInScreen() throws Exception {
        // Limited to this package, so launcher activities of other packages cannot come first.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.torretix.ucoddriver");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        assertEquals(SigninActivity.class.getName(), launcher.activityInfo.name);

        // setup drives the activity from create to resumed, so the layout is inflated before the
        // views are looked up.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.edtMobilenumber));
        assertEquals("Get OTP", ((TextView) activity.findViewById(R.id.txtOtp)).getText().toString());
    }
}
