/*
 * A text entry field that, outside the layout editor, reads a numeric font code from its XML
 * attributes and applies the matching Roboto typeface, loaded once per file through the shared
 * font cache.
 */
package com.torretix.ucoddriver.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.torretix.ucoddriver.R;

public class RobotoEditText extends AppCompatEditText {
    public RobotoEditText(final Context context) {
		super(context);
	}

	public RobotoEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, R.attr.font_type);
	}

	public RobotoEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		// The layout editor preview skips asset loading and keeps the default typeface.
		if (isInEditMode()) {
			return;
		}

		try {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
			String type = typedArray.getString(0);

			// A missing attribute becomes "0", which falls to the Regular default.
			if (type == null) {
				type = "0";
			}

			typedArray.recycle();

			// Non-numeric text throws here; the catch below logs it and the default typeface
			// stays.
			int customFont = Integer.parseInt(type);
			String fontName;
			// For example "4" maps to Roboto-Light.ttf, while 1 and any unknown code both give
			// Regular.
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
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
