/*
 * Keeps the signed-in user's session data and assorted app settings behind static accessors over
 * the private "user_data" preferences file. init opens the file once and must run before any other
 * method, since prefs is null until then. The two login savers copy differently shaped login
 * replies into the same keys, and clearUser removes every key except a fixed keep list. Getters
 * return a per-key default when a key is absent. Many setters skip null or empty input, so those
 * values cannot be blanked through them.
 */
package com.dalribex.template.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalribex.template.bean.LoginedBean;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.bean.SmsLoginedBean;
import com.zalleria.library.util.StringEncoder;

import commonlibrary.application.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 用户相关数据
 */
public class UserPrefs {

	/**
	 * Shared by every method and null until init runs.
	 */
	private static SharedPreferences prefs;
	private static Context appContext;

	public static void init(Context appContext) {
		// Later init calls are ignored, so the first context passed stays in use.
		if (prefs == null) {
			UserPrefs.appContext = appContext;
			String prefName = "user_data";

			prefs = UserPrefs.appContext.getSharedPreferences(prefName,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * 保存登录数据
	 */
	public static void saveLoginedUser(LoginedBean me) {

		// A null reply leaves every key unchanged.
		if (me == null) {
			return;
		}

		LoginedBean.DataBean data = me.getData();

		// Each key is written with its own editor and commit, so every line is a separate
		// synchronous write, and a failure part way leaves the earlier keys saved.
		prefs.edit().putString("user_id", data.getId()).commit();
		prefs.edit().putString("user_name", data.getUserName()).commit();
		// The nick-name key also takes the user name.
		prefs.edit().putString("user_nick_name", data.getUserName()).commit();
		prefs.edit().putString("user_invitation_code", data.getInvitationCode())
				.commit();
		prefs.edit().putString("user_image_path", data.getImgPath()).commit();
		prefs.edit().putString("user_remainMoney", data.getRemainMoney())
				.commit();
		prefs.edit().putString("user_mobile", data.getMobile()).commit();
		prefs.edit().putString("user_messsize", data.getMesssize()).commit();
		prefs.edit().putString("user_integrate", data.getIntegrate()).commit();
		prefs.edit().putString("auditStatus", data.getAuditStatus()).commit();
		prefs.edit().putString("identityApprove", data.getIdentityApprove())
				.commit();
		prefs.edit().putString("emissions", data.getEmissions()).commit();
		prefs.edit().putString("isEnterprise", data.getIsEnterprise()).commit();
		prefs.edit().putString("enterpriseName", data.getEnterpriseName())
				.commit();
		prefs.edit().putString("fuel", data.getFuel()).commit();
		prefs.edit().putString("totalRentHours", data.getTotalRentHours())
				.commit();
		// 添加优惠券数量
		prefs.edit().putString("couponsize", data.getCouponsize()).commit();
		/** 保存编码的用户名 */
		BaseApplication.getInstance().encodedUserName = StringEncoder.encode(data
				.getUserName());
	}

	/**
	 * 保存短信验证码登录数据
	 */
	public static void saveSmsLoginedUser(SmsLoginedBean me) {

		if (me == null) {
			return;
		}

		SmsLoginedBean.DataBean data = me.getData();

		// Fills the same keys as saveLoginedUser from the SMS reply's own getters: isEnterprise
		// comes from getIsCompany and enterpriseName from getCompanyName.
		prefs.edit().putString("user_id", data.getId()).commit();
		prefs.edit().putString("user_name", data.getUsername()).commit();
		prefs.edit().putString("user_nick_name", data.getUsername()).commit();
		prefs.edit().putString("user_invitation_code", data.getInvitationcode())
				.commit();
		prefs.edit().putString("user_image_path", data.getImgpath()).commit();
		prefs.edit().putString("user_remainMoney", data.getRemainmoney())
				.commit();
		prefs.edit().putString("user_mobile", data.getMobile()).commit();
		prefs.edit().putString("user_messsize", data.getMessagesize()).commit();
		prefs.edit().putString("user_integrate", data.getIntegrate()).commit();
		prefs.edit().putString("auditStatus", data.getAuditstatus()).commit();
		prefs.edit().putString("identityApprove", data.getIdentityapprove())
				.commit();
		prefs.edit().putString("emissions", data.getEmissions()).commit();
		prefs.edit().putString("isEnterprise", data.getIsCompany()).commit();
		prefs.edit().putString("enterpriseName", data.getCompanyName())
				.commit();
		prefs.edit().putString("fuel", data.getFuel()).commit();
		prefs.edit().putString("totalRentHours", data.getTotalRentHours())
				.commit();
		// 添加优惠券数量
		prefs.edit().putString("couponsize", data.getCouponsize()).commit();
		/** 保存编码的用户名 */
		BaseApplication.getInstance().encodedUserName = StringEncoder.encode(data
				.getUsername());
	}

	/**
	 * 保存切换城市
	 */
	public static void saveShareCity(ShareCityBean bean) {

		if (bean == null) {
			return;
		}

		// Writes the city id and name that getCityId and getCityName read back.
		prefs.edit().putString("city_id", bean.getCityId()).commit();
		prefs.edit().putString("cityName", bean.getCityName()).commit();

	}

	/**
	 * 保存保证金的账号类别
	 *
	 */
	public static void setBondAccount(String bondAccount) {

		// Null or empty input is ignored, so the stored value or the "0" default stays.
		if (TextUtils.isEmpty(bondAccount))
			return;
		prefs.edit().putString("user_bond_account", bondAccount).commit();
	}

	/**
	 * 获取保证金的账号类别
	 *
	 */
	public static String getBondAccount() {
		return prefs.getString("user_bond_account", "0");
	}

	/**
	 * 保存渠道client的值
	 *
	 */
	public static void setChannelClient(String channelClient) {
		if (TextUtils.isEmpty(channelClient))
			return;
		prefs.edit().putString("version_channelClient", channelClient).commit();
	}

	/**
	 * 获取渠道client的值
	 *
	 */
	public static String getChannelClient() {
		// Kept by clearUser; "" until setChannelClient stores non-empty text.
		return prefs.getString("version_channelClient", "");
	}

	/**
	 * 获取渠道client相关的Field
	 *
	 */
	public static String getChannelField(String field) {
		// Parses the stored channel JSON and reads field from its "data" object. Example: if the
		// stored text is {"data":{"client":"7"}}, getChannelField("client") returns "7", and a
		// missing field gives "" from optString.
		String channelClientBeanJson = UserPrefs.getChannelClient();
		if (!TextUtils.isEmpty(channelClientBeanJson)) {
			try {
				JSONObject dataObject = new JSONObject(channelClientBeanJson).getJSONObject("data");
				return dataObject.optString(field);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 保存客服电话
	 *
	 */
	public static void setHotLine(String hotLine) {
		if (TextUtils.isEmpty(hotLine))
			return;
		prefs.edit().putString("user_hot_line", hotLine).commit();
	}

	/**
	 * 获取客服电话
	 *
	 */
	public static String getHotLine() {
		// Kept by clearUser, like the other keys in its keep list.
		return prefs.getString("user_hot_line", "");
	}

	/**
	 * 是否通过了押金认证
	 *
	 */
	public static void setApprovePassDeposit(String depostitText) {
		if (TextUtils.isEmpty(depostitText))
			return;
		prefs.edit().putString("if_approve_passdeposit", depostitText).commit();
	}

	/**
	 * 是否通过了押金认证
	 *
	 */
	public static String getApprovePassDeposit() {
		return prefs.getString("if_approve_passdeposit", "");
	}

	/**
	 * 保存押金文案
	 *
	 */
	public static void setDepositText(String depostitText) {
		if (TextUtils.isEmpty(depostitText))
			return;
		prefs.edit().putString("deposit_text", depostitText).commit();
	}

	/**
	 * 获取押金文案
	 *
	 */
	public static String getDepositText() {
		return prefs.getString("deposit_text", "");
	}

	/**
	 * 保存天数
	 *
	 */
	public static void setAnthenday(String anthenday) {
		if (TextUtils.isEmpty(anthenday))
			return;
		prefs.edit().putString("anthenday", anthenday).commit();
	}

	/**
	 * 保存长租说明文案
	 *
	 */
	public static void setLongRentText(String longRentText) {
		if (TextUtils.isEmpty(longRentText))
			return;
		prefs.edit().putString("longRentText", longRentText).commit();
	}

	/**
	 * 获取销售文案
	 */
	public static String getSalesText() {
		return prefs.getString("salesText", "");
	}

	/**
	 * 保存销售文案
	 */
	public static void setSalesText(String salesText) {
		if (TextUtils.isEmpty(salesText))
			return;
		prefs.edit().putString("salesText", salesText).commit();
	}

	/**
	 * 获取长租说明文案
	 */
	public static String getLongRentText() {
		return prefs.getString("longRentText", "");
	}

	/**
	 * 获取天数
	 */
	public static String getAnthenday() {
		return prefs.getString("anthenday", "");
	}

	/**
	 * 保存是个人还是企业用户
	 *
	 */
	public static void setIsCompany(String isCompany) {
		if (TextUtils.isEmpty(isCompany))
			return;
		prefs.edit().putString("is_company", isCompany).commit();
	}

	/**
	 * 获取是个人还是企业用户
	 *
	 */
	public static String getIsCompany() {
		// "0" until setIsCompany stores a value; the login savers fill the separate isEnterprise
		// key instead.
		return prefs.getString("is_company", "0");
	}

	/**
	 * 设置用户性别
	 *
	 */
	public static void setUserSex(String userSex) {
		if (TextUtils.isEmpty(userSex))
			return;
		prefs.edit().putString("user_sex", userSex).commit();
	}

	/**
	 * 获取用户性别
	 *
	 */
	public static String getUserSex() {
		return prefs.getString("user_sex", "0");
	}

	/**
	 * 保存用户头像
	 *
	 */
	public static void setUserPicUrl(String picUrl) {
		if (TextUtils.isEmpty(picUrl))
			return;
		prefs.edit().putString("user_pic_url", picUrl).commit();
	}

	/**
	 * 获取用户头像
	 *
	 */
	public static String getUserPicUrl() {
		return prefs.getString("user_pic_url", "");
	}

	/**
	 * 获取城市id
	 */
	public static String getCityId() {

		return prefs.getString("city_id", "");
	}

	/**
	 * 获取城市名字
	 */
	public static String getCityName() {

		return prefs.getString("cityName", "");
	}

	/**
	 * 获取是否企业用户
	 */
	public static String getIsEnterprise() {
		return prefs.getString("isEnterprise", "");
	}

	/**
	 * 设置是否企业用户
	 */
	public static void setIsEnterprise(String isEnterprise) {
		// There is no empty check here, and putString with null removes the key, so
		// getIsEnterprise then returns "".
		prefs.edit().putString("isEnterprise", isEnterprise).commit();
	}

	/**
	 * 设置企业名称
	 */
	public static void setEnterpriseName(String enterpriseName) {
		prefs.edit().putString("enterpriseName", enterpriseName).commit();
	}

	/**
	 * 获取企业名称
	 */
	public static String getEnterpriseName() {
		return prefs.getString("enterpriseName", "");
	}

	/**
	 * 保存身份认证状态
	 */
	public static void setIdentityApprove(String isApprove) {
		prefs.edit().putString("identityApprove", isApprove).commit();
	}

	/**
	 * 获取身份认证状态
	 */
	public static String getIdentityApprove() {
		return prefs.getString("identityApprove", "");
	}

	/**
	 * 清除用户信息
	 */
	public static void clearUser() {
		// Wipes every key in this file, including flags that are not about the user, such as
		// guide-shown; the channel data that the version reply stores is the app's and stays.
		BaseApplication.getInstance().encodedUserName = null;
		// Keys in this list survive; all others, including login data, city, member type and
		// coupon choice, are removed. Example: afterwards getUserId returns "-1" and getMemberType
		// returns 0.
		List<String> channelKeys = Arrays.asList("version_channelClient", "user_hot_line", "cancelOrderCount",
				"if_approve_passdeposit", "deposit_text", "anthenday", "longRentText", "salesText");
		SharedPreferences.Editor editor = prefs.edit();
		// Removals are queued in the editor and take effect only at the single commit below, so
		// the key set being iterated does not change during the loop.
		for (String key : prefs.getAll().keySet()) {
			if (!channelKeys.contains(key))
				editor.remove(key);
		}
		editor.commit();
	}

	/**
	 * 用户id
	 *
	 */
	public static String getUserId() {
		// Returns "-1" when no user id is stored, as after clearUser; getUserIdStr reads the same
		// key with the same default.
		return prefs.getString("user_id", "-1");
	}

	/**
	 * 用户id
	 *
	 */
	public static String getUserIdStr() {
		return prefs.getString("user_id", "-1");
	}

	/**
	 * 用户name
	 *
	 */
	public static String getUserName() {
		return prefs.getString("user_name", "");
	}

	/**
	 * 获取用户头像Path
	 *
	 */
	public static String getUserImagePath() {
		return prefs.getString("user_image_path", "");
	}

	/**
	 * 获取余额
	 */
	public static String getUserRemainMoney() {
		return prefs.getString("user_remainMoney", "");
	}

	/**
	 * 保存用户是否可以租车
	 */
	public static void setUserCanRentCar(String userCanRentCar) {
		if (TextUtils.isEmpty(userCanRentCar))
			return;
		prefs.edit().putString("user_canrent_car", userCanRentCar).commit();
	}

	/**
	 * 用户手机
	 */
	public static String getUserMobile() {
		return prefs.getString("user_mobile", "");
	}

	/**
	 * 优惠券数
	 */
	public static String getCouponSize() {
		return prefs.getString("couponsize", "");
	}

	/**
	 * 用户余额
	 */
	public static void setUserRemainMoney(String userRemainMoney) {
		prefs.edit().putString("user_remainMoney", userRemainMoney).commit();
	}

	/**
	 * 设置会员类型
	 */
	public static void setMemberType(int memberType) {
		// Stored as an int; getMemberType returns 0 until it is set.
		prefs.edit().putInt("memberType", memberType).commit();
	}

	/**
	 * 获取会员类型
	 */
	public static int getMemberType() {
		return prefs.getInt("memberType", 0);
	}

	/**
	 * 蓝牙名称
	 */
	public static void setUserBleName(String bleName) {
		prefs.edit().putString("user_ble_name", bleName).commit();
	}

	/**
	 * 蓝牙名称
	 */
	public static String getUserBleName() {
		return prefs.getString("user_ble_name", "");
	}

	/**
	 * 保存蓝牙Address
	 *
	 */
	public static void setBtMac(String btMac) {
		prefs.edit().putString("bt_mac", btMac).commit();
	}

	/**
	 * 获取蓝牙Address
	 *
	 */
	public static String getBtMac() {
		return prefs.getString("bt_mac", "");
	}

	/**
	 * 开门口令
	 */
	public static void setUserBleOpenDoor(String bleOpenDoor) {
		prefs.edit().putString("user_ble_opendoor", bleOpenDoor).commit();
	}

	/**
	 * 开门口令
	 */
	public static String getUserBleOpenDoor() {
		return prefs.getString("user_ble_opendoor", "");
	}

	/**
	 * 关门口令
	 */
	public static void setUserBondCloseDoor(String bleCloseDoor) {
		prefs.edit().putString("user_bond_closedoor", bleCloseDoor).commit();
	}

	/**
	 * 关门口令
	 */
	public static String getUserBondCloseDoor() {
		return prefs.getString("user_bond_closedoor", "");
	}

	public static void setUserCompanyPayMoney(String payMoney) {
		prefs.edit().putString("user_company_pay_money", payMoney).commit();
	}

	public static String getUserOriginPayMoney() {
		return prefs.getString("user_origin_pay_money", "");
	}

	public static void setUserOriginPayMoney(String payMoney) {
		prefs.edit().putString("user_origin_pay_money", payMoney).commit();
	}

	public static String getUserOriginYouhuiPayMoney() {
		return prefs.getString("user_origin_youhui_pay_money", "");
	}

	public static void setUserOriginYouhuiPayMoney(String payMoney) {
		prefs.edit().putString("user_origin_youhui_pay_money", payMoney).commit();
	}

	public static String getUserCompanyPayMoney() {
		return prefs.getString("user_company_pay_money", "");
	}

	public static void setVehicleId(String vehicleId) {
		prefs.edit().putString("vehicleId", vehicleId).commit();
	}

	public static String getVehicleId() {
		return prefs.getString("vehicleId", "");
	}

	/**
	 * orderId
	 */
	public static void setOrderId(String orderId) {
		// The key is spelled "orDerId" here and in getOrderId, so both must change together.
		prefs.edit().putString("orDerId", orderId).commit();
	}

	/**
	 * orderId
	 */
	public static String getOrderId() {

		return prefs.getString("orDerId", "");

	}

	/**
	 * 还车时是否成功上传图片
	 */
	public static String getIfReturnImg() {

		return prefs.getString("ifreturnImg", "");

	}

	/**
	 * 还车时是否成功上传图片
	 */
	public static void setIfReturnImg(String ifreturnImg) {

		prefs.edit().putString("ifreturnImg", ifreturnImg).commit();

	}

	/**
	 * 获取取消订单次数
	 */
	public static String getCancelOrderCount() {
		// Kept by clearUser, unlike the other order values.
		return prefs.getString("cancelOrderCount", "");
	}

	/**
	 * 保存取消订单次数
	 */
	public static void setCancelOrderCount(String cancelOrderCount) {
		prefs.edit().putString("cancelOrderCount", cancelOrderCount).commit();
	}

	/**
	 * 是否进入过还车页面
	 *
	 */
	public static void setIsEnterReturnCarPage(String isEnterReturnCarPage) {
		prefs.edit()
				.putString("is_enter_returncar_page", isEnterReturnCarPage)
				.commit();
	}

	/**
	 * 保存蓝牙操作日志
	 *
	 */
	public static void setSaveOpBleLogs(String isSaveOpBleLogs) {
		prefs.edit().putString("save_op_ble_logs", isSaveOpBleLogs)
				.commit();
	}

	/**
	 * 获取蓝牙操作日志
	 *
	 */
	public static String getSaveOpBleLogs() {
		return prefs.getString("save_op_ble_logs", "");
	}

	/**
	 * 保存是否显示第一条消息弹窗
	 *
	 */
	public static void setIsShowFirstMsg(String isShowFirstMsg) {
		prefs.edit().putString("is_show_first_msg", isShowFirstMsg)
				.commit();
	}

	/**
	 * 获取是否显示第一条消息弹窗
	 *
	 */
	public static String getIsShowFirstMsg() {
		return prefs.getString("is_show_first_msg", "");
	}

	/**
	 * 保存无钥匙取车界面引导页是否第一次显示
	 *
	 */
	public static void setFirstGuideShowForUnlock(boolean isFirstGuideShowForUnlock) {
		// Stored as a boolean; the getter defaults to true, so it reads true until false is saved,
		// and again after clearUser removes the key.
		prefs.edit().putBoolean("first_guide_show_for_unlock", isFirstGuideShowForUnlock)
				.commit();
	}

	/**
	 * 获取无钥匙取车界面引导页是否第一次显示
	 *
	 */
	public static boolean isFirstGuideShowForUnlock() {
		return prefs.getBoolean("first_guide_show_for_unlock", true);
	}

	/**
	 * 保存一个值
	 *
	 */
	public static void putValue(String key, String value) {
		// Writes any string under any key, so a caller can overwrite keys used by the named
		// accessors; getValue returns "" for an absent key.
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * 通过key取value
	 *
	 */
	public static String getValue(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * 从优惠券界面到确认订单界面选择一张优惠券
	 */
	public static void setCouponSelectPosition(int selectPosition) {
		// Stored as an int; getCouponSelectPosition returns -1 until it is set and again after
		// clearUser.
		prefs.edit().putInt("coupon_select_positon", selectPosition).commit();
	}

	/**
	 * 取走从优惠券界面到确认订单界面选择一张优惠券的值
	 */
	public static int getCouponSelectPosition() {
		return prefs.getInt("coupon_select_positon", -1);
	}
}
