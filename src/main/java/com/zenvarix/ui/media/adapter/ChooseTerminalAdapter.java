/*
 * Binds terminal entries into rows. Tapping a row returns that terminal's name and code to the
 * calling screen as the activity result and closes the hosting activity.
 */
package com.zenvarix.ui.media.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.media.viewmodel.entity.ChooseOrderInfo;

public class ChooseTerminalAdapter extends BaseQuickAdapter<ChooseOrderInfo, BaseViewHolder>{

    /**
     * The fragment whose activity receives setResult and finish; the activity is looked up at
     * click time, not at construction.
     */
    private Fragment mFragment;
    public ChooseTerminalAdapter(Fragment context) {
        super(R.layout.item_choose_terminal_layout);
        mFragment = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChooseOrderInfo item) {
        helper.getView(R.id.item).setOnClickListener(v -> {
            Intent intent = new Intent();
            // An empty or null name or code is left out, so the caller sees a missing extra rather
            // than an empty string.
            if(!TextUtils.isEmpty(item.getTerminalName())){
                intent.putExtra("terminal_name",item.getTerminalName());
            }
            if(!TextUtils.isEmpty(item.getTerminalCode())){
                intent.putExtra("terminal_code",item.getTerminalCode());
            }
            // The result is set before finish so it reaches the screen that started this activity.
            mFragment.getActivity().setResult(Activity.RESULT_OK, intent);
            mFragment.getActivity().finish();
        });
        helper.setTextView(R.id.tv_terminal_name,item.getTerminalName());
        helper.setTextView(R.id.tv_contact,item.getContact());
        helper.setTextView(R.id.tv_address,item.getTerminalAddr());
        helper.setTextView(R.id.tv_contact_phone,item.getContact_tel());
    }
}
