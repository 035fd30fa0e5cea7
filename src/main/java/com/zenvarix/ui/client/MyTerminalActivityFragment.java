/*
 * Activity-record tab of a terminal's detail. onAttach copies terminalCode from the arguments into
 * the inherited view model, and the TYPE_ACTIVITY records are requested as soon as the view is
 * created.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvarix.ui.client.viewmodel.MyTerminalViewModel;

/**
 * 终端 - 我的 - 终端详情活动记录
 */
public class MyTerminalActivityFragment extends BaseTerminalContentFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();
        if(bundle != null){
            mViewModel.setTerminalCode(bundle.getString("terminalCode"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads as soon as the view is created rather than lazily, and appends the results with
        // addData instead of replacing them.
        mViewModel.requestTerminalContent(getContentType(), list -> {
            mAdapter.addData(list);
        });
    }

    @Override
    public int getContentType() {
        return MyTerminalViewModel.TYPE_ACTIVITY;
    }
}
