/*
 * Adapts site messages to rows: the title goes into one TextView, and the unread mark's visibility
 * follows the message's read status.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.WebsiteLetterBean;
import com.zalleria.library.adapter.ItemAdapter;
import com.zalleria.library.holder.ViewHolder;

import java.util.List;

/**
 * 站内信列表适配器: each row shows the message title, with the unread mark shown unless
 * readstatus is "1".
 */
public class WebsiteListAdapter extends ItemAdapter<WebsiteLetterBean.DataEntity.ListEntity> {

    public WebsiteListAdapter(Context context, List<WebsiteLetterBean.DataEntity.ListEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, WebsiteLetterBean.DataEntity.ListEntity item) {
        ((TextView) holder.findView(AppResources.IdRes2.tv_website_title)).setText(item.getTitle());
        // Any readstatus other than "1", null included, shows the mark, because "1".equals(null)
        // is false; INVISIBLE rather than GONE keeps the mark's space, so the row layout does not
        // shift.
        holder.findView(AppResources.IdRes2.tv_website_unread)
                .setVisibility("1".equals(item.getReadstatus()) ? View.INVISIBLE : View.VISIBLE);
    }
}
