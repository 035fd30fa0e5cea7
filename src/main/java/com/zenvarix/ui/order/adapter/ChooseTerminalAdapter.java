/*
 * Lists the terminals the user can choose from, showing name, contact, address and contact phone.
 * Tapping a row stores that terminal in SingletonOrderInfo and opens CreateNewOrderFragment with
 * the terminal code under "KEY_VALUE". The screen is started from the fragment passed to the
 * constructor, with ChooseTerminalFragment.CHOOSE_ORDER_TERMINAL as its request code.
 */
package com.zenvarix.ui.order.adapter;

import android.support.v4.app.Fragment;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.order.ChooseTerminalFragment;
import com.zenvarix.ui.order.CreateNewOrderFragment;
import com.zenvarix.ui.order.model.SingletonOrderInfo;
import com.zenvarix.ui.order.model.entity.ChooseOrderInfo;

public class ChooseTerminalAdapter extends BaseQuickAdapter<ChooseOrderInfo, BaseViewHolder> {

    private Fragment mFragment;

    public ChooseTerminalAdapter(Fragment fragment) {
        super(R.layout.item_choose_terminal_layout);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseOrderInfo item) {
        helper.getView(R.id.item).setOnClickListener(view -> {
            // The whole chosen item is stored in the singleton before the screen starts, in
            // addition to the code passed as an extra.
            SingletonOrderInfo.getInstance().setOrderInfo(item);
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", item.getTerminalCode())
                    .startParentActivity(mFragment, CreateNewOrderFragment.class, ChooseTerminalFragment.CHOOSE_ORDER_TERMINAL);
        });
        helper.setTextView(R.id.tv_terminal_name, item.getTerminalName());
        helper.setTextView(R.id.tv_contact, item.getContact());
        helper.setTextView(R.id.tv_address, item.getTerminalAddr());
        helper.setTextView(R.id.tv_contact_phone, item.getContact_tel());
    }
}
