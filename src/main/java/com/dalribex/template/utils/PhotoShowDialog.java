/*
 * Shows a list of image URLs as a swipeable gallery in a dialog, with one indicator dot per image.
 * The constructor stores the list and the title type. onCreate inflates the layout, and bindViews
 * builds the dots and attaches the pager adapter and the page listener. The adapter loads each
 * page through Glide and opens PhotoViewActivity with that page's URL on tap, while the page
 * listener uses currentIndex to move the enabled state from one dot to the next.
 */
package com.dalribex.template.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.ui.activity.ImageShowActivity;
import com.dalribex.template.ui.activity.PhotoViewActivity;
import com.dalribex.template.widget.MyImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class PhotoShowDialog extends Dialog {

    private static final String tag = ImageShowActivity.class.getSimpleName();
    private ViewPager viewPager;

    private List<String> photoUrls;
    private Context context;
    private LinearLayout pointsLayout;
    private int currentIndex = 0;
    private String type;
    private TextView titleView;
    private ImageView closeButton;


    public PhotoShowDialog(Context context, int themeResId, List<String> photoList, String type) {
        super(context, themeResId);
        this.context = context;
        this.type = type;
        // A null list becomes an empty one, so the dialog shows no pages and no dots instead of
        // failing on size().
        if (photoList != null) {
            this.photoUrls = photoList;
        } else {
            this.photoUrls = new ArrayList<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.activity_image_show, null);
        bindViews(layout);
        setContentView(layout);
        super.onCreate(savedInstanceState);
    }

    private void bindViews(View layout) {
        closeButton = (ImageView) layout.findViewById(AppResources.IdRes2.iv_back);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) layout.findViewById(AppResources.IdRes2.tv_title_top);
        // Type "1" and type "2" each pick one of two fixed titles, and any other value keeps the
        // layout's text; equals is called on type, so it must not be null.
        if (type.equals("1")) {
            titleView.setText("网点实景");
        } else if (type.equals("2")) {
            titleView.setText("车辆实景");
        }
        pointsLayout = (LinearLayout) layout.findViewById(AppResources.IdRes2.llPoints);
        viewPager = (ViewPager) layout.findViewById(AppResources.IdRes2.view_pager);
        // One dot is added per URL in page order, so a dot's index equals its page index; only the
        // first starts enabled, matching the pager's first page 0.
        for (int i = 0; i < photoUrls.size(); i++) {
            ImageView point = new ImageView(context);
            point.setBackgroundResource(AppResources.DrawableRes.point_selector);
            point.setEnabled(i == 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 10dp gap is converted to pixels, e.g. 30px at a density of 3.
            params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            pointsLayout.addView(point, params);
        }
        // The adapter gets the application context, so Glide ties its loads to the application
        // rather than to this dialog.
        viewPager.setAdapter(new PhotoPagerAdapter(context.getApplicationContext(), photoUrls));
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void show() {
        // Touching outside the window closes the dialog.
        setCanceledOnTouchOutside(true);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The ViewPager asks for pages as it needs them. Each page's view is also its key object,
     * which isViewFromObject compares by identity and destroyItem removes.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private final Context context;
        private final List<String> photoUrls;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiatePhoto(container, position);
        }

        public PhotoPagerAdapter(Context context, List<String> photoUrls) {
            this.context = context;
            this.photoUrls = photoUrls;
        }

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        @SuppressWarnings("deprecation")
        public View instantiatePhoto(ViewGroup container, final int position) {
            // The view is inflated against the container so it gets its layout params, but it is
            // not attached; addView below attaches it.
            View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.photo, container, false);
            final MyImageView photoView = (MyImageView) view.findViewById(AppResources.IdRes2.photoview);
            // A click anywhere on the page opens the full image for this position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openPhoto(position);
                }
            });
            // Both listener callbacks return false, so Glide still puts the bitmap or the error
            // image into photoView itself; on success the scale type is also set to centre crop.
            Glide.with(context)
                    .load(photoUrls.get(position))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(AppResources.MipmapRes.ic_launcher)
                    .error(AppResources.MipmapRes.ic_launcher)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(photoView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // This assumes the dots are the only children of pointsLayout, so that currentIndex
            // and position point at the dots for the old and the new page.
            pointsLayout.getChildAt(currentIndex).setEnabled(false);
            pointsLayout.getChildAt(position).setEnabled(true);
            currentIndex = position;
        }
    }

    private void openPhoto(int position) {
        // The viewer is started with the dialog's own context, not the adapter's application
        // context.
        String url = photoUrls.get(position);
        PhotoViewActivity.start(context, url);
    }


}
