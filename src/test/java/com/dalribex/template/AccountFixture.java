package com.dalribex.template;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.api.ApiServer;

/**
 * The state the account screens (deposit, wallet, coupons, invoices, messages) start from: prefs
 * cleared, the channel data stored as LoadingActivity stores it, and a user logged in through the
 * stand-in.
 */
final class AccountFixture {
    static final String PHONE = "13800000012";

    private AccountFixture() {
    }

    /** Logs PHONE in on fresh prefs holding the channel data; returns the user's id. */
    static String user(ApiServer api) {
        UserPrefs.clearUser();
        ShadowDialog.reset();
        MyApplication.isMainProcess = false;
        JSONObject channel = api.state.channel;
        UserPrefs.setHotLine(channel.getString("customerHotline"));
        UserPrefs.setChannelClient(ApiServer.ok(channel).toJSONString());
        UserPrefs.setApprovePassDeposit(channel.getString("ifApprovePassDeposit"));
        UserPrefs.setDepositText(channel.getString("depositText"));
        return StandInTest.logIn(PHONE).getData().getId();
    }

    /** Installs a WeChat that supports payment (its version code is the API level it reports). */
    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = 570425345;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** WeChat hands its answer to a payment (errCode 0 paid, -1 failed) to the app's result screen. */
    static WXPayEntryActivity weChatAnswers(AppDriver driver, int errCode) {
        WXPayEntryActivity entry = driver.start(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        resp.errCode = errCode;
        entry.onResp(resp);
        return entry;
    }

    /** Taps the row of the list that shows the text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The user pulls the list up at its end: what the gesture calls, to ask for the next page. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pullUp(PullToRefreshBase view) {
        try {
            Field listener = PullToRefreshBase.class.getDeclaredField("onRefreshListener2");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2) listener.get(view)).onPullUpToRefresh(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An order of car 101 paid (money) at paidAt, as the stand-in keeps one; returns its id. */
    static String paidOrder(ApiServer api, String userId, String id, double money, long paidAt) {
        api.state.orders.put(id, new JSONObject().fluentPut("id", id).fluentPut("customerId", userId)
                .fluentPut("vehicleId", "101").fluentPut("status", 50).fluentPut("paid", money)
                .fluentPut("paydate", paidAt).fluentPut("chargingstartdate", paidAt - 3_600_000L));
        return id;
    }

    /** The rows a paged list holds (its refresh header aside). */
    static int rows(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount();
    }

    /** The text of the dialog last shown (CommonOrderDialog's content). */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes2.tv_content)).getText().toString();
    }

}
