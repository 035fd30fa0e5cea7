/*
 * Shows the inspection tasks of one store as a list and opens a task's details on tap. onAttach
 * passes the KEY_VALUE string from the host activity's intent to the view model, which uses it to
 * load the list. Tapping a row starts the inspectDetailByTerminal action, with that row's text as
 * its parameter. When that screen returns RESULT_OK, the host activity's result is also set to OK
 * and the list reloads.
 */
package com.zenvarix.ui.supervise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.supervise.adapter.SuperviseAdapter;
import com.zenvarix.ui.supervise.viewmodel.SuperviseListViewModel;

/**
 * 按门店查看督查任务
 */
public class SuperviseListFragment extends BaseFragment {
    private XRecyclerView mXRecyclerView;
    private SuperviseListViewModel mViewModel;
    private SuperviseAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SuperviseListViewModel(getActivity());
        initViewModel(mViewModel);

        // Read in onAttach, so the view model already has it when onViewCreated requests the list.
        String asonString = getActivity().getIntent().getStringExtra("KEY_VALUE");
        mViewModel.setAsonString(asonString);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_xrecyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("按门店查看督查任务");
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mAdapter = new SuperviseAdapter();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        request();

        mAdapter.setOnItemClickListener((adapter1, view1, position) -> {
            SFAActionEntity entity = new SFAActionEntity();
            entity.actionName = "inspectDetailByTerminal";
            // The row object's toString output becomes the action parameter.
            entity.buildPara = mAdapter.getItem(position).toString();
            SFAIntentBuilder.startAction(this, entity);
        });
    }


    private void request() {
        request(true);
    }

    /**
     * Only a refresh value of true loads anything. The empty view is attached after data arrives,
     * inside the window's decor view.
     */
    private void request(boolean refresh) {
        if (refresh) {
            mViewModel.requestList(list -> {
                mAdapter.setNewData(list);
                mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case SFAIntentBuilder.REQUEST_CODE:
                //详情页面返回时都刷新
                getActivity().setResult(Activity.RESULT_OK);
                request(true);
                break;
        }
    }
}
