/*
 * Binds nearby terminals with name, code, channel type, receive status name, formatted distance,
 * address and enable status. A tap either opens the terminal screen or shows the terminal's
 * distribution tips in a dialog.
 */
package com.zenvarix.ui.client.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.MyTerminalFragment;
import com.zenvarix.ui.model.entity.TerminalInfo;
import com.zenvarix.ui.util.NoDoubleClickListener;

import java.text.DecimalFormat;

/**
 * 附近终端adapter
 */
public class NearByAdapter extends BaseQuickAdapter<TerminalInfo, BaseViewHolder> {
    private Activity mActivity;
    private DecimalFormat df;

    public NearByAdapter(Activity activity) {
        super(R.layout.item_nearby_layout);
        mActivity = activity;
        // Two fixed decimals with at least one integer digit. For example, 12.3 becomes "12.30".
        df = new DecimalFormat("######0.00");
    }

    @Override
    protected void convert(BaseViewHolder helper, TerminalInfo item) {
        helper.setText(R.id.tv_terminal_name, item.terminalName);
        helper.setText(R.id.tv_code, "编码：" + item.terminalCode);
        helper.setText(R.id.tv_type, item.channelTypeName);
        helper.setText(R.id.tv_status, item.terminalReceiveName);
        helper.setText(R.id.tv_distance, df.format(item.distance) + item.distanceUnit);
        helper.setText(R.id.tv_address, mActivity.getString(R.string.text_address_) + item.extChar18);
        // enableStatus 1 shows the stop-use text, and every other value shows the start-use text.
        helper.setText(R.id.tv_use_status, mActivity.getString(R.string.text_use_status_) + (item.enableStatus == 1 ? mActivity.getString(R.string.text_stop_use) : mActivity.getString(R.string.text_start_use)));
        helper.getView(R.id.item).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // An empty distributTips opens MyTerminalFragment with KEY_BOOLEAN true, the
                // receive code and the terminal. Otherwise a dialog shows the tips with a confirm
                // button whose handler does nothing, so the user stays on this list.
                if (TextUtils.isEmpty(item.distributTips)) {
                    IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true)
                            .putExtra("KEY_VALUE_NAME", item.terminalReceiveCode)
                            .putExtra("KEY_VALUE", item)
                            .startParentActivity(mActivity, MyTerminalFragment.class);
                } else {
                    DialogUtil.createDialogView(mActivity, item.distributTips, (dialog, which) -> {

                    }, R.string.btn_confirm);
                }

            }
        });
    }


}
