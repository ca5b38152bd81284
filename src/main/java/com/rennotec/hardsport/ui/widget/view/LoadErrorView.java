/*
 * A centred TextView showing R.string.loadError. setOnReLoadView sets its ordinary click listener,
 * so the whole view acts as the reload target.
 */
package com.rennotec.hardsport.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.rennotec.hardsport.R;

/**
 * Shown when a page could not be loaded; a tap asks for a reload.
 */
public class LoadErrorView extends TextView {

    public LoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.loadError);
    }

    public void setOnReLoadView(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
