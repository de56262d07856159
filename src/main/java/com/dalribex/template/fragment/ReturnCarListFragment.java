/*
 * Loads the return points for the current vehicle when the view is created and lists them.
 * requestReturnPositions picks the search centre from the host activity's intent or the last known
 * location, signs the request and sends it. loadNetData refills parks, which the adapter shares,
 * and shows the empty view when nothing came back. A tap posts the tapped item on the EventBus.
 */
package com.dalribex.template.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.ParkingLotAdapter;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.model.GetNavReturnPosModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.fragment.BaseFragment;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The list tab of the return screen: the return points near the car (or near the user), nearest
 * first as the server sends them. Tapping one posts its DataBean; the host shows it on the map.
 */
public class ReturnCarListFragment extends BaseFragment implements NetDataCallback {
    private ListView listView;
    private View noDataView;
    /**
     * This same list instance is handed to the adapter, so it is changed in place and never
     * reassigned. Each change must be followed by notifyDataSetChanged.
     */
    private final List<ReturnCarBean.DataBean> parks = new ArrayList<>();
    private ParkingLotAdapter adapter;

    public static ReturnCarListFragment newInstance() {
        return new ReturnCarListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_returncar_list, container, false);
        listView = (ListView) view.findViewById(AppResources.IdRes2.lv_return_car);
        noDataView = view.findViewById(AppResources.IdRes2.ndv_return_car_nodata);
        adapter = new ParkingLotAdapter(getActivity(), parks, AppResources.LayoutRes.item_parking_lot);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes parks directly, since no header rows are added to this
                // list.
                EventBus.getDefault().post(parks.get(position));
            }
        });
        // Sent from every onCreateView, so recreating the view asks the server again.
        requestReturnPositions();
        return view;
    }

    /**
     * Asked as the map tab asks: around the place the host was opened for (flag "1", searchType
     * 2), else around the user's last fix (searchType 1).
     */
    private void requestReturnPositions() {
        Intent intent = getActivity().getIntent();
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(getActivity());
        requestMap.put("vehicleId", UserPrefs.getVehicleId());
        String carLat = intent.getStringExtra("carLat");
        String carLon = intent.getStringExtra("carLon");
        // The car search needs flag "1" and both coordinates. With flag "1" but a missing
        // coordinate, it falls back to the user's location.
        if (TextUtils.equals("1", intent.getStringExtra("flag")) && hasText(carLat) && hasText(carLon)) {
            requestMap.put("mlng", carLon);
            requestMap.put("mlat", carLat);
            requestMap.put("searchType", "2");
        } else if (MyApplication.lastLocation != null) {
            requestMap.put("mlng", "" + MyApplication.lastLocation.longitude);
            requestMap.put("mlat", "" + MyApplication.lastLocation.latitude);
            requestMap.put("searchType", "1");
        }
        requestMap.put("token", SignUtils.generateSign("/carRental/navReturnPosition", requestMap));
        new GetNavReturnPosModel(this, requestMap, AppResources.LayoutRes.fragment_returncar_list);
    }

    @Override
    public void loadNetData(Object object, int tag) {
        ReturnCarBean bean = (ReturnCarBean) object;
        // The list is cleared before the reply is checked, so a failed reply shows the empty view
        // rather than stale points.
        parks.clear();
        if (bean != null && "10000".equals(bean.getCode()) && bean.getData() != null) {
            parks.addAll(bean.getData());
        } else if (bean != null && hasText(bean.getMessage())) {
            showToast(bean.getMessage());
        }
        adapter.notifyDataSetChanged();
        noDataView.setVisibility(parks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
