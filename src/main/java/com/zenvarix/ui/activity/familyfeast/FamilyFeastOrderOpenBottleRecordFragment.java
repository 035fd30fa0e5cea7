/*
 * Shows the open-bottle records of a family-feast order as a vertical list, with an empty-state
 * text when the list has no rows. The view model is built and handed to initViewModel when the
 * fragment attaches. The list and empty view are bound once the view exists, and only then is the
 * record request sent, so the callback finds the adapter ready. Progress is turned on before the
 * request and turned off either in the success callback or in the error override.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.adapter.FFOpenBottleRecordAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FFConsumerRecord;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastOrderOpenBottleRecordViewModel;

import java.util.ArrayList;
import java.util.List;

public class FamilyFeastOrderOpenBottleRecordFragment extends BaseFragment {

    private RecyclerView rcvTable;
    private FFOpenBottleRecordAdapter tableAdapter;

    private TextView emptyTv;

    private FamilyFeastOrderOpenBottleRecordViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach rather than in onViewCreated so it already exists when requestRecord
        // runs; it receives this fragment and is then passed to initViewModel.
        mViewModel = new FamilyFeastOrderOpenBottleRecordViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_open_bottle_record_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("开瓶记录");

        // initTableView must run before requestRecord, because fetchData uses tableAdapter and
        // emptyTv, which are assigned there.
        initTableView();
        requestRecord();
    }

    private void initTableView() {
        rcvTable = findViewById(R.id.rcv_table);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvTable.setLayoutManager(manager);
        // Disables nested scrolling for the list, so it does not coordinate its scrolling with an
        // enclosing scrolling parent.
        rcvTable.setNestedScrollingEnabled(false);

        tableAdapter = new FFOpenBottleRecordAdapter(getContext());
        tableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        rcvTable.setAdapter(tableAdapter);

        emptyTv = findViewById(R.id.tv_empty);
    }

    /**
     * Replaces the adapter contents with the received records; a null list is swapped for an empty
     * one, so both null and an empty result show the empty text over an empty table.
     */
    private void fetchData(List<FFConsumerRecord> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        tableAdapter.setList(list);
        if (list.isEmpty()) {
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
        }
    }

    private void requestRecord() {
        setProgressVisible(true);
        mViewModel.requestRecord(list -> {
            // Clears progress on the success path before binding the list; failures clear it in
            // error instead.
            setProgressVisible(false);
            fetchData(list);
        });
    }

    @Override
    public void error(int resultCode, String msg) {
        super.error(resultCode, msg);
        // Clears the progress turned on in requestRecord, which the success callback would
        // otherwise have cleared.
        setProgressVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
