/*
 * Tests identity verification end to end against the test server. Before each test, device() gives
 * Robolectric a back camera and mounted storage, logs in and sets a local value. The licence and
 * ID card go through CameraActivity via shoot; the other photos go through the phone's camera app
 * via snap. Both hand the result back to the screen, then wait in uploaded() for one more /upload
 * request and for the progress dialog to close. The tests cover a submit with every photo, how
 * each approval value from the server locks or opens the form, and the order of the required
 * checks.
 */
package com.dalribex.template.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.UserInfoTokenActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import commonlibrary.util.PhotoFileUtils;

/** Identity verification: the form, the five photos and the submit, and the states the server gives. */
public class UserInfoTokenActivityTest extends AccountTest {
    private static final String PHONE = "13800001111";
    private UserInfoTokenActivity screen;

    @Before
    public void device() {
        // A back-facing camera at index 0 lets CameraActivity open a camera, and mounted external
        // storage lets photos be written.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn(PHONE);
        UserPrefs.setAnthenday("3");
    }

    /** The licence or ID card through CameraActivity: the sensor's 1280 x 720 picture is what it saves. */
    private void shoot(String row) {
        driver.tap(row);
        shoot();
    }

    private void shoot() {
        // Takes the CameraActivity the tap opened and writes a 1280 x 720 picture to the file its
        // result intent names.
        Activity camera = driver.follow(2000);
        driver.tap("拍照");
        picture(shadowOf(camera).getResultIntent().getStringExtra("file"), 1280, 720);
        // Makes the verification screen current again before handing it the camera's result code
        // and intent.
        driver.current = screen;
        answer(screen, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        uploaded();
    }

    /** A photo taken with the phone's camera app, which writes it where the app asked. */
    private void snap(int row) {
        click(row);
        // Writes a 400 x 300 picture at the photo path and returns RESULT_OK with no data, as a
        // camera app does after saving there.
        picture(PhotoFileUtils.getPhotoPath(), 400, 300);
        answer(screen, Activity.RESULT_OK, null);
        uploaded();
    }

    /** The upload's progress dialog closes once it is done; the photo then shows. */
    private void uploaded() {
        // The count runs across calls, so each wait expects exactly one more /upload request than
        // the previous one.
        int uploads = ++this.uploads;
        waitUntil(() -> api.paths().stream().filter("/upload"::equals).count() == uploads
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private int uploads;

    private void fillForm() {
        type(R.id.et_user_name, "张三丰");
        // An 18-character ID number ending in X.
        type(R.id.et_user_num, "11010119900101123X");
        // Picks female; the server stores gender 2 for it, while the male icon in the last test
        // gives 1.
        click(R.id.img_femal_sex);
    }

    @Test
    public void submitIdentityWithEveryPhoto() {
        screen = driver.start(UserInfoTokenActivity.class, new Intent());
        replied();
        fillForm();
        driver.tap("点击拍摄驾驶证");
        // Accepts the permission prompt before the camera opens.
        driver.tap("继续");
        grant(screen);
        shoot();
        shoot("点击拍摄身份证");
        snap(R.id.rl_up_user_token_img);
        snap(R.id.rl_up_user_car_driver_img);
        snap(R.id.rl_up_user_business_card_img);
        driver.tap("提交认证");
        waitUntil(() -> driver.screen().contains("恭喜您提交成功， 3个工作日内会尽快审核"));

        JSONObject user = api.state.users.get(PHONE);
        assertEquals("3", user.getString("identityapprove"));
        // The form's values are stored as typed, with female as gender 2.
        assertEquals("张三丰 11010119900101123X 2", user.getString("realName") + " " + user.getString("idCardNo") + " " + user.getString("gender"));
        // Each of the five photo fields points at a file the server received.
        for (String photo : new String[]{"driverLicenseImg", "idCardImg", "identityCardUrl", "material1", "material2"}) {
            assertTrue(photo, api.files.containsKey(user.getString(photo)));
        }
        // the licence sent is the part inside the frame, as shown
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_car_card_photo)).getDrawable()).getBitmap();
        // The uploaded licence decodes to the same size as the bitmap shown, so the screen sends
        // the framed part it displays.
        byte[] sent = api.files.get(user.getString("driverLicenseImg"));
        Bitmap licence = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), licence.getWidth() + "x" + licence.getHeight());
        // Dismissing the success dialog closes the screen.
        driver.tap("好的");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void statesAsTheServerGives() {
        // The server record already holds a filled form and a licence path, so the locked states
        // have values to show.
        api.state.users.get(PHONE).putAll(JSONObject.parseObject(
                "{'realName':'张三丰','idCardNo':'11010119900101123X','gender':'2','driverLicenseImg':'img/car.png'}"));
        // Each row holds the approval value, the button label to tap, and what shows. State 2
        // shows the rejection note, states 1 and 3 the masked name and number, and state 0 an
        // empty form.
        String[][] states = {{"0", "提交认证", ""}, {"2", "重新认证", "认证未通过，请修改后重新提交"},
                {"1", "已认证", "张** 110*************3X"}, {"3", "认证中", "张** 110*************3X"}};
        for (String[] state : states) {
            api.state.users.get(PHONE).put("identityapprove", state[0]);
            screen = driver.start(UserInfoTokenActivity.class, new Intent());
            replied();
            // In state 2 the rejection line is checked instead of the form fields.
            String shown = state[0].equals("2") ? text(R.id.txt_certified_status) : text(R.id.et_user_name) + " " + text(R.id.et_user_num);
            assertEquals(state[2], shown.trim());
            assertEquals(state[0].equals("2"), screen.findViewById(R.id.txt_certified_status).isShown());
            // Only states 0 and 2 let the licence row be tapped.
            assertEquals(state[0].equals("0") || state[0].equals("2"), screen.findViewById(R.id.rl_up_user_car_img).isClickable());
            driver.tap(state[1]);
            // Loading the screen stores the server's approval value in UserPrefs.
            assertEquals(state[0], UserPrefs.getIdentityApprove());
        }
        // the locked states send nothing; the open ones check the form first
        assertFalse(api.paths().contains("/customer/updateIdentityMessage"));
    }

    @Test
    public void requiredPhotosAndFormChecks() {
        // Adds one required extra material to the seed data, so the screen asks for its photo
        // after the three standard ones.
        api.state.seed.put("authMaterials", JSONObject.parseArray("[{'id':1,'name':'工作证明','ifrequired':1}]"));
        screen = driver.start(UserInfoTokenActivity.class, new Intent());
        replied();
        // Each row fills the name and number and expects the first failing check: an empty name,
        // an empty number, a 16-digit number, then no sex picked.
        String[][] steps = {{"", "", "请输入真实姓名"}, {"张三丰", "", "请输入身份证号码"},
                {"张三丰", "1101011990010112", "请输入正确的身份证号码"}, {"张三丰", "11010119900101123X", "请勾选您的性别"}};
        for (String[] step : steps) {
            type(R.id.et_user_name, step[0]);
            type(R.id.et_user_num, step[1]);
            driver.tap("提交认证");
            assertEquals(step[2], toast());
        }
        // Picking male passes the form, so the photos are checked next, one at a time in order.
        click(R.id.img_mal_sex);
        driver.tap("提交认证");
        assertEquals("请选择驾驶证图片", toast());
        driver.tap("点击拍摄驾驶证");
        driver.tap("继续");
        grant(screen);
        shoot();
        driver.tap("提交认证");
        assertEquals("请选择身份证图片", toast());
        shoot("点击拍摄身份证");
        driver.tap("提交认证");
        assertEquals("请选择手持身份证图片", toast());
        snap(R.id.rl_up_user_token_img);
        driver.tap("提交认证");
        assertEquals("请上传工作证明照片", toast());
        // All of these refusals stayed on the device.
        assertFalse(api.paths().contains("/customer/updateIdentityMessage"));
        // The extra material's row takes its photo, and the submit then goes through.
        snap(R.id.rl_up_user_car_driver_img);
        driver.tap("提交认证");
        waitUntil(() -> "3".equals(api.state.users.get(PHONE).getString("identityapprove")));
        // The male icon gives gender 1.
        assertEquals("1", api.state.users.get(PHONE).getString("gender"));
    }
}
