/*
 * Checks the invoice order choice: paid orders grouped by month, ticked rows adding up to a total,
 * select-all, and the paper invoice form of ApplyInvoiceActivity1. The static helpers seed orders,
 * find rows and fragments, and fill or submit the form; InvoiceHistoryActivityTest reuses them.
 * The h1200dp qualifier gives a tall screen so enough rows are laid out as children for `tick` and
 * the row counts.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.fragment.PaperInvoiceFragment;
import com.dalribex.template.ui.activity.ApplyInvoiceActivity1;
import com.dalribex.template.ui.activity.InvoiceActivity2;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;

/** Choosing paid orders to invoice, by month, the total of those chosen, and applying for a paper invoice. */
@Config(qualifiers = "h1200dp")
public class InvoiceActivity2Test extends StandInTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver(false);

    /**
     * Noon of the given day in 2025, in the system zone, as epoch milliseconds. For example, at(3,
     * 10) is 2025-03-10 12:00 local time.
     */
    static long at(int month, int day) {
        return LocalDateTime.of(2025, month, day, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Three paid orders of userId: 30 in February, 50 and 120 in March (listed newest first). */
    static void threeOrders(StandInTest test, String userId) {
        AccountFixture.paidOrder(test.api, userId, "A", 30, at(2, 20));
        AccountFixture.paidOrder(test.api, userId, "B", 50, at(3, 10));
        AccountFixture.paidOrder(test.api, userId, "C", 120, at(3, 12));
    }

    /**
     * The inner list of the pull-to-refresh view, whose children are the laid-out order rows.
     */
    static ListView rows(InvoiceActivity2 screen) {
        return ((PullToRefreshListView) screen.findViewById(AppResources.IdRes2.refresh_invoice)).getRefreshableView();
    }

    /** Ticks the check box of the order row that shows the text. */
    static void tick(ListView list, String text) {
        // Searches only the rows laid out as children, so an order scrolled out of view counts as
        // not shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AccountFixture.shows(list.getChildAt(i), text)) {
                list.getChildAt(i).findViewById(AppResources.IdRes2.img_check_box).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Waits until the adapter is set and at least three rows exist, so callers can tick right
     * away.
     */
    static InvoiceActivity2 open(AppDriver driver) {
        InvoiceActivity2 screen = driver.start(InvoiceActivity2.class, new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity2.class));
        waitUntil(() -> rows(screen).getAdapter() != null && rows(screen).getChildCount() >= 3);
        return screen;
    }

    /**
     * Matches the exact class, so a subclass of kind is not found. The fragment's view may be null
     * if it has not been created yet.
     */
    static <T extends Fragment> View page(FragmentActivity screen, Class<T> kind) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == kind) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    static void fill(View form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    /** Taps the form's "提交申请" button (the ripple frame hands its listener to the button). */
    static void submit(View form) {
        ((ViewGroup) form.findViewById(AppResources.IdRes.ripple_findpwd_confrim)).getChildAt(0).performClick();
    }

    private JSONObject lastInvoice() {
        return api.state.invoices.get(api.state.invoices.size() - 1);
    }

    @Test
    public void ticksTwoOrdersAndAppliesForAPaperInvoice() {
        threeOrders(this, AccountFixture.user(api));
        InvoiceActivity2 screen = open(driver);
        // `driver.screen()` renders the texts in brackets. Orders are grouped under month headers,
        // newest month first.
        assertTrue(driver.screen().contains("[(满200包邮)]"));
        assertTrue(driver.screen().contains("[2025-03] [小型电动车/沪A10001]"));
        assertTrue(driver.screen().contains("[2025-02]"));
        tick(rows(screen), "¥120.0");
        tick(rows(screen), "¥30.0");
        // Ticking 120 and 30 gives a total of 150.00. The 50 order stays unticked.
        assertTrue(driver.screen().contains("[150.00]"));
        driver.tap("下一步");
        ApplyInvoiceActivity1 apply = (ApplyInvoiceActivity1) driver.follow(2000);
        // The ticked order ids are passed on joined by "&", here C then A.
        assertEquals("C&A", apply.getIntent().getStringExtra("orderid"));

        driver.tap("纸质发票");
        View form = page(apply, PaperInvoiceFragment.class);
        assertEquals("货到付款", ((TextView) form.findViewById(AppResources.IdRes.txt_fapiao_fukuanfangshi)).getText().toString());
        // Chooses the company header, which brings up the name and tax number fields filled below.
        form.findViewById(AppResources.IdRes.img_gongsi_taitou).performClick();
        fill(form, AppResources.IdRes.et_invoice_name, "某某科技有限公司");
        fill(form, AppResources.IdRes.et_invoice_nashuibianhao, "91310000MA1FL0000X");
        fill(form, AppResources.IdRes.et_contact_man, "张三");
        fill(form, AppResources.IdRes.et_mobile, "13900000000");
        fill(form, AppResources.IdRes.et_email_adress, "上海市黄浦区人民大道200号");
        fill(form, AppResources.IdRes.et_zipcode, "200000");
        submit(form);
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("C&A", lastInvoice().getString("orderId"));
        // The api receives the ticked total as a string with two decimals, and payType "1" for the
        // cash-on-delivery choice shown on the form.
        assertEquals("150.00", lastInvoice().getString("money"));
        assertEquals("1", lastInvoice().getString("payType"));
        assertEquals("1", lastInvoice().getString("inviocetype"));
        // After a successful submit, the form's page shows its no-data view.
        assertEquals(View.VISIBLE, form.findViewById(AppResources.IdRes.ndv_invoice_nodata).getVisibility());
    }

    /** After a reload of page 1 (here on coming back) the total and select-all start again from none. */
    @Test
    public void totalAndSelectAllFollowTheListWhenItReloads() {
        String userId = AccountFixture.user(api);
        // Twelve orders of 10 each. Page 1 shows 10 rows, so select-all totals 100.00 and a pull
        // up adds the other 2.
        for (int i = 1; i <= 12; i++) {
            AccountFixture.paidOrder(api, userId, "O" + i, 10, at(3, i));
        }
        // Built through a controller rather than the driver, so the test can later drive the
        // activity through stop and restart.
        ActivityController<InvoiceActivity2> controller = Robolectric.buildActivity(InvoiceActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity2.class)).setup();
        InvoiceActivity2 screen = controller.get();
        driver.current = screen;
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(AppResources.IdRes2.refresh_invoice);
        waitUntil(() -> AccountFixture.rows(list) == 10);
        View selectAll = screen.findViewById(AppResources.IdRes2.img_select_all);
        selectAll.performClick();
        assertTrue(driver.screen().contains("[100.00]"));
        AccountFixture.pullUp(list);
        waitUntil(() -> AccountFixture.rows(list) == 12);

        // Coming back reloads page 1. The test waits for the count to leave 12 and expects 10 rows
        // with the total back at 0.00.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> AccountFixture.rows(list) != 12);
        assertEquals(10, AccountFixture.rows(list));
        assertTrue(driver.screen().contains("[0.00]"));
        // Select-all toggles: a first click ticks every row for 100.00, and a second click clears
        // them to 0.00.
        selectAll.performClick();
        assertTrue(driver.screen().contains("[100.00]"));
        selectAll.performClick();
        assertTrue(driver.screen().contains("[0.00]"));
    }
}
