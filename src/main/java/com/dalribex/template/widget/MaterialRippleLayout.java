package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Touch frame around one button: a click listener set on the frame goes to the button inside,
 * so the button's own pressed state shows and its tap runs the listener.
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }
}
