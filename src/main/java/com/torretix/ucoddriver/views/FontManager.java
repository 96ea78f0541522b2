package com.torretix.ucoddriver.views;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

    private Map<String, Typeface> fontCache = new HashMap<>();
    private static FontManager instance;
    private Context mContext;

    private FontManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's application context is kept, so no activity is held. Later calls
     * return the same instance and ignore their argument.
     */
    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    /**
     * Each asset path is read once, then served from the cache, e.g. "Roboto-Bold.ttf".
     */
    public Typeface loadFont(String fontName) {
        if (!fontCache.containsKey(fontName)) {
            fontCache.put(fontName,
                    Typeface.createFromAsset(mContext.getAssets(), fontName));
        }
        return fontCache.get(fontName);
    }
}
