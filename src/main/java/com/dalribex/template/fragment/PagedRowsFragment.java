package com.dalribex.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalribex.template.prefs.UserPrefs;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's records ten to a page, in a pull-to-refresh list under an empty view: page 1 replaces
 * the rows and later pages are appended. The layout's id is the id its replies come under.
 */
abstract class PagedRowsFragment<E> extends PageListFragment<ListView, AbstractModel> {

	private static final int PAGE_SIZE = 10;

	final List<E> rows = new ArrayList<E>();
	final int layoutId;
	private final int listId;
	private final int emptyId;
	private PullToRefreshListView refreshList;
	private NoDataView emptyView;
	private BaseAdapter adapter;
	/** True while the last page came back full, so a pull up asks for the next one. */
	private boolean hasMore;

	PagedRowsFragment(int layoutId, int listId, int emptyId) {
		this.layoutId = layoutId;
		this.listId = listId;
		this.emptyId = emptyId;
	}

	abstract BaseAdapter createAdapter();

	/** Adds the page (putPage) and the token to params (customerId already in); sends them under layoutId. */
	abstract AbstractModel request(RequestMap params);

	/** Whether a row of a page is listed; all are by default. */
	boolean keeps(E row) {
		return true;
	}

	/** A tap on a row; nothing by default. */
	void onRowClick(E row) {
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(layoutId, container, false);
		refreshList = (PullToRefreshListView) rootView.findViewById(listId);
		emptyView = (NoDataView) rootView.findViewById(emptyId);
		return rootView;
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		adapter = createAdapter();
		refreshList.setAdapter(adapter);
		refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refresh header takes the first row, so the row's item is asked of the list.
				E row = (E) parent.getItemAtPosition(position);
				if (row != null) {
					onRowClick(row);
				}
			}
		});
		return refreshList;
	}

	@Override
	public AbstractModel createModel() {
		RequestMap params = new RequestMap();
		if (rows.isEmpty()) {
			params.setShowNetDialog(getActivity());
		}
		params.put("customerId", UserPrefs.getUserIdStr());
		return request(params);
	}

	void putPage(RequestMap params) {
		params.put("pageNumber", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
	}

	@Override
	public int getPageCount() {
		return hasMore ? currentPage + 1 : currentPage;
	}

	/** A reply's page (null when it has none); a failed reply shows its message. */
	void showPage(String code, String message, List<E> page) {
		if ("10000".equals(code)) {
			if (currentPage == 1) {
				rows.clear();
			}
			if (page != null) {
				for (E row : page) {
					if (keeps(row)) {
						rows.add(row);
					}
				}
			}
			hasMore = page != null && page.size() >= PAGE_SIZE;
			adapter.notifyDataSetChanged();
		} else if (hasText(message)) {
			showToast(message);
		}
		showEmptyView();
	}

	@Override
	protected void onRequestError(String tag, String msg, int statusCode) {
		if (isAdded()) {
			showToast(msg);
			showEmptyView();
		}
	}

	/** The empty view lies over the list, which stays under it so it can still be pulled. */
	private void showEmptyView() {
		emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
