/*
 * Lists family-feast orders with keyword search, pull-to-refresh and paged loading, and opens the
 * evidence detail for a tapped order. The view model holds the keyword and the paging state.
 * Typing updates the keyword; the search icon, pull-to-refresh or a refresh event requests the
 * first page, and loadMore calls requestMore to append. First-page results replace the adapter's
 * data, later pages extend it. Tapping a row passes that row's order to
 * FamilyFeastOrderEvidenceFragment as KEY_DATA.
 */
package com.zenvarix.ui.activity.familyfeast;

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
import com.zenvarix.ui.activity.familyfeast.adapter.FamilyFeastEvidenceAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderEvidence;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastOrderEvidenceListViewModel;
import com.zenvarix.ui.event.FamilyFeastEvidenceRefreshEvent;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyFeastOrderEvidenceListFragment extends BaseFragment {

    private String applyNo;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private FamilyFeastOrderEvidenceListViewModel mViewModel;
    private SuperRefreshManager mSuperRefreshManager;
    private FamilyFeastEvidenceAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new FamilyFeastOrderEvidenceListViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_evidence_list, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unregisters, so when the view is rebuilt while the fragment stays
        // attached, the subscription is restored here. The check stops the first creation from
        // registering a second time after onAttach, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        edSearch = findViewById(R.id.edit_search);
        iconSearch = findViewById(R.id.search_button);
        // Each text change is pushed into the view model's keyword, but nothing is fetched until
        // the search icon is pressed or another refresh happens.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), v -> {
            dismissKeyboard();
            refresh();
        });

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new FamilyFeastEvidenceAdapter(getActivity());
        mAdapter.setOnItemClickListener((adapter, view1, i) -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_DATA", mAdapter.getData().get(i))
                    .startParentActivity(getActivity(), FamilyFeastOrderEvidenceFragment.class);


        });
        mSuperRefreshManager.setAdapter(mAdapter);
        // Pull-to-refresh makes the same first-page request as refresh(), but it also ends the
        // refresh animation once the data is set.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout ->
                mViewModel.request(familyFeastOrderEvidences -> {
                    notifyAdapter(familyFeastOrderEvidences);
                    refreshLayout.finishRefresh();
                }));
        mAdapter.setOnLoadMoreListener(this::loadMore, mSuperRefreshManager.getRecyclerView());
        refresh();
    }

    private void refresh() {
        mViewModel.request(this::notifyAdapter);
    }

    private void notifyAdapter(List<FamilyFeastOrderEvidence> familyFeastOrderEvidences) {
        // A null result clears the list instead of leaving the old rows in place.
        List<FamilyFeastOrderEvidence> list = familyFeastOrderEvidences == null ? Lists.newArrayList() : familyFeastOrderEvidences;
        mAdapter.setList(list);
    }

    private void loadMore() {
        // requestMore reports through two callbacks. New rows are appended through addData, and
        // the flag decides whether paging continues (loadMoreComplete) or stops for good
        // (loadMoreEnd).
        mViewModel.requestMore(canLoadMore -> {
            if (canLoadMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(FamilyFeastEvidenceRefreshEvent familyFeastEvidenceRefreshEvent) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
