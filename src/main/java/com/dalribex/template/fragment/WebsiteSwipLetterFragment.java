/*
 * Shows site messages in a pull-to-refresh list whose rows swipe open a delete button, with
 * paging, delete and mark-all-read. Three requests share loadData and are told apart by id: the
 * list request tagged with the layout id, 111 for deleting one message and 19 for marking all
 * read. showNoMoreData builds the list request and is called from createModel and, with
 * currentPage set to 1, from onResume. entries is the one list every path reads and changes, and
 * selectedEntry carries the swiped entry from the menu click to the delete reply. After a page
 * whose entries are all read, or after mark-all-read succeeds, the string "1" is posted on the
 * default EventBus.
 */
package com.dalribex.template.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.WebsiteListAdapter;
import com.dalribex.template.bean.DelWebsiteBean;
import com.dalribex.template.bean.WebsiteLetterBean;
import com.dalribex.template.bean.WebsiteLetterDetailBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.WebsiteDelListModel;
import com.dalribex.template.model.WebsiteLetterModel;
import com.dalribex.template.model.WebsiteReadListModel;
import com.dalribex.template.ui.activity.WebsiteLetterDetailActivity;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.ToastUtils;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.internal.PullToRefreshSwipListView;
import com.zalleria.library.view.swipemenulistview.SwipeMenu;
import com.zalleria.library.view.swipemenulistview.SwipeMenuCreator;
import com.zalleria.library.view.swipemenulistview.SwipeMenuItem;
import com.zalleria.library.view.swipemenulistview.SwipeMenuListView;

import de.greenrobot.event.EventBus;
import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站消息 Fragment
 */
public class WebsiteSwipLetterFragment extends PageListFragment implements AdapterView.OnItemClickListener {

	PullToRefreshSwipListView refreshList;
	SwipeMenuListView listView;

	private View rootView;
	private WebsiteLetterBean.DataEntity pageData;
	private WebsiteListAdapter adapter;
	private String pageSize;
	private String pageNub;

	/**
	 * Starts empty, not null, so the showList call in createContentView shows the empty view on
	 * first display.
	 */
	private List<WebsiteLetterBean.DataEntity.ListEntity> entries = new ArrayList<WebsiteLetterBean.DataEntity.ListEntity>();
	public WebsiteLetterBean.DataEntity.ListEntity selectedEntry;

	NoDataView emptyView;
	/**
	 * True while the next list request should show the network dialog; createModel sets it and the
	 * first accepted list reply clears it.
	 */
	private boolean firstLoad = true;

	@Override
	protected PullToRefreshBase createRefreshView() {
		// Reads refreshList, so bindViews in createContentView has to have run first.
		listView = refreshList.getRefreshableView();
		listView.setOnItemClickListener(this);
		setupMenuCreator();
		setupMenuItemClick();
		return refreshList;
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(AppResources.LayoutRes.fragment_website_swip_del_letter,
				null);
		// bindViews must come before showList, which toggles refreshList and emptyView.
		bindViews(rootView);
		finishRefreshDelayed();
		showList(entries);
		return rootView;
	}

	/**
	 * Reports isAdded() and changes nothing else.
	 */
	public boolean finishRefreshDelayed() {

		if (isAdded()) {

			return true;
		}
		return false;
	}

	@Override
	public AbstractModel createModel() {
		firstLoad = true;
		return showNoMoreData();

	}

	private void setupMenuItemClick() {
		listView.setOnMenuItemClickListener(new Listener());
	}

	class Listener implements SwipeMenuListView.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// selectedEntry is set here, before the request goes out, so the reply with id 111
			// knows which entry to drop.
			selectedEntry = entries.get(position);

			RequestMap params = new RequestMap();
			params.setShowNetDialog(WebsiteSwipLetterFragment.this.getActivity());
			params.put("messageId", selectedEntry.getId());
			params.put("type", "1");

			// The sign is generated while the map holds messageId and type; the token is put in
			// only afterwards.
			String token = SignUtils.generateSign(
					"/message/detail", params);
			params.put("token", token);

			// The model object is not kept; its reply arrives through loadData with id 111.
			new WebsiteDelListModel(
					WebsiteSwipLetterFragment.this, params, 111);
			return false;
		}
	}


    private void setupMenuCreator() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                delItem.setTitle("删除");

                delItem.setTitleSize(14);
                delItem.setTitleColor(Color.WHITE);
                delItem.setBackground(new ColorDrawable(Color.rgb(0xEB, 0x5A,
						0x39)));
				// 90 dp converted to pixels for the current screen density.
				delItem.setWidth(dpToPx(90));

                menu.addMenuItem(delItem);
            }
        };
        listView.setMenuCreator(creator);

    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public int getPageCount() {
		int pageCount = 10000000;
		if (!TextUtils.isEmpty(pageNub)) {
			Integer.valueOf(pageNub);
		}
		return pageCount;
	}

	public AbstractModel showNoMoreData() {

		RequestMap params = new RequestMap();
		// Only a request built while firstLoad is set shows the network dialog; after a list reply
		// is accepted, later pages and resumes load without it.
		if (firstLoad) {
			params.setShowNetDialog(WebsiteSwipLetterFragment.this.getActivity());
		}
		params.put("customerId", UserPrefs.getUserIdStr());
		// The sign is made while customerId is the only key put so far; pageNumber and pageSize
		// are added after it.
		params.put("token",
				SignUtils.generateSign("/message/list", params));
		params.put("pageNumber", String.valueOf(currentPage));
		params.put("pageSize", "10");
		return new WebsiteLetterModel(this, params,
				AppResources.LayoutRes.fragment_website_swip_del_letter);
	}

	@Override
	public void loadData(Object data, int requestId) {
		if (requestId == AppResources.LayoutRes.fragment_website_swip_del_letter) {

			// Replies that arrive after the fragment is detached are dropped, which also leaves
			// firstLoad unchanged.
			if (isAdded()) {
				firstLoad = false;
				WebsiteLetterBean head = (WebsiteLetterBean) data;
				String code = head.getCode();
				// Only code "10000" is handled; any other code leaves the list as it is.
				if (code.equals("10000")) {
					pageData = head.getData();
					if (pageData == null) {
						return;
					}
					pageSize = pageData.getPageSize();
					pageNub = pageData.getPageNub();

					// This local entries shadows the field, which is reached below as
					// this.entries.
					List<WebsiteLetterBean.DataEntity.ListEntity> entries = pageData
							.getList();
					if (entries == null || entries.size() <= 0) {
						// An empty first page clears the list so that showList switches to the
						// empty view; an empty later page changes nothing.
						if (currentPage <= 1) {
							this.entries.clear();
							showList(this.entries);
						}
					} else {
						// Only this page is checked: the event is posted when every entry on it
						// has readstatus "1", and the scan stops at the first other value.
						boolean allRead = true;
						for (int i = 0; i < entries.size(); i++) {

							WebsiteLetterBean.DataEntity.ListEntity listEntity = entries
									.get(i);
							if (!listEntity.getReadstatus().equals("1")) {

								allRead = false;

								break;
							}
						}

						if (allRead) {
							EventBus.getDefault().post("1");
						}

						// Page 1 replaces the held list, so a reload from page 1 does not stack
						// duplicates; later pages append.
						if (currentPage == 1) {
							this.entries.clear();
							this.entries.addAll(entries);

							showList(this.entries);
						} else {
							this.entries.addAll(entries);
							showList(this.entries);
							// Scrolls to the first new row. Example: 10 rows are held and 10
							// arrive, so the size becomes 20 and the selection is 20 - 10 + 1 =
							// 11, the list position of entries[10] once the one-row shift is
							// counted.
							refreshList.getRefreshableView().setSelection(
									(WebsiteSwipLetterFragment.this.entries
											.size()
											- entries.size() + 1));
						}
					}

				}
			}

		} else if (requestId == 111) {

			/** 删除完消息后,需要刷新界面 */
			WebsiteLetterDetailBean deleteBean = (WebsiteLetterDetailBean) data;
			String deleteCode = deleteBean.getCode();
			// On success, selectedEntry is removed from entries by equals and the current adapter
			// is told to redraw; any other code keeps the row.
			if (deleteCode.equals("10000")) {

				entries.remove(selectedEntry);
				adapter.notifyDataSetChanged();
			}

		} else if (requestId == 19) {

			DelWebsiteBean deleteBean = (DelWebsiteBean) data;
			String deleteCode = deleteBean.getCode();
			if (deleteCode.equals("10000")) {

				// Marks every loaded entry read locally instead of reloading the list.
				for (int i = 0; i < entries.size(); i++) {
					entries.get(i).setReadstatus("1");
				}
				// adapter is still null if showList never received a non-empty list, so it is
				// created here in that case.
				if (adapter == null) {
					adapter = new WebsiteListAdapter(getActivity(),
							entries, AppResources.LayoutRes.fragment_website_list);
					listView.setAdapter(adapter);

				} else {
					adapter.notifyDataSetChanged();
				}
				EventBus.getDefault().post("1");

			}

		}
	}

	private void showList(List<WebsiteLetterBean.DataEntity.ListEntity> entries) {
		// Each non-empty call builds a new adapter over the list; an empty or null list hides the
		// refresh view and shows emptyView.
		if (entries != null && entries.size() > 0) {
			refreshList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			adapter = new WebsiteListAdapter(getActivity(), entries,
					AppResources.LayoutRes.fragment_website_list);
			listView.setAdapter(adapter);

		} else {
			refreshList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private int dpToPx(int dp) {
		// Example: 90 dp at a density of 2.0 gives 180 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions -1 and 0 would give a negative index with the position - 1 used below, so they
		// are ignored.
		if (position == -1) {
			return;

		}

		if (position == 0) {
			return;
		}

		if (entries != null && entries.size() > 0) {
			/** 刷新的时候 position会多出1项 所以这里-1 */

			WebsiteLetterBean.DataEntity.ListEntity orderEntity = entries
					.get(position - 1);

			WebsiteLetterDetailActivity.start(getActivity(), orderEntity);
		}
	}

	public void onReadAllClick() {
		// The confirm dialog appears only when something is loaded; otherwise a toast is shown.
		if (entries != null && entries.size() > 0) {

			showReadAllDialog();
		} else {
			ToastUtils.showToast(getActivity(), "暂无消息");
		}

	}

	/**
	 * 全部已读提示框
	 */

	private void showReadAllDialog() {

		final CommonDialog commonDialog = new CommonDialog(this.getActivity());
		commonDialog.setMessage("确定全部已读吗?");
		commonDialog.setNegativeButton("取消", null);
		CommonDialog.OnConfirmListener comfirmListener = new CommonDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {

				// Confirming sends the read-all request with id 19, signed over customerId.
				RequestMap params = new RequestMap();
				params.put("customerId", UserPrefs.getUserIdStr());
				params.put("token", SignUtils.generateSign(
						"/message/readAll", params));
				new WebsiteReadListModel(
						WebsiteSwipLetterFragment.this, params, 19);

			}

		};
		commonDialog.setPositiveButton("确定", comfirmListener);
		commonDialog.show();

	}

	/**
	 * Builds a list request for page 1 on each resume so the list reloads after coming back, for
	 * example from the detail screen, without adding a later page twice.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The page is reset before the request is built, so showNoMoreData reads currentPage as 1.
		currentPage = 1;
		showNoMoreData();
	}

	public void bindViews(View parent) {

		refreshList = (PullToRefreshSwipListView) parent
				.findViewById(AppResources.IdRes.swip_list);
		emptyView = (NoDataView) parent.findViewById(AppResources.IdRes.ndv_website_nodata);
	}

}
