/*
 * Collects invoice details for an order and submits them, along with a computed signature, through
 * ApplyInvoiceModel. onCreate reads the amount and order id from the intent before bindView,
 * because bindView both displays and parses the amount. validateInputs copies every field into
 * member strings, checks them in a fixed order and stops at the first failure. submitInvoice then
 * builds the request from those members. loadNetData handles only the reply tagged with the submit
 * button's id. On code "10000" it swaps the form for a no-data view and posts "apply_invoice_back"
 * on EventBus. Both the back icon and system back also post that event and open InvoiceActivity2.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.ApplyInvoiceModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.view.ClearableEditText;
import com.zalleria.library.view.NoDataView;

import commonlibrary.response.NetDataCallback;
import de.greenrobot.event.EventBus;
import commonlibrary.util.TextLengthWatcher;
import commonlibrary.volley.RequestMap;

public class ApplyInvoiceActivity extends BaseActivity implements View.OnClickListener, NetDataCallback {
    ClearableEditText invoiceNameField;
    ClearableEditText inputPwdField;
    ClearableEditText emailField;
    ClearableEditText zipCodeField;
    ClearableEditText contactField;
    ClearableEditText mobileInputField;
    MaterialRippleLayout submitButton;
    private ScrollView scrollContent;
    private NoDataView noDataView;
    private ImageView backButton;
    private TextView titleView;
    private TextView amountView;
    private ImageView companyIcon;
    private ImageView personalIcon;
    //发票金额
    private String amount;
    //订单id
    private String orderId;
    //发票公司名称
    private String invoiceName;
    //联系人
    private String contacts;
    //快递地址
    private String address;
    //邮编
    private String postalCode;
    //手机
    private String mobileNumber;
    //发票类型 1 单位  0 个人
    private String invoiceType = "0";
    //纳税,身份证
    ClearableEditText taxNumberField;
    private TextView taxLabelView;
    /**
     * This holds the ID-card number for a personal invoice or the tax number for a company one,
     * depending on invoiceType.
     */
    private String taxId;
    //支付方式
    private TextView payTypeView;

    @Override
    public void bindView(View view) {
        invoiceNameField = (ClearableEditText) findViewById(R.id.et_invoice_name);
        inputPwdField = (ClearableEditText) findViewById(R.id.et_findpwd_inputpwd);
        // The text of this field is stored as the express address and sent as "address".
        emailField = (ClearableEditText) findViewById(R.id.et_email_adress);
        zipCodeField = (ClearableEditText) findViewById(R.id.et_zipcode);
        contactField = (ClearableEditText) findViewById(R.id.et_contact_man);
        mobileInputField = (ClearableEditText) findViewById(R.id.et_mobile);
        scrollContent = (ScrollView) findViewById(R.id.sc_apply_invoice_content);
        noDataView = (NoDataView) findViewById(R.id.ndv_invoice_nodata);

        submitButton = (MaterialRippleLayout) findViewById(R.id.ripple_findpwd_confrim);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, the user gets a toast and validation is skipped.
                boolean networkAvailable = SPIBaseActivity.isNetworkAvailable(getApplicationContext());
                if (!networkAvailable) {
                    toast(R.string.comm_net_unavailable);
                    return;
                }
                submitInvoice();
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as onBackPressed: finish, post "apply_invoice_back", then start
                // InvoiceActivity2.
                finish();
                EventBus.getDefault().post("apply_invoice_back");
                gotoActivity(InvoiceActivity2.class);
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText("发票");
        amountView = (TextView) findViewById(R.id.txt_fapiao_jine);
        // This only shows a value because onCreate reads the extras before calling bindView.
        amountView.setText(amount);
        companyIcon = (ImageView) findViewById(R.id.img_gongsi_taitou);
        personalIcon = (ImageView) findViewById(R.id.img_geren_taitou);
        companyIcon.setOnClickListener(this);
        personalIcon.setOnClickListener(this);

        String billAmount = UserPrefs.getChannelField("billAmount");
        // A missing channel field or amount makes parseDouble throw here, before the screen
        // finishes setting up.
        double needAmount = Double.parseDouble(billAmount);
        double actualAmount = Double.parseDouble(amount);
        payTypeView = (TextView) findViewById(R.id.txt_fapiao_fukuanfangshi);
        // Worked example: with billAmount "100", an amount of "80" shows 货到付款 (cash on delivery),
        // while "100" or more shows 免邮 (free shipping).
        if (actualAmount < needAmount) {
            payTypeView.setText("货到付款");
        } else {
            payTypeView.setText("免邮");
        }

        taxLabelView = (TextView) findViewById(R.id.tv_invoice_nashuibianhao);
        taxNumberField = (ClearableEditText) findViewById(R.id.et_invoice_nashuibianhao);
    }

    @Override
    public void onClick(View v) {
        // Both icons are cleared first, so only the one just tapped ends up selected.
        resetCheckIcons();
        if (v == companyIcon) {
            companyIcon.setImageResource(R.drawable.icon_selected);
            invoiceType = "1";
            taxLabelView.setText("纳税编号");
            taxNumberField.setHint("请填写纳税编号");
        } else if (v == personalIcon) {
            personalIcon.setImageResource(R.drawable.icon_selected);
            invoiceType = "0";
            taxLabelView.setText("身份证号");
            taxNumberField.setHint("请填写身份证号");
        }

    }

    private void resetCheckIcons() {
        companyIcon.setImageResource(R.drawable.icon_unselected);
        personalIcon.setImageResource(R.drawable.icon_unselected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_invoice);
        setToolBarVisible(View.GONE);
        // Both extras must be read before bindView, which uses amount right away.
        amount = getIntent().getStringExtra("fapiao_jine");
        orderId = getIntent().getStringExtra("orderid");
        bindView(null);

        invoiceNameField.addTextChangedListener(new TextLengthWatcher(this, invoiceNameField, null, 50, null));
        emailField.addTextChangedListener(new TextLengthWatcher(this, emailField, null, 100, null));
        contactField.addTextChangedListener(new TextLengthWatcher(this, contactField, null, 10, null));

    }

    public void submitInvoice() {
        // validateInputs also loads the field text into the member strings, so the request below
        // depends on it running first.
        boolean checkResult = validateInputs();
        if (checkResult) {
            String userIdStr = UserPrefs.getUserIdStr();

            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(this);

            requestMap.put("customerid", userIdStr);
            requestMap.put("orderId", orderId);
            requestMap.put("address", address);
            requestMap.put("contacts", contacts);
            requestMap.put("inname", invoiceName);
            requestMap.put("itin", taxId);
            // The invoice content is fixed to 租车费 (car rental fee). Parameter keys are sent
            // exactly as spelled here.
            requestMap.put("invioceContent", "租车费");
            requestMap.put("mobile", mobileNumber);
            requestMap.put("money", amount);

            String billAmountStr = UserPrefs.getChannelField("billAmount");
            double billAmount = Double.parseDouble(billAmountStr);
            // Worked example: with billAmount "100", an amount of "100" sends payType "0" and
            // "99.5" sends "1". This matches what bindView shows.
            double actualMoney = Double.parseDouble(amount);
            // payType is "0" (free shipping) from billAmount on, as the screen shows it.
            if (actualMoney >= billAmount) {
                requestMap.put("payType", "0");
            } else {
                requestMap.put("payType", "1");
            }
            requestMap.put("inviocetype", invoiceType);
            requestMap.put("postalCode", postalCode);
            String url = "/customerInvoice/invoiceAdd";
            // The sign is made from the url and the map as filled so far, and only then stored
            // under "token". New parameters belong above this line so they exist when the sign is
            // made.
            String sign = SignUtils.generateSign(url, requestMap);
            requestMap.put("token", sign);
            // The instance is not kept. The view id passed here is the one loadNetData matches to
            // recognise this reply.
            new ApplyInvoiceModel(this, requestMap, R.id.ripple_findpwd_confrim);

        }

    }

    @Override
    public void onBackPressed() {
        // After the default finish, the same event and navigation as the back icon follow.
        super.onBackPressed();
        EventBus.getDefault().post("apply_invoice_back");
        gotoActivity(InvoiceActivity2.class);
    }

    private boolean validateInputs() {
        invoiceName = invoiceNameField.getText().toString();
        contacts = contactField.getText().toString();
        address = emailField.getText().toString();
        postalCode = zipCodeField.getText().toString();
        mobileNumber = mobileInputField.getText().toString();
        taxId = taxNumberField.getText().toString();
        // Checks run in display order, and the first failure shows one toast and returns false, so
        // the user fixes one field at a time.
        if (TextUtils.isEmpty(amount)) {
            toast("请输入发票金额");
            return false;
        }
        if (TextUtils.isEmpty(invoiceName)) {
            toast("请输入开票公司");
            return false;
        }
        if (TextUtils.isEmpty(taxId)) {
            // An empty tax field gets a message that matches the header type. Any other type value
            // still fails with no toast.
            if ("0".equals(invoiceType)) {
                toast("请输入身份证号");
                return false;
            } else if ("1".equals(invoiceType)) {
                toast("请输入纳税编号");
                return false;
            }
            return false;
        }
        // Only personal invoices have the number checked with isIdCard; a company tax number just
        // needs to be non-empty.
        if ("0".equals(invoiceType)) {
            boolean idCardResult = DateUtils2.isIdCard(taxId);
            if (!idCardResult) {
                toast("请输入正确的身份证号码");
                return false;
            }
        }
        if (TextUtils.isEmpty(contacts)) {
            toast("请输入联系人");
            return false;
        }

        if (TextUtils.isEmpty(address)) {
            toast("请输入快递地址");
            return false;
        }

        if (TextUtils.isEmpty(postalCode)) {
            toast("请输入邮编");
            return false;
        }
        // Format is checked only after the empty check, so an empty code gets the more specific
        // "enter zip code" message.
        boolean resultZipCode = DateUtils2.isZipCode(postalCode);
        if (!resultZipCode) {
            toast("请输入正确的邮编");
            return false;
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            toast("请输入联系人电话");
            return false;
        }
        // Passing the phone check is the only route to true; every earlier check has already
        // succeeded by this point.
        if (DateUtils2.isPhoneNumber(mobileNumber)) {
            return true;
        }
        toast("请输入正确的电话");
        return false;
    }

    @Override
    public void loadNetData(Object data, int id) {
        // Replies with any other id are ignored.
        if (id == R.id.ripple_findpwd_confrim) {
            StatusBean resultObj = (StatusBean) data;
            String status = resultObj.getCode();
            // Any code other than "10000" leaves the form unchanged and shows no message. A null
            // code would throw on equals.
            if (status.equals("10000")) {
                toast("申请成功");

                // After success the form and button are hidden, so the same invoice cannot be
                // submitted again from this screen.
                submitButton.setVisibility(View.GONE);
                scrollContent.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                EventBus.getDefault().post("apply_invoice_back");

            }

        }
    }
}
