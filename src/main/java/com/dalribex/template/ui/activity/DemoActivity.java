/*
 * Demo screen with a sliding-up panel over a map container. onCreate binds the views, sets the
 * panel's anchor and collapses it, then shows TimeHomeRentalDialogFragment in fl_content_map with
 * this activity as its MapCallback controller. setScrollView links the given ScrollView's touches
 * and the panel's state changes through the shared canDragPanel flag. That flag decides whether a
 * touch on the scroll view is consumed. setScrollView uses slidingLayout, so it must run after
 * onCreate has bound the views.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.callback.MapCallback;
import com.dalribex.template.fragment.TimeHomeRentalDialogFragment;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout;

public class DemoActivity extends FragmentActivity implements MapCallback {

    /**
     * Tag for the Logger calls in the panel slide listener.
     */
    String logTag = "DemoActivity";

    RelativeLayout itemLayout;
    FrameLayout mapContainer;
    SlidingUpPanelLayout slidingLayout;
    RecyclerView titleRecycler;
    ImageView closeMapButton;
    LinearLayout dragView;
    ImageButton locationButton;
    TextView rentalCarText;

    private ScrollView scrollView;

    /**
     * The argument v is unused. This must run after setContentView, or the findViewById lookups
     * fail.
     */
    public void bindView(View v) {
        itemLayout = (RelativeLayout) findViewById(IdRes2.rl_item);
        mapContainer = (FrameLayout) findViewById(IdRes2.fl_content_map);
        slidingLayout = (SlidingUpPanelLayout) findViewById(IdRes2.sliding_layout);
        titleRecycler = (RecyclerView) findViewById(IdRes2.recyclerview_title);
        closeMapButton = (ImageView) findViewById(IdRes2.iv_close_map);
        dragView = (LinearLayout) findViewById(IdRes2.dragview);
        locationButton = (ImageButton) findViewById(IdRes2.btn_show_location);
        rentalCarText = (TextView) findViewById(IdRes2.tv_rental_car);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.demo);
        bindView(null);
        // The panel starts COLLAPSED; the 0.7f anchor gives the ANCHORED stop that the state
        // listener below handles.
        slidingLayout.setAnchorPoint(0.7f);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        showRentalDialog();

    }

    private void showRentalDialog() {
        TimeHomeRentalDialogFragment fragment = new TimeHomeRentalDialogFragment();
        fragment.setPanelController(this);
        fragment.switchFragment(this, fragment, IdRes2.fl_content_map);
    }

    /**
     * Returned by the scroll view's touch listener. True consumes the touch so the ScrollView does
     * not scroll; false lets it scroll. Only the EXPANDED state and an upward move at the top set
     * it to false.
     */
    public boolean canDragPanel = true;

    @Override
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Y of the last ACTION_DOWN in view coordinates; it is reset to 0 on ACTION_UP.
            public float touchY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Gestures are inspected only while EXPANDED. In other states the flag is returned
                // as the state listener last set it, which is true for ANCHORED, COLLAPSED and
                // DRAGGING.
                if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchY = motionEvent.getY();
                            System.out.println("点击 view.getScrollY()=" + motionEvent.getY());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int scrollY = view.getScrollY();
                            int height = view.getHeight();
                            // A ScrollView holds one child, so child 0's measured height is the
                            // full content height.
                            int scrollViewMeasuredHeight = DemoActivity.this.scrollView.getChildAt(0).getMeasuredHeight();
                            if (scrollY == 0) {
                                System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                                // Example: down at y=300, move to y=250 gives -50, so the finger
                                // moved up at the top and the ScrollView gets the touch; a
                                // downward move keeps it consumed.
                                if (motionEvent.getY() - touchY < 0) {
                                    System.out.println("向上滚动 view.getScrollY()=" + scrollY);
                                    canDragPanel = false;
                                } else {
                                    System.out.println("向下滚动 view.getScrollY()=" + scrollY);
                                    canDragPanel = true;
                                }
                            }

                            // The bottom-of-content check only logs; it never changes
                            // canDragPanel.
                            if ((scrollY + height) == scrollViewMeasuredHeight) {
                                System.out.println("滑动到了底部 scrollY=" + scrollY);
                                System.out.println("滑动到了底部 height=" + height);
                                System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            touchY = 0;
                            System.out.println("抬起 view.getScrollY()=" + motionEvent.getY());
                            break;
                    }
                }
                return canDragPanel;
            }
        });
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                Logger.d(logTag, "onPanelSlide, offset " + v);
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState panelState, SlidingUpPanelLayout.PanelState panelState1) {
                // For ANCHORED, COLLAPSED and DRAGGING the content scrolls back to the top and
                // touches are consumed again. EXPANDED hands touches to the scroll view instead.
                if (panelState1 == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    DemoActivity.this.scrollView.fullScroll(ScrollView.FOCUS_UP);
                    Logger.d(logTag, "onPanelStateChanged ANCHORED");
                    canDragPanel = true;
                } else if (panelState1 == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    DemoActivity.this.scrollView.fullScroll(ScrollView.FOCUS_UP);
                    canDragPanel = true;
                    Logger.d(logTag, "onPanelStateChanged COLLAPSED");
                } else if (panelState1 == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    DemoActivity.this.scrollView.fullScroll(ScrollView.FOCUS_UP);
                    canDragPanel = true;
                    Logger.d(logTag, "onPanelStateChanged DRAGGING");
                } else if (panelState1 == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    canDragPanel = false;
                    Logger.d(logTag, "onPanelStateChanged EXPANDED");
                }
            }
        });

    }


}
