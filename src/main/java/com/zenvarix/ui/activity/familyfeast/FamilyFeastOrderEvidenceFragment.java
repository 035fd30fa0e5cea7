/*
 * Shows one family-feast order as a read-only form with a table of its feast sessions, and lets
 * the user open a session's photo evidence or the distribution selection screen. onAttach creates
 * the view model and subscribes to the event bus. onViewCreated then starts a one-shot location
 * fix, adds the toolbar item, builds the form rows and the table, and asks the view model for the
 * order detail. When the detail arrives, fetchData copies fields from the view model's
 * familyFeastOrderEvidence into the rows and the adapter. A refresh event repeats the request, and
 * onDestroy unsubscribes and stops location.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.input.InputView;
import com.biz.share.ShareHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.MaterialEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.AllocatingTaskConfigFragment;
import com.zenvarix.ui.activity.familyfeast.adapter.FamilyFeastEvidenceDeskAdapter;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastOrderEvidenceViewModel;
import com.zenvarix.ui.event.FamilyFeastEvidenceRefreshEvent;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.MyMathUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyFeastOrderEvidenceFragment extends BaseFragment {

    private LinearLayout mLayout;

    /**
     * Holds the whole terminal row rather than just its text box, so initView can hide the full
     * row.
     */
    private View vTerminal;
    private EditText edTerminal;
    /**
     * Holds the loaded order in familyFeastOrderEvidence and the shareTaskVo used by the
     * allocation sheet; every form field and both navigation extras read from it.
     */
    private FamilyFeastOrderEvidenceViewModel mViewModel;

    /**
     * Created lazily by getCurrentLocation, and stopped either after the first fix or in
     * onDestroy.
     */
    private LocationHelper locationHelper;

    /**
     * Set only by addInput, which appends a remark input below the form rows.
     */
    private InputView remarkInput;
    private EditText remarkEt;
    private RecyclerView rcvTable;
    private FamilyFeastEvidenceDeskAdapter tableAdapter;

    private EditText edOrderNo;
    private EditText edDealerName;
    private EditText edOrderType;
    private EditText edProductName;
    private EditText edBuyNum;
    private EditText edProductPrice;
    private EditText edCompayScale;
    private EditText edCompanyAmount;
    private EditText edGiftWine1;
    private EditText edGiftWine2;
    private EditText edGiftWine1Num;
    private EditText edGiftWine2Num;
    private EditText edCreatePersonName;
    private EditText edActualAmount;
    private EditText edCreatePersonPhone;
    private EditText edPartyPersonName;
    private EditText edPartyPersonPhone;
    private EditText edRemark;
    private EditText edActivityName;
    private EditText edTotalPrice;
    private EditText edItemBalance;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built at attach time so it exists before the view is created and before any refresh
        // event can be delivered.
        mViewModel = new FamilyFeastOrderEvidenceViewModel(this);
        initViewModel(mViewModel);
        // Subscribed from attach until onDestroy, so a FamilyFeastEvidenceRefreshEvent posted
        // while this screen exists reloads the order.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_evidence_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView and initTableView must run before getData, because fetchData writes into the
        // rows and the adapter that they create.
        getCurrentLocation();
        addToolbar();
        initView();
        initTableView();
        getData();
    }

    private void addToolbar() {
        // Without a toolbar there is nowhere to place the menu item, so the method returns without
        // adding a click listener.
        if (mToolbar == null) {
            return;
        }
        // The item gets id Menu.FIRST, which the listener below maps to the distribution selection
        // screen.
        final MenuItem trackItem = mToolbar.getMenu().add(Menu.NONE, Menu.FIRST, Menu.NONE, "取证分配");
        trackItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case Menu.NONE:
                    share();
                    break;
                case Menu.FIRST:
                    // Reads the order number from the view model's current order and passes it as
                    // KEY_ID.
                    IntentBuilder.Builder().putExtra("KEY_ID", mViewModel.familyFeastOrderEvidence.orderNo).startParentActivity(getActivity(), DistributionSelectFragment.class);
                    break;
            }
            return true;
        });
    }

    private void share() {
        new ShareHelper(getBaseActivity());
    }

    private void initView() {
        setTitle("家宴订单取证");
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);

        // Each row is appended to mLayout in call order, so the order of these calls is the
        // on-screen order. Touch-mode focus is turned off on each row so that tapping the text
        // cannot start editing.
        edActivityName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动名称", "", mLayout, true, false).findViewById(R.id.widget);
        edActivityName.setFocusableInTouchMode(false);

        edOrderNo = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单编号", "", mLayout, true, false).findViewById(R.id.widget);
        edOrderNo.setFocusableInTouchMode(false);

        edDealerName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经销商名称", "", mLayout, true, false).findViewById(R.id.widget);
        edDealerName.setFocusableInTouchMode(false);

        edOrderType = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单类型", "", mLayout, true, false).findViewById(R.id.widget);
        edOrderType.setFocusableInTouchMode(false);

        // The terminal row is built with a different last flag from the other rows. It is hidden
        // at once, so it keeps its slot in the layout order without being shown.
        vTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "终端", "", mLayout, true, true);
        edTerminal = vTerminal.findViewById(R.id.widget);
        edTerminal.setFocusableInTouchMode(false);
        vTerminal.setVisibility(View.GONE);

        edProductName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动产品", "", mLayout, true, false).findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);

        edProductPrice = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动售价", "", mLayout, true, false).findViewById(R.id.widget);
        edProductPrice.setFocusableInTouchMode(false);

        edBuyNum = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "购买数量", "", mLayout, true, false).findViewById(R.id.widget);
        edBuyNum.setFocusableInTouchMode(false);

        edTotalPrice = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "总价", "", mLayout, true, false).findViewById(R.id.widget);
        edTotalPrice.setFocusableInTouchMode(false);

        edActualAmount = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "实际金额", "", mLayout, true, false).findViewById(R.id.widget);
        edActualAmount.setFocusableInTouchMode(false);

        edCompayScale = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "厂方承担比例", "厂方承担比例（%）", mLayout, true, false).findViewById(R.id.widget);
        edCompayScale.setFocusableInTouchMode(false);

        edCompanyAmount = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "厂方承担金额", "厂方承担金额（元）", mLayout, true, false).findViewById(R.id.widget);
        edCompanyAmount.setFocusableInTouchMode(false);

        edPartyPersonName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人", "", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonName.setFocusableInTouchMode(false);

        edPartyPersonPhone = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人电话", "", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonPhone.setFocusableInTouchMode(false);

        edRemark = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "备注", "", mLayout, true, false).findViewById(R.id.widget);
        edRemark.setFocusableInTouchMode(false);
    }

    private void initTableView() {
        rcvTable = findViewById(R.id.rcv_table);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // A vertical list with nested scrolling off, so the RecyclerView does not take part in
        // nested scrolling with its parent.
        manager.setOrientation(RecyclerView.VERTICAL);
        rcvTable.setLayoutManager(manager);
        rcvTable.setNestedScrollingEnabled(false);
        tableAdapter = new FamilyFeastEvidenceDeskAdapter(getContext());
        tableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The session travels as KEY_DATA with the order number as KEY_ID.
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", mViewModel.familyFeastOrderEvidence.orderNo)
                        .putExtra("KEY_DATA", tableAdapter.getData().get(position))
                        .startParentActivity(getActivity(), FamilyFeastOrderEvidencePhotoFragment.class);
            }
        });
        rcvTable.setAdapter(tableAdapter);
    }

    private void getData() {
        // The callback ignores its argument; fetchData reads the order that the view model has
        // stored in familyFeastOrderEvidence.
        mViewModel.requestOrderDetail(familyFeastOrderEvidence -> fetchData());
    }

    private void fetchData() {
        edActivityName.setText(mViewModel.familyFeastOrderEvidence.activityName);
        edOrderNo.setText(mViewModel.familyFeastOrderEvidence.orderNo);
        edDealerName.setText(mViewModel.familyFeastOrderEvidence.dealerName);
        // orderType is turned into a string by concatenation so that getOrderType can compare it
        // with "1".
        edOrderType.setText(getOrderType(mViewModel.familyFeastOrderEvidence.orderType + ""));
        edProductName.setText(mViewModel.familyFeastOrderEvidence.productName);
        // Amounts go through MyMathUtil.getFormatDouble2 and get a unit suffix: the price per
        // case, the quantity in cases, the scale as a percent and the other amounts in yuan.
        edProductPrice.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrderEvidence.productPrice) + "元/箱");
        edBuyNum.setText(mViewModel.familyFeastOrderEvidence.buyNum + "箱");
        edActualAmount.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrderEvidence.actualAmount) + "元");
        edCompayScale.setText(mViewModel.familyFeastOrderEvidence.compayScale + "%");
        edCompanyAmount.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrderEvidence.companyAmount) + "元");
        edPartyPersonName.setText(mViewModel.familyFeastOrderEvidence.mainPersonName);
        edPartyPersonPhone.setText(mViewModel.familyFeastOrderEvidence.mainPersonPhone);
        edRemark.setText(mViewModel.familyFeastOrderEvidence.remark);
        edTotalPrice.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrderEvidence.totalAmount) + "元");
        // A missing session list is replaced by an empty one and written back into the order, so
        // the adapter always receives a list; an order with no sessions shows an empty table.
        if (mViewModel.familyFeastOrderEvidence.feastSessions == null) {
            mViewModel.familyFeastOrderEvidence.feastSessions = new ArrayList<>();
        }
        tableAdapter.setList(mViewModel.familyFeastOrderEvidence.feastSessions);
    }

    private void addInput(boolean editable) {
        // Appends the remark input below the form rows and starts it empty. When editable is false
        // the text box cannot take focus, so it only displays.
        remarkInput = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_innote), mLayout);
        remarkEt = (MaterialEditText) remarkInput.findViewById(R.id.sfa_widget);
        ((TextView) remarkInput.findViewById(R.id.sfa_title)).setText(getString(R.string.text_innote));
        remarkEt.setText("");

        if (!editable) {
            remarkEt.setFocusable(false);
        }
    }

    private void showAllocatBottomSheet() {
        // A bottom sheet with three allocation choices and a cancel button, inflated against the
        // window's decor view without being attached to it.
        final android.support.design.widget.BottomSheetDialog dialog = new android.support.design.widget.BottomSheetDialog(getActivity());
        View view =
                LayoutInflater.from(getActivity()).inflate(R.layout.sheet_allocat_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog.setContentView(view);
        TextView tvRegular = view.findViewById(R.id.tv_regular);
        TextView tvBranchSales = view.findViewById(R.id.tv_branch_salesman);
        TextView tvDealers = view.findViewById(R.id.tv_dealers_salesman);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvRegular.setVisibility(View.VISIBLE);
        tvBranchSales.setVisibility(View.VISIBLE);
        tvDealers.setVisibility(View.VISIBLE);
        dialog.show();
        // Each choice sets shareTaskVo's assign type ("1", "2" or "3", matching the regular,
        // branch-salesman and dealer-salesman titles). It then opens AllocatingTaskConfigFragment
        // with request code 601 and closes the sheet.
        bindUi(RxUtil.click(tvRegular), o -> {
            mViewModel.shareTaskVo.setAssignType("1");
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.shareTaskVo)
                    .putExtra("KEY_TITLE", getString(R.string.allocat_regular))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, 601);
            dialog.dismiss();
        });
        bindUi(RxUtil.click(tvBranchSales), o -> {
            mViewModel.shareTaskVo.setAssignType("2");
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.shareTaskVo)
                    .putExtra("KEY_TITLE", getString(R.string.allocat_branch_salesman))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, 601);
            dialog.dismiss();
        });
        bindUi(RxUtil.click(tvDealers), o -> {
            mViewModel.shareTaskVo.setAssignType("3");
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.shareTaskVo)
                    .putExtra("KEY_TITLE", getString(R.string.allocat_dealers_salesman))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, 601);
            dialog.dismiss();
        });
        bindUi(RxUtil.click(tvCancel), o -> {
            dialog.dismiss();
        });
    }

    /**
     * Maps the type code to a label: an empty value gives an empty string, "1" gives the
     * dealer-order label, and any other value, for example "2", gives the terminal-order label.
     */
    private String getOrderType(String orderType) {
        if (TextUtils.isEmpty(orderType)) {
            return "";
        }
        return TextUtils.equals(orderType, "1") ? "经销商订单" : "终端订单";
    }

    @Override
    public void error(int requestType, String message) {
        // After the base class handles the failure, the progress indicator is hidden so that a
        // failed request does not leave it showing.
        super.error(requestType, message);
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(FamilyFeastEvidenceRefreshEvent familyFeastEvidenceRefreshEvent) {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach. Stopping location here covers the case where no
        // fix arrived before the fragment was destroyed.
        EventBus.getDefault().unregister(this);
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getCurrentLocation() {
        // The helper is created once per fragment; later calls only start it again.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), location -> {
                // The first fix is stored in the shared LocationCache as latitude, longitude and
                // address string, and then the helper stops, so each start yields one lookup.
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }
}
