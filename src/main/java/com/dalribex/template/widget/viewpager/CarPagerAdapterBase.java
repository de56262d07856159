/*
 * Treats each pager item as the page's view itself. The view is added to the container when
 * created and removed when destroyed. Subclasses supply getCount and instantiateView.
 */
package com.dalribex.template.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter whose pages are single views built by instantiateView; every page is rebuilt
 * after notifyDataSetChanged.
 */
public abstract class CarPagerAdapterBase extends PagerAdapter {

    public abstract View instantiateView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = instantiateView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the item object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so ViewPager destroys and re-creates
        // them all on a data change.
        return POSITION_NONE;
    }
}
