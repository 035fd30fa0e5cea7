/*
 * Lists family-feast orders in one state, supporting pull-to-refresh and paged loading through
 * FamilyFeastOrderListViewModel, and lets the user select one order. Selecting an order stores it
 * as the view model's currentSelectOrder and shows a bottom menu whose buttons open the scan-out,
 * scan-back or scan-detail screens for it, or close it after confirmation. setState must be called
 * before the view is created, because onViewCreated hands state to the adapter and the view model.
 * A RefreshEvent on the EventBus reloads the list.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.adapter.OrderAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrder;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastOrderListViewModel;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyFeastOrderListFragment extends BaseFragment {

    private FamilyFeastOrderListViewModel mViewModel;
    private SuperRefreshManager mSuperRefreshManager;
    private OrderAdapter mAdapter;
    /**
     * Empty unless setState is called. The value "1" hides the scan-back and scan-detail buttons
     * in setData.
     */
    private String state = "";

    private LinearLayout mBottomMenuLl;
    private TextView mToScanOutTv;
    private TextView mToScanBackTv;
    private TextView mScanDetailTv;
    private TextView mCloseTv;



    public void setState(String state){
        this.state = state;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new FamilyFeastOrderListViewModel(this));
        // Registered here and again in onViewCreated only if not already registered; onDestroyView
        // unregisters, so a view recreated while still attached registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_list, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBottomMenuLl = view.findViewById(R.id.ll_bottom);
        mToScanOutTv = view.findViewById(R.id.tv_scan_out);
        mToScanBackTv = view.findViewById(R.id.tv_scan_back);
        mScanDetailTv = view.findViewById(R.id.tv_scan_detail);
        mCloseTv = view.findViewById(R.id.tv_close);
        bindData(RxUtil.click(mToScanOutTv), o -> scanOut());
        bindData(RxUtil.click(mToScanBackTv), o -> scanBack());
        bindData(RxUtil.click(mCloseTv), o -> closeOrder());
        // Opens the scan-detail screen for the selected order; the product code goes under
        // KEY_VALUE here, while the scan screens receive it under KEY_KEY.
        bindData(RxUtil.click(mScanDetailTv), o -> IntentBuilder.Builder()
                .putExtra("KEY_ID",mViewModel.currentSelectOrder.orderNo)
                .putExtra("KEY_VALUE",mViewModel.currentSelectOrder.productCode)
                .startParentActivity(getActivity(),FamilyFeastScanCodeDetailNewFragment.class));
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new OrderAdapter(getActivity(), state);
        mAdapter.setOnListener(new OrderAdapter.onListener(){
            @Override
            public void select(boolean isSelect, int position) {
                // The adapter refresh is posted to the RecyclerView, so it runs after this
                // callback returns rather than while the adapter is still handling the selection.
                mSuperRefreshManager.getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // On deselect only the menu is hidden; currentSelectOrder keeps the last selected
                // order, and the menu buttons cannot be reached until a new selection shows the
                // menu again.
                if(isSelect){
                    mViewModel.currentSelectOrder = mAdapter.getItem(position);
                    mBottomMenuLl.setVisibility(View.VISIBLE);
                }else{
                    mBottomMenuLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void detail(int pos) {
                IntentBuilder.Builder().putExtra("KEY_TAG", state).putExtra("KEY_DATA", mAdapter.getData().get(pos)).startParentActivity(getActivity(), FamilyFeastOrderDetailFragment.class);
            }
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        // Pull-to-refresh clears the selection, replaces the data, and ends the refresh animation
        // when the request calls back.
        mSuperRefreshManager.setOnRefreshListener(smartRefresh -> mViewModel.request(result -> {
            mAdapter.clearAllSelect();
            notifyAdapter(result);
            smartRefresh.finishRefresh();
        }));
        mAdapter.setOnLoadMoreListener(this::loadMore, mSuperRefreshManager.getRecyclerView());
        // Runs before refresh so the view model's state is set before the first request.
        setData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh();
    }



    private void refresh() {
        mAdapter.clearAllSelect();
        mViewModel.request(this::notifyAdapter);
    }

    private void notifyAdapter(List<FamilyFeastOrder> result) {
        if (result == null) {
            // A null result becomes an empty list, so the adapter is cleared rather than keeping
            // stale rows.
            result = Lists.newArrayList();
        }
        mAdapter.setNewData(result);
        // Replacing the data drops any selection, so the menu for it is hidden.
        mBottomMenuLl.setVisibility(View.GONE);
    }

    private void loadMore() {
        // requestMore reports through two callbacks: the flag decides whether paging may continue
        // or ends, and each page of results is appended to the adapter.
        mViewModel.requestMore(hasMoreItem -> {
            if (hasMoreItem) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, resultEntity -> mAdapter.addData(resultEntity));
    }

    /**
     * Asks for confirmation first; cancel only dismisses. Confirm shows progress, asks the view
     * model to close currentSelectOrder, and on completion hides progress and reloads the list,
     * which also clears the selection.
     */
    private void closeOrder(){
        DialogUtil.createDialogView(
                getContext(),
                R.string.text_prompt, "是否关闭本订单？",
                (dialog, which) -> dialog.dismiss(),
                R.string.text_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    //请求数据更新订单关闭状态
                    setProgressVisible(true);
                    mViewModel.closeOrder(()->{
                        setProgressVisible(false);
                        refresh();
                    });
                },
                R.string.text_confirm_ok
        );
    }

    /**
     * KEY_TYPE "1" opens FamilyFeastScanCodeFragment in scan-out mode; scanBack sends "0" to the
     * same screen.
     */
    private void scanOut(){
        setProgressVisible(false);
        IntentBuilder.Builder()
                .putExtra("KEY_ID",mViewModel.currentSelectOrder.orderNo)
                .putExtra("KEY_KEY",mViewModel.currentSelectOrder.productCode)
                .putExtra("KEY_TYPE","1")
                .startParentActivity(getActivity(),FamilyFeastScanCodeFragment.class);
    }

    private void scanBack(){
        setProgressVisible(false);
        IntentBuilder.Builder()
                .putExtra("KEY_ID",mViewModel.currentSelectOrder.orderNo)
                .putExtra("KEY_KEY",mViewModel.currentSelectOrder.productCode)
                .putExtra("KEY_TYPE","0")
                .startParentActivity(getActivity(),FamilyFeastScanCodeFragment.class);
    }


    public void setData(){
        mViewModel.state = state;
        // State "1" leaves only scan-out and close in the bottom menu.
        if(TextUtils.equals(state,"1")){
            mToScanBackTv.setVisibility(View.GONE);
            mScanDetailTv.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread, so refresh can touch the adapter and views directly.
     */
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
