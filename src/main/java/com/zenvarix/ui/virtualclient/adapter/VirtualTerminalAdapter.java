/*
 * Binds each virtual terminal entity to a list row (name, code, address, phone and a colored
 * status label) and opens the edit screen when the row is tapped. The activity supplies color
 * resources, and the fragment is the launch point for the edit page.
 */
package com.zenvarix.ui.virtualclient.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.virtualclient.EditVirtualTerminalFragment;
import com.zenvarix.ui.virtualclient.entity.VirtualTerminalEntity;

public class VirtualTerminalAdapter extends BaseQuickAdapter<VirtualTerminalEntity, BaseViewHolder> {

    private Activity mActivity;
    /**
     * Launch point for the edit screen; startParentActivity is called on this, while mActivity
     * only supplies resources.
     */
    private Fragment mFragment;

    public VirtualTerminalAdapter(Activity activity, Fragment fragment) {
        super(R.layout.item_virtual_terminal_layout);
        mActivity = activity;
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualTerminalEntity item) {
        helper.setText(R.id.tv_company_name, item.getTerminalName());
        helper.setText(R.id.tv_terminal_code, item.getTerminalCode());
        // A configFlag of 0 selects the red-named color and the first status text; any other
        // value, not just 1, selects the green-named color and the second text.
        helper.setTextColor(R.id.tv_status, item.getConfigFlag() == 0 ? mActivity.getResources().getColor(R.color.color_f43b32) : mActivity.getResources().getColor(R.color.color_00E677));
        // A null or empty address and a null or empty phone both fall back to the same placeholder
        // text.
        helper.setText(R.id.tv_address, TextUtils.isEmpty(item.getExchangeAddress()) ? "无" : item.getExchangeAddress());
        helper.setText(R.id.tv_status, item.getConfigFlag() == 0 ? "未维护" : "已维护");
        helper.setText(R.id.tv_phone, !TextUtils.isEmpty(item.getExchangePhone()) ? item.getExchangePhone() : "无");
        helper.getView(R.id.item).setOnClickListener(v -> {
            // The terminal code travels as an extra under KEY_ID and the name under
            // KEY_VALUE_NAME.
            IntentBuilder.Builder().putExtra("KEY_ID", item.getTerminalCode())
                    .putExtra("KEY_VALUE_NAME", item.getTerminalName())
                    .startParentActivity(mFragment, EditVirtualTerminalFragment.class);
        });
    }
}
