/*
 * Tests the message list against api.state.messages. The tests rely on AccountFixture.user leaving
 * a logged-in user whose list shows the two titles 欢迎使用 and 用车提醒. Cases act through the screen,
 * then check screen text together with the stored messages' readstatus or the number of stored
 * messages. The paging and badge cases count list rows and read the home map's badge text.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.home.Home;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.WebsiteLetterActivity;
import com.dalribex.template.ui.activity.WebsiteLetterDetailActivity;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The site messages: the list, a message's detail, swipe to delete, read all. */
public class WebsiteLetterActivityTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    /**
     * Returns only once the first message title shows, so callers start with the list loaded.
     */
    private WebsiteLetterActivity open() {
        WebsiteLetterActivity screen = driver.start(WebsiteLetterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebsiteLetterActivity.class));
        waitUntil(() -> driver.screen().contains("[欢迎使用]"));
        return screen;
    }

    static ListView rows(WebsiteLetterActivity screen) {
        // tapRow and the row counts need the inner ListView that the pull-to-refresh view wraps.
        return ((PullToRefreshListView) screen.findViewById(AppResources.IdRes.swip_list)).getRefreshableView();
    }

    /**
     * Returns the first stored message with this title, or null. A getString call on a null result
     * throws.
     */
    private JSONObject message(String title) {
        for (JSONObject message : api.state.messages) {
            if (message.getString("title").equals(title)) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void aMessageOpensItsDetailAndIsMarkedRead() {
        AccountFixture.user(api);
        WebsiteLetterActivity screen = open();
        assertTrue(driver.screen().contains("[未读] [欢迎使用]"));
        AccountFixture.tapRow(rows(screen), "欢迎使用");
        assertEquals(WebsiteLetterDetailActivity.class, driver.follow(2000).getClass());
        waitUntil(() -> driver.screen().contains("[注册成功，送您两张优惠券，已放入您的账户。]"));
        assertEquals("1", message("欢迎使用").getString("readstatus"));
    }

    @Test
    public void swipeDeletesAMessage() {
        AccountFixture.user(api);
        open();
        driver.tap("删除");
        // Two messages before the delete, so one should remain on the server.
        waitUntil(() -> api.state.messages.size() == 1);
        // Lets the list redraw before its text is read.
        driver.idle(200);
        assertFalse(driver.screen().contains("[用车提醒]"));
        assertTrue(driver.screen().contains("[欢迎使用]"));
    }

    @Test
    public void readAllMarksEveryMessageRead() {
        AccountFixture.user(api);
        open();
        driver.tap("全部已读");
        // "确定" confirms the dialog that "全部已读" opens.
        driver.tap("确定");
        waitUntil(() -> !driver.screen().contains("[未读]"));
        assertEquals("1", message("欢迎使用").getString("readstatus"));
        assertEquals("1", message("用车提醒").getString("readstatus"));
    }

    @Test
    public void pagesOfTenAndComingBackAddsNoRows() {
        String userId = AccountFixture.user(api);
        for (int i = 0; i < 10; i++) {
            api.state.messages.add(0, new JSONObject().fluentPut("id", "m" + i).fluentPut("userId", userId)
                    .fluentPut("title", "通知" + i).fluentPut("content", "内容" + i).fluentPut("readstatus", "1"));
        }
        ActivityController<WebsiteLetterActivity> controller = Robolectric.buildActivity(WebsiteLetterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebsiteLetterActivity.class)).setup();
        WebsiteLetterActivity screen = controller.get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(AppResources.IdRes.swip_list);
        // the list asks for page 1 on creation and again on resume: both replies come before the pull
        waitUntil(() -> AccountFixture.rows(list) == 10 && api.paths().stream().filter("/message/list"::equals).count() == 2);
        driver.idle(300);
        AccountFixture.pullUp(list);
        waitUntil(() -> AccountFixture.rows(list) == 12);
        // Runs the screen through pause, stop, restart, start and resume, which asks for page one
        // again.
        controller.pause().stop().restart().start().resume();
        // Waits for the count to change from 12 before the exact value is checked.
        waitUntil(() -> AccountFixture.rows(list) != 12);
        assertEquals(10, AccountFixture.rows(list));
    }

    /** Reading a message lowers the home map's unread badge; reading one read before does not. */
    @Test
    public void theHomeMapBadgeFollowsTheMessagesRead() {
        Home.reset();
        String userId = AccountFixture.user(api);
        api.state.messages.add(new JSONObject().fluentPut("id", "m0").fluentPut("userId", userId)
                .fluentPut("title", "已读通知").fluentPut("content", "内容").fluentPut("readstatus", "1"));
        MainActivity2 home = Home.start(driver);
        TextView count = home.findViewById(AppResources.IdRes2.tv_no_read);
        View dot = home.findViewById(AppResources.IdRes2.img_msg_no_read);
        // The badge starts at 2: the two unread messages, while the added message is already read.
        waitUntil(() -> "2".equals(count.getText().toString()));

        WebsiteLetterActivity letters = open();
        // The read message goes first and should leave the badge at 2. 欢迎使用 then lowers it to 1,
        // and 用车提醒 clears it.
        for (String title : new String[]{"已读通知", "欢迎使用", "用车提醒"}) {
            // follow moved the driver to the detail screen, so it is pointed back at the list
            // before each row tap.
            driver.current = letters;
            AccountFixture.tapRow(rows(letters), title);
            driver.follow(2000);
            waitUntil(() -> driver.screen().contains("[" + title + "]") && "1".equals(message(title).getString("readstatus")));
            driver.idle(200);
            // The title is the assertion message, so a failure names the row being read.
            assertEquals(title, title.equals("欢迎使用") ? "1" : title.equals("已读通知") ? "2" : "", count.getText().toString());
        }
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }
}
