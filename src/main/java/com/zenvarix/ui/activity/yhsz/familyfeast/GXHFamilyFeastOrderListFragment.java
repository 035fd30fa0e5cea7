/*
 * Shows one order state's family-feast orders in a pull-to-refresh list, with actions on the
 * single selected order. The parent passes the state through setState before the view is built.
 * setData then copies it into the view model and picks the bottom buttons for state "1" or "2".
 * Selecting an item stores it as the view model's currentSelectOrder and shows the bottom menu,
 * and every reload hides that menu again. The scan, detail and close actions read the stored
 * order, and closing an order posts a GXHFFRefreshEvent so every registered instance of this
 * fragment reloads.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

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
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHFFOrderAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderSimple;
import com.zenvarix.ui.activity.yhsz.familyfeast.event.GXHFFRefreshEvent;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastOrderListViewModel;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GXHFamilyFeastOrderListFragment extends BaseFragment {
    private TextView mScanOutTv;
    private TextView mScanBackTv;
    private TextView mCloseTv;
    private TextView mScanDetailTv;
    private TextView mConfirmCrmTv;
    private TextView mCancelCrmTv;
    private LinearLayout mBottomMenuLl;

    private GXHFamilyFeastOrderListViewModel mViewModel;
    private GXHFFOrderAdapter mAdapter;
    private SuperRefreshManager mSuperRefreshManager;

    /**
     * Defaults to an empty string, and setData then leaves every bottom button at its layout
     * default; only "1" and "2" change them.
     */
    private String state="";

    /**
     * Call this before the view is created: onViewCreated hands state to the adapter and to
     * setData once, so a later call changes neither of them.
     */
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created at attach time so it already exists when onViewCreated wires
        // the request callbacks to it.
        initViewModel(mViewModel = new GXHFamilyFeastOrderListViewModel(this));
        // onViewCreated registers again only if not registered, so a view that is rebuilt after
        // onDestroyView unregistered the fragment subscribes again.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBottomMenuLl = view.findViewById(R.id.ll_bottom);
        mScanOutTv = view.findViewById(R.id.tv_scan_out);
        mScanBackTv = view.findViewById(R.id.tv_scan_back);
        mCloseTv = view.findViewById(R.id.tv_close);
        mScanDetailTv = view.findViewById(R.id.tv_scan_detail);
        mConfirmCrmTv = view.findViewById(R.id.tv_confirm_crm);
        mCancelCrmTv = view.findViewById(R.id.tv_cancel_crm);

        bindData(RxUtil.click(mScanOutTv),o->scanOut());
        bindData(RxUtil.click(mScanBackTv),o->scanBack());
        bindData(RxUtil.click(mCloseTv),o->closeOrder());
        bindData(RxUtil.click(mConfirmCrmTv),o->confirmCrmOrder());
        bindData(RxUtil.click(mCancelCrmTv),o->cancelCrmOrder());
        bindData(RxUtil.click(mScanDetailTv),o->{
            // The detail screen gets type "1" only for state "1" and "0" for any other state; for
            // example, state "2" sends "0".
            String type="1";
            if(TextUtils.equals(state,"1")){
                type="1";
            }else{
                type="0";
            }
            // currentSelectOrder is set only by the adapter's select callback, and this button
            // sits in the bottom menu, which is shown only after such a selection.
            IntentBuilder.Builder()
                    .putExtra("KEY_ID",mViewModel.currentSelectOrder.orderNo)
                    .putExtra("KEY1",mViewModel.currentSelectOrder.productCode)
                    .putExtra("KEY2",mViewModel.currentSelectOrder.productName)
                    .putExtra("KEY_TYPE", type)
                    .startParentActivity(getActivity(), GXHFamilyFeastScanCodeDetailFragment.class);
        });

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new GXHFFOrderAdapter(getActivity(),state);
        mAdapter.setOnListener(new GXHFFOrderAdapter.onListener() {
            @Override
            public void select(boolean isSelect, int position) {
                // The adapter refresh is posted to the RecyclerView's queue, so it runs after this
                // callback returns and not inside the adapter's own handling of the tap.
                mSuperRefreshManager.getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // Deselecting only hides the menu; currentSelectOrder keeps pointing at the last
                // selected order.
                if(isSelect){
                    mViewModel.currentSelectOrder=mAdapter.getItem(position);
                    mBottomMenuLl.setVisibility(View.VISIBLE);
                }else{
                    mBottomMenuLl.setVisibility(View.GONE);
                }

            }

            @Override
            public void detail(int position) {
                IntentBuilder.Builder()
                        .putExtra("KEY_TAG",state)
                        .putExtra("KEY_ID",mAdapter.getData().get(position).orderNo)
                        .startParentActivity(getActivity(), GXHFamilyFeastOrderDetailFragment.class);
            }
        });
        mSuperRefreshManager.setAdapter(mAdapter);

        // On a pull to refresh, the selection is cleared and the rows replaced, and the spinner
        // stops only once the request callback runs.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> mViewModel.request(list -> {
            mAdapter.clearAllSelect();
            notifyAdapter(list);
            refreshLayout.finishRefresh();
        }));
        // Scrolling to the end calls loadMore, which appends the next page through the view model.
        mAdapter.setOnLoadMoreListener(() -> loadMore(),mSuperRefreshManager.getRecyclerView());
        // setData runs before refresh, so the view model already holds this tab's state when the
        // first request goes out.
        setData();
        refresh();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The selection is cleared before the request, so no selected flag outlives the reload.
     */
    private void refresh() {
        mAdapter.clearAllSelect();
        mViewModel.request(list -> {
            notifyAdapter(list);
        });
    }

    /**
     * A null result becomes an empty list, so the list shows no rows. The menu is hidden because a
     * reload drops the selection.
     */
    private void notifyAdapter(List<GXHFamilyFeastOrderSimple> reps) {
        if (reps == null) {
            reps = Lists.newArrayList();
        }
        mAdapter.setNewData(reps);
        mBottomMenuLl.setVisibility(View.GONE);
    }

    /**
     * If the callback's flag is true, more pages may follow and loading is marked complete; if
     * false, loadMoreEnd stops further paging. The rows of each page are passed to addData and
     * appended.
     */
    private void loadMore() {
        mViewModel.requestMore(b -> {
            if (b) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    private void closeOrder(){
        // Only the confirm button closes the order; the cancel button just dismisses the dialog.
        DialogUtil.createDialogView(getContext(),R.string.text_prompt,"是否关闭本订单？",(dialog, which) -> dialog.dismiss(), R.string.text_cancel,(dialog, which) -> {
            dialog.dismiss();
            setProgressVisible(true);
                // When the close succeeds, the progress is hidden, other list tabs are told to
                // reload through the event, and this list reloads.
                mViewModel.closeOrder(()->{
                    setProgressVisible(false);
                    EventBus.getDefault().post(new GXHFFRefreshEvent());
                    refresh();
                });

        },R.string.text_confirm_ok);
    }

    private void cancelCrmOrder(){
        DialogUtil.createDialogView(getContext(),R.string.text_prompt,"是否取消本订单？",(dialog, which) -> dialog.dismiss(), R.string.text_cancel,(dialog, which) -> {
            dialog.dismiss();
        },R.string.text_confirm_ok);
    }
    private void confirmCrmOrder(){
        DialogUtil.createDialogView(getContext(),R.string.text_prompt,"是否确认本订单？",(dialog, which) -> dialog.dismiss(), R.string.text_cancel,(dialog, which) -> {
            dialog.dismiss();
            setProgressVisible(true);

        },R.string.text_confirm_ok);
    }

    //扫码出库
    private void scanOut(){
        setProgressVisible(false);
        // KEY_TYPE "1" marks a scan out of stock, while scanBack sends "0" for the same scan
        // screen.
        IntentBuilder.Builder()
                .putExtra("KEY_ID",mViewModel.currentSelectOrder.orderNo)
                .putExtra("KEY2",mViewModel.currentSelectOrder.productName)
                .putExtra("KEY1",mViewModel.currentSelectOrder.productCode)
                .putExtra("KEY_TYPE","1")
                .startParentActivity(getActivity(), GXHFamilyFeastScanCodeFragment.class);
    }
    //扫码回库
    private void scanBack(){
        setProgressVisible(false);
        IntentBuilder.Builder()
                .putExtra("KEY_ID",mViewModel.currentSelectOrder.orderNo)
                .putExtra("KEY2",mViewModel.currentSelectOrder.productName)
                .putExtra("KEY1",mViewModel.currentSelectOrder.productCode)
                .putExtra("KEY_TYPE","0")
                .startParentActivity(getActivity(), GXHFamilyFeastScanCodeFragment.class);
    }

    /**
     * State "1" shows scan-out and close and hides scan-back and detail; state "2" shows all four.
     * The two CRM buttons are never changed here.
     */
    public void setData()
    {
        mViewModel.state=state;
        if(!TextUtils.isEmpty(state)){
            if(TextUtils.equals(state,"1")){
                mScanOutTv.setVisibility(View.VISIBLE);
                mScanBackTv.setVisibility(View.GONE);
                mCloseTv.setVisibility(View.VISIBLE);
                mScanDetailTv.setVisibility(View.GONE);
            }else if(TextUtils.equals(state,"2")){
                mScanOutTv.setVisibility(View.VISIBLE);
                mScanBackTv.setVisibility(View.VISIBLE);
                mCloseTv.setVisibility(View.VISIBLE);
                mScanDetailTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Delivered on the main thread because refresh updates the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(GXHFFRefreshEvent event){
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the view, matching the registration made on attach or in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
