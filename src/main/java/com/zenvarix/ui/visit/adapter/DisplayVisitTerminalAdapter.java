/*
 * Binds typed DisplayVisitTerminalInfo rows: name, labelled code, address, visit-state text and
 * colour, and enabled or disabled state text and colour. Unlike DisplayTeminalAdapter, it needs no
 * external listener, because each row tap builds the extras and starts the visit screen itself.
 * The state view is filled on every bind rather than hidden, so a row with no flag just shows
 * empty text.
 */
package com.zenvarix.ui.visit.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.visit.DisplayVisitFragment;
import com.zenvarix.ui.visit.entity.DisplayVisitConstant;
import com.zenvarix.ui.visit.entity.DisplayVisitTerminalInfo;
import com.zenvarix.ui.visit.viewmodel.DisplayVisitListViewModel;

/**
 * Terminal list backed by typed entities. Tapping a row opens DisplayVisitFragment with request
 * code 701, passing the item under "KEY_INFO" and its terminal and today under the keys the
 * display visit reads (KEY, KEY1, KEY2).
 */
public class DisplayVisitTerminalAdapter extends BaseQuickAdapter<DisplayVisitTerminalInfo, BaseViewHolder> {

    private Activity mActivity;

    public DisplayVisitTerminalAdapter(Activity c) {
        super(R.layout.item_terminal_display_visit_layout);
        this.mActivity = c;

    }

    @Override
    protected void convert(BaseViewHolder helper, DisplayVisitTerminalInfo item) {
        helper.setText(R.id.tv_terminal_name, item.terminalName);
        helper.setText(R.id.tv_terminal_code, mActivity.getString(R.string.text_terminal_code_) + item.terminalCode);
        helper.setText(R.id.tv_terminal_address, item.address);
        // A null or empty flag gives empty state text; any other non-empty value gets a label.
        helper.setText(R.id.tv_visit_state, getVisitStatus(item.flag));
        // flag may be null here. "1" is green, and any other value is red.
        helper.setTextColor(R.id.tv_visit_state, "1".equals(item.flag)?mActivity.getResources().getColor(R.color.color_00E677):mActivity.getResources().getColor(R.color.color_f43b32));
        // Only TERMINAL_STATE_ENABLE shows "启用" in green; any other enableStatus shows "停用" in
        // red.
        helper.setText(R.id.tv_terminal_state, item.enableStatus == DisplayVisitConstant.TERMINAL_STATE_ENABLE?"启用":"停用");
        helper.setTextColor(R.id.tv_terminal_state, item.enableStatus == DisplayVisitConstant.TERMINAL_STATE_ENABLE?mActivity.getResources().getColor(R.color.color_00E677):mActivity.getResources().getColor(R.color.color_f43b32));


        // The lambda captures the item bound here, so each rebind replaces it. KEY2 is read when
        // the row is tapped, not when it is bound.
        helper.getView(R.id.item).setOnClickListener(v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", item)
                    .putExtra("KEY", item.terminalCode)
                    .putExtra("KEY1", item.terminalName)
                    .putExtra("KEY2", System.currentTimeMillis())
                    .startParentActivity(mActivity, DisplayVisitFragment.class,DisplayVisitListViewModel.REQUEST_CODE);

        });

    }

    /**
     * Unlike DisplayTeminalAdapter's mapping, any non-empty flag other than "0" or "1" also maps
     * to the not-visited text; only null or empty returns "".
     */
    private String getVisitStatus(String status) {
        String result = "";
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "0":
                    result = "未拜访";
                    break;
                case "1":
                    result = "已拜访";
                    break;
                    default:
                        result = "未拜访";
                        break;
            }
        }
        return result;
    }

}
