/*
 * Shows the details of one invoice record handed over in the launching Intent. `start` packs the
 * record into the "invoice_item" extra, and `onCreate` inflates the layout, binds the views and
 * then calls `fillViews`. `fillViews` reads the record once and switches the labels, the visible
 * rows and the payment text by `openInvoiceType`. It then copies each non-empty field into its
 * read-only input box.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.InvoiceListBean;
import com.dalribex.template.prefs.UserPrefs;
import com.zalleria.library.view.ClearableEditText;

/**
 * 发票详情页
 */
public class InvoiceDetailActivity extends BaseActivity {

    /**
     * Read from the Intent in `onCreate` before `fillViews` runs, and read only by `fillViews`; it
     * is never null there unless the extra was absent.
     */
    private InvoiceListBean.DataEntity.ListEntity invoiceItem;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 开票方式或付款方式
     */
    private TextView typeView;
    /**
     * 邮编
     */
    private LinearLayout postcodeLayout;
    /**
     * 手机号
     */
    private LinearLayout mobileLayout;
    /**
     * 地址
     */
    private TextView addressView;
    /**
     * 收件人
     */
    private LinearLayout receiveNameLayout;
    /**
     * 开票金额
     */
    ClearableEditText moneyInput;
    /**
     * 开票抬头
     */
    ClearableEditText nameInput;
    /**
     * 邮箱地址
     */
    ClearableEditText emailInput;
    /**
     * 邮编
     */
    ClearableEditText zipCodeInput;
    /**
     * 联系人
     */
    ClearableEditText contactInput;
    /**
     * 手机号输入
     */
    ClearableEditText mobileInput;
    /**
     * 状态
     */
    ClearableEditText statusInput;
    /**
     * 付款方式
     */
    ClearableEditText payTypeInput;
    /**
     * 开票内容
     */
    ClearableEditText contentInput;

    @Override
    public void bindView(View v) {
        // The argument `v` is not used; every view is looked up from the layout set in `onCreate`,
        // so this must run after `setContentView`.
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        typeView = (TextView) findViewById(AppResources.IdRes2.tv_type);
        postcodeLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_postcode);
        mobileLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_mobile);
        receiveNameLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_receive_name);
        addressView = (TextView) findViewById(AppResources.IdRes2.tv_adress);
        titleView.setText("发票详情页");
        moneyInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_money);
        nameInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_name);
        emailInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_email_adress);
        zipCodeInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_zipcode);
        contactInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_contact_man);
        mobileInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_mobile);
        statusInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_status);
        payTypeInput = (ClearableEditText) findViewById(AppResources.IdRes2.txt_pay_type);
        payTypeInput = (ClearableEditText) findViewById(AppResources.IdRes2.txt_pay_type);
        contentInput = (ClearableEditText) findViewById(AppResources.IdRes2.txt_invoice_content);
    }

    /**
     * The record travels as the "invoice_item" extra, so it must be Serializable or Parcelable for
     * this `putExtra` overload to compile; `onCreate` reads it back under the same key.
     */
    public static void start(Activity ac, InvoiceListBean.DataEntity.ListEntity invoiceItem) {
        Intent intent = new Intent(ac, InvoiceDetailActivity.class);
        intent.putExtra("invoice_item", invoiceItem);
        ac.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before `bindView`, because `findViewById` only finds views in the
        // inflated content.
        setContentView(AppResources.LayoutRes.activity_invoice_detail);
        bindView(null);
        setToolBarVisible(8);
        // This expects the activity to be opened through `start`; without extras, `getExtras()`
        // returns null and this line throws.
        invoiceItem = (InvoiceListBean.DataEntity.ListEntity)this.getIntent().getExtras().get("invoice_item");
        // This runs after `bindView`, so every field it writes to has already been assigned.
        fillViews();
    }

    private void fillViews() {
        String money = invoiceItem.getMoney();
        String address = invoiceItem.getAddress();
        String isopen = invoiceItem.getIsopen();
        String inname = invoiceItem.getInname();
        String mobile = invoiceItem.getMobile();
        String postalCode = invoiceItem.getPostalCode();
        String contacts = invoiceItem.getContacts();
        String openInvoiceType = invoiceItem.getOpenInvoiceType();
        String invioceContent = invoiceItem.getInvioceContent();
        // When `openInvoiceType` is "1", the record is an electronic invoice: the mobile, postcode
        // and recipient rows are hidden, and the address box is labelled as an email address. Any
        // other value, including null, takes the else branch.
        if (TextUtils.equals("1", openInvoiceType)){
            mobileLayout.setVisibility(View.GONE);
            postcodeLayout.setVisibility(View.GONE);
            typeView.setText("开票方式");
            addressView.setText("邮箱地址");
            payTypeInput.setText("电子发票");
            receiveNameLayout.setVisibility(View.GONE);
        } else{
            mobileLayout.setVisibility(View.VISIBLE);
            postcodeLayout.setVisibility(View.VISIBLE);
            receiveNameLayout.setVisibility(View.VISIBLE);
            typeView.setText("付款方式");
            addressView.setText("联系地址");
            // `positive` is the channel's `billAmount` minus the invoice amount. For example,
            // "100" minus "80" gives 20, which shows "货到付款". "100" minus "120" gives -20, and an
            // equal amount gives 0; both show "包邮". If either string is empty, it stays 0, so "包邮"
            // is shown. A non-numeric value makes `parseDouble` throw NumberFormatException.
            String billAmount = UserPrefs.getChannelField("billAmount");
            double positive = 0;
            if (!TextUtils.isEmpty(billAmount) && !TextUtils.isEmpty(money)){
                positive = Double.parseDouble(billAmount) - Double.parseDouble(money);
            }
            if (positive > 0){
                payTypeInput.setText("货到付款");
            } else{
                payTypeInput.setText("包邮");
            }
        }
        if (!TextUtils.isEmpty(invioceContent)){
            contentInput.setText(invioceContent);
        }
        if (!TextUtils.isEmpty(address)){
            // The same box holds the email or the postal address; only its label, set above,
            // differs between the two modes.
            emailInput.setText(address);
        }
        if (!TextUtils.isEmpty(money)){
            moneyInput.setText("¥" + money);
        }
        if (!TextUtils.isEmpty(isopen)){
            // "0" maps to 申请中 and "2" maps to 驳回. Every other non-empty value, such as "1", maps
            // to 已开具. Empty or null leaves the status blank.
            if (isopen.equals("0")){
                statusInput.setText("申请中");
            } else if (isopen.equals("2")){
                statusInput.setText("驳回");
            } else {
                statusInput.setText("已开具");
            }
        }
        if (!TextUtils.isEmpty(inname)){
            nameInput.setText(inname);
        }
        if (!TextUtils.isEmpty(mobile)){
            mobileInput.setText(mobile);
        }
        if (!TextUtils.isEmpty(postalCode)){
            zipCodeInput.setText(postalCode);
        }
        if (!TextUtils.isEmpty(contacts)){
            contactInput.setText(contacts);
        }
    }
}
