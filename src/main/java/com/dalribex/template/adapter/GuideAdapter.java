/*
 * Adapts a list of guide entries to rows of the layout passed in, filling each row's title view
 * from the entry's title.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.CustomerGuideBean;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;

import java.util.List;

/**
 * 用车指南列表适配器: each row shows the guide's title.
 */
public class GuideAdapter extends ItemAdapter<CustomerGuideBean.DataBean> {

    public GuideAdapter(Context context, List<CustomerGuideBean.DataBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * The row layout must hold tv_guide_title as a TextView, or the cast below fails when a row is
     * drawn.
     */
    @Override
    public void convert(ViewHolder holder, CustomerGuideBean.DataBean item) {
        ((TextView) holder.findView(AppResources.IdRes2.tv_guide_title)).setText(item.getTitle());
    }
}
