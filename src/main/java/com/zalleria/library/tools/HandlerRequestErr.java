/*
 * Reads a ResultBean's code and message after a request, returning true for the codes it accepts
 * and false otherwise, and decides whether the message is shown. handlerRequestErr works through a
 * fixed list of codes and messages before any toast, handlerListViewErr sets a SolarBaoListView's
 * empty state instead, and getErrMsg picks a message text from ServerCodes with fallbacks.
 */
package com.zalleria.library.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalleria.library.server.ServerCodes;
import com.zalleria.library.bean.ResultBean;
import com.zalleria.library.view.SolarBaoListView;

import commonlibrary.util.ToastUtils;

public class HandlerRequestErr {

	public static boolean handlerRequestErr(Context context, ResultBean resultBean){
		return handlerRequestErr(context, resultBean, true);
	}

	public static boolean handlerRequestErr(Context context, ResultBean resultBean, String serverErrMsg){

		// Behaves like the two-argument overload, with showToast true.
		return handlerRequestErr(context, resultBean, true);
	}
	
	public static boolean handlerListViewErr(Context context, SolarBaoListView solarBaoListView, ResultBean resultBean){
	
		// resultBean must be non-null; codes are matched as strings.
		String code = resultBean.getCode();
		String message = resultBean.getMessage();
		//校验通过，返回true
		if ("10000".equals(code)){
			return true;
		}


		// A missing message falls back to a fixed default, so every toast below has text.
		if (TextUtils.isEmpty(message)){
			message = "系统繁忙，请稍候再试";
		}
		if (solarBaoListView == null){
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			return false;

		}

		// For -102 and -104, a null or empty list gets empty type 4 with no toast, and a non-empty
		// list only shows the toast; any other code sets empty type 2 on an empty list and always
		// shows the toast.
		if ("-102".equals(code) || "-104".equals(code)){
			if (solarBaoListView.getList() == null || solarBaoListView.getList().size() == 0){
				solarBaoListView.setEmptyType(4);
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} else {

			if (solarBaoListView.getList() == null || solarBaoListView.getList().size() == 0){
				solarBaoListView.setEmptyType(2);
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		
		
		return false;
	}
	
	public static boolean handlerRequestErr(Context context, ResultBean resultBean, boolean showToast){		

		// Checks run in order: 10000, 10006 and 10001 return true, while 10005, 10007, 10008,
		// 10009 and 10002 return false, all without a toast.
		String code = resultBean.getCode();
		String message = resultBean.getMessage();
		
		
		//校验通过，返回true
		if ("10000".equals(code)){
			return true;
		}
		
		if (TextUtils.equals(code, "10005")){
			return false;
		}

		if (TextUtils.equals(code, "10006")){
			return true;
		}

		if (TextUtils.equals(code, "10001")){
			return true;
		}

		if (TextUtils.equals(code, "10007")){
			return false;
		}

		if (TextUtils.equals(code, "10008")){
			return false;
		}

		if (TextUtils.equals(code, "10009")){
			return false;
		}

		if (TextUtils.equals(code, "10002")){
			return false;
		}

        // These two exact messages also return false without a toast.
        if (TextUtils.equals("未获取到定位城市，请重新定位", message)){
            return false;
        }

        if (TextUtils.equals("获取服务城市失败", message)){
            return false;
        }

		// Only a non-null context, showToast true and a non-empty message reach the toast; every
		// path after the accepted codes returns false.
		if (context == null || !showToast || TextUtils.isEmpty(message)){
			return false;
		}
		
		if (!TextUtils.isEmpty(message)){
			ToastUtils.getInstance().showToast(context, message);
		}
		return false;
	}
	



	/**
	 * Prefers the ServerCodes text for code, then serverMsg, then a fixed default: with an empty
	 * ServerCodes text and an empty serverMsg the result is the default.
	 */
	public static String getErrMsg(String code, String serverMsg) {
		String message = ServerCodes.getDesc(code);

		if (TextUtils.isEmpty(message)) {
			message = serverMsg;
		}
		if (TextUtils.isEmpty(message)) {
			message = "系统繁忙，请稍候再试";
		}
		return message;
	}
	

	
}
