package com.dalribex.template.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalribex.template.bean.GetCityCarInfoParBean;
import com.zalleria.library.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the station-area JSON string in the "bage_app_data" preferences file and parses it back
 * into park locations. init must run before either method, since prefs stays null until then.
 */
public class ReturnAreaPrefs {
	
	private static SharedPreferences prefs;
	private static Context appContext;
	
	public static void init(Context context) {
		// A second init call keeps the first context and preferences.
		if(prefs == null){
			appContext = context;
			prefs = appContext.getSharedPreferences("bage_app_data", Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 保存站点区域信息
	 */
	public static void saveReturnArea(String areaInfo) {
		prefs.edit().putString("return_area", areaInfo).commit();
	}
	
	/**
	 * 获取站点区域信息
	 */
	public static List<GetCityCarInfoParBean.ParkLocationsEntity> getParkLocations(){
		String areaInfo = prefs.getString("return_area", "");
		List<GetCityCarInfoParBean.ParkLocationsEntity> parkLocationsList = new ArrayList<>();
		
		GetCityCarInfoParBean parkLocations = JsonUtils.fromJson(areaInfo, GetCityCarInfoParBean.class);
		// If parsing gives null, the empty list made above is returned instead.
		if(parkLocations != null){
			parkLocationsList = parkLocations.getParkLocations();
		}
		
		return parkLocationsList;
	}
	
}
