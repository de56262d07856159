/*
 * Static helpers for display formatting and small checks. Epoch-millisecond strings become date
 * text, minutes become an hours-and-minutes label and prices get two decimals; there is also a
 * theme-based menu icon and a control result check. Four of the date formatters share one rule:
 * empty input gives "" and "0" gives "--", and otherwise the string is parsed as milliseconds and
 * formatted in the device's default time zone. formatMonthDayTime keeps only the "0" rule.
 */
package com.dalribex.template.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.dalribex.template.AppResources;
import com.dalribex.template.Constant;
import com.dalribex.template.bean.ControlOrderCarBean;

import commonlibrary.util.CommonUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class DateUtils2 extends CommonUtils {
    /**
     * Built once at class load from the external storage root.
     */
    public static final String appDir = Environment.getExternalStorageDirectory().getPath() + "/YiWei";
    public static final String photoDir = appDir + File.separator + "photo";


    public static String formatDateTimeSeconds(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String dateStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (date.equals("0")) {
                return "--";
            }
            // A non-numeric value is caught and logged here, so the method returns "" instead of
            // throwing.
            long time = Long.valueOf(date);
            Date d1 = new Date(time);
            dateStr = sdf.format(d1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String formatDateTimeMinutes(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String dateStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (date.equals("0")) {
                return "--";
            }
            long time = Long.valueOf(date);
            Date d1 = new Date(time);
            dateStr = sdf.format(d1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (date.equals("0")) {
            return "--";
        }
        // Unlike the two formatters above, a non-numeric value throws NumberFormatException to the
        // caller.
        long time = Long.valueOf(date);
        Date d1 = new Date(time);
        return sdf.format(d1);
    }

    public static String formatDateWithPattern(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if (date.equals("0")) {
            return "--";
        }
        long time = Long.valueOf(date);
        Date d1 = new Date(time);
        return sdf.format(d1);
    }

    public static String formatMonthDayTime(String date) {
        // There is no empty check here: null throws NullPointerException at equals, and "" throws
        // NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        if (date.equals("0")) {
            return "--";
        }
        long time = Long.valueOf(date);
        Date d1 = new Date(time);
        return sdf.format(d1);
    }

    /**
     * 根据当前时间转换为时间码
     *
     * @return
     */
    public static int getCurrentTimeCode() {
        int code = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(
                "HHmmss");
        String sCurrentDate = sdf.format(new Date());
        try {
            code = Integer.parseInt(sCurrentDate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
        // The HHmmss digits are multiplied by 100, so 13:05:09 gives 130509 and then 13050900; the
        // largest value, at 23:59:59, is 23595900, which fits in an int.
        return code * 100;
    }

    public static String formatDuration(long minutes) {
        // Whole hours and the minutes left over, so 3725 gives "62小时5分".
        long hours = minutes / 60;
        long leftMinutes = minutes % 60;
        if (hours == 0) {
            return leftMinutes + "分";
        } else {
            return hours + "小时" + leftMinutes + "分";
        }
    }


    /**
     * 判断字符串是否全是数字（不能是小数）
     *
     * @param
     * @return boolean
     */
    public static boolean isNumeric(String string) {
        // The digit group may be empty, so "", "+" and "-" also match, while "12.5" does not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(string).matches();
    }

    public static String formatPrice(double price) {
        // The result always has two decimals, so 3.0 gives "3.00" and 3.456 gives "3.46".
        DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
        return df.format(price);// 返回的是String类型
    }

    public static int getMenuIcon() {
        if (Constant.currentTheme == Constant.THEME.NEW) {
            return AppResources.DrawableRes.icon_menu;
        } else {
            return AppResources.DrawableRes.icon_me_home;
        }
    }

    public static boolean hasControlFailed(ControlOrderCarBean orderCarBean) {
        String resultCode = null;
        if (orderCarBean != null && orderCarBean.getData() != null) {
            resultCode = orderCarBean.getData().getResultCode();
        }
        // A null bean or null data leaves resultCode null, which matches none of the three codes,
        // so the result is false.
        return "32".equals(resultCode) ||
                "33".equals(resultCode) ||
                "42".equals(resultCode);
    }
}
