/*
 * Right-side menu panel that hides itself by shifting its RelativeLayout margins up by its own
 * height and slides back into place to open. The constructor inflates the menu items, wires their
 * clicks and starts the panel INVISIBLE. On the first changed layout after attach, onLayout
 * records the height and parks the panel off the top. openDrawer animates the margins to 0 over
 * 500 ms, animateCloseDrawer animates them back, and closeDrawer jumps straight to the hidden
 * offset. The drawerOpen and animating flags gate these calls. Item clicks map to indexes 1 to 5,
 * and the listener is called after a close has begun.
 */
package com.dalribex.template.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.zalleria.library.util.Logger;

public class RightMenuPanelView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = RightMenuPanelView.class.getSimpleName();
    /**
     * One decelerating interpolator shared by the open and close animators.
     */
    private final Interpolator interpolator;
    /**
     * Height captured in onLayout and used as the hide offset. It stays 0 until the first changed
     * layout after attach.
     */
    private int panelHeight;
    /**
     * Logical state, flipped as soon as open or close is requested, before any animation finishes.
     */
    private boolean drawerOpen;
    /**
     * True from an animation's start until it ends or is cancelled. While set, openDrawer and
     * animateCloseDrawer return without effect.
     */
    private boolean animating;
    /**
     * Re-armed on every attach and detach, so the next changed layout re-reads the height and
     * parks the panel again.
     */
    private boolean layoutPending;
    /**
     * A single params object, mutated in place by every method and animator. Setting it assumes
     * the parent is a RelativeLayout.
     */
    private RelativeLayout.LayoutParams layoutParams;

    // fields set by callers
    private OnMenuItemSelectedListener listener;

    // widgets
    private TextView guzhangText;
    private RelativeLayout xuncheLayout;
    private TextView xuncheText;
    private TextView shuangshanText;
    private TextView huancheText;
    private TextView yijianText;
    private TextView quxiaoText;
    private LinearLayout quxiaoLayout;


    /**
     * Callback interface that notifies clients when a menu item is selected.
     */
    public interface OnMenuItemSelectedListener {
        /**
         * Receives 1 to 5, as mapped in onClick.
         */
        public void onMenuItemSelected(int menuItemIndex);
    }

    public RightMenuPanelView(Context context) {
        this(context, null);
    }

    public RightMenuPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightMenuPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        interpolator = new DecelerateInterpolator();
        drawerOpen = false;
        animating = false;
        layoutPending = true;

        // The panel takes focus itself only when no descendant wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // The screen size is read only for the log line.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Logger.log(TAG, "RightMenuPanelView. " + width + ", " + height);

        // With attachToRoot true the returned view is this panel. Because onClick maps it to no
        // index, taps on the background are consumed without effect and are not passed to views
        // beneath.
        View panel = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.pop_right_menu_panel, this, true);
        panel.setFocusableInTouchMode(true);
        panel.setClickable(true);
        panel.setOnClickListener(this);

        guzhangText = (TextView) findViewById(AppResources.IdRes2.tvGuzhang);
        xuncheText = (TextView) findViewById(AppResources.IdRes2.tvXunche);
        shuangshanText = (TextView) findViewById(AppResources.IdRes2.tvShuangshan);
        xuncheLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rlXunche);
        huancheText = (TextView) findViewById(AppResources.IdRes2.tvHuanche);
        yijianText = (TextView) findViewById(AppResources.IdRes2.tvYijian);
        quxiaoText = (TextView) findViewById(AppResources.IdRes2.tvQuxiao);
        quxiaoLayout = (LinearLayout) findViewById(AppResources.IdRes2.llQuxiao);

        guzhangText.setOnClickListener(this);
        xuncheText.setOnClickListener(this);
        shuangshanText.setOnClickListener(this);
        huancheText.setOnClickListener(this);
        yijianText.setOnClickListener(this);
        quxiaoText.setOnClickListener(this);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // INVISIBLE rather than GONE, so the panel is still laid out and onLayout can measure its
        // height before the first open.
        setVisibility(View.INVISIBLE);
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener l) {
        listener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Never intercepts, so touches always reach the item views.
        return false;
    }

    @Override
    public void onClick(View v) {
        Logger.log(TAG, "onClick. " + v.toString());
        int clickid = -1;
        if (v == guzhangText) {
            clickid = 1;
        } else if (v == xuncheText | v == shuangshanText) {
            clickid = 2;
        } else if (v == huancheText) {
            clickid = 3;
        } else if (v == yijianText) {
            clickid = 4;
        } else if (v == quxiaoText) {
            clickid = 5;
        }
        if (clickid != -1) {
            // Index 3 closes without animation and the others animate. In both cases the listener
            // fires right after, while an animated close may still be running.
            if (clickid == 3) {
                closeDrawer();
            } else {
                animateCloseDrawer();
            }
            if (listener != null) {
                listener.onMenuItemSelected(clickid);
            }
        }
    }


    // EVENT HANDLERS

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on the first changed layout after attach. For example, a height of 600 gives
        // top -600 and bottom 600, which shifts the panel fully above its place.
        if (changed && layoutPending) {
            layoutPending = false;

            panelHeight = getHeight();

            layoutParams.bottomMargin = panelHeight;
            layoutParams.topMargin = -panelHeight;
            // setMargins writes the same top and bottom values again, with left and right set to
            // 0.
            layoutParams.setMargins(0, -panelHeight, 0, panelHeight);
            // Triggers another layout. Clearing layoutPending first stops this block from running
            // again.
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        layoutPending = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        layoutPending = true;
    }


    /**
     * Opens the drawer with an animation.
     */
    public void openDrawer() {
        // Becomes visible even when the call then returns early.
        if (getVisibility() == View.INVISIBLE) {
            this.setVisibility(View.VISIBLE);
        }
        if (drawerOpen || animating) {
            return;
        }
        drawerOpen = true;
        Logger.log(TAG, "openDrawer. " + layoutParams.bottomMargin);
        // A bottom margin of 0 means the panel is already in place, so it is only marked open.
        if (layoutParams.bottomMargin == 0) {
            return;
        }
        layoutParams.bottomMargin = panelHeight;
        layoutParams.topMargin = -panelHeight;
        layoutParams.setMargins(0, -panelHeight, 0, panelHeight);
        // The bottom margin is panelHeight minus the animated value. With a height of 600 and a
        // value of 150, the margins are top -450 and bottom 450, and they reach 0 at the end.
        ValueAnimator va = ValueAnimator.ofInt(0, panelHeight);
        va.setDuration(500);
        va.setInterpolator(interpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                int bottommargin = panelHeight - value;
                layoutParams.bottomMargin = bottommargin;
                layoutParams.topMargin = -bottommargin;
                layoutParams.setMargins(0, -bottommargin, 0, bottommargin);
                setLayoutParams(layoutParams);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        va.start();
    }

    /**
     * Closes the drawer immediately.
     */
    public void closeDrawer() {
        // While an animation runs, this clears the animating flag and returns, so a following call
        // can close the panel.
        if (!drawerOpen || animating) {
            animating = false;
            return;
        }
        drawerOpen = false;
        Logger.log(TAG, "closeDrawer. " + layoutParams.bottomMargin);
        // Already parked at the hidden offset, so nothing moves.
        if (layoutParams.bottomMargin == panelHeight) {
            return;
        }
        // Jumps to the hidden offset with no animation.
        layoutParams.bottomMargin = panelHeight;
        layoutParams.topMargin = -panelHeight;
        layoutParams.setMargins(0, -panelHeight, 0, panelHeight);
        setLayoutParams(layoutParams);
    }

    /**
     * 带退出动画地关闭抽屉
     */
    public void animateCloseDrawer() {
        if (!drawerOpen || animating) {
            return;
        }
        drawerOpen = false;
        Logger.log(TAG, "closeDrawer. " + layoutParams.bottomMargin);
        if (layoutParams.bottomMargin == panelHeight) {
            return;
        }
        // Resets to 0 so the first frame starts from the fully shown position.
        layoutParams.bottomMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.setMargins(0, 0, 0, 0);
        // Here the animated value is the bottom margin itself. A value of 300 at a height of 600
        // gives top -300 and bottom 300, which is half hidden.
        ValueAnimator va = ValueAnimator.ofInt(0, panelHeight);
        va.setDuration(500);
        va.setInterpolator(interpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                int bottommargin = value;
                layoutParams.bottomMargin = bottommargin;
                layoutParams.topMargin = -bottommargin;
                layoutParams.setMargins(0, -bottommargin, 0, bottommargin);
                setLayoutParams(layoutParams);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        va.start();
    }

    /**
     * @return whether or not the drawer is currently open
     */
    public boolean isDrawerOpen() {
        // Reports the requested state, which can be true while the open animation is still moving.
        return drawerOpen;
    }

    public void setItemQuxiaoVisibility(int visibility) {
        quxiaoLayout.setVisibility(visibility);
    }

    public void setSpeakType(String type) {
        // Only "2" shows shuangshanText. Any other value, null included, shows xuncheText.
        if ("2".equals(type)) {
            shuangshanText.setVisibility(VISIBLE);
            xuncheText.setVisibility(GONE);
        } else {
            xuncheText.setVisibility(VISIBLE);
            shuangshanText.setVisibility(GONE);
        }
    }
}
