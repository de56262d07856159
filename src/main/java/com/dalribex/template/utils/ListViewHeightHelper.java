/*
 * Sizes a ListView to show all its rows at once: every adapter row is measured without limits, and
 * the sum plus the dividers becomes the list's fixed height.
 */
package com.dalribex.template.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView高度工具
 */
public class ListViewHeightHelper {

    /**
     * 设置ListView高度
     * 需要在setAdapter()之后调用
     * @param lv listview
     */
    public void setListViewHeight(ListView lv){
        ListAdapter la = lv.getAdapter();
        if(null == la){
            return;
        }
        int totalHeight = 0;
        for(int i = 0,len = la.getCount(); i < len;i++) {
            View view = la.getView(i, null, lv);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // There is one divider per gap, so 3 rows of 100px with a 2px divider give 304; an empty
        // adapter gives 0, because max() keeps the divider count from going negative.
        params.height = totalHeight+lv.getDividerHeight()*Math.max(0, la.getCount()-1);
        lv.setLayoutParams(params);
    }
}
