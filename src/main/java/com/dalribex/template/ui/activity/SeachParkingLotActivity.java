/*
 * Lets the user search places by keyword and pick one as the return spot for an order. Each
 * keyword from the search field goes to searchPoi, which replaces the map SDK's PoiSearch and
 * searches in MyApplication.cityName or else the saved city. Non-empty results rebuild the list
 * adapter on the UI thread. poiList is shared by the result callback, the row tap and the keyboard
 * search action: a row tap relaunches ConfrmReturnCarActivity1 with that place's coordinates, and
 * the search key posts the first place on EventBus. City entries received by onEventMainThread
 * update the saved share city.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CityBean;
import com.dalribex.template.bean.OpenParkBean;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.prefs.UserPrefs;
import com.zalleria.library.util.Logger;
import com.zalleria.library.view.widget.SearcheViewEditText;

import de.greenrobot.event.EventBus;
import commonlibrary.response.NetDataCallback;
import commonlibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SeachParkingLotActivity extends BaseActivity implements View.OnClickListener, NetDataCallback {
    ListView cityListView;
    private MenuItem cityMenuItem;
    private String currentCity;
    /**
     * Created on the first valid city event and reused after that; it is saved to UserPrefs on
     * each update.
     */
    private ShareCityBean selectedCity;
    private CarSearchAdapter searchAdapter;
    /**
     * Set only from a search result's getAllPoi, so it is null until the first non-empty result.
     * Once an adapter exists, an empty result clears it in place.
     */
    private List<PoiInfo> poiList;
    private PoiSearch poiSearch;
    private LinearLayout searchParkLayout;
    private SearcheViewEditText searchEditText;
    private TextView cancelText;

    private String orderId;

    @Override
    public void bindView(View view) {
        cityListView = (ListView) findViewById(AppResources.IdRes2.lv_city_search);
        searchParkLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_search_park);
        searchEditText = (SearcheViewEditText) findViewById(AppResources.IdRes2.search_park);
        cancelText = (TextView) findViewById(AppResources.IdRes2.search_cancle);
        cancelText.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for IME actions with no key event, so it is checked before
                // getKeyCode is called.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast(SeachParkingLotActivity.this, "输入不能为空！");
                    } else {
                        // The search key submits the first listed result, not the typed text. With
                        // no results yet it shows a notice and the screen stays open.
                        if (poiList != null && poiList.size() > 0) {
                            PoiInfo poiInfo = poiList.get(0);
                            EventBus.getDefault().post(poiInfo);
                            // Every exit from this screen calls overridePendingTransition right
                            // after finish, with the same fade and slide-to-bottom pair.
                            finish();
                            overridePendingTransition(AppResources.AnimRes.myfadeout, AppResources.AnimRes.slide_out_to_park_bottom);
                        } else {
                            ToastUtils.getInstance().showToast(SeachParkingLotActivity.this, "暂无结果！");
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Puts orderId in a Bundle stored under the extra key "bundle". onCreate reads it back through
     * getBundleExtra, so every launch must carry that extra.
     */
    public static void start(Activity activity, String orderId) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, SeachParkingLotActivity.class);
        bundle.putString("orderId", orderId);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    private List<OpenParkBean.DataBean> openParkList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_search_parking_lot);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindView(null);
        setToolBarVisible(View.GONE);
        orderId = getIntent().getBundleExtra("bundle").getString("orderId");
        UserPrefs.getCityId();
        // currentCity is set here and not read again in this class.
        currentCity = UserPrefs.getCityName();
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes poiList directly. This matches the rows because
                // showSearchResult builds the adapter from the same list object.
                if (poiList != null && poiList.size() > 0) {
                    PoiInfo parkInfo = poiList.get(position);
                    // The running ConfrmReturnCarActivity1 is reached through its static instance
                    // field and finished. A new one is then started with the chosen coordinates as
                    // strings, the orderId and flag "1".
                    ConfrmReturnCarActivity1.instance.finish();
                    String carLat = String.valueOf(parkInfo.location.latitude);
                    String carLon = String.valueOf(parkInfo.location.longitude);
                    Intent carIntent = new Intent();
                    carIntent.setClass(SeachParkingLotActivity.this, ConfrmReturnCarActivity1.class);
                    carIntent.putExtra("carLat", carLat);
                    Log.e("loc", "onItemClick: " + parkInfo.location.latitude);
                    carIntent.putExtra("carLon", carLon);
                    Log.e("loc", "onItemClick: " + parkInfo.location.longitude);
                    carIntent.putExtra("orderId", orderId);
                    carIntent.putExtra("flag", "1");
                    startActivity(carIntent);
                    finish();
                    overridePendingTransition(AppResources.AnimRes.myfadeout, AppResources.AnimRes.slide_out_to_park_bottom);
                }
            }
        });
        //添加搜索监听
        initSearchListener();
    }

    private void initSearchListener() {
        // Every keyword the field reports is searched at once. clearContent does nothing, so
        // clearing the field leaves the previous results listed.
        searchEditText.setOnContentLisnter(new SearcheViewEditText.OnContentListener() {
            @Override
            public void showContent(String keyword) {
                searchPoi(keyword);
            }

            @Override
            public void clearContent() {

            }
        });
    }

    /**
     * Runs on the main thread for each CityBean list entry posted on EventBus. An entry lacking
     * either a name or an id is ignored.
     */
    public void onEventMainThread(CityBean.DataEntity.ListEntity cityListEntity) {
        String cityName = cityListEntity.getShowname();
        String cityId = cityListEntity.getId();
        if (isNotEmpty(cityName) && isNotEmpty(cityId)) {
            if (cityMenuItem != null) {
                cityMenuItem.setTitle(cityName);
            }
            if (selectedCity == null) {
                selectedCity = new ShareCityBean();
            }
            selectedCity.setCityId(cityId);
            selectedCity.setCityName(cityName);
            UserPrefs.saveShareCity(selectedCity);
            Logger.d("CityCarParkActivity", "cityId================" + UserPrefs.getCityId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void loadNetData(Object data, int signal) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void searchPoi(final String keyword) {
        Logger.d("PARKSUG", "keyword===============" + keyword);
        // A new PoiSearch is made for each keyword; the previous one is destroyed first, and the
        // last one is destroyed in onDestroy.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(final PoiResult result) {
                // This branch runs in the callback itself, while non-empty results are moved to
                // the UI thread. Before the first result there is no adapter, so nothing is
                // cleared.
                if (result == null || result.getAllPoi() == null || result.getAllPoi().size() == 0) {
                    if (searchAdapter != null) {
                        poiList.clear();
                        searchAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showSearchResult replaces the ListView adapter, so it runs through
                        // runOnUiThread.
                        showSearchResult(result, keyword);
                        Logger.d("PARK1", "keyword===============" + keyword);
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

        // An empty keyword still creates the search object and listener, but no search is started.
        if (!TextUtils.isEmpty(keyword)) {
            // 优先使用定位城市，否则使用上次选择的城市
            String shareCityName = UserPrefs.getCityName();
            // Searches in MyApplication.cityName when it is not empty, otherwise in the name read
            // from UserPrefs just above.
            poiSearch.searchInCity(new PoiCitySearchOption().city(isNotEmpty(MyApplication.cityName) ? MyApplication.cityName : shareCityName)
                    .keyword(keyword));
        }


    }

    private void showSearchResult(PoiResult result, String keyword) {
        // Each result gets a new adapter that holds the keyword as well as the list; setPois hands
        // it the same list again.
        poiList = result.getAllPoi();
        Logger.d("PARK", "keyword=============" + keyword);
        searchAdapter = new CarSearchAdapter(this, AppResources.LayoutRes.item_car_search_list, poiList, keyword);
        searchAdapter.setPois(poiList);
        cityListView.setAdapter(searchAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        // Passing null removes every pending callback and message on handler.
        handler.removeCallbacksAndMessages(null);
    }

    private Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        // Cancel empties the search text and closes the screen with the same exit animations,
        // posting nothing.
        if (v == cancelText) {
            searchEditText.setText("");
            finish();
            overridePendingTransition(AppResources.AnimRes.myfadeout, AppResources.AnimRes.slide_out_to_park_bottom);
        }
    }
}
