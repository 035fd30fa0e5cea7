/*
 * Visit-record tab of a terminal. onAttach puts the terminalCode argument on the view model. After
 * the base class has built the list, onViewCreated adds a row click listener and requests the
 * visit list. A click looks up the row's id in the view model's terminalList and opens
 * VisitFragment in a parent activity with that id as the record to show.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.ui.businessletters.VisitFragment;
import com.zenvarix.ui.client.viewmodel.MyTerminalViewModel;

/**
 * 终端 - 我的 - 终端详情拜访记录
 */
public class MyTerminalVisitFragment extends BaseTerminalContentFragment {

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
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or past terminalList's size are ignored, so only a row backed by a
                // list entry opens a visit.
                if(position < mViewModel.terminalList.size()){
                    // An entry without an id gives 0L, so the visit opens with KEY_VISIT_ID set to
                    // "0".
                    String businessId =  String.valueOf(mViewModel.terminalList.get(position).getLong("id", 0L));
                    // Started from this fragment with request code 1, so any result goes back to
                    // this fragment.
                    IntentBuilder.Builder()
                            .putExtra("KEY_VISIT_NAME", "terminalRecord")
                            .putExtra("KEY_VISIT_ID", businessId)
                            .startParentActivity(MyTerminalVisitFragment.this, VisitFragment.class, 1);
                }
            }
        });
        // Runs after the listener is set, and after super.onViewCreated has created mAdapter; each
        // result replaces the adapter data.
        mViewModel.requestTerminalContent(getContentType(), list -> {
            mAdapter.setNewData(list);
        });
    }

    @Override
    public int getContentType() {
        return MyTerminalViewModel.TYPE_VISIT;
    }
}
