/*
 * Sets up a centred, single-line, numeric field and checks its text after every change. The
 * completed flag records whether the last change reached full length. The next shorter text passes
 * that flag to onErrorReset and then clears it. No callbacks fire until setInputCompleteListener
 * has been called.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Input of the SMS code: digits only, at most CODE_LENGTH of them. Entering the last digit calls
 * onInputComplete; any later change calls onErrorReset (true when it edits a completed code).
 */
public class ValidateCodeView extends AppCompatEditText {
    public static final int CODE_LENGTH = 6;

    public interface InputCompleteListener {
        void onInputComplete();

        void onErrorReset(boolean isError);
    }

    private InputCompleteListener inputCompleteListener;
    private boolean completed;

    public ValidateCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter drops characters past CODE_LENGTH, so pasted longer text is cut and the
        // length check below can only ever be equal, never greater.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, completed is not updated either.
                if (inputCompleteListener == null) {
                    return;
                }
                if (s.length() == CODE_LENGTH) {
                    completed = true;
                    inputCompleteListener.onInputComplete();
                } else {
                    // The old flag is reported before it is cleared. Deleting the sixth digit
                    // gives onErrorReset(true); further deletions give false.
                    inputCompleteListener.onErrorReset(completed);
                    completed = false;
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        // If getText() is null, an empty string is returned.
        return getText() == null ? "" : getText().toString();
    }

    public void reset() {
        // This fires afterTextChanged first, so a listener gets onErrorReset with the old
        // completed value before it is cleared.
        setText("");
        completed = false;
    }
}
