/*
 * Order tab of the terminal screen. It takes "terminalCode" from its arguments in onAttach,
 * leaving the code unset when there are none, and after view creation loads TYPE_ORDER content.
 * Results are appended to the adapter with addData.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvarix.ui.client.viewmodel.MyTerminalViewModel;

public class MyTerminalOrderFragment extends BaseTerminalContentFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mViewModel.setTerminalCode(bundle.getString("terminalCode"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.requestTerminalContent(getContentType(),list->{
            mAdapter.addData(list);
        });
    }

    @Override
    public int getContentType() {
        return MyTerminalViewModel.TYPE_ORDER;
    }
}
