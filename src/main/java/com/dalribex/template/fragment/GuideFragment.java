/*
 * Builds one page of the first-launch guide from a page position. newInstance stores the position
 * in the arguments, and onCreateView reads it back to choose the matching entry of the three
 * parallel arrays for the image, title and text.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;

/**
 * One of the four pages of the first-launch guide: finding a car, opening it, returning it and
 * paying.
 */
public class GuideFragment extends Fragment {

    /**
     * IMAGES, TITLES and CONTENTS are parallel: index i of each belongs to page i, so all three
     * must keep the same length and order.
     */
    private static final int[] IMAGES = {AppResources.DrawableRes.car1, AppResources.DrawableRes.ic_open_lock,
            AppResources.DrawableRes.huanche, AppResources.DrawableRes.zhifuchenggong};
    private static final String[] TITLES = {"找车", "用车", "还车", "付款"};
    private static final String[] CONTENTS = {"在地图上选择网点和车辆，一键下单",
            "到达车辆旁，蓝牙或网络一键开门", "停入还车网点，拍照后锁门还车", "行程结束后在线支付，查看账单"};

    /**
     * The position is kept in the arguments rather than a field, so it survives the system
     * recreating the fragment.
     */
    public static GuideFragment newInstance(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_guide, container, false);
        // Relies on the arguments newInstance puts in. The position must be 0 to 3, or the array
        // reads below throw ArrayIndexOutOfBoundsException.
        int position = getArguments().getInt("position");
        ((ImageView) view.findViewById(AppResources.IdRes2.iv_guide)).setImageResource(IMAGES[position]);
        ((TextView) view.findViewById(AppResources.IdRes2.tv_guide_title)).setText(TITLES[position]);
        ((TextView) view.findViewById(AppResources.IdRes2.tv_guide_content)).setText(CONTENTS[position]);
        return view;
    }
}
