/*
 * A TextView with centred 18 sp text; setLabelTitleValue only sets that text.
 */
package com.rennotec.hardsport.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The title bar at the top of a screen.
 */
public class TopTitleLableView extends TextView {

    public TopTitleLableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // setTextSize with a plain number uses scaled pixels, so the title follows the user's font
        // size setting.
        setTextSize(18);
    }

    public void setLabelTitleValue(String title) {
        setText(title);
    }
}
