package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.activity.adapter.ActivityAdapter;
import com.zenvarix.ui.activity.viewmodel.ActivityListViewModel;

public class ActivityListFragment extends BaseFragment {

    private ActivityListViewModel mViewModel;
    private XRecyclerView mXRecyclerView;
    private ActivityAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ActivityListViewModel(getActivity());
        initViewModel(mViewModel);
        // The launching intent's KEY_VALUE is handed to the view model here, before the first list
        // request is made.
        mViewModel.setAsonString(getActivity().getIntent().getStringExtra("KEY_VALUE"));
        Log.i("sfa_debug", "onAttach: "+getActivity().getIntent().getStringExtra("KEY_VALUE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_xrecyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("按门店查看活动登记");
        mXRecyclerView = (XRecyclerView)findViewById(R.id.list);
        mAdapter = new ActivityAdapter();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        request();
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            SFAActionEntity entity = new SFAActionEntity();
            entity.actionName = "activityByterminal";
            // The clicked item's toString() becomes the action's buildPara.
            entity.buildPara = mAdapter.getItem(position).toString();
            SFAIntentBuilder.startAction(this, entity);
        });
    }

    private void request() {
        request(true);
    }

    /**
     * Only a true argument triggers a load; false does nothing.
     */
    private void request(boolean isMore) {
        if(isMore){
            mViewModel.requestList(list -> {
                mAdapter.setNewData(list);
                mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result with request code 701, success is passed on to this activity's caller
        // and the list is reloaded.
        if(resultCode == Activity.RESULT_OK && requestCode == SFAIntentBuilder.REQUEST_CODE){
            getActivity().setResult(Activity.RESULT_OK);
            request(true);
        }
    }
}
