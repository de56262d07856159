/*
 * Collects, checks and sends a paper invoice application. onCreateView reads the amount and order
 * ids from the arguments, binds the form and calls bindPostViews for the post part, while the two
 * title icons switch invoiceType between personal and company. The submit button checks the
 * network, and submitInvoice then runs checkInputs and checkPostFields and builds the signed
 * request, whose reply returns to loadNetData under the submit button's id. getLayoutId,
 * bindPostViews, checkPostFields and putPostFields are the overridable steps, so a subclass can
 * change the layout and the post part while reusing the invoice part.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.model.ApplyInvoiceModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.zalleria.library.fragment.BaseFragment;
import com.zalleria.library.view.ClearableEditText;
import com.zalleria.library.view.NoDataView;

import commonlibrary.request.NetErrorCallback;
import commonlibrary.response.NetDataCallback;
import commonlibrary.util.TextLengthWatcher;
import commonlibrary.volley.RequestMap;
import de.greenrobot.event.EventBus;

/**
 * 纸质发票 page of ApplyInvoiceActivity1: the paper invoice form of ApplyInvoiceActivity on a page,
 * with the same checks, the same /customerInvoice/invoiceAdd request and the same outcome (the form
 * is swapped for the no-data view and "apply_invoice_back" is posted). ElectronicInvoiceFragment is
 * this form without the post fields.
 */
public class PaperInvoiceFragment extends BaseFragment implements View.OnClickListener, NetDataCallback, NetErrorCallback {

    //发票金额
    protected String amount;
    //订单id, the chosen orders joined by "&"
    protected String orderId;
    //发票类型 1 单位  0 个人
    private String invoiceType = "0";

    private ImageView companyIcon;
    private ImageView personalIcon;
    private TextView taxLabelView;
    //纳税,身份证
    private ClearableEditText taxNumberField;
    /**
     * Package-visible, like addressField, so a subclass in this package can read it.
     */
    ClearableEditText invoiceNameField;
    //快递地址; the email address on the electronic page
    ClearableEditText addressField;
    private ClearableEditText contactField;
    private ClearableEditText zipCodeField;
    private ClearableEditText mobileField;
    /**
     * formView, noDataView and submitButton are swapped in loadNetData once an application
     * succeeds.
     */
    private View formView;
    private NoDataView noDataView;
    private MaterialRippleLayout submitButton;

    /**
     * The amount and order ids travel in the arguments, so onCreateView can read them again after
     * the fragment is recreated.
     */
    public static PaperInvoiceFragment newInstance(String amount, String orderId) {
        PaperInvoiceFragment fragment = new PaperInvoiceFragment();
        fragment.setArguments(arguments(amount, orderId));
        return fragment;
    }

    /** The amount and order ids, under the extras' keys of ApplyInvoiceActivity1. */
    static Bundle arguments(String amount, String orderId) {
        Bundle args = new Bundle();
        args.putString("fapiao_jine", amount);
        args.putString("orderid", orderId);
        return args;
    }

    /**
     * onCreateView inflates whatever this returns, so an override must offer the same view ids
     * that are looked up there.
     */
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_paper_invoice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read at the start of every onCreateView, so amount and orderId are set before isPostFree
        // or submitInvoice use them.
        amount = getArguments().getString("fapiao_jine");
        orderId = getArguments().getString("orderid");
        View view = inflater.inflate(getLayoutId(), container, false);
        ((TextView) view.findViewById(AppResources.IdRes.txt_fapiao_jine)).setText("发票金额：¥" + amount);
        companyIcon = (ImageView) view.findViewById(AppResources.IdRes.img_gongsi_taitou);
        personalIcon = (ImageView) view.findViewById(AppResources.IdRes.img_geren_taitou);
        companyIcon.setOnClickListener(this);
        personalIcon.setOnClickListener(this);
        taxLabelView = (TextView) view.findViewById(AppResources.IdRes.tv_invoice_nashuibianhao);
        taxNumberField = (ClearableEditText) view.findViewById(AppResources.IdRes.et_invoice_nashuibianhao);
        invoiceNameField = (ClearableEditText) view.findViewById(AppResources.IdRes.et_invoice_name);
        addressField = (ClearableEditText) view.findViewById(AppResources.IdRes.et_email_adress);
        formView = view.findViewById(AppResources.IdRes.sc_apply_invoice_content);
        noDataView = (NoDataView) view.findViewById(AppResources.IdRes.ndv_invoice_nodata);
        submitButton = (MaterialRippleLayout) view.findViewById(AppResources.IdRes.ripple_findpwd_confrim);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before any field, so with no network the form is not
                // validated at all.
                if (!isNetworkAvailable(getActivity())) {
                    showToast(getString(AppResources.StringRes.comm_net_unavailable));
                    return;
                }
                submitInvoice();
            }
        });
        // Length caps are 50 for the invoice name, 100 for the address and 10 for the contact.
        invoiceNameField.addTextChangedListener(new TextLengthWatcher(getActivity(), invoiceNameField, null, 50, null));
        addressField.addTextChangedListener(new TextLengthWatcher(getActivity(), addressField, null, 100, null));
        // Called last, after the shared fields are bound. An override that skips super leaves
        // contactField, mobileField and zipCodeField null, so it must also replace checkPostFields
        // and putPostFields.
        bindPostViews(view);
        return view;
    }

    /** The post fields: contact, phone, postcode, and whether the post is free. */
    protected void bindPostViews(View view) {
        contactField = (ClearableEditText) view.findViewById(AppResources.IdRes.et_contact_man);
        mobileField = (ClearableEditText) view.findViewById(AppResources.IdRes.et_mobile);
        zipCodeField = (ClearableEditText) view.findViewById(AppResources.IdRes.et_zipcode);
        contactField.addTextChangedListener(new TextLengthWatcher(getActivity(), contactField, null, 10, null));
        ((TextView) view.findViewById(AppResources.IdRes.txt_fapiao_fukuanfangshi)).setText(isPostFree() ? "免邮" : "货到付款");
    }

    /**
     * The post is free from the channel's billAmount on ("满N包邮"); without a billAmount it is free,
     * as InvoiceDetailActivity shows it.
     */
    private boolean isPostFree() {
        // Both strings must parse as numbers when present, since parseDouble is called on them.
        // For example, billAmount "100" and amount "120" give 120 >= 100, so the post is free;
        // amount "80" gives payment on delivery.
        String billAmount = UserPrefs.getChannelField("billAmount");
        return TextUtils.isEmpty(billAmount) || TextUtils.isEmpty(amount)
                || Double.parseDouble(amount) >= Double.parseDouble(billAmount);
    }

    @Override
    public void onClick(View v) {
        // Both icons are reset first, so only the tapped one ends up selected. Until a tap,
        // invoiceType stays "0", the personal title.
        companyIcon.setImageResource(AppResources.DrawableRes.icon_unselected);
        personalIcon.setImageResource(AppResources.DrawableRes.icon_unselected);
        if (v == companyIcon) {
            companyIcon.setImageResource(AppResources.DrawableRes.icon_selected);
            invoiceType = "1";
            taxLabelView.setText("纳税编号");
            taxNumberField.setHint("请填写纳税编号");
        } else if (v == personalIcon) {
            personalIcon.setImageResource(AppResources.DrawableRes.icon_selected);
            invoiceType = "0";
            taxLabelView.setText("身份证号");
            taxNumberField.setHint("请填写身份证号");
        }
    }

    private void submitInvoice() {
        // The post fields are checked only after the invoice fields pass, so each tap shows at
        // most one toast.
        if (!checkInputs() || !checkPostFields()) {
            return;
        }
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(getActivity());
        requestMap.put("customerid", UserPrefs.getUserIdStr());
        requestMap.put("orderId", orderId);
        requestMap.put("address", addressField.getText().toString());
        requestMap.put("inname", invoiceNameField.getText().toString());
        requestMap.put("itin", taxNumberField.getText().toString());
        requestMap.put("invioceContent", "租车费");
        requestMap.put("money", amount);
        requestMap.put("inviocetype", invoiceType);
        // The post fields go in before the token, so the signature covers them.
        putPostFields(requestMap);
        requestMap.put("token", SignUtils.generateSign("/customerInvoice/invoiceAdd", requestMap));
        // The submit button's id is the request id that loadNetData matches on.
        new ApplyInvoiceModel(this, requestMap, AppResources.IdRes.ripple_findpwd_confrim);
    }

    /** The checks of the invoice itself, in form order; the first failure shows its toast. */
    private boolean checkInputs() {
        String taxId = taxNumberField.getText().toString();
        // amount comes from the arguments and is not edited on the form, so this fails only when
        // the caller passed none.
        if (TextUtils.isEmpty(amount)) {
            showToast("请输入发票金额");
            return false;
        }
        if (TextUtils.isEmpty(invoiceNameField.getText().toString())) {
            showToast("请输入开票公司");
            return false;
        }
        if (TextUtils.isEmpty(taxId)) {
            showToast("0".equals(invoiceType) ? "请输入身份证号" : "请输入纳税编号");
            return false;
        }
        // Only a personal title has its ID format checked; a company tax number need only be
        // non-empty.
        if ("0".equals(invoiceType) && !DateUtils2.isIdCard(taxId)) {
            showToast("请输入正确的身份证号码");
            return false;
        }
        return true;
    }

    /** The checks of the post fields, in form order. */
    protected boolean checkPostFields() {
        if (TextUtils.isEmpty(contactField.getText().toString())) {
            showToast("请输入联系人");
            return false;
        }
        if (TextUtils.isEmpty(addressField.getText().toString())) {
            showToast("请输入快递地址");
            return false;
        }
        String postalCode = zipCodeField.getText().toString();
        if (TextUtils.isEmpty(postalCode)) {
            showToast("请输入邮编");
            return false;
        }
        // The format checks run only after the matching emptiness checks, so an empty field gets
        // the 请输入 message and not the format one.
        if (!DateUtils2.isZipCode(postalCode)) {
            showToast("请输入正确的邮编");
            return false;
        }
        String mobile = mobileField.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入联系人电话");
            return false;
        }
        if (!DateUtils2.isPhoneNumber(mobile)) {
            showToast("请输入正确的电话");
            return false;
        }
        return true;
    }

    /** payType "0" when the post is free, "1" when it is paid on delivery. */
    protected void putPostFields(RequestMap requestMap) {
        requestMap.put("contacts", contactField.getText().toString());
        requestMap.put("mobile", mobileField.getText().toString());
        requestMap.put("postalCode", zipCodeField.getText().toString());
        // isPostFree is evaluated again at send time. It can differ from the label set in
        // bindPostViews if the channel's billAmount changed meanwhile.
        requestMap.put("payType", isPostFree() ? "0" : "1");
    }

    /** On success the form gives way to the no-data view, so the invoice is not applied for twice. */
    @Override
    public void loadNetData(Object data, int id) {
        // Only replies under the submit id count. isAdded stops a late reply from touching the
        // views of a detached fragment.
        if (id == AppResources.IdRes.ripple_findpwd_confrim && isAdded()) {
            StatusBean result = (StatusBean) data;
            if ("10000".equals(result.getCode())) {
                showToast("申请成功");
                submitButton.setVisibility(View.GONE);
                formView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                // Posted only on success. A failure shows the server message, if any, and leaves
                // the form as it was for another try.
                EventBus.getDefault().post("apply_invoice_back");
            } else if (hasText(result.getMessage())) {
                showToast(result.getMessage());
            }
        }
    }

    @Override
    public void onNetError(String tag, String msg, int statusCode) {
        // A network failure only shows a toast; the form stays filled so the user can submit
        // again.
        showToast(msg);
    }
}
