/*
 * Wraps an inflated password field with a show/hide checkmark and a clear image, and keeps the
 * three in step. The constructor reads the styled attributes into fields, then initView inflates
 * the children, applies only the attributes that were set and wires the listeners. The two icons
 * are shown only while the field has focus and holds text. Leaving the field re-masks the text and
 * unchecks the toggle. Clicking the toggle swaps the transformation method, and clicking the clear
 * image empties the field and resets it to masked.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalribex.template.AppResources;

/**
 * 处理密码显隐的视图
 */
public class PwdVisibleLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Attribute values read once in the constructor and consumed by initView; -1 (for the numbers)
     * or null/empty (for the rest) means the attribute was not given.
     */
    private int hintColor;
    private float textSize;
    private int textColor;
    private String text;
    private String hint;
    private Drawable checkMarkDrawable;
    private String digits;

    private EditText passwordEdit;
    private CheckedTextView toggleView;
    private ImageView clearImage;




    public PwdVisibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.Styleable.pwdVisible);
        // Defaults of -1 let initView tell an absent dimension or color apart and leave the
        // field's own style untouched.
        textSize = ta.getDimension(AppResources.Styleable.pwdVisible_textSize, -1);
        hintColor = ta.getColor(AppResources.Styleable.pwdVisible_textColorHint, -1);
        textColor = ta.getColor(AppResources.Styleable.pwdVisible_textColor, -1);
        hint = ta.getString(AppResources.Styleable.pwdVisible_hint);
        text = ta.getString(AppResources.Styleable.pwdVisible_text);
        checkMarkDrawable = ta.getDrawable(AppResources.Styleable.pwdVisible_checkMark);
        digits = ta.getString(AppResources.Styleable.pwdVisible_digits);
        ta.recycle();
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view itself, so the cast holds and the lookups below search this layout.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
            .inflate(AppResources.LayoutRes.layout_pwd_visible, this);

        passwordEdit = (EditText) layout.findViewById(AppResources.IdRes2.et_password);
        toggleView = (CheckedTextView) layout.findViewById(AppResources.IdRes2.ctv);
        clearImage = (ImageView) layout.findViewById(AppResources.IdRes2.img_clear);

        // Starts masked with the icons hidden. The setText below runs before the TextWatcher is
        // added, so preset text does not reveal the icons.
        setPasswordHidden();
        hideIcons();

        if (textSize != -1) {
            // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the value without
            // scaling it a second time.
            passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != -1) {
            passwordEdit.setTextColor(textColor);
        }
        if (!TextUtils.isEmpty(hint)) {
            passwordEdit.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            passwordEdit.setText(text);
        }
        if (hintColor != -1) {
            passwordEdit.setHintTextColor(hintColor);
        }
        if (checkMarkDrawable != null) {
            toggleView.setCheckMarkDrawable(checkMarkDrawable);
        }
        if (digits != null) {
            // Limits accepted key input to the characters listed in the digits attribute.
            passwordEdit.setKeyListener(DigitsKeyListener.getInstance(digits));
        }

        toggleView.setOnClickListener(this);
        clearImage.setOnClickListener(this);

        passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    // Gaining focus reveals the icons only when the field already holds text.
                    if (!TextUtils.isEmpty(getPwd()))
                        showIcons();
                } else {
                    // On losing focus, revealed text is masked again and the toggle is unchecked,
                    // so the field never stays readable after the user moves away.
                    if (toggleView.isChecked()) {
                        toggleView.toggle();
                        setPasswordHidden();
                    }
                    hideIcons();
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // This is the layout's hasFocus, which is true while the child field is focused.
                // Text set from code while unfocused therefore leaves the icons as they are.
                if (!hasFocus()) {
                    return;
                }
                if (!TextUtils.isEmpty(editable.toString())) {
                    showIcons();
                } else {
                    hideIcons();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.IdRes2.ctv) {
            // Toggles first and then reads the new state: checked means the text is shown.
            toggleView.toggle();
            if (!toggleView.isChecked()) {
                setPasswordHidden();
            } else {
                setPasswordVisible();
            }

            passwordEdit.setSelection(passwordEdit.getText().length());//让光标移动到末尾
        } else if (view.getId() == AppResources.IdRes2.img_clear) {
            // Emptying the text fires afterTextChanged, but that hides the icons only when
            // focused. hideIcons is therefore called directly so they hide in every case.
            passwordEdit.setText("");
            setPasswordHidden();
            hideIcons();

            // Unchecks the toggle so that it matches the masked state set above.
            if (toggleView.isChecked()) {
                toggleView.toggle();
            }
        }

        // Runs after either click, so the field keeps focus and the user can type on at once.
        passwordEdit.requestFocus();
    }

    // 设置隐藏密码选型字体
    private void setPasswordHidden() {
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit.postInvalidate();
    }

    // 设置显示密码选型字体
    private void setPasswordVisible() {
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        passwordEdit.postInvalidate();
    }

    //隐藏清除密码以及显隐密码的View
    private void hideIcons() {
        clearImage.setVisibility(View.GONE);
        toggleView.setVisibility(View.GONE);
    }

    //显示清除密码以及显隐密码的View
    private void showIcons() {
        clearImage.setVisibility(View.VISIBLE);
        toggleView.setVisibility(View.VISIBLE);
    }

    public String getPwd() {
        // Returns the raw text, not the masked form that is displayed.
        return passwordEdit.getText().toString();
    }

    public EditText getEditText() {
        return passwordEdit;
    }
}
