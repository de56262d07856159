/*
 * Wraps a layout in a FrameLayout with a Toolbar layered over it. The content is pushed down by
 * the theme's action bar height unless the theme overlays the action bar. The constructor builds
 * the container, then adds the content, then inflates the toolbar. setToolbarVisibility later
 * hides or restores the toolbar and works out the content's top margin again. Callers show
 * getContainer() as the view and use getToolbar() to set up the bar.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalribex.template.AppResources;

/**
 * Toolbar 容器工具
 *
 */
public class ToolbarContainer {

    /**
     * Index 0 is read as the overlay flag and index 1 as the bar size, so this order must match
     * the reads below.
     */
    private static int[] ATTRS = {
            AppResources.AttrRes.windowActionBarOverlay,
            AppResources.AttrRes.actionBarSize
    };

    private Context context;
    private LayoutInflater inflater;

    private FrameLayout container;
    private View contentView;

    private Toolbar toolbar;

    /**
     * The content is added before the toolbar, so the toolbar is the later FrameLayout child and
     * is drawn on top.
     */
    public ToolbarContainer(Context ctx, int viewLayoutResId) {
        this.context = ctx;
        inflater = LayoutInflater.from(this.context);
        // 初始化 容器
        initContainer();
        // 初始化 contentView
        inflateContent(viewLayoutResId);
        // 初始化 toolbar
        initToolbar();
    }

    private void initContainer() {
        container = new FrameLayout(this.context);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
    }

    public void setToolbarVisibility(int visibility) {
        // GONE frees the toolbar's space by clearing the margin, and INVISIBLE hides the toolbar
        // but keeps the gap. Any other value restores the margin taken from the theme.
        if (visibility == View.GONE) {
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.topMargin = 0;
            contentView.setLayoutParams(contentParams);
            if (toolbar != null) {
                toolbar.setVisibility(visibility);
            }
        } else if (visibility == View.INVISIBLE) {
            if (toolbar != null) {
                toolbar.setVisibility(visibility);
            }
        } else {
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            TypedArray actionBarStyle = context.getTheme().obtainStyledAttributes(ATTRS);
            boolean windowActionBarOverlay = actionBarStyle.getBoolean(0, false);
            // When the theme sets no bar size, the library's default action bar height is used;
            // the float result is truncated to whole pixels.
            int actionBarSize = (int) actionBarStyle.getDimension(1, (int) context.getResources().getDimension(AppResources.DimenRes.abc_action_bar_default_height_material));
            actionBarStyle.recycle();
            contentParams.topMargin = windowActionBarOverlay ? 0 : actionBarSize;
            contentView.setLayoutParams(contentParams);
            toolbar.setVisibility(visibility);
        }
    }

    public FrameLayout getContainer() {
        return container;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    private void initToolbar() {
        // With a root given, inflate attaches the layout to the container and returns the
        // container, so the toolbar is searched for among the container's children.
        View toolbarLayout = inflater.inflate(AppResources.LayoutRes.layout_toolbar, container);
        toolbar = (Toolbar) toolbarLayout.findViewById(AppResources.IdRes2.toolbar);
    }

    private void inflateContent(int viewLayoutResId) {
        contentView = inflater.inflate(viewLayoutResId, null);
        // The content view gets padding for system bars such as the status bar.
        contentView.setFitsSystemWindows(true);
        FrameLayout.LayoutParams contentParams = createContentParams();
        container.addView(contentView, contentParams);
    }

    @NonNull
    private FrameLayout.LayoutParams createContentParams() {
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray actionBarStyle = context.getTheme().obtainStyledAttributes(ATTRS);
        boolean windowActionBarOverlay = actionBarStyle.getBoolean(0, false);
        int actionBarSize = (int) actionBarStyle.getDimension(1, (int) context.getResources().getDimension(AppResources.DimenRes.abc_action_bar_default_height_material));
        actionBarStyle.recycle();
        // e.g. a 56dp bar at density 3 gives a 168px top margin; with the overlay on, the content
        // starts at the top, under the toolbar.
        if (!windowActionBarOverlay) {
            contentParams.topMargin = actionBarSize;
        } else {
            contentParams.topMargin = 0;
        }
        return contentParams;
    }

}
