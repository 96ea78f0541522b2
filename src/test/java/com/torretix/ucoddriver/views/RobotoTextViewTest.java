package com.torretix.ucoddriver.views;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.util.AttributeSet;

import com.torretix.ucoddriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotoTextViewTest {

    @Test
    public void fontTypeTwoGivesTheBoldFontFromAssets() {
        Activity activity = Robolectric.setupActivity(com.torretix.ucoddriver.activities.SigninActivity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.font_type, "2").build();

        RobotoTextView view = new RobotoTextView(activity, attrs);

        FontManager fonts = FontManager.getInstance(activity);
        assertSame(fonts.loadFont("Roboto-Bold.ttf"), view.getTypeface());
        assertNotSame(fonts.loadFont("Roboto-Regular.ttf"), view.getTypeface());
    }
}
