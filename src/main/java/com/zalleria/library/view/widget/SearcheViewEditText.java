/*
 * An autocomplete text field that always shows a search icon on the left and, while focused and
 * holding non-blank text, a clear icon on the right whose tap empties the text. It watches its own
 * edits: each change while focused may move the optional suffix string to the end, passes the
 * trimmed text to the OnContentListener and toggles the clear icon. Losing focus hides the icon
 * and, if a validator is set, runs validate and then onValidateRight or onValidateError. Hiding
 * the icon through disClosDrawable also calls the listener's clearContent.
 */
package com.zalleria.library.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.zalleria.library.R;

/**
 * 搜索EditText封装类
 * 
 */
@SuppressLint("AppCompatCustomView")
public class SearcheViewEditText extends AutoCompleteTextView implements TextWatcher {
	/**
	 * Width in pixels of the clear icon, read once at construction and used as the tap target
	 * width in onTouchEvent.
	 */
	private int dRightSideLength;
	private String strNumber;
	private Drawable rightDrawable;
	private final Drawable searchDrawable;
	private OnContentListener onContentLisnter;
	/**
	 * Slack added on both horizontal sides of the clear icon's hit area.
	 */
	private static final int X_REVISE_PIXS = 5;
	private EditTextContentValidator contentValidator;

	public SearcheViewEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Registering itself as a TextWatcher makes onTextChanged run for every edit, including
		// the setText calls made inside this class.
		addTextChangedListener(this);
		rightDrawable = getResources().getDrawable(R.drawable.icon_cancel);
		searchDrawable = getResources().getDrawable(R.drawable.icon_search);
		// Starts with only the search icon; no listener can be set yet, so clearContent is not
		// called here.
		disClosDrawable();
		dRightSideLength = rightDrawable.getIntrinsicWidth();
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Unlike onTextChanged, the listener here gets the untrimmed text.
					if (!TextUtils.isEmpty(getText().toString())) {
						if (onContentLisnter != null) {
							onContentLisnter.showContent(getText().toString());
						}
						showCloseDrawable();
					} else {
						disClosDrawable();
					}
				} else {
					// The validator runs only when focus is lost, on the untrimmed text.
					disClosDrawable();
					if (contentValidator != null) {
						if (contentValidator.validate(SearcheViewEditText.this, getText().toString()))
							contentValidator.onValidateRight(SearcheViewEditText.this);
						else
							contentValidator.onValidateError(SearcheViewEditText.this);
					}
				}
			}
		});
	}

	public void setContentValidator(EditTextContentValidator validator) {
		contentValidator = validator;
	}

	// 图标的点击监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (rightDrawable != null && hasFocus()) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Only the horizontal position is tested: with width 400, paddingRight 10 and icon
				// width 24, x from 361 to 395 counts as a tap on the icon.
				boolean isInnerWidth = (x >= (getWidth() - (dRightSideLength + getPaddingRight() + X_REVISE_PIXS)))
						&& (x <= (getWidth() - (getPaddingRight() - X_REVISE_PIXS)));
				if (isInnerWidth) {
					// setText re-enters onTextChanged, which sees empty text and hides the icon.
					setText("");
					// Turning the UP into CANCEL makes the superclass handle the gesture as
					// cancelled rather than as a finished tap.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 输入框内容的修改的监听，判断是都显示清除按钮
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Edits made while unfocused change neither the icons nor the listener.
		if (!hasFocus()) {
			return;
		}
		String conent = s.toString().trim();
		// Trace with suffix "#": text "ab#c" ends in "c", so every "#" is removed and one is
		// appended, giving "abc#" with the cursor at the end.
		if (!TextUtils.isEmpty(conent) && !TextUtils.isEmpty(strNumber)) {
			String lastSpace = String.valueOf(conent.charAt(conent.length() - 1));
			if (!TextUtils.isEmpty(lastSpace) && !lastSpace.equals(strNumber) && !s.toString().endsWith(strNumber)) {
				String appendedConent = conent + strNumber;
				if (appendedConent.contains(strNumber)) {
					String replaceConent = appendedConent.replace(strNumber, "");
					replaceConent = replaceConent + strNumber;
					// This setText re-enters onTextChanged; the text now ends with the suffix, so
					// the rewrite does not repeat.
					setText(replaceConent);
					setSelection(replaceConent.length());
				}
			}
		}
		// Whitespace-only text counts as empty, so it hides the clear icon.
		if (!TextUtils.isEmpty(conent)) {
			if (onContentLisnter != null) {
				onContentLisnter.showContent(conent);
			}
			showCloseDrawable();
		} else {
			disClosDrawable();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * A null or empty value turns the suffix handling off.
	 */
	public void setOnCaseNumber(String strNumber) {
		this.strNumber = strNumber;
	}

	public void disClosDrawable() {
		setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
		if (onContentLisnter != null)
			onContentLisnter.clearContent();
	}

	public void showCloseDrawable() {
		setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, rightDrawable, null);
	}

	public void setOnContentLisnter(OnContentListener onContentLisnter) {
		this.onContentLisnter = onContentLisnter;
	}

	public interface OnContentListener {
		void showContent(String content);

		void clearContent();
	}

	public interface EditTextContentValidator {
		boolean validate(SearcheViewEditText editText, String contentString);

		void onValidateRight(SearcheViewEditText editText);

		void onValidateError(SearcheViewEditText editText);
	}
}
