/*
 * Signs in a driver, opens the about screen and waits for its request. It then checks that the
 * backend's about text is shown with its line break and with no HTML tag left.
 */
package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torretix.ucoddriver.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutusActivityTest extends AppTestCase {

    @Test
    public void showsTheBackendsAboutTextWithTheHtmlDropped() throws Exception {
        signedInDriver();
        AboutusActivity activity = Robolectric.setupActivity(AboutusActivity.class);
        waitForAnswers();

        String text = activity.txtAboutdata.getText().toString();
        assertEquals("About UCOD\nUCOD sends a trained, verified driver to drive your own car, one way or round trip, at any hour.",
                text.trim());
        assertFalse(text.contains("<"));
    }
}
