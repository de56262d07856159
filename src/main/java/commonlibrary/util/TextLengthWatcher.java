/*
 * Attached as a TextWatcher, it trims each edit back to maxLength, tells the Listener about each
 * removal step and about every edit, writes the text back and shows the remaining count. It
 * removes itself during its own changes so they do not re-enter afterTextChanged, and adds itself
 * back afterwards.
 */
package commonlibrary.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Caps an EditText at maxLength characters by deleting the characters just before the cursor (or
 * from the end when the cursor is at the start), and shows how many remain.
 */
public class TextLengthWatcher implements TextWatcher {
    private EditText editText;
    private TextView countView;
    private int maxLength;
    private int selectionStart;
    private int selectionEnd;
    private Context context;
    private Object extra;
    private Listener listener;

    /**
     * 构造函数
     *
     * @param editText   输入框
     * @param countView  用来显示剩余字数的view
     * @param maxLength  最大长度
     * @param listener   监听器
     */
    public TextLengthWatcher(Context context, EditText editText, TextView countView, int maxLength,
                             Listener listener) {
        this.editText = editText;
        this.countView = countView;
        this.maxLength = maxLength;
        this.context =context;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The selection is read before trimming because deletions work backwards from the cursor,
        // taking the characters just typed there.
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
        // 删除监听，设置完文字之后再监听
        editText.removeTextChangedListener(this);
        while (countChars(s.toString()) > maxLength) {
            // 删除多余输入的字
            if (selectionStart > 0) {
                // Example: maxLength 5, "abcdef" with the cursor at 6 removes "f" and moves the
                // cursor to 5; a selected range is removed together with the character before it.
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            } else {
                // With the cursor at 0, characters go from the end one at a time.
                s.delete(s.length() - 1, s.length());
            }
            if (listener != null) {
                // Fires once per removal step, so an overflow of three characters fires three
                // times.
                listener.onOverLimit(editText, extra);
            }
        }
        if (listener != null) {
            // Fires after every edit, even when nothing was removed.
            listener.onTextTrimmed(editText, extra);
        }
        // setText moves the cursor, so the trimmed cursor position is set back right after.
        editText.setText(s);
        editText.setSelection(selectionStart);
        // 恢复监听器
        editText.addTextChangedListener(this);
        // 更新字数
        updateCount();
    }

    /**
     * Counts UTF-16 units through length(), so a surrogate pair counts as two.
     */
    private long countChars(CharSequence s) {
        long chars = s.length();
        return chars;
    }

    /**
     * 更新剩余字数显示
     */
    private void updateCount() {
        if (countView != null) {
            countView
                    .setText(String.valueOf(maxLength - getCharCount()));
        }
        // The toast also shows when the text is exactly at the limit: maxLength 10 with 10
        // characters shows "0" and the toast.
        if (maxLength - getCharCount() <= 0) {
            ToastUtils.getInstance().showToast(context, "不超过" + maxLength + "个字");
        }
    }

    public long getCharCount() {
        return countChars(editText.getText().toString());
    }

    public static interface Listener {

        void onOverLimit(EditText editText, Object extra);

        void onTextTrimmed(EditText editText, Object extra);
    }
}
