/*
 * Binds TerminalInfo records into cards showing name, code, channel type, cooperation status,
 * address, audit status and monthly visit count. Labels and colours are resolved through the given
 * Activity. A tap on the card starts MyTerminalFragment through the given Fragment, with the item
 * under KEY_VALUE and request code 1011. getAuditStatus turns the audit code into its display
 * text.
 */
package com.zenvarix.ui.client.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.MyTerminalFragment;
import com.zenvarix.ui.model.entity.TerminalInfo;

public class TerminalAdapter extends BaseQuickAdapter<TerminalInfo, BaseViewHolder> {
    /**
     * The Activity serves only as the source of strings and colours, and the Fragment as the
     * launcher for the detail screen.
     */
    private Activity mActivity;
    private Fragment mFragment;

    public TerminalAdapter(Activity activity, Fragment fragment) {
        super(R.layout.item_terminal_layout);
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, TerminalInfo item) {

        // 公司名称
        helper.setText(R.id.tv_company_name, item.terminalName);
        // 终端编号
        helper.setText(R.id.tv_terminal_code, mActivity.getString(R.string.text_terminal_code_) + item.terminalCode);
        // 渠道类型
        helper.setText(R.id.tv_type, item.channelTypeName);
        // 合作状态  1：停用 其他：启用
        helper.setText(R.id.tv_status, item.enableStatus == 1 ? mActivity.getString(R.string.text_stop_use) : mActivity.getString(R.string.text_start_use));
        // Applies the same enableStatus == 1 test as the text above, so the stop label shows in
        // red and every other value shows the start label in green.
        helper.setTextColor(R.id.tv_status, item.enableStatus == 1 ? mActivity.getResources().getColor(R.color.color_f43b32) : mActivity.getResources().getColor(R.color.color_00E677));
        // 地址
        helper.setText(R.id.tv_address, mActivity.getString(R.string.text_address_) + item.extChar18);
        // 审核状态
        helper.setText(R.id.tv_audit_status, mActivity.getString(R.string.text_audit_status_) + getAuditStatus(item.auditStatus));
        // 月拜访次数
        helper.setText(R.id.tv_visit_num, mActivity.getString(R.string.text_month_visit_num_) + item.extNumber5);

        // 跳转详情页
        helper.getView(R.id.item).setOnClickListener(view -> {
            // Passes the bound item as the KEY_VALUE extra and 1011 as the request code for the
            // started screen.
            IntentBuilder.Builder().putExtra("KEY_VALUE", item).startParentActivity(mFragment, MyTerminalFragment.class, 1011);
        });
    }

    /**
     * A null or empty status gives an empty string, as does any code outside "2" to "6" (e.g. "1"
     * or "7"); in those cases the row shows only the audit label prefix.
     */
    private String getAuditStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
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
                default:
                    return "";
            }
        }
        return "";
    }
}
