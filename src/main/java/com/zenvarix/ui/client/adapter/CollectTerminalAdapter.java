/*
 * Binds collected terminals into cards showing name, code, channel type, enable status, address,
 * audit status and monthly visit count. Tapping a card opens the terminal detail screen for that
 * item through the owning fragment.
 */
package com.zenvarix.ui.client.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.LocalEmployClientFragment;
import com.zenvarix.ui.client.LocalEmployMyTerminalFragment;
import com.zenvarix.ui.model.entity.TerminalInfo;

/**
 * 收藏终端adapter
 */
public class CollectTerminalAdapter extends BaseQuickAdapter<TerminalInfo, BaseViewHolder> {
    private Activity mActivity;
    private Fragment mFragment;

    public CollectTerminalAdapter(Activity activity, Fragment fragment) {
        // Only the layout is given here, so rows come from data set on the adapter later.
        super(R.layout.item_terminal_collect_layout);
        mActivity = activity;
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, TerminalInfo item) {
        helper.setText(R.id.tv_company_name, item.terminalName);
        helper.setText(R.id.tv_terminal_code, mActivity.getString(R.string.text_terminal_code_) + item.terminalCode);
        helper.setText(R.id.tv_type, item.channelTypeName);
        // enableStatus 1 shows the stop-use text in colour f43b32. Any other value, including 0,
        // shows the start-use text in colour 00E677.
        helper.setText(R.id.tv_status, item.enableStatus == 1 ? mActivity.getString(R.string.text_stop_use) : mActivity.getString(R.string.text_start_use));
        helper.setTextColor(R.id.tv_status, item.enableStatus == 1 ? mActivity.getResources().getColor(R.color.color_f43b32) : mActivity.getResources().getColor(R.color.color_00E677));
        helper.setText(R.id.tv_address, mActivity.getString(R.string.text_address_) + item.extChar18);
        // Codes "2" to "6" get their own text, and anything else leaves only the prefix.
        helper.setText(R.id.tv_audit_status, mActivity.getString(R.string.text_audit_status_) + getAuditStatus(item.auditStatus));
        helper.setText(R.id.tv_visit_num, mActivity.getString(R.string.text_month_visit_num_) + item.extNumber5);
        // Starts the screen from mFragment with request code REQUEST_ADD_NEW, and passes the whole
        // TerminalInfo under KEY_VALUE.
        helper.getView(R.id.item).setOnClickListener(v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", item)
                    .startParentActivity(mFragment, LocalEmployMyTerminalFragment.class, LocalEmployClientFragment.REQUEST_ADD_NEW);
        });
    }

    /**
     * Maps "2", "3", "4", "5" and "6" to their strings. Null, empty or any other code such as "1"
     * returns an empty string.
     */
    private String getAuditStatus(String auditStatus) {
        if (!TextUtils.isEmpty(auditStatus)) {
            switch (auditStatus) {
                case "2":
                    return mActivity.getString(R.string.text_audit_2);
                case "3":
                    return mActivity.getString(R.string.text_audit_3);
                case "4":
                    return mActivity.getString(R.string.text_audit_4);
                case "5":
                    return mActivity.getString(R.string.text_audit_5);
                case "6":
                    return mActivity.getString(R.string.text_audit_6);

            }
        }
        return "";
    }


}
