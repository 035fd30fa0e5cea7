/*
 * Shows open-bottle records in a vertical RecyclerView table. The view model is created on attach.
 * Once the view exists, the list is built and the records are requested a single time. A progress
 * indicator stays visible until either the request callback or error() hides it.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHFFOpenBottleRecordAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFFConsumerRecord;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastOrderOpenBottleRecordViewModel;

import java.util.ArrayList;
import java.util.List;

public class GXHFamilyFeastOrderOpenBottleRecordFragment extends BaseFragment {

    private GXHFFOpenBottleRecordAdapter tableAdapter;
    private RecyclerView rcvTable;

    private GXHFamilyFeastOrderOpenBottleRecordViewModel mViewModel;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initViewModel(mViewModel = new GXHFamilyFeastOrderOpenBottleRecordViewModel(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_order_open_bottle_record_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("开瓶记录");
        initTableView();
        requestRecord();
    }

    /**
     * Hides the progress on failure; otherwise a failed request would leave the indicator showing.
     */
    @Override
    public void error(int state, String msg) {
        super.error(state, msg);
        setProgressVisible(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initTableView(){
        // This looks the view up in the fragment's layout, so it can only run after onCreateView,
        // which is why it is called from onViewCreated.
        rcvTable=findViewById(R.id.rcv_table);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvTable.setLayoutManager(linearLayoutManager);
        // Turns off nested scrolling so the table does not run its own nested scroll with an
        // enclosing scrolling parent.
        rcvTable.setNestedScrollingEnabled(false);
        tableAdapter=new GXHFFOpenBottleRecordAdapter(getContext());
        // The click listener is empty, so tapping a row does nothing.
        tableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        rcvTable.setAdapter(tableAdapter);
    }

    /**
     * A null result becomes an empty list, so the table is cleared rather than left with old rows.
     */
    private void fetchData(List<GXHFFConsumerRecord> data){
        if (data == null) {
            data = new ArrayList<>();
        }
        tableAdapter.setList(data);
    }

    private void requestRecord(){
        setProgressVisible(true);
        // The success path hides the progress here, and error() hides it on failure.
        mViewModel.requestRecord((data) -> {
            setProgressVisible(false);
            fetchData(data);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
