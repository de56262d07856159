/*
 * Exercises the two invoice request screens against the API server that the StandInTest base holds
 * in api. Each test logs a user in and seeds paid orders. It then starts a screen with the amount
 * and the '&'-joined order ids as extras, fills the form and submits. Finally it checks the toast
 * and the last invoice the server recorded. ApplyInvoiceActivity1 hosts an electronic and a paper
 * fragment, reached through InvoiceActivity2Test.page. ApplyInvoiceActivity is a single paper
 * form, filled through its decor view.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.fragment.ElectronicInvoiceFragment;
import com.dalribex.template.fragment.PaperInvoiceFragment;
import com.dalribex.template.ui.activity.ApplyInvoiceActivity;
import com.dalribex.template.ui.activity.ApplyInvoiceActivity1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The invoice forms: electronic (by email), paper, and the single paper form ApplyInvoiceActivity. */
public class ApplyInvoiceActivityTest extends StandInTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver,
     * with print off.
     */
    private final AppDriver driver = new AppDriver(false);

    /**
     * Both forms read the same two extras: fapiao_jine holds the amount as a two-decimal string,
     * and orderid holds the order ids joined by '&', such as "C&B&D".
     */
    private Intent extras(Class<?> screen, String amount, String orderIds) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("fapiao_jine", amount).putExtra("orderid", orderIds);
    }

    /**
     * Read only after waitUntil has seen the success toast, so the last entry is the invoice this
     * test just submitted.
     */
    private JSONObject lastInvoice() {
        return api.state.invoices.get(api.state.invoices.size() - 1);
    }

    @Test
    public void electronicInvoiceGoesToACheckedEmail() {
        // The user id returned by the login goes to threeOrders, so the seeded orders belong to
        // the logged-in user.
        InvoiceActivity2Test.threeOrders(this, AccountFixture.user(api));
        ApplyInvoiceActivity1 screen = driver.start(ApplyInvoiceActivity1.class, extras(ApplyInvoiceActivity1.class, "170.00", "C&B"));
        View form = InvoiceActivity2Test.page(screen, ElectronicInvoiceFragment.class);
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_invoice_name, "张三");
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_invoice_nashuibianhao, "310101199001011234");
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_email_adress, "zhangsan");
        InvoiceActivity2Test.submit(form);
        // The address "zhangsan" has no domain part and is refused with a toast; the same form is
        // then refilled and submitted again.
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_email_adress, "zhangsan@example.com");
        InvoiceActivity2Test.submit(form);
        // The success toast shows only once the server has answered, so the test polls instead of
        // idling a fixed time.
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // On the recorded invoice, openInvoiceType "1" marks the electronic kind, address holds
        // the email, and money is the amount extra unchanged.
        assertEquals("1", lastInvoice().getString("openInvoiceType"));
        assertEquals("zhangsan@example.com", lastInvoice().getString("address"));
        assertEquals("170.00", lastInvoice().getString("money"));
        assertEquals(View.GONE, screen.findViewById(AppResources.IdRes.invoice_tabs).getVisibility());
    }

    /** Free shipping from the channel's billAmount (200) on, as shown and as sent, on both paper forms. */
    @Test
    public void shippingIsFreeFromTheThresholdOn() {
        InvoiceActivity2Test.threeOrders(this, AccountFixture.user(api));
        // Order D adds a paid 30 under the same user. Both tabbed starts pass the same ids,
        // "C&B&D", and differ only in the amount, so the amount extra alone decides the shipping
        // text.
        AccountFixture.paidOrder(api, api.state.users.get(AccountFixture.PHONE).getString("id"), "D", 30, InvoiceActivity2Test.at(3, 14));
        ApplyInvoiceActivity1 tabs = driver.start(ApplyInvoiceActivity1.class, extras(ApplyInvoiceActivity1.class, "200.00", "C&B&D"));
        // At exactly 200.00 the paper fragment shows free shipping; at 199.99, one cent below, it
        // shows cash on delivery instead.
        assertTrue(AccountFixture.shows(InvoiceActivity2Test.page(tabs, PaperInvoiceFragment.class), "免邮"));
        ApplyInvoiceActivity1 below = driver.start(ApplyInvoiceActivity1.class, extras(ApplyInvoiceActivity1.class, "199.99", "C&B&D"));
        assertTrue(AccountFixture.shows(InvoiceActivity2Test.page(below, PaperInvoiceFragment.class), "货到付款"));

        // The single paper form gets the threshold amount too; it is now the driver's current
        // screen, so screen() reads its texts.
        ApplyInvoiceActivity single = driver.start(ApplyInvoiceActivity.class, extras(ApplyInvoiceActivity.class, "200.00", "C&B&D"));
        assertTrue(driver.screen().contains("[免邮]"));
        View form = single.getWindow().getDecorView();
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_invoice_name, "张三");
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_invoice_nashuibianhao, "310101199001011234");
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_contact_man, "张三");
        // On this paper form, et_email_adress takes the postal address, not an email.
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_email_adress, "上海市黄浦区人民大道200号");
        // A five-digit zip code is refused with a toast, and the six-digit one on the retry
        // passes.
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_zipcode, "20000");
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_mobile, "13900000000");
        InvoiceActivity2Test.submit(form);
        assertEquals("请输入正确的邮编", ShadowToast.getTextOfLatestToast());
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_zipcode, "200000");
        InvoiceActivity2Test.submit(form);
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // payType "0" is recorded for this 200.00 submission, and orderId keeps the '&'-joined ids
        // as given.
        assertEquals("0", lastInvoice().getString("payType"));
        assertEquals("C&B&D", lastInvoice().getString("orderId"));
    }

    /** A contact longer than the 10-character cap keeps its first 10 characters. */
    @Test
    public void contactLongerThanTheCapIsCut() {
        // Only the login is needed here: the test never submits, so no orders are seeded.
        AccountFixture.user(api);
        ApplyInvoiceActivity single = driver.start(ApplyInvoiceActivity.class, extras(ApplyInvoiceActivity.class, "200.00", "C&B&D"));
        View form = single.getWindow().getDecorView();
        // Eleven characters are typed; the field keeps the first ten and a toast states the cap.
        InvoiceActivity2Test.fill(form, AppResources.IdRes.et_contact_man, "张三李四王五赵六孙七周");
        assertEquals("张三李四王五赵六孙七", ((TextView) form.findViewById(AppResources.IdRes.et_contact_man)).getText().toString());
        assertEquals("不超过10个字", ShadowToast.getTextOfLatestToast());
    }
}
