/*
 * Shows the customer-service guide list and a hotline row. onCreate binds the views and then sends
 * a signed request through SetCustomerGuideModel. The response comes back in loadNetData, tagged
 * with the layout id as its request code. A success response fills guideList and the adapter, and
 * tapping a row opens CustomerGuideItemActivity with that row's url and title. The phone row opens
 * a confirm dialog that dials the hotline, and the back icon closes the screen.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources.AnimRes;
import com.dalribex.template.AppResources.DrawableRes;
import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.AppResources.StringRes;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.GuideAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CustomerGuideBean;
import com.dalribex.template.model.SetCustomerGuideModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.SignUtils;

import com.zalleria.library.dialog.CommonDialog;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服中心
 */
public class CustomerGuideActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NetDataCallback {

    private ImageView backButton;
    private TextView titleView;
    private LinearLayout phoneLayout;
    private ListView guideListView;
    private TextView callText;
    private GuideAdapter guideAdapter;
    /**
     * Starts empty so the size check in onItemClick holds before any response arrives;
     * showGuideList replaces it with the response list itself.
     */
    private List<CustomerGuideBean.DataBean> guideList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_customer_guide);
        setToolBarVisible(8);
        // Views are bound before the request goes out, so guideListView already exists when
        // showGuideList sets its adapter.
        bindView(null);
        loadGuideList();
    }

    private void loadGuideList() {
        RequestMap map = new RequestMap();
        // 设置加载对话框
        map.setShowNetDialog(this);
        // 签名参数
        map.put("token", SignUtils.generateSign("/sysGuide/customerGuideList", map));
        // No reference to the model is kept. The layout id is passed as the request code, which
        // loadNetData checks before casting the data.
        new SetCustomerGuideModel(this, map, LayoutRes.activity_customer_guide);
    }


    @Override
    public void bindView(View v) {
        super.bindView(v);
        guideListView = (ListView) findViewById(IdRes2.lv_user_guide);
        backButton = (ImageView) findViewById(IdRes2.iv_back);
        if (Build.VERSION.SDK_INT >= 16) {
            backButton.setImageResource(DrawableRes.guanbi);
        }
        phoneLayout = (LinearLayout) findViewById(IdRes2.ll_userguide_phone);
        titleView = (TextView) findViewById(IdRes2.tv_title_top);
        callText = (TextView) findViewById(IdRes2.tv_call);
        callText.setText("客服热线：" + UserPrefs.getHotLine());

        titleView.setText(getString(StringRes.text_user_guide));

        phoneLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        guideListView.setOnItemClickListener(this);
    }

    private void showCallDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("拨打客服热线 : " + UserPrefs.getChannelField("customerHotline"));
        dialog.setNegativeButton("取消", null);
        // The number dialled is read from the channel field customerHotline when the button is
        // pressed, not from the getHotLine value shown in callText.
        dialog.setPositiveButton("拨打", () -> {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserPrefs.getChannelField("customerHotline")));
                startActivity(intent);
            } catch (Exception e) {
                toast("请手动拨打客服电话！");
            }
        });
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.ll_userguide_phone) {
            showCallDialog();

        } else if (id == IdRes2.iv_back) {
            finish();
            // The custom exit animation runs only when the shared userName equals "1". userName is
            // cleared to "" afterwards in every case, so it applies once per setting.
            if (MyApplication.userName.equals("1")) {
                overridePendingTransition(AnimRes.myfadeout, AnimRes.slide_out_to_park_bottom);
            }
            MyApplication.userName = "";
        }
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        // Callbacks with any other request code are ignored, and so is their data.
        if (requestCode == LayoutRes.activity_customer_guide) {
            CustomerGuideBean bean = (CustomerGuideBean) data;
            // The code is compared as a string, so only a code of 10000 fills the list; any other
            // code shows the server message as a toast.
            if (String.valueOf(bean.getCode()).equals("10000")) {
                showGuideList(bean.getData());
            } else {
                toast(bean.getMessage());
            }
        }
    }

    private void showGuideList(List<CustomerGuideBean.DataBean> data) {
        // A null or empty list leaves the old list and adapter in place, so the list stays as it
        // was.
        if (data != null && data.size() > 0) {
            guideList = data;
            guideAdapter = new GuideAdapter(this, data, LayoutRes.item_customer_guide);
            guideListView.setAdapter(guideAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes guideList, the same list the adapter was given, so a row and its url
        // and title always match.
        if (guideList != null && guideList.size() > 0) {
            CustomerGuideItemActivity.start(this, guideList.get(position).getUrl(), guideList.get(position).getTitle());
        }
    }
}
