/*
 * Holds one oval view per page in a centred horizontal row. setCount builds the dots without
 * colouring them, so setCurrent must follow; RollPagerView calls both in that order.
 */
package com.dalribex.template.widget.viewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots under a RollPagerView: one per page, the current page's dot in focusColor.
 */
public class PageHintView extends LinearLayout {
    private final int focusColor;
    private final int normalColor;

    public PageHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    void setCount(int count) {
        removeAllViews();
        // The dot is 6dp, with half that as margin on each side. At density 2 this gives 12px dots
        // with a 12px gap between neighbours.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            addView(dot, params);
        }
    }

    void setCurrent(int position) {
        // A position outside the range leaves every dot in normalColor. The cast relies on
        // setCount giving each child a GradientDrawable background.
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? focusColor : normalColor);
        }
    }
}
