package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalribex.template.ui.activity.InvoiceActivity;
import com.dalribex.template.ui.activity.InvoiceActivity2;
import com.dalribex.template.ui.activity.InvoiceDetailActivity;
import com.dalribex.template.ui.activity.InvoiceHistoryActivity;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The invoices applied for (InvoiceHistoryActivity's fragment), an invoice's detail, and InvoiceActivity. */
public class InvoiceHistoryActivityTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    @Test
    public void historyOpensFromTheOrderChoiceAndAnInvoiceShowsItsDetail() {
        String userId = AccountFixture.user(api);
        InvoiceActivity2Test.threeOrders(this, userId);
        // A paper application for order C, with a postal address and payType "1". The detail
        // checks below expect those values back.
        StandInTest.post(api, "/customerInvoice/invoiceAdd", "customerid", userId, "orderId", "C", "money", "120.00",
                "inname", "某某科技有限公司", "address", "上海市黄浦区人民大道200号", "contacts", "张三", "mobile", "13900000000",
                "postalCode", "200000", "invioceContent", "租车费", "payType", "1");
        // The application for order B carries openInvoiceType "1" and an email address; the
        // history row shows it as 电子发票 (electronic invoice).
        StandInTest.post(api, "/customerInvoice/invoiceAdd", "customerid", userId, "orderId", "B", "money", "50.00",
                "inname", "张三", "address", "zhangsan@example.com", "invioceContent", "租车费", "openInvoiceType", "1");
        driver.start(InvoiceActivity2.class, new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity2.class));
        driver.tap("开票历史");
        InvoiceHistoryActivity history = (InvoiceHistoryActivity) driver.follow(2000);
        // History loads after the screen opens, so the test waits for the first row before reading
        // the list.
        waitUntil(() -> driver.screen().contains("[¥120.00]"));
        assertTrue(driver.screen().contains("[张三 电子发票  申请中] [¥50.00]"));

        AccountFixture.tapRow(((PullToRefreshListView) history.findViewById(AppResources.IdRes.refresh_invoice_history))
                .getRefreshableView(), "¥120.00");
        // Tapping the 120.00 row opens InvoiceDetailActivity, which must show the name, payment
        // choice, postal code and 申请中 (applying) status.
        assertEquals(InvoiceDetailActivity.class, driver.follow(2000).getClass());
        String detail = driver.screen();
        assertTrue(detail, detail.contains("[¥120.00]") && detail.contains("[某某科技有限公司]") && detail.contains("[货到付款]")
                && detail.contains("[200000]") && detail.contains("[申请中]"));
    }

    @Test
    public void invoiceActivityOpensTheOrderChoice() {
        AccountFixture.user(api);
        InvoiceActivity screen = driver.start(InvoiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class));
        assertEquals(InvoiceActivity2.class, driver.follow(2000).getClass());
        assertTrue(screen.isFinishing());
    }
}
