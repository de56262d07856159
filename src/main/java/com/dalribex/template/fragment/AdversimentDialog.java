package com.dalribex.template.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalribex.template.AppResources;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.ui.activity.WebActivity;
import com.dalribex.template.widget.viewpager.CarPagerAdapterBase;
import com.zalleria.library.ApiConfig;

import java.util.List;

/**
 * The home screen's advert popup: the advert pictures in a pager. Tapping a picture that has a
 * link opens the link in the web screen; the close icon dismisses the popup.
 */
public class AdversimentDialog extends Dialog {
    private final Activity activity;
    private final List<AdveriseBean.DataBean.ListBean> adverts;

    private AdversimentDialog(Activity activity, List<AdveriseBean.DataBean.ListBean> adverts) {
        super(activity, AppResources.StyleRes.customdialog);
        this.activity = activity;
        this.adverts = adverts;
    }

    /** The adverts given all have an image URL. */
    public static AdversimentDialog newInstance(Activity activity, List<AdveriseBean.DataBean.ListBean> adverts) {
        return new AdversimentDialog(activity, adverts);
    }

    /** Shows the dialog unless the activity is already closing. */
    public void showDialog(Activity activity, AdversimentDialog dialog) {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.dialog_adversiment);
        setCanceledOnTouchOutside(true);
        findViewById(AppResources.IdRes2.iv_adversiment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((ViewPager) findViewById(AppResources.IdRes2.vp_adversiment)).setAdapter(new CarPagerAdapterBase() {
            @Override
            public int getCount() {
                return adverts.size();
            }

            @Override
            public View instantiateView(ViewGroup container, int position) {
                final AdveriseBean.DataBean.ListBean advert = adverts.get(position);
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Image paths and links are relative to the API server, as on the start screen.
                Glide.with(activity).load(ApiConfig.baseHost + "/" + advert.getAndroidImgUrl()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(advert.getImglink())) {
                            dismiss();
                            WebActivity.start(activity, ApiConfig.baseHost + advert.getImglink());
                        }
                    }
                });
                return imageView;
            }
        });
    }
}
