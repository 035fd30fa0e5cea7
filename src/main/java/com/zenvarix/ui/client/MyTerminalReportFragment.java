/*
 * Shows a terminal's report content. On attach it passes the "terminalCode" argument to the
 * inherited view model; once the view exists it requests TYPE_REPORT content and appends the
 * result to the adapter.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvarix.ui.client.viewmodel.MyTerminalViewModel;

/**
 * 终端汇报Fragment
 */
public class MyTerminalReportFragment extends BaseTerminalContentFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        // Without arguments no terminal code is set on the view model.
        if (null != bundle) {
            mViewModel.setTerminalCode(bundle.getString("terminalCode"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.requestTerminalContent(getContentType(), result -> {
            this.mAdapter.addData(result);
        });
    }

    /**
     * 标识终端内容类型
     */
    @Override
    public int getContentType() {
        return MyTerminalViewModel.TYPE_REPORT;
    }
}
