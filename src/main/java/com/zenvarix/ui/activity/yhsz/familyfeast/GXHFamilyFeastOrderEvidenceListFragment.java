/*
 * Lists family-feast evidence orders with keyword search, pull-to-refresh and tap-through to each
 * order. Text edits only update the view model's keyword through setKeyWord. A tap on the search
 * icon, a pull, the first load or a GXHFFEvidenceRefreshEvent runs mViewModel.request, and its
 * result replaces the adapter contents through notifyAdapter. Tapping a row opens
 * GXHFamilyFeastOrderEvidenceFragment with that order's number as KEY_ID, and the event
 * registration lasts from onViewCreated to onDestroyView.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHFFEvidenceAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderSimple;
import com.zenvarix.ui.activity.yhsz.familyfeast.event.GXHFFEvidenceRefreshEvent;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastOrderEvidenceListViewModel;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个性化家宴订单取证列表
 */
public class GXHFamilyFeastOrderEvidenceListFragment extends BaseFragment {
    private EditText edSearch;
    private AppCompatImageView iconSearch;

    private SuperRefreshManager mSuperRefreshManager;
    private GXHFFEvidenceAdapter mAdapter;
    private GXHFamilyFeastOrderEvidenceListViewModel mViewModel;

    private String applyNo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created before onViewCreated, so the keyword binding and requests below find a non-null
        // view model.
        initViewModel(mViewModel = new GXHFamilyFeastOrderEvidenceListViewModel(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_order_evidence_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so refresh events reach the list only while
        // its views exist.
        EventBus.getDefault().register(this);    //注册eventbus
        edSearch = (EditText) findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);

        //监听搜索输入框
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        //搜索点击
        bindUi(RxUtil.click(iconSearch), o -> {
            // Typing alone does not reload; the list is requested again only here, after the
            // keyboard is hidden.
            dismissKeyboard();
            refresh();
        });
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new GXHFFEvidenceAdapter(getActivity());
        //item点击事件
        mAdapter.setOnItemClickListener((adapter, view1, position) ->
                IntentBuilder.Builder().putExtra("KEY_ID", mAdapter.getData().get(position).orderNo)
                        .startParentActivity(getActivity(), GXHFamilyFeastOrderEvidenceFragment.class));
        mSuperRefreshManager.setAdapter(mAdapter);
        // The pull indicator is finished only inside the data callback, after the new list has
        // been applied.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> mViewModel.request(data -> {
            notifyAdapter(data);
            refreshLayout.finishRefresh();
        }));
        // Initial load, run once the adapter is attached.
        refresh();
    }

    /**
     * Unlike the pull listener, this has no refresh indicator to finish.
     */
    private void refresh() {
        mViewModel.request(data -> notifyAdapter(data));
    }

    private void notifyAdapter(List<GXHFamilyFeastOrderSimple> data) {
        // A null result becomes an empty list, so the adapter is cleared rather than given null.
        if (data == null) {
            data = Lists.newArrayList();
        }

        mAdapter.setList(data);
    }

    /**
     * requestMore reports whether further pages exist and hands new rows to addData, which appends
     * them. The footer then shows either "load complete" or "no more data".
     */
    private void loadMore() {
        mViewModel.requestMore(isHasMore -> {
            if (isHasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    /**
     * Main thread, because refresh ends in adapter updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(GXHFFEvidenceRefreshEvent refreshEvent) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
