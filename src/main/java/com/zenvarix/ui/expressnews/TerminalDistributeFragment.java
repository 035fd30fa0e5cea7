/*
 * Sets the terminal channel distribution title and fills the root view with two pie chart views
 * built from literal captions.
 */
package com.zenvarix.ui.expressnews;

import android.os.Bundle;
import android.view.View;

import com.quavivia.app.R;

public class TerminalDistributeFragment extends BaseSearchExpressNewFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.title_terminal_channel_distribute);
    }

    @Override
    protected void initView(View view) {
        // addView appends, so the first chart appears before the second in mRootView.
        mRootView.addView(initPieChartView("公司名称"));
        mRootView.addView(initPieChartView("渠道分布"));
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void dataNotify() {

    }
}
