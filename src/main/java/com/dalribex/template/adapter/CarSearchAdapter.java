/*
 * Backs a list of place search results in which each row shows a PoiInfo's name, with the search
 * keyword highlighted, and its address. The list and keyword are fixed at construction. setPois
 * swaps the list and asks the attached list view to redraw. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dalribex.template.AppResources;
import com.dalribex.template.widget.KeywordTextView;

import java.util.List;

/**
 * 搜索结果适配器
 */

public class CarSearchAdapter extends BaseAdapter {

    private Context context;
    private int layoutId;
    private List<PoiInfo> poiList;
    private String keyword;//关键字

    public CarSearchAdapter(Context context, int layout, List<PoiInfo> poiList,
                            String keyword) {
        super();
        this.context = context;
        this.layoutId = layout;
        this.poiList = poiList;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // Reads the current list on every call, so after setPois the count follows the new list.
        return poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return getPoi(position);
    }

    public PoiInfo getPoi(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot, not a particular place, and
        // changes meaning after setPois.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a brand-new row is inflated and searched for its two text views; a recycled row
        // gets them back from its tag, so findViewById runs once per row view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, null);
            holder = new ViewHolder();
            holder.nameView = (KeywordTextView) view.findViewById(AppResources.IdRes2.tv_park_name);
            holder.addressView = (KeywordTextView) view.findViewById(AppResources.IdRes2.tv_park_adress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PoiInfo poi = getPoi(position);
        if (poi != null) {
            // Only the name gets the keyword colored with the fixed green; the address is set as
            // plain text.
            holder.nameView.highlightKeyword(poi.name,keyword,Color.parseColor("#00b578"));
            holder.addressView.setText(poi.address);
        }
        return view;
    }

    public void setPois(List<PoiInfo> list) {
        this.poiList = list;
        // Without this call the list view would keep drawing rows from the old list and the old
        // count.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        KeywordTextView nameView;
        KeywordTextView addressView;
    }
}
