/*
 * Lists pick-wine bills with keyword search and paging, and opens either a bill's detail screen or
 * the allocation sheet from each row. PickWineFormBillViewModel holds the keyword and paging.
 * request() reloads from the start and replaces the adapter list; requestMore() appends pages and
 * tells the adapter whether more remain. The list reloads on a search tap, on a RefreshEvent such
 * as the ones PickWineBillFragment posts after saving, and on any RESULT_OK activity result.
 */
package com.zenvarix.ui.giftwine.winecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.giftwine.winecard.adapter.PickWineBillAdapter;
import com.zenvarix.ui.giftwine.winecard.entity.PickWineBill;
import com.zenvarix.ui.giftwine.winecard.viewmodel.PickWineFormBillViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickWineBillListFragment extends BaseFragment {

    private PickWineFormBillViewModel mViewModel;
    private PickWineBillAdapter mPickWineBillAdapter;

    private XRecyclerView mXRecyclerView;
    private EditText mSearchEt;
    private AppCompatImageView mSearchIv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new PickWineFormBillViewModel(this);
        initViewModel(mViewModel);
        // Registration lets RefreshEvent trigger a reload; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return   inflater.inflate(R.layout.fragment_pick_wine_bill_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setTitle(R.string.pick_wine_form);
        mSearchEt = (EditText) findViewById(R.id.edit_search);
        mSearchEt.setHint(getString(R.string.search_hint_receive_people));
        mSearchIv = (AppCompatImageView) findViewById(R.id.search_button);
        mSearchIv.setOnClickListener(searchView ->{
            // The keyword is stored before request() so the reload uses it; a blank field is
            // trimmed to "" and passed on as is.
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            request();
            });
        initAdapter();

        request();
    }

    private void initAdapter(){
        mXRecyclerView = (XRecyclerView) findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mXRecyclerView.setLayoutManager(linearLayoutManager);
        // The widget's own empty and progress views are hidden; loading is shown with
        // setProgressVisible instead.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);
        mPickWineBillAdapter = new PickWineBillAdapter(getContext());
        mPickWineBillAdapter.setOnItemClickListener(new PickWineBillAdapter.OnItemClickListener() {
            @Override
            public void onClick(PickWineBill bill) {
                // The detail screen receives the whole bill object under KEY_INFO rather than an
                // id.
                IntentBuilder.Builder()
                        .putExtra("KEY_INFO", bill)
                        .startParentActivity(getActivity(), PickWineBillFragment.class);
            }

            @Override
            public void onAllocat(PickWineBill bill) {
                // Lets a row open the allocation sheet directly without going through the detail
                // screen.
                showAllocatBottomSheet(bill);
            }
        });
        mXRecyclerView.setAdapter(mPickWineBillAdapter);
        // Load-more is bound to the inner RecyclerView of XRecyclerView and calls requestMore when
        // triggered.
        mPickWineBillAdapter.setOnLoadMoreListener(this::requestMore, mXRecyclerView.getRecyclerView());
    }

    private void request(){
        setProgressVisible(true);
        mViewModel.request(datas->{
            setProgressVisible(false);
            // setList replaces the current rows, so a search or refresh starts the list over.
            mPickWineBillAdapter.setList(datas);
        });
    }

    private void requestMore(){
        // The second callback appends each page through addMoreData; the first reports
        // canLoadMore, where true re-arms loading and false tells the adapter no pages remain.
        mViewModel.requestMore(canLoadMore -> {
            if (canLoadMore) {
                mPickWineBillAdapter.loadMoreComplete();
            } else {
                mPickWineBillAdapter.loadMoreEnd();
            }
        }, mPickWineBillAdapter::addMoreData);
    }

    @Override
    public void error(int code, String msg) {
        super.error(code, msg);
        // Rebuilding the adapter replaces the list with a new, empty one until the next successful
        // request, then progress is hidden.
        initAdapter();
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        // Reloads with the keyword currently stored in the view model.
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK result triggers a reload, whatever the requestCode.
            request();
        }
    }

    /**
     * Same sheet as in PickWineBillFragment: KEY_TYPE "1", "2" or "3" picks the allocation kind,
     * and the other extras come from the tapped bill; keep both copies in step.
     */
    private void showAllocatBottomSheet(PickWineBill pickWineBill) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_allocat_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        bottomSheetDialog.setContentView(view);
        TextView tvJrdy = (TextView) view.findViewById(R.id.tv_regular);
        tvJrdy.setVisibility(View.VISIBLE);
        TextView tvGssw = (TextView) view.findViewById(R.id.tv_branch_salesman);
        tvGssw.setVisibility(View.VISIBLE);
        TextView tvShsw = (TextView) view.findViewById(R.id.tv_dealers_salesman);
        tvShsw.setVisibility(View.VISIBLE);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        bindUi(RxUtil.click(tvJrdy), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", pickWineBill.id)

                    .putExtra("KEY_DATA", pickWineBill.cardNo)

                    .putExtra("KEY_ORDER_ID", pickWineBill.orderNo)

                    .putExtra("KEY_TYPE", "1")

                    .putExtra("KEY_VALUE", pickWineBill.dealerCode)

                    .startParentActivity(getActivity(), AllocatingPickWineBillFragment.class);

            bottomSheetDialog.dismiss();
        });

        bindUi(RxUtil.click(tvGssw), o ->  {
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", pickWineBill.id)

                    .putExtra("KEY_DATA", pickWineBill.cardNo)

                    .putExtra("KEY_ORDER_ID", pickWineBill.orderNo)

                    .putExtra("KEY_TYPE", "2")

                    .putExtra("KEY_VALUE", pickWineBill.dealerCode)

                    .startParentActivity(getActivity(), AllocatingPickWineBillFragment.class);

            bottomSheetDialog.dismiss();
        });

        bindUi(RxUtil.click(tvShsw), o ->  {
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", pickWineBill.id)

                    .putExtra("KEY_DATA", pickWineBill.cardNo)

                    .putExtra("KEY_ORDER_ID", pickWineBill.orderNo)

                    .putExtra("KEY_TYPE", "3")

                    .putExtra("KEY_VALUE", pickWineBill.dealerCode)

                    .startParentActivity(getActivity(), AllocatingPickWineBillFragment.class);

            bottomSheetDialog.dismiss();
        });

        bindUi(RxUtil.click(tvCancel), o ->  {
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.show();
    }

}
