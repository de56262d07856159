/*
 * Tests CommentActivity, the order review screen, on an order that ReturnPayFixture sets up as
 * paid. quiet() runs after the screen opens and after a submit, before anything is checked. text
 * and shown read a view's text and visibility. One test submits a bad review and checks the result
 * code and the stored score and text. The other seeds a review first and checks the screen shows
 * it without letting it be edited.
 */
package com.dalribex.template;

import static com.dalribex.template.ReturnPayFixture.quiet;
import static com.dalribex.template.ReturnPayFixture.shown;
import static com.dalribex.template.ReturnPayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.ui.activity.CommentActivity;

import org.junit.Test;

/** Reviewing an order: CommentActivity as the pay result screen opens it. */
public class CommentActivityTest extends StandInTest {

    /**
     * The order id goes in the "orderid" extra, the way the pay result screen opens the review.
     */
    private static CommentActivity open(AppDriver driver, String orderId) {
        CommentActivity screen = driver.start(CommentActivity.class, ReturnPayFixture.intent(CommentActivity.class, "orderid", orderId));
        quiet();
        return screen;
    }

    @Test
    public void badReviewWithTextIsSubmitted() {
        String orderId = ReturnPayFixture.orderPaid(api);
        AppDriver driver = new AppDriver(false);
        CommentActivity screen = open(driver, orderId);
        driver.tap("差评");
        ((EditText) screen.findViewById(R.id.et_comment_content)).setText("车内有异味");
        // Five characters typed give "5/120", the typed count against the cap.
        assertEquals("5/120", text(screen, R.id.comment_count));
        driver.tap("提交评价");
        quiet();
        // Submitting sets result code 1011 and finishes the screen.
        assertEquals(1011, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        JSONObject order = ReturnPayFixture.order(api, orderId);
        // The bad-review choice is stored on the order as score "1", with the typed text as
        // evaluation.
        assertEquals("1", order.getString("score"));
        assertEquals("车内有异味", order.getString("evaluation"));
    }

    @Test
    public void reviewedOrderIsShownReadOnly() {
        String orderId = ReturnPayFixture.orderPaid(api);
        // The review is written into the order record before the screen opens, so the screen loads
        // an order that is already reviewed.
        ReturnPayFixture.order(api, orderId).fluentPut("score", "5").fluentPut("evaluation", "车很干净");
        AppDriver driver = new AppDriver(false);
        CommentActivity screen = open(driver, orderId);
        assertEquals("评价", text(screen, R.id.tv_title_top));
        assertEquals("车很干净", text(screen, R.id.tv_comment_content));
        RadioButton good = screen.findViewById(R.id.rb_comment_haoping);
        // Score "5" checks the good-review button but leaves it disabled; the input and the submit
        // button are hidden.
        assertTrue(good.isChecked());
        assertFalse(good.isEnabled());
        assertFalse(shown(screen, R.id.tv_comment_commit));
        assertFalse(shown(screen, R.id.et_comment_content));
    }
}
