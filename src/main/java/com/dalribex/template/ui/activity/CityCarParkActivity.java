/*
 * Lets the user pick a parking point in the current city, either from the server's list of open
 * parks or from a Baidu place search by keyword. onCreate reads the coordinates that start packed
 * into the "bundle" extra and calls loadParks for the city id stored in UserPrefs; the reply
 * reaches loadNetData, and showParks displays it. Tapping the top search layout swaps the title
 * bar for a search bar, and the editor's content listener runs searchPoi, whose result fills
 * searchResultList through showPoiResults. Picking a park or a place posts that item on the
 * default EventBus and finishes. A ListEntity event saves the chosen city to prefs and reloads the
 * parks.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.CarSearchAdapter;
import com.dalribex.template.adapter.ParkListAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CityBean;
import com.dalribex.template.bean.OpenParkBean;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.GetRecomondCarListModel;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.widget.SearcheViewEditText;

import de.greenrobot.event.EventBus;
import commonlibrary.request.RequestErrorListener;
import commonlibrary.response.NetDataCallback;
import commonlibrary.util.ToastUtils;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市停车网点选择页面
 */
public class CityCarParkActivity extends BaseActivity implements View.OnClickListener,
        NetDataCallback, RequestErrorListener {
    private MenuItem searchMenuItem;
    /**
     * Created on the first city event and reused for later ones; each time it is filled in and
     * saved with UserPrefs.saveShareCity.
     */
    private ShareCityBean shareCity;
    /**
     * Holds the list from the last successful park reply; showParks removes zero-vehicle entries
     * from this same list object, and the park click handler indexes it by row position.
     */
    private List<OpenParkBean.DataBean> parkData;
    /**
     * 开通停车城市停车点ListView
     */
    ListView parkList;

    /**
     * 停车网点搜索组件
     */
    private PoiSearch poiSearch;

    /**
     * 搜索页面停车点ListView
     */
    ListView searchResultList;

    /**
     * 搜索结果ListView适配器
     */
    private CarSearchAdapter poiAdapter;

    /**
     * 地点models集合
     */
    private List<PoiInfo> poiList;
    private ImageView backButton;
    private TextView titleText;

    /**
     * 网络获取数据为空显示文字
     */
    TextView emptyText;

    /**
     * 顶部LinearLayout 点击搜索地址进行搜索
     */
    LinearLayout searchLocationLayout;

    /**
     * 搜索停车网点layout 包括搜索栏和取消搜索按钮
     */
    private LinearLayout searchParkLayout;

    /**
     * 搜索停车点输入框
     */
    private SearcheViewEditText searchEdit;

    /**
     * 取消搜索停车点按钮
     */
    private TextView searchCancel;

    /**
     * toolbar页面包裹布局
     */
    private RelativeLayout titleLayout;

    /**
     * 无输入搜索为空时字符
     */
    private TextView searchBlank;

    /**
     * Come from the extras that start packed, and are sent as strings with every park request,
     * both the first one and each one after a city change.
     */
    private double latitude;
    private double longitude;

    /**
     * Starts empty, so park clicks do nothing before data arrives; showParks points it at the same
     * list object as parkData.
     */
    private List<OpenParkBean.DataBean> parkItems = new ArrayList<>();
    private String cityName;


    /**
     * Called from onCreate with null after setContentView; the argument is not used, and the
     * lookups only find views once the layout is set.
     */
    @Override
    public void bindView(View v) {
        emptyText = (TextView) findViewById(AppResources.IdRes2.tv_nodata);
        //点击搜索地址进行搜索的LinearLayout
        searchLocationLayout = (LinearLayout) findViewById(AppResources.IdRes2.search_location);
        //搜索页面的停车网点ListView
        searchResultList = (android.widget.ListView) findViewById(AppResources.IdRes2.lv_city_search);

        //开通停车的城市停车点ListView
        parkList = (android.widget.ListView) findViewById(AppResources.IdRes2.lv_city_car_park);

        //搜索停车点的整体LinearLayout布局
        searchParkLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_search_park);
        //搜索条EditText
        searchEdit = (SearcheViewEditText) findViewById(AppResources.IdRes2.search_park);
        //取消搜索按钮
        searchCancel = (TextView) findViewById(AppResources.IdRes2.search_cancle);
        //标题栏
        titleLayout = (RelativeLayout) findViewById(AppResources.IdRes2.title_park);
        //搜索条为空时显示字符
        searchBlank = (TextView) findViewById(AppResources.IdRes2.search_blank);
        // Both views route to onClick, which tells them apart by identity.
        searchLocationLayout.setOnClickListener(this);
        searchCancel.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action or Enter picks the first result of the latest place
                // search, without the user tapping a list row.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Blank or whitespace-only input shows the blank hint and a toast instead of
                    // picking a result.
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        searchBlank.setVisibility(View.VISIBLE);
                        ToastUtils.getInstance().showToast(CityCarParkActivity.this, "输入不能为空！");
                    } else {
                        // poiList holds the latest completed search; it is null before any result
                        // arrives, and an empty result clears it, so in either case nothing is
                        // picked.
                        if (poiList != null && poiList.size() > 0) {
                            PoiInfo poiItem = poiList.get(0);
                            EventBus.getDefault().post(poiItem);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast(CityCarParkActivity.this, "暂无结果！");
                        }

                    }
                    // Both branches consume the search or Enter action, so the IME does not also
                    // handle it.
                    return true;
                }
                return false;
            }
        });

        // searchWatcher is a field initializer, so it is already set by the time bindView runs.
        searchEdit.addTextChangedListener(searchWatcher);

    }

    /**
     * 搜索地址编辑TextWatcher
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        // beforeTextChanged sees the old text and onTextChanged sees the new text, so the later
        // call decides the hint; typing "a" into an empty box shows it, then hides it.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.toString().trim().equals("")) {
                searchBlank.setVisibility(View.VISIBLE);
            } else {
                searchBlank.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().trim().equals("")) {
                searchBlank.setVisibility(View.VISIBLE);
            } else {
                searchBlank.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    /**
     * onCreate calls getBundleExtra("bundle") and reads "dLat" and "dLon" from it, so this
     * activity must be opened with this exact extra layout.
     */
    public static void start(Activity activity, double dLat, double dLon) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, CityCarParkActivity.class);

        bundle.putDouble("dLat", dLat);
        bundle.putDouble("dLon", dLon);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_city_car_park);
        // Keeps the keyboard hidden on open; it appears only after the user taps the search
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindView(null);
        setToolBarVisible(View.GONE);
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        // The back icon becomes a close icon, and closing plays a slide-down exit animation.
        backButton.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.guanbi));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish so this exit uses these animations.
                overridePendingTransition(AppResources.AnimRes.myfadeout, AppResources.AnimRes.slide_out_to_park_bottom);
            }
        });
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleText.setText(getString(AppResources.StringRes.text_city_park));

        Bundle bundle = getIntent().getBundleExtra("bundle");
        latitude = bundle.getDouble("dLat");
        longitude = bundle.getDouble("dLon");

        // With no stored city id, no request is sent and the park list stays as the layout defines
        // it.
        String cityId = UserPrefs.getCityId();
        cityName = UserPrefs.getCityName();
        if (!TextUtils.isEmpty(cityId)) {
            // The doubles become strings by concatenation, so 31.23 is sent as "31.23".
            loadParks(cityId, true, latitude + "", longitude + "");
        }


        parkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once data has loaded, parkData and parkItems are the same filtered list the
                // adapter shows, so position maps straight to the tapped row's item.
                if (!"0".equals(parkData.get(position).getVehicleNum()) && parkItems.size() > 0) {
                    OpenParkBean.DataBean parkItem = parkItems.get(position);
                    EventBus.getDefault().post(parkItem);
                    finish();
                }
            }
        });

        // position indexes poiList, which is the list the current search adapter was built with.
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (poiList != null && poiList.size() > 0) {
                    PoiInfo poiItem = poiList.get(position);
                    EventBus.getDefault().post(poiItem);
                    finish();
                }
            }
        });

        initSearchListener();
    }

    /**
     * 获取可停车网点数据
     *
     * @param cityId      城市ID
     * @param showDialog  显示对话框
     * @param lat         纬度
     * @param lng         经度
     */
    public void loadParks(String cityId, boolean showDialog, String lat, String lng) {
        // The request carries cityId, lat and lng; the model sends it and routes the reply to
        // loadNetData or onRequestError.
        RequestMap map = new RequestMap();

        // Both loadNetData and onRequestError dismiss this dialog for this request's id.
        if (showDialog) {
            showDialog(this, true, "正在获取车辆信息...");
        }
        map.put("cityId", cityId);
        map.put("lat", lat);
        map.put("lng", lng);

        // The signature is computed from the path and the map as it stands, so token is added
        // after signing.
        String sign = SignUtils.generateSign("/carRental/findParksByLnglat", map);
        map.put("token", sign);

        // The layout id doubles as the request id that loadNetData and onRequestError compare
        // against.
        new GetRecomondCarListModel(this, map, AppResources.LayoutRes.activity_city_car_park);

    }

    /**
     * 控制显示网点列表或者搜索地点列表
     * @param isShow 根据是否在搜索页面判断是否显示
     */
    private void setListVisible(boolean isShow) {
        // true shows search results in place of parks; false only hides the results and leaves
        // parkList as it is, and the park list comes back through the cancel click.
        if (isShow) {
            parkList.setVisibility(View.GONE);
            searchResultList.setVisibility(View.VISIBLE);
        } else {
            searchResultList.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化搜索EditText监听器
     */
    private void initSearchListener() {
        // clearContent hides the result list; showContent hides the blank hint, starts a search
        // with the given text and shows the result list.
        searchEdit.setOnContentLisnter(new SearcheViewEditText.OnContentListener() {
            @Override
            public void clearContent() {
                setListVisible(false);
            }

            @Override
            public void showContent(String content) {
                searchBlank.setVisibility(View.GONE);
                searchPoi(content);
                setListVisible(true);
            }
        });
    }

    /**
     * greenrobot EventBus delivers events of this type to this method on the main thread; an event
     * missing a name or an id is ignored.
     */
    public void onEventMainThread(CityBean.DataEntity.ListEntity listEntity) {
        String showName = listEntity.getShowname();
        String cityId = listEntity.getId();
        if (!(isNotEmpty(showName) && isNotEmpty(cityId))) {
            return;
        }
        if (searchMenuItem != null) {
            searchMenuItem.setTitle(showName);
        }
        if (shareCity == null) {
            shareCity = new ShareCityBean();
        }
        shareCity.setCityId(cityId);
        shareCity.setCityName(showName);
        UserPrefs.saveShareCity(shareCity);
        Logger.d("CityCarParkActivity", "cityId================" + UserPrefs.getCityId());
        // The id is read back from prefs after saving rather than taken from the event directly.
        String cityIds = UserPrefs.getCityId();

        loadParks(cityIds, true, latitude + "", longitude + "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }



    @Override
    public void loadNetData(Object object, int id) {
        // Replies for other request ids are ignored here.
        if (id == AppResources.LayoutRes.activity_city_car_park) {
            // The loading dialog loadParks showed goes with the reply.
            dismissDialog();
            OpenParkBean openParkBean = (OpenParkBean) object;
            // The reply code "10000" is treated as success; any other code shows the server's
            // message.
            if (openParkBean.getCode().equals("10000")) {
                parkData = openParkBean.getData();
                showParks(parkData);
            } else {
                toast(openParkBean.getMessage());
            }
        }
    }

    @Override
    public void onRequestError(String data, String callbackId, int model) {
        if (model == AppResources.LayoutRes.activity_city_car_park) {
            dismissDialog();
            toast(AppResources.StringRes.toast_net_error);
        }
    }

    /**
     * 显示开通城市中可停车网点
     *
     * @param datas 网点列表集合
     */
    private void showParks(List<OpenParkBean.DataBean> datas) {


        // A null or empty list shows the empty text and hides the park list.
        if (datas != null && datas.size() > 0) {
            // parkItems and the loop below share this list object, so removals keep them in step.
            parkItems = datas;
            int size = datas.size();
            // A removal shifts later items left, so i-- re-checks the same index and size-- keeps
            // the bound valid; for vehicle counts "0","0","3" two passes remove index 0 and the
            // result is ["3"].
            for (int i = 0; i < size; i++) {
                if ("0".equals(datas.get(i).getVehicleNum())) {
                    datas.remove(i);
                    i--;
                    size--;
                }
            }
            emptyText.setVisibility(View.GONE);
            parkList.setVisibility(View.VISIBLE);
            ParkListAdapter parkListAdapter = new ParkListAdapter(this, datas, AppResources.LayoutRes.item_car_park_list);
            parkList.setAdapter(parkListAdapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            parkList.setVisibility(View.GONE);
        }
    }


    /**
     * 进行地址搜索
     * @param keyword 搜索关键字
     */
    protected void searchPoi(final String keyword) {
        Logger.d("PARKSUG", "keyword===============" + keyword);
        // Each call destroys the previous PoiSearch before creating a new one, so onDestroy only
        // has the one held in that field left to destroy.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        // Each search gets a fresh PoiSearch with its own listener.
        poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(final PoiResult result) {
                // An empty result clears poiList and refreshes the list; poiList is null until
                // showPoiResults first runs, so this happens only once an adapter exists.
                if (result == null || result.getAllPoi() == null || result.getAllPoi().size() == 0) {

                    if (poiAdapter != null) {
                        poiList.clear();
                        poiAdapter.notifyDataSetChanged();
                    }

                    return;
                }
                // Posting to the UI thread keeps the adapter and ListView updates there, whichever
                // thread delivers the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPoiResults(result, keyword);
                        Logger.d("PARK1","keyword===============" + keyword);
                    }
                });
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };

        poiSearch.setOnGetPoiSearchResultListener(listener);

        // A search is sent only for a non-empty keyword and a non-empty MyApplication.cityName;
        // otherwise the listener is set but the list keeps its previous content.
        if (!TextUtils.isEmpty(keyword)) {
            if(isNotEmpty(MyApplication.cityName)){
                searchBlank.setVisibility(View.GONE);
                poiSearch.searchInCity(new PoiCitySearchOption()
                        .city(MyApplication.cityName).keyword(keyword));
            }

        }
    }

    /**
     * 展示搜索地址列表
     * @param poiResult result实体
     * @param keyword 需要搜索的关键字
     */
    private void showPoiResults(PoiResult poiResult, String keyword) {
        // Each result builds a new adapter with the keyword.
        poiList = poiResult.getAllPoi();
        Logger.d("PARK","keyword============="+keyword);
        poiAdapter = new CarSearchAdapter(this, AppResources.LayoutRes.item_car_search_list, poiList, keyword);
        searchBlank.setVisibility(View.GONE);
        poiAdapter.setPois(poiList);
        searchResultList.setAdapter(poiAdapter);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        // Removes the pending delayed focus runnable so it cannot touch views after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Used only to delay focusing the search box and showing the keyboard.
     */
    private Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        if (v == searchLocationLayout) {
            // Focus and the keyboard come 500 ms later, after the layout swap below has already
            // run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEdit, 0);
                }
            }, 500);
            searchBlank.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            searchEdit.setVisibility(View.VISIBLE);

            titleLayout.setVisibility(View.GONE);
            searchLocationLayout.setVisibility(View.GONE);
            searchParkLayout.setVisibility(View.VISIBLE);
        } else if (v == searchCancel) {
            // Clears the query, then restores the title bar and search entry and shows the park
            // list again.
            searchEdit.setText("");
            searchBlank.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            searchLocationLayout.setVisibility(View.VISIBLE);
            searchParkLayout.setVisibility(View.GONE);
            parkList.setVisibility(View.VISIBLE);
        }
    }
}
