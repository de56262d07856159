/*
 * Feeds a list of picked car images, each row showing an image and a close icon that removes it.
 * Up to 10 slots are shown, and while fewer than 10 images are held, a trailing slot shows a
 * placeholder bitmap decoded once in the constructor, with its close icon hidden. getCount,
 * getBitmapBean and getView share one rule for which position is the placeholder.
 * RemoveClickListener edits the held list in place and then asks for a redraw.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.CarBitmapBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护图片显示适配器
 */
public class CarAdapter extends BaseAdapter {
    private List<CarBitmapBean> bitmaps;
    private LayoutInflater inflater;
    /**
     * Placeholder decoded from shangc; getBitmapBean returns it for the slot after the last real
     * image, or for every slot when the list is empty.
     */
    private CarBitmapBean carBitmapBean;

    public CarAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        bitmaps = new ArrayList<CarBitmapBean>();
        Bitmap ba = BitmapFactory.decodeResource(context.getResources(), AppResources.DrawableRes.shangc);
        carBitmapBean = new CarBitmapBean();
        carBitmapBean.setImgBit(ba);

    }

    /**
     * 设置图片列表
     */
    public void setBitmaps(List<CarBitmapBean> bitmaps) {
        // Keeps the caller's list itself, not a copy, so removals made through the close icon also
        // change the caller's list.
        this.bitmaps = bitmaps;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 0 images give 1 slot (the placeholder only), 3 images give 4 slots, and 10 or
        // more give 10, so images past the tenth are never shown.
        if (bitmaps.size() == 0) {
            return 1;
        }
        if (bitmaps.size() >= 10) {
            return 10;
        }
        return bitmaps.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getBitmapBean(position);
    }

    public CarBitmapBean getBitmapBean(int position) {
        if (bitmaps.size() == 0) {
            return carBitmapBean;
        }

        // The slot at index size is the placeholder: with 3 images, position 3 returns
        // carBitmapBean while positions 0 to 2 return real images.
        if (position == bitmaps.size()) {
            if (position > 9) {
                return bitmaps.get(position);
            } else {
                return carBitmapBean;
            }
        } else {
            return bitmaps.get(position);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CarViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.LayoutRes.item_maintain_car, null);
            holder = new CarViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(AppResources.IdRes2.iv_img);
            holder.closeView = (ImageView) convertView.findViewById(AppResources.IdRes2.iv_close_load_pic);
            convertView.setTag(holder);
        } else {
            holder = (CarViewHolder) convertView.getTag();
        }
        CarBitmapBean bean = this.getBitmapBean(position);
        if (bean != null)
            holder.imageView.setImageBitmap(bean.getImgBit());

        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarAdapter.this.notifyDataSetChanged();
            }
        });

        // The close icon is hidden on the placeholder slot, because invisible views take no
        // clicks, but it keeps its layout space; every other slot shows it. It is set on every
        // bind because convertView may come from a row that had the other state.
        holder.closeView.setVisibility(View.VISIBLE);
        if (position == bitmaps.size()) {
            if (position > 9) {
                holder.closeView.setVisibility(View.VISIBLE);
            } else {
                holder.closeView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.closeView.setVisibility(View.VISIBLE);
        }
        // Each bind gives the icon a listener holding the current position, so a reused view
        // removes the item it now shows.
        holder.closeView.setOnClickListener(new RemoveClickListener(position));
        return convertView;
    }

    class CarViewHolder {
        ImageView imageView;
        ImageView closeView;

    }

    /**
     * 点击事件监听器自定义类
     */
    private class RemoveClickListener implements View.OnClickListener {
        private int position;// 位置

        public RemoveClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // 移除数据源
            if (bitmaps != null && bitmaps.size() > 0) {
                // The int argument makes this remove by index, so the image at this row's position
                // is dropped.
                bitmaps.remove(position);
                CarAdapter.this.notifyDataSetChanged();
            }

        }
    }

}
