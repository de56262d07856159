package com.dalribex.template.fragment;

import android.os.Bundle;

import com.dalribex.template.ui.activity.InvoiceActivity2;
import com.zalleria.library.fragment.BaseFragment;

/**
 * 发票 Fragment of InvoiceActivity. Choosing the orders to invoice is the job of InvoiceActivity2,
 * which has the same title and invoice-history action as this fragment's host, so this fragment
 * opens it and closes the host rather than holding a second copy of that screen.
 */
public class InvoiceFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openActivity(InvoiceActivity2.class);
		getActivity().finish();
	}
}
