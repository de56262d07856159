/*
 * Lists payment methods, each row with an icon, a name and a selection mark. setCharges and
 * setSelectedIndex both store their value and then call notifyDataSetChanged, so the list redraws
 * after either call. getView shows the mark only on the row whose position equals selectedIndex,
 * so at most one row is marked.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.ChargeBean;

import java.util.List;

public class ChargeAdapter extends BaseAdapter {
    private List<ChargeBean> charges;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first row is marked until setSelectedIndex is called; a value outside
     * the list marks no row.
     */
    private int selectedIndex; // 选中的支付方式

    public ChargeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置支付列表
     */
    public void setCharges(List<ChargeBean> charges) {
        // Stores the caller's list reference; later changes to that list show up only after the
        // next redraw.
        this.charges = charges;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的充值方式
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setCharges is called, gives 0 rows, so getCharge's null path is not
        // reached through getView.
        return charges == null ? 0 : charges.size();
    }

    @Override
    public Object getItem(int position) {
        return getCharge(position);
    }

    public ChargeBean getCharge(int position) {
        return charges == null ? null : charges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.LayoutRes.item_charge_list, null);
            holder = new ChargeViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(AppResources.IdRes2.iv_icon);
            holder.nameView = (TextView)convertView.findViewById(AppResources.IdRes2.tv_name);
            holder.radioView = (ImageView)convertView.findViewById(AppResources.IdRes2.rb_charge);
            convertView.setTag(holder);
        } else {
            holder = (ChargeViewHolder)convertView.getTag();
        }
        ChargeBean bean = this.getCharge(position);
        if (bean != null) {
            holder.iconView.setImageResource(bean.getIcon());
            holder.nameView.setText(bean.getName());
            // Visibility is set both ways on each bind because a reused view may still carry the
            // mark from another row; INVISIBLE keeps the mark's layout space.
            if (selectedIndex == position) {
                holder.radioView.setVisibility(View.VISIBLE);
            } else {
                holder.radioView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    class ChargeViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView radioView;
    }
}
