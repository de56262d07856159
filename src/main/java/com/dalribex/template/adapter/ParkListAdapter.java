/*
 * Adapts the open parking lots to rows of the given layout, writing each lot's position text and
 * its available-car count into two TextViews.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.OpenParkBean;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;

import java.util.List;

/**
 * 可租车网点列表适配器: each row shows the lot's address and how many cars it has.
 */
public class ParkListAdapter extends ItemAdapter<OpenParkBean.DataBean> {

    public ParkListAdapter(Context context, List<OpenParkBean.DataBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * The count is joined into text by string concatenation, so a count of 3 shows as "3辆可用"; both
     * ids must be TextViews in the row layout.
     */
    @Override
    public void convert(ViewHolder holder, OpenParkBean.DataBean item) {
        ((TextView) holder.findView(AppResources.IdRes2.tv_stop_pot)).setText(item.getPosition());
        ((TextView) holder.findView(AppResources.IdRes2.parking_num)).setText(item.getVehicleNum() + "辆可用");
    }
}
