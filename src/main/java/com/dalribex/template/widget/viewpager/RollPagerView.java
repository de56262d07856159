/*
 * Wraps a full-size ViewPager and keeps an optional PageHintView in step with it. Page selection
 * recolours the dots. The adapter's data observer rebuilds them on notifyDataSetChanged.
 * setAdapter and setHintView also rebuild them once directly. The adapter field mirrors the
 * pager's adapter, so the observer can be moved when the adapter is replaced.
 */
package com.dalribex.template.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * ViewPager with an optional page hint (dots) at the bottom that follows the current page and
 * the adapter's page count.
 */
public class RollPagerView extends RelativeLayout {
    private final ViewPager viewPager;
    private PageHintView hintView;
    private PagerAdapter adapter;

    /**
     * A single observer instance is kept so it can later be unregistered from the adapter it was
     * registered with.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshHint();
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The hint is optional, so a page change without one does nothing.
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setHintView(PageHintView hintView) {
        // The old hint is removed first so only one row of dots is ever shown.
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        if (hintView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            // Keeps the dots 8dp above the bottom edge.
            params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            addView(hintView, params);
            refreshHint();
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering here stops changes in the old adapter from rebuilding the dots.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // This also runs for a null adapter, which clears the dots with a count of 0.
        refreshHint();
    }

    private void refreshHint() {
        if (hintView != null) {
            hintView.setCount(adapter == null ? 0 : adapter.getCount());
            // setCurrent must come after setCount because new dots start uncoloured.
            // getCurrentItem keeps the highlight on the page being shown.
            hintView.setCurrent(viewPager.getCurrentItem());
        }
    }
}
