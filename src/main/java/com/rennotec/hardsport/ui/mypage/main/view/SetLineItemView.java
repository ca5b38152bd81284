/*
 * A horizontal settings row built in code rather than from a layout. The title is read once from
 * android:text in the XML attributes, and only the value TextView is kept, for setValue.
 */
package com.rennotec.hardsport.ui.mypage.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: its title (android:text) on the left, its value on the right.
 */
public class SetLineItemView extends LinearLayout {
    private final TextView valueView;

    public interface OnClickItemListener {
        void onClick();
    }

    public SetLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is android.R.attr.text, the only attribute requested; recycle frees the
        // TypedArray right after it is read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView titleView = new TextView(context);
        titleView.setText(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 lets the title take all free space, which pushes the value to the
        // right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(context);
        addView(valueView);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setOnItemClick(OnClickItemListener listener) {
        setOnClickListener(v -> listener.onClick());
    }
}
