/*
 * Phone-number step of the login flow. It inflates its layout into itself, and a text watcher
 * regroups the typed characters as 3-4-4 while the clear button, underline and next button colors
 * follow whether the field is empty. The next button first requires the agreement checkbox, then a
 * phone check on the number with spaces removed, and reports through loginEventListener from
 * LoginBaseView; the close button also reports there with another code. The two agreement texts
 * open web pages in whichever app can view them.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.utils.DateUtils2;
import com.dalribex.template.utils.ToastUtils;
import commonlibrary.response.NetDataCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 手机号登录界面
 */

public class LoginPhoneView extends LoginBaseView implements View.OnClickListener, NetDataCallback {

    private EditText phoneEdit;
    private ImageView closeButton;
    private ImageView clearButton;
    private TextView errorText;
    private View lineView;

    private int lineGrayColor;
    private int mainColor;

    private Button nextButton;

    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private TextView registerText;

    public LoginPhoneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_login_phone, this, true);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Colors are read before initViews, since updateClearButton uses them once the field
        // changes.
        lineGrayColor = getResources().getColor(AppResources.ColorRes.edittext_line_gray);
        mainColor = getResources().getColor(AppResources.ColorRes.main_color);
        initViews(root);
    }

    @Override
    public void initViews(View v) {
        closeButton = (ImageView) v.findViewById(AppResources.IdRes2.iv_close);
        clearButton = (ImageView) v.findViewById(AppResources.IdRes2.iv_clear);
        lineView = v.findViewById(AppResources.IdRes2.v_line);
        errorText = (TextView) v.findViewById(AppResources.IdRes2.tv_error);
        phoneEdit = (EditText) v.findViewById(AppResources.IdRes2.et_phone);
        nextButton = (Button) v.findViewById(AppResources.IdRes2.btn_next);
        // Starts in the empty state: the clear button is hidden, there is no error, and the
        // unchecked box makes next refuse until it is ticked.
        clearButton.setVisibility(INVISIBLE);
        errorText.setVisibility(View.GONE);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher());
        closeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        agreeCheckBox = (CheckBox) v.findViewById(AppResources.IdRes2.checkbox_xy);
        agreementText = (TextView) v.findViewById(AppResources.IdRes2.tv_xy);
        registerText = (TextView) v.findViewById(AppResources.IdRes2.tv_zc);
        agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户协议
                openUrl(getContext(), "http://app.example/jsp/common/userAgreement.jsp");
            }
        });
        registerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私政策
                openUrl(getContext(), "http://app.example/jsp/common/privacy.jsp");
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        agreeCheckBox.setChecked(false);
    }

    /**
     * 打开网页
     */

    public void openUrl(Context context, String uri) {
        Uri webpage = Uri.parse(uri);
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            webpage = Uri.parse("http://" + uri);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void loadNetData(Object o, int requestType) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.iv_close) {
            loginEventListener.onLoginEvent(30, 0, 0, null);
        } else if (id == AppResources.IdRes2.iv_clear) {
            // updateClearButton acts only when visibility must flip, so calling it here as well as
            // from the watcher changes the colors once.
            phoneEdit.setText("");
            updateClearButton();
        } else if (id == AppResources.IdRes2.btn_next) {
            // The agreement check comes before the number check, so an unticked box shows its
            // message even for a valid number.
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.showToast(getContext(),"请阅读并同意用户协议和隐私政策后进行登录");
                return;
            }
            if (!isPhoneValid()) {
                ToastUtils.showToast(getContext(), AppResources.StringRes.login_phone_error);
            } else {
                loginEventListener.onLoginEvent(10, 11, 0, null);
            }
        }
    }

    private boolean isPhoneValid() {
        return DateUtils2.isPhoneNumber(getPhone());
    }

    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null || s.length() == 0) {
                return;
            }
            // Rebuilds the text, keeping spaces only at indexes 3 and 8 and inserting one before
            // the 4th and 9th kept characters. Typing "1234" gives "123 4", and "12345678901" ends
            // as "123 4567 8901". The result is written back with the cursor at the end only when
            // it differs; that setText runs this watcher again, which then finds nothing to
            // change.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // Input that is only spaces rebuilds to nothing and is left as typed.
            if (!TextUtils.isEmpty(sb.toString().trim())) {
                if (!sb.toString().equals(s.toString())) {
                    phoneEdit.setText(sb.toString());
                    phoneEdit.setSelection(sb.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateClearButton();
        }
    }

    /**
     * Colors and visibility change only when the clear button's visibility must flip, so repeated
     * calls while typing do no extra work.
     */
    private void updateClearButton() {
        if (!TextUtils.isEmpty(phoneEdit.getText())) {
            if (clearButton.getVisibility() != VISIBLE) {
                lineView.setBackgroundColor(mainColor);
                nextButton.setBackgroundColor(mainColor);
                clearButton.setVisibility(VISIBLE);
            }
        } else {
            if (clearButton.getVisibility() != INVISIBLE) {
                lineView.setBackgroundColor(lineGrayColor);
                nextButton.setBackgroundColor(lineGrayColor);
                clearButton.setVisibility(INVISIBLE);
            }
        }
    }

    public void showToast(String s) {
        ToastUtils.showToast(getContext(), s);
    }

    /**
     * Returns the field without its grouping spaces; this is the form that isPhoneValid checks.
     */
    public String getPhone() {
        return removeWhitespace(phoneEdit.getText().toString());
    }

    private String removeWhitespace(String str) {
        String result = "";
        if (str != null) {
            // Since "\\s*" matches every run of whitespace, replaceAll strips all spaces, tabs and
            // line breaks; a null input gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            result = m.replaceAll("");
        }
        return result;
    }
}
