/*
 * A label view that reads a numeric font code from its XML attributes and sets the matching Roboto
 * typeface, loaded through the shared cache so each font file is read from assets once. The
 * one-argument constructor reads no attributes and keeps the default typeface.
 */
package com.torretix.ucoddriver.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torretix.ucoddriver.R;

public class RobotoTextView extends AppCompatTextView {
    public RobotoTextView(final Context context) {
        super(context);
    }

    public RobotoTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RobotoTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Obtained before the try so the finally block can recycle it on every path.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
        try {
            // Index 0 is the first attribute in the RobotoTextView styleable.
            String type = typedArray.getString(0);

            if (type == null) {
                type = "0";
            }
            // An absent attribute gives "0", the default case; text such as "light" throws
            // NumberFormatException, caught below.
            int customFont = Integer.parseInt(type);
            String fontName;
            // For example "5" selects Roboto-Medium.ttf.
            switch (customFont) {
                case 1:
                    fontName = "Roboto-Regular.ttf";
                    break;
                case 2:
                    fontName = "Roboto-Bold.ttf";
                    break;
                case 3:
                    fontName = "Roboto-Italic.ttf";
                    break;
                case 4:
                    fontName = "Roboto-Light.ttf";
                    break;
                case 5:
                    fontName = "Roboto-Medium.ttf";
                    break;
                default:
                    fontName = "Roboto-Regular.ttf";
            }
            Typeface tf = FontManager.getInstance(getContext()).loadFont(fontName);
            setTypeface(tf);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or after a parse or asset failure alike.
            typedArray.recycle();
        }

    }
}
