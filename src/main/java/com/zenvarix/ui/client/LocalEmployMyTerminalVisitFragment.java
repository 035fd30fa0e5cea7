/*
 * Visit-record tab of the terminal detail. onAttach copies terminalCode from the arguments into
 * the inherited view model, and lazyLoad fetches TYPE_VISIT records and replaces the adapter data.
 * Tapping a record opens VisitFragment with that record's id.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.ui.businessletters.VisitFragment;
import com.zenvarix.ui.client.viewmodel.LocalEmployMyTerminalViewModel;

/**
 * 推广助手 - 我的终端 - 拜访记录
 */
public class LocalEmployMyTerminalVisitFragment extends LocalEmployBaseTerminalContentFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();
        // Without arguments the terminal code stays unset, so the content request goes out without
        // it.
        if(bundle != null){
            mViewModel.setTerminalCode(bundle.getString("terminalCode"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or beyond the list size are ignored, so a tap can never index past
                // terminalList.
                if(position < mViewModel.terminalList.size()){
                    // A record without an "id" gives 0L, so "0" is sent as the visit id.
                    String businessId =  String.valueOf(mViewModel.terminalList.get(position).getLong("id", 0L));
                    // Started from this fragment with request code 1, which this class does not
                    // handle.
                    IntentBuilder.Builder()
                            .putExtra("KEY_VISIT_NAME", "terminalRecord")
                            .putExtra("KEY_VISIT_ID", businessId)
                            .startParentActivity(LocalEmployMyTerminalVisitFragment.this, VisitFragment.class, 1);
                }
            }
        });
    }

    @Override
    public void lazyLoad() {
        // setNewData replaces the list rather than appending, so running lazyLoad again does not
        // duplicate records.
        mViewModel.requestTerminalContent(LocalEmployMyTerminalViewModel.TYPE_VISIT, list -> {
            mAdapter.setNewData(list);
        });
    }

    @Override
    public int getContentType() {
        return LocalEmployMyTerminalViewModel.TYPE_VISIT;
    }
}
