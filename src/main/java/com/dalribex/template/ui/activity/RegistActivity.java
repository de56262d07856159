/*
 * Runs a phone-number registration screen in two steps: the user first asks for a verification
 * code, then submits phone, code, password and an optional nickname and invite code. Taps on the
 * send-code text and the confirm button go through onClick. The check methods copy the inputs into
 * the phoneNumber, validateCode, password and inviteCode fields, then sendValidateCode or register
 * builds a signed RequestMap and passes it to a model object. Each reply returns through
 * loadNetData, told apart by the view id given as the signal. A successful code request sets
 * codeSent, and checkRegisterInput requires that flag before register can run.
 */
package com.dalribex.template.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.LoginedBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.RegisterModel;
import com.dalribex.template.model.SendValidateCodeModel;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.SendCodeCountDown;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.dalribex.template.widget.PwdVisibleLayout;
import com.zalleria.library.util.PhoneValidator;
import com.zalleria.library.view.ClearableEditText;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements OnClickListener,
        NetDataCallback {
    private ImageView backButton;
    private TextView titleText;
    private TextView loginText;
    LinearLayout firstStepLayout;
    LinearLayout secondStepLayout;
    ClearableEditText inviteCodeEdit;
    TextView protocolText;
    TextView setUrlText;
    private ClearableEditText nicknameEdit;
    private ClearableEditText phoneEdit, validateCodeEdit;
    private PwdVisibleLayout passwordLayout, confirmPasswordLayout;
    private MaterialRippleLayout confirmRippleLayout;
    private Button confirmButton;
    private TextView sendCodeText;
    /**
     * The check methods fill these from the inputs just before a request is built, and register
     * and sendValidateCode read these fields rather than the views; responseDate keeps the date
     * from the last successful code reply.
     */
    private String phoneNumber, password, validateCode, responseDate;
    private String inviteCode;
    /**
     * Created only when a code request succeeds, and cancelled and cleared in onDestroy.
     */
    private SendCodeCountDown countDown;
    /**
     * Becomes true only when a code reply carries code 10000 and is not set back to false anywhere
     * here, so one successful request covers any number of later register attempts.
     */
    private boolean codeSent = false;
    private boolean visibleFlag = true;

    @Override
    public void bindView(View view) {
        firstStepLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_register_first_step);
        secondStepLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_register_second_step);
        inviteCodeEdit = (ClearableEditText) findViewById(AppResources.IdRes2.pvl_regist_invite_code);
        protocolText = (TextView) findViewById(AppResources.IdRes2.tv_protocol);
        setUrlText = (TextView) findViewById(AppResources.IdRes2.txt_set_url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_regist);
        bindView(null);
        setAutoHidAvailable(false);
        setToolBarVisible(View.GONE);
        // initViews must follow bindView, because it sets listeners and paint flags on
        // protocolText and setUrlText, which bindView assigns.
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        nicknameEdit = (ClearableEditText) findViewById(AppResources.IdRes2.et_regist_nickname);
        phoneEdit = (ClearableEditText) findViewById(AppResources.IdRes2.et_regist_phone);
        validateCodeEdit = (ClearableEditText) findViewById(AppResources.IdRes2.et_regist_inputcode);
        passwordLayout = (PwdVisibleLayout) findViewById(AppResources.IdRes2.pvl_regist_password);
        confirmPasswordLayout = (PwdVisibleLayout) findViewById(AppResources.IdRes2.pvl_regist_password2);
        sendCodeText = (TextView) findViewById(AppResources.IdRes2.tv_regist_sendmail);
        sendCodeText.setOnClickListener(this);
        confirmButton = (Button) findViewById(AppResources.IdRes2.btn_regist_confrim);
        confirmButton.setOnClickListener(this);
        confirmRippleLayout = (MaterialRippleLayout) findViewById(AppResources.IdRes2.ripple_regist_confrim);
        nicknameEdit.setMaxEms(1);
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        protocolText.getPaint().setAntiAlias(true); //抗锯齿
        protocolText.setOnClickListener(this);
        // Only a long press opens SetUrlActivity; returning true consumes the press so no plain
        // click follows.
        setUrlText.setOnLongClickListener(v -> {
            gotoActivity(SetUrlActivity.class);
            return true;
        });
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleText.setText("注册");
        loginText = (TextView) findViewById(AppResources.IdRes2.tv_title_right);
        loginText.setText("登录");
        // Opening login also finishes this screen, so pressing back from login does not return
        // here.
        loginText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gotoActivity(LoginActivity.class);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // When ImagePicker.isFastClick reports a fast repeat for this view id, the tap is ignored
        // before any check or request.
        if (ImagePicker.isFastClick(v.getId())) return;
        if (v.getId() == AppResources.IdRes2.tv_regist_sendmail) {
            if (checkPhoneInput()) {
                sendValidateCode();
            }
        } else if (v.getId() == AppResources.IdRes2.btn_regist_confrim) {
            // checkRegisterInput runs first and fills phoneNumber and validateCode, then
            // checkPasswordInput fills password and inviteCode, which register reads. If the first
            // check fails, short-circuiting skips the password check and its toast.
            if (checkRegisterInput() && checkPasswordInput()) {
                register();
            }
        } else if (v.getId() == AppResources.IdRes2.tv_protocol) {
            WebActivity.start(this, UserPrefs.getChannelField("customerProtocol"));
        }

    }

    /**
     * 注册
     */
    public void register() {
        RequestMap paramsMap = new RequestMap();
        paramsMap.setShowNetDialog(this);
        paramsMap.put("username", phoneNumber);//我们这里以手机号码为登录名
        paramsMap.put("password", password);
        paramsMap.put("zipCode", validateCode);
        // The token is computed at this point, before the optional name and recommendcode entries
        // are put into the map.
        paramsMap.put("token", SignUtils.generateSign("/customer/doRegister", paramsMap));
        if (!isNull(getEditTextString(nicknameEdit))) {
            paramsMap.put("name", getEditTextString(nicknameEdit));
        }
        if (!isNull(inviteCode)) {
            paramsMap.put("recommendcode", inviteCode);
        }
        // The confirm button id serves as the signal, which loadNetData matches to recognise the
        // registration reply.
        new RegisterModel(this, paramsMap, AppResources.IdRes2.btn_regist_confrim);
    }

    /**
     * 检测注册信息是否填写正确
     */
    private boolean checkRegisterInput() {
        phoneNumber = phoneEdit.getText().toString().trim();
        validateCode = validateCodeEdit.getText().toString().trim();
        // The codeSent check comes before the format checks, so a user who has not asked for a
        // code sees that message even when the phone number is also wrong.
        if (!codeSent) {
            toast("请获取验证码");
            return false;
        }
        if (!DateUtils2.isPhoneNumber(phoneNumber)) {
            toast("请输入正确的手机号");
            return false;
        }
        if (PhoneValidator.isEmpty(validateCode)) {
            toast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Stores the trimmed phone number that sendValidateCode sends, so it must run before that
     * call.
     */
    private boolean checkPhoneInput() {
        phoneNumber = phoneEdit.getText().toString().trim();
        if (!DateUtils2.isPhoneNumber(phoneNumber)) {
            toast("请输入正确的手机号");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检测密码输入是否符合要求
     */
    private boolean checkPasswordInput() {
        // Reads validateCode again after checkRegisterInput has set it. inviteCode is read only
        // here, so register sees it only after this check has run.
        validateCode = validateCodeEdit.getText().toString().trim();
        password = passwordLayout.getPwd().trim();
        inviteCode = inviteCodeEdit.getText().toString().trim();
        String password2 = confirmPasswordLayout.getPwd().trim();
        // A mismatch is reported before the length, so typing 123 and 1234 shows the mismatch
        // message, not the length one.
        if (!TextUtils.equals(password, password2)) {
            toast("两次密码不一致");
            return false;
        }
        if (!DateUtils2.isValidPasswordLength(password)) {
            toast("密码长度为6-8位");
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null)
            menu.add("登录").setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM
                            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null)
            return super.onOptionsItemSelected(item);
        if ("登录".equals(item.getTitle())) {
            gotoActivity(LoginActivity.class);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 发送验证码
     */
    public void sendValidateCode() {
        RequestMap paramsMap = new RequestMap();
        paramsMap.setShowNetDialog(this);
        paramsMap.put("phone", phoneNumber);
        paramsMap.put("type", "1");
        paramsMap.put("isSend", "1");
        // The token is computed over the phone, type and isSend entries before the model is
        // created.
        paramsMap.put("token", SignUtils.generateSign("/customer/sendValidateCode", paramsMap));
        new SendValidateCodeModel(this, paramsMap,
                AppResources.IdRes2.tv_regist_sendmail);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown that was given sendCodeText, so it stops once the activity is
        // destroyed.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        super.onDestroy();
    }

    @Override
    public void loadNetData(Object data, int signal) {
        if (signal == AppResources.IdRes2.tv_regist_sendmail) {
            StatusBean bean = (StatusBean) data;
            // Only a code equal to 10000 counts as success. Any other reply leaves codeSent
            // unchanged and shows no message here.
            if (bean != null && bean.getCode() != null && bean.getCode().equals("10000")) {
                // The value returned by start() is kept so onDestroy can cancel it.
                countDown = new SendCodeCountDown(sendCodeText).start();
                responseDate = bean.getDate();
                codeSent = true;
            }
        } else if (signal == AppResources.IdRes2.btn_regist_confrim) {
            LoginedBean bean = (LoginedBean) data;
            // On success the returned user is stored, UserInfoTokenActivity opens and registration
            // closes. A non-null failure shows the server message, and a null reply shows nothing.
            if (bean != null && "10000".equals(bean.getCode())) {
                UserPrefs.saveLoginedUser(bean);
                gotoActivity(UserInfoTokenActivity.class);
                finish();
            } else if (bean != null) {
                toast(bean.getMessage());
            }
        }
    }

}
