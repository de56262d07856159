package com.dalribex.template.fragment;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.dalribex.template.AppResources;

import commonlibrary.volley.RequestMap;

/**
 * 电子发票 page of ApplyInvoiceActivity1: the invoice form of PaperInvoiceFragment without the post
 * fields. The invoice goes to an email address, sent as the address with openInvoiceType "1", the
 * way InvoiceDetailActivity shows an electronic invoice.
 */
public class ElectronicInvoiceFragment extends PaperInvoiceFragment {

    public static ElectronicInvoiceFragment newInstance(String amount, String orderId) {
        ElectronicInvoiceFragment fragment = new ElectronicInvoiceFragment();
        fragment.setArguments(arguments(amount, orderId));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_electronic_invoice;
    }

    @Override
    protected void bindPostViews(View view) {
    }

    @Override
    protected boolean checkPostFields() {
        String email = addressField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToast("请输入邮箱地址");
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showToast("请输入正确的邮箱地址");
            return false;
        }
        return true;
    }

    @Override
    protected void putPostFields(RequestMap requestMap) {
        requestMap.put("openInvoiceType", "1");
    }
}
