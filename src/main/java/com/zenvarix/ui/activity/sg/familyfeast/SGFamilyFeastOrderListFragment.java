/*
 * Shows one page of family-feast orders for the order state given through setState, with
 * pull-to-refresh and paged loading through SGFamilyFeastOrderListViewModel. Selecting a row
 * stores it as the view model's currentSelectOrder and shows a bottom menu; which buttons it holds
 * depends on the state, and every button acts on that stored order. The close, confirm and cancel
 * actions ask first, then call the view model, post SGFFRefreshEvent and reload. Each reload sends
 * the row count to the host as SGFFOrderNumEvent, but only when the state is "0".
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.zenvarix.ui.activity.sg.familyfeast.adapter.SGFFOrderAdapter;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderInfo;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFOrderNumEvent;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFRefreshEvent;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastOrderListViewModel;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//双沟家宴订单
public class SGFamilyFeastOrderListFragment extends BaseFragment {

    /**
     * Built in onViewCreated; it owns the pull-to-refresh layout and the RecyclerView the adapter
     * is attached to.
     */
    private SuperRefreshManager mSuperRefreshManager;
    private SGFFOrderAdapter mAdapter;
    private SGFamilyFeastOrderListViewModel mViewModel;
    /**
     * Bottom menu and its buttons; setData picks which buttons are visible for the state, and a
     * row selection shows or hides the whole menu.
     */
    private LinearLayout mBottomMenuLl;
    private TextView mScanOutTv;
    private TextView mScanBackTv;
    private TextView mCloseTv;
    private TextView mScanDetailTv;
    private TextView mConfirmCrmTv;
    private TextView mCancelCrmTv;

    /**
     * Must be called before the view is created: onViewCreated passes state to the adapter and
     * copies it into the view model through setData, so a later call changes neither.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Empty by default; with an empty state setData shows no buttons and notifySGFFOrderNumEvent
     * posts nothing.
     */
    private String state = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new view model is made on each attach and handed to BaseFragment through initViewModel
        // before any request is made.
        mViewModel = new SGFamilyFeastOrderListViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sg_family_feast_order_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unregisters, so a view rebuilt after the first attach registers again
        // here; the check keeps the first view from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mBottomMenuLl = view.findViewById(R.id.ll_bottom);
        mScanOutTv = view.findViewById(R.id.tv_scan_out);
        mScanBackTv = view.findViewById(R.id.tv_scan_back);
        mCloseTv = view.findViewById(R.id.tv_close);
        mScanDetailTv = view.findViewById(R.id.tv_scan_detail);
        mConfirmCrmTv = view.findViewById(R.id.tv_confirm_crm);
        mCancelCrmTv = view.findViewById(R.id.tv_cancel_crm);

        // Each click runs through bindData; the handlers read currentSelectOrder, which is only
        // set once a row has been selected and the bottom menu is shown.
        bindData(RxUtil.click(mScanOutTv), o -> scanOut());
        bindData(RxUtil.click(mScanBackTv), o -> scanBack());
        bindData(RxUtil.click(mCloseTv), o -> closeOrder());
        bindData(RxUtil.click(mConfirmCrmTv), o -> confirmCrmOrder());
        bindData(RxUtil.click(mCancelCrmTv), o -> cancelCrmOrder());
        bindData(RxUtil.click(mScanDetailTv), o -> {
             // The detail screen gets type "1" only for state "1"; state "0" or "2" sends "0".
             String mType = "0";
            if(TextUtils.equals(state,"1")){
                mType = "1";
            }
            IntentBuilder.Builder().putExtra("KEY_ID", mViewModel.currentSelectOrder.orderNo)
                    .putExtra("KEY1", mViewModel.currentSelectOrder.productCode)
                    .putExtra("KEY2", mViewModel.currentSelectOrder.productName)
                    .putExtra("KEY_TYPE", mType)

                    .startParentActivity(getActivity(),SGFamilyFeastScanCodeDetailNewFragment.class);

        });
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets state only here, so it must already be set.
        mAdapter = new SGFFOrderAdapter(getActivity(),state);
        mAdapter.setOnListener(new SGFFOrderAdapter.onListener() {
            @Override
            public void select(boolean isSelect, int position) {
                // The redraw is posted to the RecyclerView's queue, so it runs on the main thread
                // after this callback returns instead of inside it.
                mSuperRefreshManager.getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // For example, an order with a null saleList and returnSaleNum 0 turns the detail
                // button gray and unclickable, while one returned sale turns it blue and
                // clickable. The button is only changed when the view model has a state.
                if (isSelect) {
                    int num = 0;
                    int returnNum = 0;
                    mViewModel.currentSelectOrder = mAdapter.getItem(position);
                    mBottomMenuLl.setVisibility(View.VISIBLE);
                    if(mViewModel.currentSelectOrder.saleList != null){
                        num = mViewModel.currentSelectOrder.saleList.size();
                    }
                    returnNum =  mViewModel.currentSelectOrder.returnSaleNum;
                    if(!TextUtils.isEmpty(mViewModel.state)){
                        if (num > 0 || returnNum >0) {
                            mScanDetailTv.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                            mScanDetailTv.setClickable(true);
                        }else{
                            mScanDetailTv.setBackgroundResource(R.drawable.shape_corner_4_gray_background);
                            mScanDetailTv.setClickable(false);
                        }
                    }
                } else {
                    // Deselecting only hides the menu; currentSelectOrder keeps pointing at the
                    // last selected order.
                    mBottomMenuLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void detail(int position) {
                // The detail screen gets this page's state and the row's order object.
                IntentBuilder.Builder()
                        .putExtra("KEY_TAG", state)
                        .putExtra("KEY_DATA", mAdapter.getData().get(position))
                        .startParentActivity(getActivity(), SGFamilyFeastOrderDetailFragment.class);
            }
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        // Unlike refresh(), the pull gesture clears the selection only after the data arrives, and
        // the spinner stops only when the request's callback runs.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            mViewModel.request(sgFamilyFeastOrderInfos -> {
                mAdapter.clearAllSelect();
                notifyAdapter(sgFamilyFeastOrderInfos);
                refreshLayout.finishRefresh();
            });
        });

        // The boolean reported by requestMore decides whether the adapter waits for another page
        // or marks the end of the list.
        mAdapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, mSuperRefreshManager.getRecyclerView());
        // setData must run before the first request, because it copies state into the view model
        // that the request uses.
        setData();
        refresh();
    }

    /**
     * The selection is cleared before the request, so a stale row can't stay selected while the
     * new list loads.
     */
    private void refresh() {
        mAdapter.clearAllSelect();

        mViewModel.request(sgFamilyFeastOrderInfos -> {
            notifyAdapter(sgFamilyFeastOrderInfos);
        });
    }

    private void notifyAdapter(List<SGFamilyFeastOrderInfo> list) {
        // A null result is shown as an empty list, so the count event posts 0.
        if (list == null) list = Lists.newArrayList();
        mAdapter.setNewData(list);
        // The menu is hidden because the list it acted on has just been replaced.
        mBottomMenuLl.setVisibility(View.GONE);
        notifySGFFOrderNumEvent(list.size());
    }

    private void loadMore() {
        // The first callback reports whether more pages remain; the second receives the rows to
        // append to the list.
        mViewModel.requestMore(b -> {
            if (b) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, list -> {
            mAdapter.addData(list);
        });
    }

    /**
     * After a close, SGFFRefreshEvent makes every registered list fragment reload, including this
     * one, and refresh() reloads this page directly as well.
     */
    private void closeOrder() {
        DialogUtil.createDialogView(getContext(), R.string.text_prompt, "是否关闭本订单？",
                (dialog, which) -> {
                    dialog.dismiss();
                }, R.string.text_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    setProgressVisible(true);
                    mViewModel.closeOrder(() -> {
                        setProgressVisible(false);
                        EventBus.getDefault().post(new SGFFRefreshEvent());
                        refresh();
                    });
                }, R.string.text_confirm_ok);
    }

    /**
     * The progress indicator is hidden whatever the result, but the lists reload only when the
     * view model reports success.
     */
    private void cancelCrmOrder() {
        DialogUtil.createDialogView(getContext(), R.string.text_prompt, "是否取消本订单？",
                (dialog, which) -> {
                    dialog.dismiss();
                }, R.string.text_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    setProgressVisible(true);
                    mViewModel.confirmOrCancelCrmOrder(SGFamilyFeastOrderListViewModel.CRM_CANCEL_STATE, b -> {
                        setProgressVisible(false);
                        if (b) {
                            EventBus.getDefault().post(new SGFFRefreshEvent());
                            refresh();
                        }
                    });
                }, R.string.text_confirm_ok);
    }

    /**
     * Same flow as cancelCrmOrder, with CRM_CONFIRM_STATE passed to the view model.
     */
    private void confirmCrmOrder() {
        DialogUtil.createDialogView(getContext(), R.string.text_prompt, "是否确认本订单？",
                (dialog, which) -> {
                    dialog.dismiss();
                }, R.string.text_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    setProgressVisible(true);
                    mViewModel.confirmOrCancelCrmOrder(SGFamilyFeastOrderListViewModel.CRM_CONFIRM_STATE, b -> {
                        setProgressVisible(false);
                        if (b) {
                            EventBus.getDefault().post(new SGFFRefreshEvent());
                            refresh();
                        }
                    });
                }, R.string.text_confirm_ok);
    }

    /**
     * scanOut and scanBack open the same scan screen with the same order fields; only KEY_TYPE
     * differs, "1" here and "0" in scanBack.
     */
    private void scanOut() {
        setProgressVisible(false);
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.currentSelectOrder.orderNo)
                .putExtra("KEY2", mViewModel.currentSelectOrder.productName)
                .putExtra("KEY1", mViewModel.currentSelectOrder.productCode)
                .putExtra("KEY_TYPE", "1")
                .startParentActivity(getActivity(), SGFamilyFeastScanCodeFragment.class);
    }

    private void scanBack() {
        setProgressVisible(false);
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.currentSelectOrder.orderNo)
                .putExtra("KEY2", mViewModel.currentSelectOrder.productName)
                .putExtra("KEY1", mViewModel.currentSelectOrder.productCode)
                .putExtra("KEY_TYPE", "0")
                .startParentActivity(getActivity(), SGFamilyFeastScanCodeFragment.class);

    }

    /**
     * It only makes views visible or gone, so buttons it doesn't name keep their layout default.
     * For example, state "1" shows scan-out, close and detail and hides scan-back, while "2" shows
     * all four.
     */
    public void setData() {
        mViewModel.state = state;
        if (!TextUtils.isEmpty(state)) {
            if (TextUtils.equals(state, "0")) {
                mConfirmCrmTv.setVisibility(View.VISIBLE);
                mCancelCrmTv.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(state, "1")) {
                mScanOutTv.setVisibility(View.VISIBLE);
                mScanBackTv.setVisibility(View.GONE);
                mCloseTv.setVisibility(View.VISIBLE);
                mScanDetailTv.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(state, "2")) {
                mScanOutTv.setVisibility(View.VISIBLE);
                mScanBackTv.setVisibility(View.VISIBLE);
                mCloseTv.setVisibility(View.VISIBLE);
                mScanDetailTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the state-"0" list posts its count; the host shows it as a badge. This also shows the
     * confirm and cancel buttons again.
     */
    public void notifySGFFOrderNumEvent(int num) {
        if (!TextUtils.isEmpty(state)) {
            if (TextUtils.equals(state, "0")) {
                mConfirmCrmTv.setVisibility(View.VISIBLE);
                mCancelCrmTv.setVisibility(View.VISIBLE);
                SGFFOrderNumEvent event = new SGFFOrderNumEvent();
                event.num = num;
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Reloads on every SGFFRefreshEvent on the main thread, including the ones this fragment posts
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SGFFRefreshEvent event) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view lets onViewCreated register again when the view is rebuilt.
        EventBus.getDefault().unregister(this);
    }
}
