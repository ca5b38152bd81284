/*
 * Platform Toolbar with a renamed setter: setOnLeftIconClickEvent passes its listener to
 * setNavigationOnClickListener.
 */
package com.rennotec.hardsport.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

/**
 * A screen's tool bar; its left icon is the navigation icon.
 */
public class AppToolBar extends Toolbar {

    public AppToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLeftIconClickEvent(OnClickListener listener) {
        setNavigationOnClickListener(listener);
    }
}
