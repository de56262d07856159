/*
 * Supplies the three fixed rows of the photo picker dialog: take a photo, choose from the phone
 * album, and cancel. A row's position is its index into items, and getItemId returns that index
 * unchanged.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.template.AppResources;

/**
 * 图片选择Dialog的适配器
 */
public class PhotoPickerAdapter extends BaseAdapter {

    private Context context;
    private String[] items = {"拍照", "从手机相册选择", "取消"};

    public PhotoPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new centered text row is inflated on every call, so no view
        // is reused.
        View layout = View.inflate(context, AppResources.LayoutRes.item_textview_center, null);
        TextView tvShow = (TextView) layout.findViewById(AppResources.IdRes2.tv_member_item_photo);
        tvShow.setText(items[position]);
        return layout;
    }

}
