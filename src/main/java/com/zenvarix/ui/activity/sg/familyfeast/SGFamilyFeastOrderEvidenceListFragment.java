/*
 * Lists family-feast orders for evidence collection, with pull-to-refresh and paged loading, and
 * opens the evidence detail screen for a tapped order by passing that order as KEY_DATA. The view
 * model performs the requests. A full load replaces the adapter's list through notifyAdapter,
 * while loadMore appends pages and tells the adapter whether more remain. A
 * SGFFEvidenceRefreshEvent reloads the list while the view exists.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.adapter.SGFFEvidenceAdapter;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderInfo;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFEvidenceRefreshEvent;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastOrderEvidenceListViewModel;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SGFamilyFeastOrderEvidenceListFragment extends BaseFragment {

    private SGFamilyFeastOrderEvidenceListViewModel mViewModel;
    private SuperRefreshManager mSuperRefreshManager;

    private SGFFEvidenceAdapter mAdapter;

    private String applyNo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SGFamilyFeastOrderEvidenceListViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sg_family_feast_order_evidence_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The event handler refreshes the adapter, so registration follows the view's lifetime
        // rather than the fragment's.
        EventBus.getDefault().register(this);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SGFFEvidenceAdapter(getActivity());
        mAdapter.setOnItemClickListener((adapter, view1, position) -> IntentBuilder.Builder()
                .putExtra("KEY_DATA", mAdapter.getData().get(position))
                .startParentActivity(getActivity(), SGFamilyFeastOrderEvidenceFragment.class));
        mSuperRefreshManager.setAdapter(mAdapter);
        // Further pages load as the user scrolls the manager's RecyclerView.
        mAdapter.setOnLoadMoreListener(this::loadMore, mSuperRefreshManager.getRecyclerView());

        // Pull-to-refresh runs the same request as refresh() and also ends the refresh animation
        // once the results arrive.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            mViewModel.request(list -> {
                notifyAdapter(list);
                refreshLayout.finishRefresh();
            });
        });

        // Initial load, started as soon as the view is set up.
        refresh();
    }

    private void refresh() {
        mViewModel.request(this::notifyAdapter);
    }

    private void notifyAdapter(List<SGFamilyFeastOrderInfo> orderInfos) {
        // A null result becomes an empty list, so the adapter clears instead of receiving null.
        List<SGFamilyFeastOrderInfo> models = orderInfos == null ? Lists.newArrayList() : orderInfos;
        mAdapter.setList(models);
    }

    private void loadMore() {
        // The first callback reports whether more pages exist: true lets loading continue and
        // false marks the end. The second callback appends the fetched page to the adapter.
        mViewModel.requestMore(hasMore -> {
            if (hasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, this.mAdapter::addData);
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(SGFFEvidenceRefreshEvent event) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregister is paired with the register in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
