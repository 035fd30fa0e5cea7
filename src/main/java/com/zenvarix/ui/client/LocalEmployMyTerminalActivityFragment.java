/*
 * Activity tab of a terminal. onAttach moves the terminalCode argument into the view model, and
 * lazyLoad requests the activity content and shows it.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;

import com.zenvarix.ui.client.viewmodel.LocalEmployMyTerminalViewModel;

/**
 * 推广助手 - 我的终端 - 活动记录
 */
public class LocalEmployMyTerminalActivityFragment extends LocalEmployBaseTerminalContentFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Relies on mViewModel existing once super.onAttach returns; without arguments no
            // terminal code is set.
            mViewModel.setTerminalCode(bundle.getString("terminalCode"));
        }
    }

    @Override
    public void lazyLoad() {
        mViewModel.requestTerminalContent(getContentType(), list -> {
            // setNewData replaces whatever the adapter held with the returned list rather than
            // appending to it.
            mAdapter.setNewData(list);
        });
    }

    @Override
    public int getContentType() {
        return LocalEmployMyTerminalViewModel.TYPE_ACTIVITY;
    }
}
