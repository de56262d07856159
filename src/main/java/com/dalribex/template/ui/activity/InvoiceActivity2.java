/*
 * Lists the user's orders that can be invoiced, page by page. The user ticks orders, their cost is
 * summed, and the chosen order ids and the total go to ApplyInvoiceActivity1. Each load goes
 * through loadInvoiceList and its reply arrives in loadNetData. Page 1 replaces the rows and
 * builds a fresh adapter, while later pages append to the same list. The activity and the inner
 * adapter share one list object, and the adapter's selectedPositions is read by updateTotalMoney,
 * select-all and the next button. The next button is gray while the total text is zero and uses
 * the main color otherwise.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.InvoiceNewListBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.InvoiceFirstListModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity2 extends BaseActivity implements View.OnClickListener, NetDataCallback {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvTitleRight;
    /**
     * A flat list of rows from every month group. The adapter keeps a reference to this same list,
     * so rows appended here show up after notifyDataSetChanged.
     */
    private List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> invoiceItems = new ArrayList<>();
    private PullToRefreshListView refreshListView;
    private NoDataView noDataView;
    private Button btnNextToInvoice;
    private InvoiceActivity2.InvoiceListAdapter adapter;
    private TextView tvTotalMoney;
    private ImageView imgSelectAll;
    /**
     * The selected order ids joined with '&'. It is built each time the next button is tapped.
     */
    private String orderIds;
    /**
     * Set to 1 while the select-all icon shows everything selected and 0 otherwise. Each tap on
     * the icon flips it.
     */
    private int allSelected = 0;
    /**
     * The page last requested. Pull-up raises it, and an empty or failed later page lowers it
     * back.
     */
    private int pageNumber = 1;
    /**
     * It is cleared only in onStop, so until then every page-1 load skips the loading dialog.
     */
    private int refreshing = 0;//下拉刷新时为 1
    private TextView tvInvoiceLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_invoice2);
        setToolBarVisible(View.GONE);
        bindView(null);

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloads from page 1, which replaces the list, so returning to the screen adds no rows.
        pageNumber = 1;
        loadInvoiceList(pageNumber);
    }

    //加载发票列表
    private void loadInvoiceList(int pageNumber){
        RequestMap requestMap = new RequestMap();
        if (pageNumber == 1 && refreshing == 0) {//非下拉刷新加载第一页时显示加载框
            requestMap.setShowNetDialog(this);
        }
        requestMap.put("customerId", UserPrefs.getUserIdStr());
        // The sign is made while the map holds customerId but not yet token, pageNumber or
        // pageSize, so those fields are not part of it.
        String sign = SignUtils.generateSign("/customerInvoice/invoiceQuery", requestMap);
        requestMap.put("token", sign);// token
        requestMap.put("pageNumber", pageNumber + "");// 当前页
        requestMap.put("pageSize", "10");// 每页显示数
        // The activity is passed as the callback, and the layout id is passed as the request id
        // that loadNetData checks before it handles a reply.
        InvoiceFirstListModel infoFirstListModel = new InvoiceFirstListModel(this, requestMap, AppResources.LayoutRes.activity_invoice2);
    }

    //接收申请发票返回的消息
    @SuppressWarnings("unused")
    public void onEventMainThread(String message) {
        if (message.equals("apply_invoice_back")){//申请发票列表页是从当前界面itemView点击下一步进入，则返回列表页的时候应该进行刷新
            Logger.d("tttt", "发票申请");
            // Reloading page 1 replaces the rows and builds a new adapter, which drops the old
            // selection.
            pageNumber = 1;
            loadInvoiceList(pageNumber);
            // With the total set to 0.00, the check below takes the gray branch.
            tvTotalMoney.setText("0.00");
            if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
                btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.background_gray_color));
            } else {
                btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.main_color));
            }
        }
    }

    //请求的数据的回调
    @Override
    public void loadNetData(Object data, int requestId) {
        // Replies carrying any other request id are ignored.
        if (requestId == AppResources.LayoutRes.activity_invoice2){
            // The dialog is dismissed before the code check, so it also closes when the request
            // fails.
            dismissDialog();//获取数据之后取消loading动画
            InvoiceNewListBean invoiceNewListBean = (InvoiceNewListBean) data;
            String code = invoiceNewListBean.getCode();
            // Only code "10000" counts as success. Any other code hides the list and shows the
            // empty view on page 1.
            if ("10000".equals(code)){
                refreshListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                ArrayList<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> listBeanArrayList = null;
                if (invoiceNewListBean != null){
                    // Rows arrive grouped by month and are flattened in group order. For example,
                    // groups of 3 and 2 rows give 5 rows with indexes 0 to 4.
                    List<InvoiceNewListBean.DataBean.InvoiceListBean> invoiceListBeanList = invoiceNewListBean.getData().getInvoiceList();
                    listBeanArrayList = new ArrayList<>();
                    for (int i = 0; i < invoiceListBeanList.size();i++){
                        listBeanArrayList.addAll(invoiceListBeanList.get(i).getList());
                    }

                    if (listBeanArrayList != null && listBeanArrayList.size() > 0){//如果有数据
                        // Rows are appended first. Page 1 then clears and re-adds them, so only
                        // later pages keep the earlier rows.
                        invoiceItems.addAll(listBeanArrayList);
                        if (pageNumber == 1){//第一次加载或者下拉刷新
                            invoiceItems.clear();
                            invoiceItems.addAll(listBeanArrayList);
                            // A new adapter on page 1 also starts with an empty selection, so
                            // positions picked before the refresh are dropped, and so are the
                            // total and the select-all state.
                            adapter = new InvoiceActivity2.InvoiceListAdapter(invoiceItems);
                            refreshListView.setAdapter(adapter);
                            // The new adapter has no selection, so this shows the formatted zero
                            // total.
                            updateTotalMoney(adapter.selectedPositions);
                            btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.background_gray_color));
                            allSelected = 0;
                            imgSelectAll.setImageResource(AppResources.DrawableRes.icon_unselected);

                            refreshListView.onRefreshComplete();

                            adapter.notifyDataSetChanged();
                        } else {//加载更多
                            // If no earlier page built an adapter, one is built here over the
                            // accumulated list.
                            if (adapter == null){
                                adapter = new InvoiceActivity2.InvoiceListAdapter(invoiceItems);
                                refreshListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            refreshListView.onRefreshComplete();
                        }
                    } else {//如果无数据
                        refreshListView.onRefreshComplete();
                        // An empty first page shows the empty view. An empty later page keeps the
                        // list, steps the page back and only shows a toast.
                        if (pageNumber == 1){//获取不到数据同时界面也要显示异常状态
                            refreshListView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            pageNumber--;
                            toast("无更多发票数据");
                        }
                    }
                } else {//接口数据有问题
                    refreshListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed reply still ends the pull animation.
                refreshListView.onRefreshComplete();
                if (pageNumber == 1) {
                    refreshListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    // A failed later page steps back in the same way, so the next pull-up asks for
                    // the same page again. For example, a failure on page 3 leaves pageNumber at
                    // 2.
                    pageNumber--;
                }
            }
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Clearing the flag here makes the next page-1 load after the screen returns show the
        // loading dialog again.
        refreshing = 0;
    }

    @Override
    public void bindView(View view) {
        ivBack = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView)findViewById(AppResources.IdRes2.tv_title_top);
        tvTitle.setText(getString(AppResources.StringRes.text_user_invoice));

        tvTitleRight = (TextView)findViewById(AppResources.IdRes2.tv_title_right);
        tvTitleRight.setText(AppResources.StringRes.make_out_invoice_history);
        tvTitleRight.setOnClickListener(this);

        tvInvoiceLimit = (TextView) findViewById(AppResources.IdRes2.txt_kekai_jine);
        // The limit text is built from the channel field billAmount. It is read once, when the
        // views are bound.
        String installmentConfig = UserPrefs.getChannelField("billAmount");
        tvInvoiceLimit.setText("(满" + installmentConfig + "包邮)");

        refreshListView = (PullToRefreshListView) findViewById(AppResources.IdRes2.refresh_invoice);
        noDataView = (NoDataView) findViewById(AppResources.IdRes2.ndv_invoice_nodata);

        // BOTH turns on pull-down to reload page 1 and pull-up to fetch the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flag is set before loading, so this page-1 load skips the dialog.
                refreshing = 1;
                pageNumber = 1;
                loadInvoiceList(pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the reply comes back. loadNetData lowers it again if
                // that page is empty or fails.
                pageNumber++;
                loadInvoiceList(pageNumber);
            }
        });

        //获取总金额
        tvTotalMoney = (TextView) findViewById(AppResources.IdRes2.txt_total_money);
        //申请发票下一步
        btnNextToInvoice = (Button) findViewById(AppResources.IdRes2.btn_next_to_kaipiao);
        //底部申请发票按钮的颜色是根据选中的金额来确定的，金额为零颜色灰色，否则为主题色
        if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
            btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.background_gray_color));
        } else {
            btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.main_color));
        }

        //申请发票，点击之后跳入到下一步
        btnNextToInvoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network connection the tap only shows a toast.
                if (!SPIBaseActivity.isNetworkAvailable(getApplicationContext())) {
                    toast(AppResources.StringRes.comm_net_unavailable);
                    return;
                }

                // With no rows, or with rows but nothing selected, the tap does nothing.
                if (invoiceItems.size() > 0) {
                    StringBuilder idTxt = new StringBuilder();
                    if (adapter.selectedPositions.size() >0){
                        // Ids follow the order of selectedPositions, which is tap order and not
                        // row order. Selecting row 2 and then row 0 gives the id of row 2, then
                        // '&', then the id of row 0.
                        for (int i = 0; i < adapter.selectedPositions.size(); i++) {
                            int pos = adapter.selectedPositions.get(i);
                            idTxt.append(invoiceItems.get(pos).getOrderId());
                            if (i < adapter.selectedPositions.size() - 1) {
                                idTxt.append("&");
                            }
                        }
                        orderIds = idTxt.toString();
                        Logger.d("tttt", orderIds + "订单id");
                        Intent intent = new Intent(InvoiceActivity2.this,ApplyInvoiceActivity1.class);
                        // The amount passed on is the total text as shown, already formatted by
                        // DateUtils2.
                        intent.putExtra("fapiao_jine", tvTotalMoney.getText().toString().trim());
                        intent.putExtra("orderid", orderIds);
                        //目标activity已存在时移到栈顶
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }

                }
            }
        });

        imgSelectAll = (ImageView) findViewById(AppResources.IdRes2.img_select_all);
        imgSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no rows the tap only shows a toast, but the color check below still runs.
                if (invoiceItems != null && invoiceItems.size() > 0) {
                    if (allSelected == 0) {//当前为未全选状态
                        allSelected = 1;
                        if (null != adapter) {
                            // Clearing first keeps a position from being added twice when some
                            // rows were already ticked.
                            adapter.clearSelection();
                            double total = 0;
                            for (int k = 0; k < invoiceItems.size(); k++) {
                                adapter.selectPosition(k);
                                adapter.notifyDataSetChanged();
                                // The total is the sum of orderCost over every row. It is
                                // formatted the same way updateTotalMoney formats it.
                                total += invoiceItems.get(k).getOrderCost();//总金额，由订单金额相加得到
                            }
                            tvTotalMoney.setText(DateUtils2.formatPrice(total));
                            imgSelectAll.setImageResource(AppResources.DrawableRes.icon_selected);
                        }
                        //当前为全选状态
                    } else {
                        allSelected = 0;
                        if (null != adapter) {
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                            tvTotalMoney.setText("0.00");
                            imgSelectAll.setImageResource(AppResources.DrawableRes.icon_unselected);
                        }
                    }
                } else {//没有可开票订单时
                    toast("没有可开具的发票");
                }

                //底部申请发票按钮的颜色是根据选中的金额来确定的，金额为零颜色灰色，否则为主题色
                if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
                    btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.background_gray_color));
                } else {
                    btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.main_color));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            this.finish();
        } else if (v == tvTitleRight){//历史发票
            gotoActivity(InvoiceHistoryActivity.class);
        }
    }

    /**
     * Sums orderCost at each selected index of invoiceItems and shows the result through
     * DateUtils2.formatPrice. For example, rows 0 and 2 costing 12.5 and 30 give a total of 42.5
     * before formatting. The indexes are used directly against invoiceItems.
     */
    private void updateTotalMoney(List<Integer> selectPoitions) {

        double total = 0;
        if (selectPoitions.size() > 0) {
            for (int i = 0; i < selectPoitions.size(); i++) {
                int pos = selectPoitions.get(i);
                total += invoiceItems.get(pos).getOrderCost();
            }

            tvTotalMoney.setText(DateUtils2.formatPrice(total));

        } else {
            tvTotalMoney.setText(0.0 + "" );
            // This second setText replaces the first, so the text shown is the formatted zero.
            tvTotalMoney.setText(DateUtils2.formatPrice(0.0));
        }
    }


    //自定义发票列表Adapter
    private class InvoiceListAdapter extends BaseAdapter {

        /**
         * There are two row layouts: a header row that also shows the month, and a plain item row.
         * The type count must cover every value getItemViewType returns, or view recycling mixes
         * the layouts up.
         */
        final int VIEW_TYPE_COUNT = 2;
        final int VIEW_TYPE_HEADER = 0;
        final int VIEW_TYPE_ITEM = 1;
        /**
         * The constructor replaces this with the list passed in, so it is the activity's own list
         * object.
         */
        private List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> invoiceItems = new ArrayList<>();
        /**
         * Selected row indexes in tap order. The activity reads this list directly to build the
         * total and the order ids.
         */
        private List<Integer> selectedPositions;

        public InvoiceListAdapter(List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> itemList) {
            this.invoiceItems = itemList;
            selectedPositions = new ArrayList<>();
        }

        @Override
        public int getCount() {
            int count = invoiceItems.size();

            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Adds without checking for duplicates. Callers add a position only when it is not
         * selected or just after clearSelection.
         */
        public void selectPosition(int position) {
            selectedPositions.add(Integer.valueOf(position));
        }

        /**
         * The parameter is an Integer so that List.remove(Object) removes by value. An int
         * argument would pick remove(int), which removes by index.
         */
        public void deselectPosition(Integer position) {
            if(selectedPositions.contains(position)){
                selectedPositions.remove(position);
            }
        }

        public void clearSelection() {
            selectedPositions.clear();
        }

        /**
         * The int is boxed so that contains compares by value.
         */
        public boolean isSelected(int position) {
            return selectedPositions.contains(Integer.valueOf(position));
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // A row is a header when it is the first row or its month differs from the row above.
            // Months A, A, B give header, item, header. The month strings are compared with
            // equals.
            if (position != 0 && invoiceItems.get(position).getMonth().equals(invoiceItems.get(position - 1).getMonth())){//与上一条同月份则不显示月份
                return VIEW_TYPE_ITEM;
            } else {
                return VIEW_TYPE_HEADER;
            }
        }

        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {
            // Get the data item type for this position
            int type = getItemViewType(position);
            // Check for reusable view, if not available inflate the right resource layout
            InvoiceViewHolder viewHolder;
            // Only a new view is inflated. A recycled convertView comes in for the same view type,
            // so it already has the matching layout and holder.
            if (convertView == null) {
                viewHolder = new InvoiceViewHolder();
                switch (type) {
                    case VIEW_TYPE_HEADER:
                        // Inflate view and setViews
                        convertView = LayoutInflater.from(InvoiceActivity2.this).inflate(AppResources.LayoutRes.item_invoice_one, parent, false);
                        viewHolder.monthText = (TextView) convertView.findViewById(AppResources.IdRes2.txt_fapiao_month);
                        viewHolder.checkBox = (ImageView) convertView.findViewById(AppResources.IdRes2.img_check_box);
                        viewHolder.carInfoText = (TextView) convertView.findViewById(AppResources.IdRes2.txt_car_no_and_type);
                        viewHolder.firstTimeText = (TextView) convertView.findViewById(AppResources.IdRes2.txt_car_first_time);
                        viewHolder.endTimeText = (TextView) convertView.findViewById(AppResources.IdRes2.txt_car_end_time);
                        viewHolder.payMoneyText = (TextView) convertView.findViewById(AppResources.IdRes2.txt_car_pay_money);
                        convertView.setTag(viewHolder);
                        break;
                    case VIEW_TYPE_ITEM:
                        // Inflate view and setViews
                        convertView = LayoutInflater.from(InvoiceActivity2.this).inflate(AppResources.LayoutRes.item_invoice_two, parent,false);
                        viewHolder.checkBox = (ImageView) convertView.findViewById(AppResources.IdRes2.img_check_box);
                        viewHolder.carInfoText = (TextView) convertView.findViewById(AppResources.IdRes2.txt_car_no_and_type);
                        viewHolder.firstTimeText = (TextView) convertView.findViewById(AppResources.IdRes2.txt_car_first_time);
                        viewHolder.endTimeText = (TextView) convertView.findViewById(AppResources.IdRes2.txt_car_end_time);
                        viewHolder.payMoneyText = (TextView) convertView.findViewById(AppResources.IdRes2.txt_car_pay_money);
                        convertView.setTag(viewHolder);
                        break;
                }
            }
            // View setViews
            switch (type) {
                case VIEW_TYPE_HEADER:
                    viewHolder = (InvoiceViewHolder) convertView.getTag();
                    // The icon is reset before the check, because a recycled view still shows the
                    // previous row's icon.
                    viewHolder.checkBox.setImageResource( AppResources.DrawableRes.icon_unselected);
                    if (selectedPositions.contains(position)){
                        viewHolder.checkBox.setImageResource( AppResources.DrawableRes.icon_selected);
                    }
                    // A new listener is set on every bind so that it captures this row's position,
                    // not the position the view was first built for.
                    viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isSelected(position)){
                                deselectPosition(position);
                            } else {
                                selectPosition(position);
                            }
                            // After each toggle the total and the button color are worked out
                            // again from the whole selection, and notifyDataSetChanged redraws the
                            // icons.
                            updateTotalMoney(selectedPositions);
                            if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
                                btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.background_gray_color));
                            } else {
                                btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.main_color));
                            }
                            notifyDataSetChanged();
                        }
                    });

                    // Only header rows show the month.
                    viewHolder.monthText.setText(invoiceItems.get(position).getMonth());
                    viewHolder.carInfoText.setText(invoiceItems.get(position).getModelName() + "/" + invoiceItems.get(position).getPlateNumber());
                    viewHolder.firstTimeText.setText(invoiceItems.get(position).getChargingStartDate());
                    viewHolder.endTimeText.setText(invoiceItems.get(position).getPaymentDate());
                    // The cost is shown unformatted after the currency sign, unlike the total,
                    // which goes through formatPrice.
                    viewHolder.payMoneyText.setText("¥" + invoiceItems.get(position).getOrderCost());
                    break;
                case VIEW_TYPE_ITEM:
                    viewHolder = (InvoiceViewHolder) convertView.getTag();
                    // Item rows use the same binding as header rows, without the month text.
                    viewHolder.checkBox.setImageResource( AppResources.DrawableRes.icon_unselected);
                    if (selectedPositions.contains(position)){
                        viewHolder.checkBox.setImageResource( AppResources.DrawableRes.icon_selected);
                    }
                    viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isSelected(position)){
                                deselectPosition(position);
                            } else {
                                selectPosition(position);
                            }
                            updateTotalMoney(selectedPositions);
                            if (tvTotalMoney.getText().toString().trim().equals("0.0") || tvTotalMoney.getText().toString().trim().equals("0.00")) {
                                btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.background_gray_color));
                            } else {
                                btnNextToInvoice.setBackgroundColor(getResources().getColor(AppResources.ColorRes.main_color));
                            }
                            notifyDataSetChanged();
                        }
                    });
                    viewHolder.carInfoText.setText(invoiceItems.get(position).getModelName() + "/" + invoiceItems.get(position).getPlateNumber());
                    viewHolder.firstTimeText.setText(invoiceItems.get(position).getChargingStartDate());
                    viewHolder.endTimeText.setText(invoiceItems.get(position).getPaymentDate());
                    viewHolder.payMoneyText.setText("¥" + invoiceItems.get(position).getOrderCost());
                    break;
            }
            return convertView;
        }

        class InvoiceViewHolder {

            /**
             * Set only for header rows. Holders of item rows leave it null.
             */
            TextView monthText;
            ImageView checkBox;
            TextView carInfoText;
            TextView firstTimeText;
            TextView endTimeText;
            TextView payMoneyText;
        }

    }
}
