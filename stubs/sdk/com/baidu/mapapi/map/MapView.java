package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain view that holds a BaiduMap, which keeps what
 * is drawn on it. Child 0 is the (blank) map surface, child 1 the logo spot; a shown info window's
 * view is added on top, so its texts are on screen.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final ImageView logo;
    private View infoView;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        logo = new ImageView(context);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.BOTTOM));
        map = new BaiduMap(this);
    }

    /** A custom style and zoom controls change nothing on the blank surface. */
    public static void setMapCustomEnable(boolean enable) {
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void setLogoPosition(LogoPosition position) {
        ((LayoutParams) logo.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logo.requestLayout();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onViewShown();
    }

    /** Puts the info window's view (or its image) over the map centre, or removes it for null. */
    void showInfoView(final InfoWindow window) {
        if (infoView != null && infoView.getParent() == this) {
            removeView(infoView);
        }
        infoView = null;
        if (window == null) {
            return;
        }
        View view = window.getView();
        if (view == null && window.getBitmapDescriptor() != null) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(window.getBitmapDescriptor().getBitmap());
            if (window.getListener() != null) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.getListener().onInfoWindowClick();
                    }
                });
            }
            view = image;
        }
        if (view != null && view.getParent() == null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            infoView = view;
        }
    }

    int widthForMath() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int heightForMath() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
