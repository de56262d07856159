/*
 * Shows full-screen zoomable photos from a list of URLs passed in the intent extra "urls", with a
 * row of dot indicators for the pages. onCreate reads the "flag" extra and the list, and builds
 * the views only when the list is non-empty. initViews sets the title from flag and adds one dot
 * per URL, with the first dot enabled. It then attaches PhotoPagerAdapter and a PageChangeListener
 * that moves the enabled state between dots. The adapter creates one PhotoView per page and loads
 * its image with Glide.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.zalleria.library.view.gesture.PhotoView;

import java.util.List;

/**
 * 图片展示
 */
public class ImageShowActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = ImageShowActivity.class.getSimpleName();
    private ViewPager viewPager;
    /**
     * Image URLs in page order; the list size sets both the page count and the number of dots.
     */
    private List<String> urls;

    /**
     * Index of the dot currently enabled; it starts at 0 to match the first dot, which initViews
     * enables.
     */
    private int currentPosition = 0;

    private LinearLayout pointsLayout;

    private String flag;
    private TextView titleView;
    private ImageView backButton;


    /**
     * On create.
     * @param savedInstanceState
     *            the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_image_show);
        setToolBarVisible(View.GONE);
        flag = getIntent().getStringExtra("flag");
        urls = getIntent().getStringArrayListExtra("urls");
        // With a null or empty list, initViews is skipped, so no adapter, dots, title or back
        // listener are set.
        if (urls != null && urls.size() > 0) {
            initViews();
        }
    }

    private void initViews() {
        pointsLayout= (LinearLayout) findViewById(AppResources.IdRes2.llPoints);
        viewPager = (ViewPager) findViewById(AppResources.IdRes2.view_pager);
        titleView= (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        backButton= (ImageView) findViewById(AppResources.IdRes2.iv_back);
        // Flag "1" and flag "2" pick the two titles; any other value leaves the layout's own title
        // text.
        if(flag.equals("1")){
            titleView.setText("网点实景");
        }else if(flag.equals("2")){
            titleView.setText("车辆实景");
        }
        Drawable guanbi= getResources().getDrawable(AppResources.DrawableRes.guanbi);
        backButton.setImageDrawable(guanbi);
        backButton.setOnClickListener(this);
        // Dots are made in page order, so dot i belongs to page i. For example, three URLs give
        // three dots with only the first enabled.
        for (int i = 0; i < urls.size(); i++) {
            ImageView img = new ImageView(this);
            img.setBackgroundResource(AppResources.DrawableRes.point_selector);
            if (i == 0) {
                img.setEnabled(true);
            } else {
                img.setEnabled(false);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 10 dp is converted to pixels by screen density; at density 2.0 this gives a 20 px
            // gap to the left of each dot.
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            pointsLayout.addView(img, layoutParams);
        }
        viewPager.setAdapter(new PhotoPagerAdapter(
                getApplicationContext(), urls));
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==AppResources.IdRes2.iv_back){
            finish();
        }
    }

    class   PageChangeListener implements  ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Turns off the dot of the page being left, turns on the new one, then records the new
            // index. For example, going from page 0 to page 2 disables dot 0 and enables dot 2.
            pointsLayout.getChildAt(currentPosition).setEnabled(false);
            pointsLayout.getChildAt(position).setEnabled(true);
            currentPosition = position;
        }

    }

    /**
     * As a static nested class it keeps no reference to the activity, only the context and list
     * passed to it.
     */
    static class PhotoPagerAdapter extends PagerAdapter {


        private final Context context;
        private final List<String> imageUrls;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself serves as the key object; isViewFromObject compares it by
            // identity and destroyItem removes it.
            View page = loadPageView(container, position);
            return page;
        }

        /**
         * Instantiates a new photo pager adapter.
         *
         * @param context            the context
         * @param imageUrls the image url list
         */
        public PhotoPagerAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        /**
         * 为指定位置创建用于展示图片的view
         *
         * @param position the index
         * @return the view
         */
        @SuppressWarnings("deprecation")
        public View loadPageView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(context);
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Glide decodes the URL as a bitmap and crops it to fill the view. The launcher icon
            // shows while loading and on failure.
            Glide.with(context).load(imageUrls.get(position)).asBitmap()
                    .centerCrop().placeholder(AppResources.MipmapRes.ic_launcher)
                    .error(AppResources.MipmapRes.ic_launcher)
                    .into(photoView);
            // Adding the view to the container is the adapter's job in instantiateItem; the pager
            // does not add it.
            container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
