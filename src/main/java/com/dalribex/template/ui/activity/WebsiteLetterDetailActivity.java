/*
 * Shows one site letter. The list item arrives in the launching Intent, and onCreate signs and
 * sends a detail request for its id. loadNetData then fills the title and body from the reply. The
 * request and its reply are matched by the layout id, which doubles as the request code. The views
 * bound in bindView must exist before the reply is handled.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.WebsiteLetterBean;
import com.dalribex.template.bean.WebsiteLetterDetailBean;
import com.dalribex.template.model.WebsiteDelListModel;
import com.dalribex.template.utils.SignUtils;

import de.greenrobot.event.EventBus;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

public class WebsiteLetterDetailActivity extends BaseActivity implements NetDataCallback {
    TextView contentText;

    ImageView backButton;

    TextView titleText;
    private WebsiteLetterBean.DataEntity.ListEntity item;


    /**
     * Puts the list item under the "item" key, which onCreate reads back; launching without any
     * extras makes onCreate fail on getExtras().
     */
    public static void start(Context context, WebsiteLetterBean.DataEntity.ListEntity item) {
        Intent intent = new Intent(context, WebsiteLetterDetailActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }


    @Override
    public void bindView(View v) {
        contentText = (TextView) findViewById(AppResources.IdRes2.tv_websiteletter_detail);
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_websiteletter_detail);
        setToolBarVisible(View.GONE);
        // Called after setContentView so the findViewById lookups find the inflated views;
        // bindView ignores its argument, so null is fine.
        bindView(null);
        item = (WebsiteLetterBean.DataEntity.ListEntity) getIntent().getExtras().get("item");
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("messageId", item.getId());
        params.put("type", "0");
        String url = "/message/detail";
        // The sign is computed from the path and the params as they stand at this point, so the
        // token is not part of its own input and has to be added afterwards.
        String token = SignUtils.generateSign(url, params);
        params.put("token", token);

        // The layout id is passed as the request code and comes back as what in loadNetData.
        new WebsiteDelListModel(this, params, AppResources.LayoutRes.activity_websiteletter_detail);
    }

    @Override
    public void loadNetData(Object data, int what) {
        if (what == AppResources.LayoutRes.activity_websiteletter_detail) {
            WebsiteLetterDetailBean bean = (WebsiteLetterDetailBean) data;
            if ("10000".equals(bean.getCode())) {
                try {
                    // Only the first list entry is read; an empty or null list throws, the catch
                    // below logs it, and the views keep their layout text.
                    String title = bean.getData().getList().get(0).getTitle();
                    String letterDetail = bean.getData().getList().get(0).getContent();
                    if (!TextUtils.isEmpty(title)) {
                        titleText.setText(title);
                    }
                    if (!TextUtils.isEmpty(letterDetail)) {
                        contentText.setText(letterDetail);
                    }
                    // Posted only after a successful read of a letter that was unread, so
                    // listeners receive "0" only when one fewer letter is unread.
                    if (!"1".equals(item.getReadstatus())) {
                        EventBus.getDefault().post("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toast(bean.getMessage());
            }
        }
    }


}
