/*
 * Adds no behaviour to TabLayout, only a named type that the home layout can reference.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.common;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The home screen's tab strip, declared in activity_main_home.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the two-argument constructor, which passes the XML attributes on to
     * TabLayout.
     */
    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
