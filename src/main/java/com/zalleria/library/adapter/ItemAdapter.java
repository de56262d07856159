package com.zalleria.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalleria.library.holder.ViewHolder;

import java.util.List;

/**
 * A list adapter over a List, with one layout for every row. Subclasses bind a row in convert, or in
 * convertWithPosition when they need the row's position.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> data;
    private final int layoutId;

    public ItemAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item);

    /** Binds the row at position; by default it calls convert. */
    public void convertWithPosition(ViewHolder holder, T item, int position) {
        convert(holder, item);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertWithPosition(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
