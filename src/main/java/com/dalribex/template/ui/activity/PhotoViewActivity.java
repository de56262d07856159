/*
 * Shows one picture full screen in a PhotoView, which handles zoom and pan. The picture's address
 * arrives as the "url" extra set by start, and Glide loads it in bindView; the back button closes
 * the screen.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.zalleria.library.view.gesture.PhotoView;

/**
 * One picture of the photo browser (网点实景 / 车辆实景), full screen, to zoom and move.
 */
public class PhotoViewActivity extends BaseActivity {

    /**
     * Callers pass only the address; the screen needs nothing else to show the picture.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_photo_view);
        setToolBarVisible(View.GONE);
        bindView(null);
    }

    @Override
    public void bindView(View view) {
        PhotoView photoView = (PhotoView) findViewById(AppResources.IdRes2.photo_view);
        // While the image loads, and if loading fails, the launcher icon stands in its place.
        Glide.with(this).load(getIntent().getStringExtra("url"))
                .placeholder(AppResources.MipmapRes.ic_launcher)
                .error(AppResources.MipmapRes.ic_launcher)
                .into(photoView);
        findViewById(AppResources.IdRes2.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
