package com.dalvotra.al_mabadi_ul_mufeedah.common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from assets once and hands out the same Typeface afterwards.
 */
public class FontCache {

    private static final Map<String, Typeface> fontCache = new HashMap<>();

    public static synchronized Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = fontCache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
