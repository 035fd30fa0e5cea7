/*
 * Binds terminals parsed from H5 data into cards with channel type, terminal type, address,
 * creator, creation time and a coloured status line. Tapping a card opens the H5 terminal detail
 * screen with the item under KEY_DATA.
 */
package com.zenvarix.ui.client.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.H5TerminalDetailFragment;
import com.zenvarix.ui.model.entity.H5TerminalInfo;
import com.zenvarix.ui.util.StringUtils;

/**
 * h5终端解析adapter
 */
public class H5TerminalAdapter extends BaseQuickAdapter<H5TerminalInfo, BaseViewHolder> {
    private Activity mActivity;
    private Fragment mFragment;

    public H5TerminalAdapter(Activity activity, Fragment fragment) {
        super(R.layout.item_terminal_h5_layout);
        mActivity = activity;
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, H5TerminalInfo item) {
        helper.setText(R.id.tv_company_name, item.terminalName);
        helper.setText(R.id.tv_type_, "渠道类型：" + item.channelTypeName);
        helper.setText(R.id.tv_ter_type, "终端类型：" + item.terminalTypeName);
        helper.setText(R.id.tv_address, mActivity.getString(R.string.text_address_) + item.extChar18);
        helper.setText(R.id.tv_create_name, "创建人：" + StringUtils.getValue(item.createName));
        helper.setText(R.id.tv_create_time, "创建时间：" + StringUtils.getValue(item.createDate));
        // getStatus also recolours the status view as a side effect while building its text.
        helper.setText(R.id.tv_state, "状态：" + getStatus((TextView) helper.getView(R.id.tv_state), item.status));
        // Passes the item under KEY_DATA, not KEY_VALUE like the other terminal adapters.
        helper.getView(R.id.item).setOnClickListener(v -> IntentBuilder.Builder()
                .putExtra("KEY_DATA", item)
                .startParentActivity(mFragment, H5TerminalDetailFragment.class));
    }

    /**
     * 0 is unconfirmed, 1 confirmed (green), 2 void (red), and anything else is empty. 1 and 2 set
     * a color and 0 restores the layout color. For other values the view keeps the color it already had.
     */
    private String getStatus(TextView view, int status) {
        // On first bind, stores the view's original text colours in its tag, keyed by
        // R.id.tv_state. A recycled row that was tinted green or red can then get its layout
        // colour back when status 0 is bound.
        if (view.getTag(R.id.tv_state) == null) {
            view.setTag(R.id.tv_state, view.getTextColors());
        }
        switch (status) {
            case 0:
                view.setTextColor((ColorStateList) view.getTag(R.id.tv_state));
                return "未确认";
            case 1:
                view.setTextColor(mActivity.getResources().getColor(R.color.color_00E677));
                return "已确认";
            case 2:
                view.setTextColor(mActivity.getResources().getColor(R.color.color_FF4E50));
                return "作废";
        }

        return "";
    }
}
