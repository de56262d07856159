/*
 * Shows one page of site messages in a pull-to-refresh list and opens a message's detail screen on
 * tap. createContentView inflates the layout and binds refreshList, which createRefreshView then
 * reads, so the content view has to be built first. createModel sends the list request tagged with
 * the layout id. loadData accepts only replies that carry that same id, and it installs a new
 * adapter when the page has entries.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.WebsiteListAdapter;
import com.dalribex.template.bean.WebsiteLetterBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.WebsiteLetterModel;
import com.dalribex.template.ui.activity.WebsiteLetterDetailActivity;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.List;

/**
 * 网站消息 Fragment
 */
public class WebsiteLetterFragment extends PageListFragment implements AdapterView.OnItemClickListener {

	PullToRefreshListView refreshList;
	private View rootView;
	private ListView listView;

	private WebsiteLetterBean.DataEntity pageData;
	private String pageSize;
	private String pageNub;

	private List<WebsiteLetterBean.DataEntity.ListEntity> entries;

	@Override
	protected PullToRefreshBase createRefreshView() {
		// Item clicks come back to this fragment, which maps the clicked row back into entries.
		listView = refreshList.getRefreshableView();
		listView.setOnItemClickListener(this);
		return refreshList;
	}

	private void showList(List<WebsiteLetterBean.DataEntity.ListEntity> entries) {
		// A new adapter is built for each non-empty reply rather than updating the old one.
		WebsiteListAdapter adapter = new WebsiteListAdapter(getActivity(),
				entries, AppResources.LayoutRes.fragment_website_list);
		listView.setAdapter(adapter);
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
									 ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(AppResources.LayoutRes.fragment_website_letter, null);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public AbstractModel createModel() {

		RequestMap params = new RequestMap();
		params.put("customerId", UserPrefs.getUserIdStr());
		// currentPage comes from PageListFragment; the page size is fixed at 10 rows.
		params.put("pageNumber", String.valueOf(currentPage));
		params.put("pageSize", "10");

		return new WebsiteLetterModel(this, params,
				AppResources.LayoutRes.fragment_website_letter);
	}

	@Override
	public int getPageCount() {
		// A fixed ceiling; the page values from the reply are stored but not used here.
		return 1000;
	}

	@Override
	public void loadData(Object data, int requestId) {
		if (requestId == AppResources.LayoutRes.fragment_website_letter) {
			WebsiteLetterBean head = (WebsiteLetterBean) data;
			pageData = head.getData();
			pageSize = pageData.getPageSize();
			pageNub = pageData.getPageNub();
			List<WebsiteLetterBean.DataEntity.ListEntity> list = pageData.getList();

			// An empty or null page keeps whatever list is already shown, and entries stays null
			// until a first non-empty page arrives.
			if (list != null && list.size() > 0) {
				entries = list;
				showList(entries);
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		/** 刷新的时候 position会多出1项 所以这里-1 */

		WebsiteLetterBean.DataEntity.ListEntity orderEntity = entries
				.get(position - 1);
		if (orderEntity != null) {

			// The whole entry object is handed to the detail screen.
			WebsiteLetterDetailActivity.start(getActivity(), orderEntity);

		}

	}

	public void bindViews(View parent) {

		refreshList = (PullToRefreshListView) parent
				.findViewById(AppResources.IdRes.refresh_list);

	}

}
