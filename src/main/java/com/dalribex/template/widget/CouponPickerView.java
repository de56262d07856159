/*
 * Draws a vertical wheel of coupon amounts and lets the user drag it to pick one. The list itself
 * is rotated so that the selected coupon stays at a fixed index near the middle. setData and
 * setSelected position it there, each drag past half an item spacing moves an end element to the
 * other end, and scrollOffset only holds the leftover pixel shift. On release a Timer task posts
 * to a Handler every 10 ms, and the handler eases scrollOffset back to zero and then reports the
 * centered coupon through OnSelectListener. Drawing waits until onMeasure has sized the items.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalribex.template.bean.CouponListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 优惠券的选择
 */
public class CouponPickerView extends View {

    /**
     * Rotated in place by moveFirstToEnd and moveLastToFront; setData stores the caller's list
     * reference, so that list is reordered as well.
     */
    private List<CouponListBean.DataEntity.ListEntity> coupons;

    /**
     * Created in init and again on attach if a detach cleared it; cancelled and set to null on
     * detach.
     */
    private Timer timer;
    /**
     * The running settle animation, or null when none is running; the handler relies on this null
     * to notify only once per settle.
     */
    private ScrollTask scrollTask;

    private Paint paint;

    private int viewHeight; // 控件高度
    private int viewWidth;// 控件宽度

    // 显示字体大小
    private float itemHeight = 80;
    /**
     * Both are replaced in onMeasure: itemHeight becomes a sixth of the view height and
     * halfItemHeight half of that, so a 600 px view gives 100 and 50.
     */
    private float halfItemHeight = 40;

    /**
     * Alpha range for the text: the centered item gets 255, and items a quarter of the view height
     * or more from the center fall to 120.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private int textColor = 0x333333;

    /**
     * Stays at coupons.size() / 2 once data is set, because dragging rotates the list instead of
     * moving this index.
     */
    public int selectedIndex; // 选中项在列表中的位置

    /**
     * Vertical shift of the whole wheel in pixels; during a drag it is pulled back by one item
     * spacing each time it passes half a spacing.
     */
    private float scrollOffset = 0; // 滚动偏移
    private float lastTouchY; // 最后一次触摸事件

    /**
     * Guards onDraw, since the view and item sizes are unknown before the first measure.
     */
    private boolean measured = false;

    private OnSelectListener onSelectListener;

    public CouponPickerView(Context context) {
        super(context);
        init();
    }

    public CouponPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private void notifySelected() {
        // Passes both the centered coupon's amount text and the coupon itself.
        if (onSelectListener != null)
            onSelectListener.onItemSelected(coupons.get(selectedIndex).getCouponMoney(), coupons.get(selectedIndex));
    }

    public void setData(List<CouponListBean.DataEntity.ListEntity> couponList) {
        this.coupons = couponList;
        // The middle index is the one later rotations aim to keep selected; an empty list gives 0,
        // and nothing is drawn then.
        selectedIndex = coupons.size() / 2;
        invalidate();
    }

    /**
     * Rotates the list so that the element at the given index ends up at size / 2, moving
     * selectedIndex along with it. Example: with five coupons and selected 4, distance is 2 - 4 =
     * -2, so the first element moves to the end twice and the chosen coupon, now at index 2, is
     * centered.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        int distance = coupons.size() / 2 - selectedIndex;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                moveLastToFront();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * Selects the first coupon whose amount equals the given text; if none matches, the wheel is
     * left as it is.
     */
    public void setSelected(String couponMoney) {
        for (int i = 0; i < coupons.size(); ++i) {
            if (TextUtils.equals(coupons.get(i).getCouponMoney(), couponMoney)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Shifts every element one place toward the front, so on screen the items move up by one; used
     * when dragging upward.
     */
    private void moveFirstToEnd() {
        CouponListBean.DataEntity.ListEntity first = coupons.get(0);
        coupons.remove(0);
        coupons.add(first);
    }

    /**
     * The inverse of moveFirstToEnd: the last coupon becomes the first, used when dragging
     * downward.
     */
    private void moveLastToFront() {
        CouponListBean.DataEntity.ListEntity last = coupons.get(coupons.size() - 1);
        coupons.remove(coupons.size() - 1);
        coupons.add(0, last);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = this.getMeasuredHeight();
        viewWidth = this.getMeasuredWidth();
        // Six item heights fit in the view; drawn items are spaced 1.4 item heights apart
        // (halfItemHeight * 2.8).
        itemHeight = viewHeight / 6.0f;
        halfItemHeight = itemHeight / 2.0f;
        measured = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null)
            timer = new Timer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollTask = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called by both constructors; the list starts empty, so onDraw and dragging do nothing until
     * setData.
     */
    private void init() {
        timer = new Timer();
        coupons = new ArrayList<>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured || coupons.isEmpty())
            return;
        drawCenterItem(canvas);

    }

    /**
     * Draws the selected coupon at the center, shifted by scrollOffset, then every coupon above
     * and below it. At offset 0 the center text is one itemHeight tall with alpha 255.
     */
    private void drawCenterItem(Canvas canvas) {
        // 绘制选中的中心项目
        float scale = calcScale(viewHeight / 4.0f, scrollOffset);
        float textSize = halfItemHeight + (itemHeight - halfItemHeight) * scale;
        paint.setTextSize(textSize);
        int alpha = (int) (minAlpha + (maxAlpha - minAlpha) * scale);
        paint.setAlpha(alpha);
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the midpoint of the top and bottom font metrics from y puts the text's
        // vertical center, not its baseline, on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        String couponMoney = coupons.get(selectedIndex).getCouponMoney();
        if (!TextUtils.isEmpty(couponMoney))
            canvas.drawText(couponMoney, x, baseline,
                    paint);
        else
            canvas.drawText("", x, baseline,
                    paint);

        // 依次绘制上面的项目
        for (int i = 1; selectedIndex - i >= 0; i++)
            drawItem(canvas, i, -1);
        // 依次绘制下面的项目
        for (int i = 1; (selectedIndex + i) < coupons.size(); i++)
            drawItem(canvas, i, 1);
    }

    /**
     * Draws the coupon that is position steps from the center in the given direction (-1 above, +1
     * below). Its distance is position times 1.4 item heights plus the drag shift. For a 600 px
     * view with no drag, the first neighbour sits 140 px away and scales by 1 - (140/150)^2 ≈
     * 0.13, giving text size about 56 and alpha about 137.
     */
    private void drawItem(Canvas canvas, int position, int direction) {
        float itemScrollOffset = scrollOffset * direction
                + halfItemHeight * 2.8f * position;
        float scale = calcScale(viewHeight / 4.0f, itemScrollOffset);

        float textSize = halfItemHeight + (itemHeight - halfItemHeight) * scale;
        paint.setTextSize(textSize);
        int alpha = (int) (minAlpha + (maxAlpha - minAlpha) * scale);
        paint.setAlpha(alpha);
        float y = (float) (viewHeight / 2.0 + direction * itemScrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        String couponMoney = coupons.get(selectedIndex + direction * position)
                .getCouponMoney();
        if (!TextUtils.isEmpty(couponMoney))
            canvas.drawText(couponMoney, (float) (viewWidth / 2.0), baseline, paint);
        else
            canvas.drawText("", (float) (viewWidth / 2.0), baseline, paint);
    }

    /**
     * Returns 1 at zero offset and falls with the square of offset/height, clamped at 0. Items at
     * or beyond height pixels from the center (a quarter of the view) therefore draw at the
     * minimum size and alpha.
     */
    private float calcScale(float height, float offset) {
        double scale = 1.0 - Math.pow(offset / height, 2);

        return (float) (scale < 0 ? 0 : scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
        }
        return true;
    }

    /**
     * A new touch stops any settle animation, so the finger takes over from the current offset.
     */
    private void handleTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void handleTouchMove(MotionEvent event) {
        if (coupons.isEmpty())
            return;
        // When the offset passes half a spacing (70 px for a 600 px view), the list rotates and
        // the offset jumps back a full 140 px spacing. An offset of 75 becomes -65, which is
        // exactly where the new center item was already drawn, so the picture stays continuous.
        scrollOffset += event.getY() - lastTouchY;
        if (scrollOffset > halfItemHeight * 2.8f / 2) {
            moveLastToFront();
            scrollOffset -= halfItemHeight * 2.8f;
        } else if (scrollOffset < -halfItemHeight * 2.8f / 2) {
            moveFirstToEnd();
            scrollOffset += halfItemHeight * 2.8f;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void handleTouchUp(MotionEvent event) {
        // A release with no shift ends without a settle and without notifying the listener.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        // Replaces any running task, then fires at once and every 10 ms on the Timer's thread; the
        // task only posts messages, so the offset changes happen in the handler.
        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * Created on the thread that constructs the view, so every settle step and the listener call
     * run on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Checking scrollTask before notifying keeps messages that were already queued before
            // the cancel from notifying again.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // Moves the offset 2 px toward zero per tick: an offset of 7 steps to 5, 3 and 1,
                // and the next tick sets it to 0 and notifies.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2;
            }
            invalidate();
        }
    };

    /**
     * Posts one empty message per tick; all state changes stay in the handler.
     */
    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * Receives the centered coupon's amount text and its bean after each settle.
     */
    public interface OnSelectListener {
        void onItemSelected(String selected, CouponListBean.DataEntity.ListEntity couponBean);
    }
}
