/*
 * Binds one row per return-car parking spot: name, address, distance, remaining spaces and a
 * "查看实景" button. The picture paths pic1 to pic3 are joined to ApiRequest.baseUrl into a list for
 * each row, which a click listener passes to PhotoShowDialog. The button is hidden when no path is
 * set. Each text field is either set or cleared on every bind because item views are reused.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.utils.PhotoShowDialog;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;
import commonlibrary.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 还车停车点适配器
 */
public class ParkingLotAdapter extends ItemAdapter<ReturnCarBean.DataBean> {
    private Context context4;

    public ParkingLotAdapter(Context context, List<ReturnCarBean.DataBean> data, int layoutId) {
        super(context, data, layoutId);
        context4 = context;
    }

    @Override
    public void convert(ViewHolder holder, ReturnCarBean.DataBean item) {
        TextView tv_stop_pot = (TextView) holder.findView(AppResources.IdRes2.tv_stop_pot);//停车点名字
        TextView tv_stop_detail = (TextView) holder.findView(AppResources.IdRes2.tv_stop_detail);//停车地址
        TextView tv_juli = (TextView) holder.findView(AppResources.IdRes2.tv_juli);//距离
        TextView parking_num = (TextView) holder.findView(AppResources.IdRes2.parking_num);//还剩几个停车位
        TextView tv_pic_parkinglot = (TextView) holder.findView(AppResources.IdRes2.tv_pic_parkinglot);//查看实景

        String name = item.getName();
        String position = item.getPosition();
        String distance = item.getDistance();
        String img1 = item.getPic1();
        String img2 = item.getPic2();
        String img3 = item.getPic3();
        boolean inside = item.isInside();
        String remainSiteNum = item.getRemainSiteNum();

        if (!TextUtils.isEmpty(name)) {
            tv_stop_pot.setText(name);
        } else {
            tv_stop_pot.setText("");
        }
        if (!TextUtils.isEmpty(position)) {
            tv_stop_detail.setText(position);
        } else {
            tv_stop_detail.setText("");
        }
        //距离
        if (inside) {
            tv_juli.setText("0m");
        } else {
            if (!TextUtils.isEmpty(distance)) {
                int indexjuli = distance.indexOf(".");
                // Keeps the integer part without rounding ("125.7" shows "125m"); a value with no
                // '.' is shown whole.
                String substringjuli = indexjuli < 0 ? distance : distance.substring(0, indexjuli);
                tv_juli.setText(substringjuli + "m");
            } else {
                tv_juli.setText("");
            }
        }

        //图片
        final List<String> pictures = new ArrayList<>();
        // The list is built fresh on each bind and captured by the listener below, so a reused
        // button opens the pictures of the row it now shows. It holds 0 to 3 URLs in pic1, pic2,
        // pic3 order and skips empty paths, so a row with only pic2 set gives one entry.
        if (!TextUtils.isEmpty(img1)) {
            // The URL is baseUrl followed directly by the path, with no separator added.
            String substring = ApiRequest.baseUrl + img1;
            pictures.add(substring);
        }
        if (!TextUtils.isEmpty(img2)) {
            String substring = ApiRequest.baseUrl + img2;
            pictures.add(substring);
        }
        if (!TextUtils.isEmpty(img3)) {
            String substring = ApiRequest.baseUrl + img3;
            pictures.add(substring);
        }
        //查看实景点击
        if (pictures != null && pictures.size() > 0) {
            tv_pic_parkinglot.setVisibility(View.VISIBLE);
            tv_pic_parkinglot.setBackgroundDrawable(ContextCompat.getDrawable(context4, AppResources.DrawableRes.shape_shijing_bg_yes));
            tv_pic_parkinglot.setText("查看实景");
            // Each bind sets a new listener, which replaces the one left on a reused view.
            tv_pic_parkinglot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PhotoShowDialog(context4, AppResources.StyleRes.activityAnimation, pictures, "1").show();
                }
            });
        } else {
            //没有实景图片
            tv_pic_parkinglot.setVisibility(View.GONE);
        }

        // An empty value clears the recycled view's earlier text, as do empty name and position
        // above.
        if (!TextUtils.isEmpty(remainSiteNum)) {
            parking_num.setText(remainSiteNum + "个");
        } else {
            parking_num.setText("");
        }
    }

}
