/*
 * Shows content with every non-overlapping occurrence of one keyword colored.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示包含关键词的文本视图，高亮显示所有出现的关键词
 */
public class KeywordTextView extends AppCompatTextView {

    public KeywordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 高亮显示文本中的关键词
     *
     * @param content 完整文本
     * @param keyword 需要高亮显示的单个关键词
     * @param color   关键词颜色
     */
    public void highlightKeyword(String content, String keyword, int color) {
        List<Integer> keyList = new ArrayList<>();

        int keyLength = keyword.length();
        int start = 0;
        int offset = 0;
        String contentTemp = new String(content);
        // 空关键词会一直匹配到同一位置，跳过查找
        if (keyLength > 0) {
            // Each search runs on the text after the previous match, and offset converts that
            // result back into a position in content, so matches never overlap: "aa" in "aaaa" is
            // found at 0 and 2 only.
            do {
                start = contentTemp.indexOf(keyword);
                if (start != -1) {
                    start = start + offset;
                    keyList.add(start);
                    offset = start + keyLength;
                    contentTemp = content.substring(offset);

                }
            } while (start != -1);
        }
        String str = content;
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        for (Integer integer : keyList) {// key在str中出现的下标位置
            // Each recorded position gets its own color span, covering the keyword's length.
            builder.setSpan(new ForegroundColorSpan(color), integer, integer + keyLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.setText(builder);
    }
}
