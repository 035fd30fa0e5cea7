/*
 * Lists the reward card entries for an activity. The view model loads a list of Ason items, and
 * notifyAdapter hands them to RewardAdapter, turning a null list into an empty one. The list loads
 * once when the view is created and again each time a RefreshEvent arrives on the main thread.
 */
package com.zenvarix.ui.supervise;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.supervise.adapter.RewardAdapter;
import com.zenvarix.ui.supervise.viewmodel.RewardListViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardListFragment extends BaseFragment {

    private SuperRefreshManager mSuperRefreshManager;
    private RewardListViewModel mViewModel;
    private RewardAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new RewardListViewModel(this);
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supervise_reward_list, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setTitle("奖卡信息");
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(rootView);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the view model's activityCode when it is built.
        mAdapter = new RewardAdapter(getActivity(), mViewModel.activityCode);

        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setEnableRefresh(false);

        // When a pull refresh fires, the layout's refresh indicator is finished only after the
        // loaded list has been applied.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            mViewModel.request(list -> {
                notifyAdapter(list);
                refreshLayout.finishRefresh();
            });
        });

        refresh();
    }

    private void refresh() {
        mViewModel.request(list -> {
            notifyAdapter(list);
        });
    }

    private void notifyAdapter(List<Ason> list) {
        // A null result becomes an empty list, so the adapter is cleared instead of keeping its
        // old rows.
        if (list == null) list = Lists.newArrayList();
        mAdapter.setNewData(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        refresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
