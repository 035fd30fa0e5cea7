/*
 * Shows the current user's application records as a paged list, ten rows per request.
 * Pull-to-refresh resets the page to 1 and load-more advances it, and both call initData, which
 * builds the query and sends it to GroupViewModel. The agentGroupUnitList observer replaces the
 * list for page 1 and appends for any other page. Tapping a row opens a detail screen whose kind
 * depends on the record's applyType.
 */
package com.zenvarix.ui.group;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.group.entity.GroupListEntity;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.widget.EmptyViewHolder;

import java.util.Map;

public class GroupApplyRecordListFragment extends BaseFragment {
    protected SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<GroupListEntity> mAdapter;
    private GroupViewModel mViewModel;
    /**
     * Both maps are reused for every request and cleared in initData, so no key from an earlier
     * query is carried over.
     */
    private Map<String, Object> searchMap =Maps.newHashMap();
    private Map<String, Object> queryConditionMap = Maps.newHashMap();
    /**
     * One-based page number, shared by the refresh listeners, initData and the observer, which
     * uses it to choose between replacing and appending rows.
     */
    protected int currentPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.refreshlayout_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.addDefaultItemDecoration();
        initView();

        mSuperRefreshManager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                initData();
                // The refresh indicator is closed as soon as the request is sent; the observer
                // closes it again when data arrives.
                refreshLayout.finishRefresh();
            }
        });
        mSuperRefreshManager.setOnLoadMoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page moves forward before the request, so the observer sees a value above 1
                // and appends the rows.
                currentPage += 1;
                initData();
                refreshLayout.finishLoadmore();
            }
        });
    }

    private void initView() {
        setTitle("申请记录");

        mViewModel = new GroupViewModel(getActivity());
        initViewModel(mViewModel);

        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<>(R
                .layout.item_group_layout, (holder, item) -> {
            ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);
            // The apply-code block is hidden on every row, although its text is still set.
            holder.setGone(R.id.ll_apply_code, true)//
                    .setText(R.id.tv_name, item.getPurchaseUnit())//
                    .setText(R.id.tv_apply_code, item.applyCode)
                    .setText(R.id.tv_apply_type, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.tv_unit_code, item.getPurchaseUnitCode())
                    .setText(R.id.tv_address, item.applyType == 10 ? "漏扫产品审核流程" : item.getPurchaseUnitAddr())
                    .setText(R.id.tv_address_title, item.applyType == 10 ? "流程名称：" : "单位地址：");

            RxUtil.click(holder.getView(R.id.linearLayout)).subscribe(unit -> {
                // Type 10 records open MissScanInfoFragment with only the apply code; all others
                // first fetch the group detail and pass the code, the type and the detail to
                // ResultGroupInfoFragment.
                if(item.applyType == 10) {
                    IntentBuilder.Builder().putExtra("KEY_KEY", item.applyCode).startParentActivity(getActivity(),
                            MissScanInfoFragment.class);
                }else {
                    setProgressVisible(true);
                    mViewModel.findAgentGroupDetail(item.purchaseUnitCode, item.applyCode, json -> {
                        setProgressVisible(false);
                        IntentBuilder.Builder().putExtra("KEY_KEY", item.applyCode)
                                .putExtra("KEY_TAG", item.applyType)
                                .putExtra("KEY_INFO", json).startParentActivity(getActivity(),
                                ResultGroupInfoFragment.class);
                    });
                }
            });
        }));

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));

        mViewModel.agentGroupUnitList.observe(this, items -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            if(currentPage == 1){
                mAdapter.setNewData(items);
            }else {
                mAdapter.addData(items);
            }
            // Load-more stays on only after a full page: ten rows keep it enabled, while seven
            // rows, an empty list or null turn it off.
            mSuperRefreshManager.setEnableLoadMore(items != null && items.size() ==10);
        });
        mSuperRefreshManager.autoRefresh();
    }


    /**
     * Builds the nested query. For page 2 this gives queryCondition {username, type 1}, rows 10
     * and page 2. The result comes back through agentGroupUnitList.
     */
    private void initData() {
        setProgressVisible(true);
        searchMap.clear();
        queryConditionMap.clear();
        searchMap.put("username", UserModel.getInstance().getUsername());
        searchMap.put("type", 1);
        queryConditionMap.put("queryCondition", searchMap);
        queryConditionMap.put("rows", 10);
        queryConditionMap.put("page", currentPage);
        mViewModel.findAgentGroupUnitList(queryConditionMap);
    }

}
