/*
 * Binds nearby terminals with name, code, channel type, formatted distance, address and enable
 * status. A tap opens the local-employee terminal screen with the terminal and its receive code.
 */
package com.zenvarix.ui.client.adapter;

import android.app.Activity;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.LocalEmployMyTerminalFragment;
import com.zenvarix.ui.model.entity.TerminalInfo;
import com.zenvarix.ui.util.NoDoubleClickListener;

import java.text.DecimalFormat;

/**
 * 附近终端adapter
 */
public class DealerNearByAdapter extends BaseQuickAdapter<TerminalInfo, BaseViewHolder> {
    private Activity mActivity;
    private DecimalFormat df;

    public DealerNearByAdapter(Activity activity) {
        super(R.layout.item_dealer_nearby_layout);
        mActivity = activity;
        // The pattern gives at least one integer digit and exactly two decimals. For example,
        // 3.456 becomes "3.46" and 0.5 becomes "0.50".
        df = new DecimalFormat("######0.00");
    }

    @Override
    protected void convert(BaseViewHolder helper, TerminalInfo item) {
        helper.setText(R.id.tv_terminal_name, item.terminalName);
        helper.setText(R.id.tv_code, "编码：" + item.terminalCode);
        helper.setText(R.id.tv_type, item.channelTypeName);
        // The formatted number is followed directly by distanceUnit as given, with no space.
        helper.setText(R.id.tv_distance, df.format(item.distance) + item.distanceUnit);
        helper.setText(R.id.tv_address, mActivity.getString(R.string.text_address_) + item.extChar18);
        // enableStatus 1 shows the stop-use text and any other value shows the start-use text,
        // after the use-status prefix.
        helper.setText(R.id.tv_use_status, mActivity.getString(R.string.text_use_status_) + (item.enableStatus == 1 ? mActivity.getString(R.string.text_stop_use) : mActivity.getString(R.string.text_start_use)));
        helper.getView(R.id.item).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // KEY_BOOLEAN is always true here. terminalReceiveCode goes under KEY_VALUE_NAME
                // and the whole TerminalInfo under KEY_VALUE. The screen is started from the
                // activity.
                IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true)
                        .putExtra("KEY_VALUE_NAME", item.terminalReceiveCode)
                        .putExtra("KEY_VALUE", item)
                        .startParentActivity(mActivity, LocalEmployMyTerminalFragment.class);
            }
        });
    }


}
