/*
 * Static helpers: a view's on-screen rectangle and the screen width, format checks for ID card
 * numbers, zip codes, phone numbers and password length, and date formatters. The ThreadLocal
 * formatters give each thread its own SimpleDateFormat, since that class keeps mutable parsing
 * state. The check methods return false for empty input instead of throwing.
 */
package commonlibrary.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {


    /**
     * Each ThreadLocal builds its formatter on a thread's first get() through initialValue and
     * createFormat, then reuses it on that thread.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }

    };
    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

    };

    /**
     * Pattern without a year, e.g. "03-07 14:05".
     */
    private static final ThreadLocal<SimpleDateFormat> shortDateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM-dd HH:mm");
        }

    };



    //设置常量
    public  final static String videoDir = PhotoFileUtils.basePath + "" + File.separator + "video";

    private static String basePath;

    public static SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat minuteFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Uses screen coordinates: a 50 by 30 view at screen point (100, 200) gives Rect(100, 200,
     * 150, 230).
     */
    public static Rect getViewRect(View v) {
        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        return new Rect(locations[0], locations[1], locations[0]
                + v.getWidth(), locations[1] + v.getHeight());
    }


    /**
     * 验证身份证是否合法
     *
     * @param idNumber
     * @return
     */
    public static boolean isIdCard(String idNumber) {
        try {
            // matches() needs the whole string to fit, so only lengths 15 (14 digits plus one
            // letter or digit) and 18 (17 digits plus one) pass.
            Pattern pattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
            Matcher isIdNumber = pattern.matcher(idNumber);
            if (isIdNumber.matches())
                return true;
            else
                return false;
        } catch (Exception e) {
            // Any exception, such as a null argument, gives false.
            return false;
        }
    }

    /**
     * 验证邮编是否合法
     *
     * @param zipCode
     * @return
     */
    public static boolean isZipCode(String zipCode) {
        if (!TextUtils.isEmpty(zipCode)) {
            Pattern pattern = Pattern
                    .compile("\\d{6}$");
            return pattern.matcher(zipCode).matches();
        } else {
            return false;
        }
    }

    /**
     * 密码长度必须在6-8位之间
     *
     * @param pwd
     * @return
     */
    public static boolean isValidPasswordLength(String pwd) {
        // A null pwd is given length 0, so it returns false like an empty one.
        int pwdLength = pwd == null ? 0 : pwd.length();
        // "123456" gives true; "123456789" gives false.
        return !TextUtils.isEmpty(pwd) && 6 <= pwdLength && pwdLength <= 8;
    }

    /**
     * 验证电话号码是否合法
     *
     * @param mobile
     * @return
     */
    public static boolean isPhoneNumber(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            Pattern pattern = Pattern
                    .compile("^1\\d{10}$");
            return pattern.matcher(mobile).matches();
        } else {
            return false;
        }

    }

    public static int getScreenWidth(Context context){
        // Width in pixels of the default display, not of any one window.
        return  ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getWidth();
    }

}
