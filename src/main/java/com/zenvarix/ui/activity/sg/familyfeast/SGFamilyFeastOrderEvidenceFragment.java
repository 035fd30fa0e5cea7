/*
 * Shows one family-feast order as a read-only evidence sheet and lets the user hand its evidence
 * task to a role. The view model supplies familyFeastOrder. onViewCreated builds the labelled rows
 * and the session table, then fetchData copies the order into them. Tapping a session opens the
 * photo screen for it, and the toolbar action opens a role picker that starts person selection
 * with the order's codes. A SGFFEvidenceRefreshEvent requests the order detail again and refills
 * the same views, and a single location fix is saved to LocationCache when the screen opens.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.biz.util.ToastUtils;
import com.biz.widget.MaterialEditText;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.AllocatingTaskConfigFragment;
import com.zenvarix.ui.activity.sg.familyfeast.adapter.SGFFEvidenceDeskAdapter;
import com.zenvarix.ui.activity.sg.familyfeast.adapter.SGRoleAdapter;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFEvidenceRefreshEvent;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastOrderEvidenceViewModel;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.MyMathUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SGFamilyFeastOrderEvidenceFragment extends BaseFragment {

    /**
     * Created in onAttach, so it exists before onViewCreated reads familyFeastOrder from it; it
     * also holds the role list and the role chosen in the picker.
     */
    private SGFamilyFeastOrderEvidenceViewModel mViewModel;

    private RecyclerView rcvTable;
    private SGFFEvidenceDeskAdapter tableAdapter;

    private LinearLayout mLayout;
    private EditText edOrderNo;
    private EditText edDealerName;
    private EditText edOrderType;
    private View vTerminal;
    private EditText edTerminal;
    private EditText edCreatePersonName;
    private EditText edCreatePersonPhone;
    private EditText edProductName;
    private EditText edProductPrice;
    private EditText edBuyNum;
    private EditText edRight;
    private EditText edPartyPersonName;
    private EditText edPartyPersonPhone;
    private InputView remarkInput;
    private EditText remarkEt;

    private LocationHelper locationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SGFamilyFeastOrderEvidenceViewModel(this);
        initViewModel(mViewModel);
        // The registration lasts from attach until onDestroy, which unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sg_family_feast_order_evidence_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("双沟家宴订单取证");

        // The fix comes back through the callback set up in getCurrentLocation and only feeds
        // LocationCache, not this screen's views.
        getCurrentLocation();

        addToolbar();
        // initView and initTableView must run before fetchData, which writes into the EditTexts,
        // remarkEt and tableAdapter they create; in any other order those fields would still be
        // null.
        initView();
        initTableView();
        fetchData();
        getAllocatRole();
    }

    /**
     * Menu item ids matched by the toolbar click listener.
     */
    private static final int MENU_ID_SHARE = 0;
    private static final int MENU_ID_ALLOCAT = 1;

    private void addToolbar() {
        // Without a toolbar the allocation action is not offered at all.
        if (mToolbar == null) {
            return;
        }

        mToolbar.getMenu().add(0, MENU_ID_ALLOCAT, 0, "取证分配").setShowAsAction(
        MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Returning true marks every menu click as handled, including ids that match no case.
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case MENU_ID_SHARE:
                    share();
                    break;
                case MENU_ID_ALLOCAT:
                    showAllocatRoleSheet();
                    break;
            }
            return true;
        });
    }

    /**
     * 分享
     */
    private void share() {
        new ShareHelper(getBaseActivity());
    }

    /**
     * Rows are appended to mLayout in call order, so the order of these blocks is the on-screen
     * order; big dividers split the rows into order, product, party and remark sections.
     */
    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        edOrderNo = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "订单编号", "",
                                mLayout, true, false).findViewById(R.id.widget);
        // Turning off touch focus stops the value from being edited by tapping; every row below
        // does the same, so the sheet is display-only.
        edOrderNo.setFocusableInTouchMode(false);

        edDealerName = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "经销商名称", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edDealerName.setFocusableInTouchMode(false);

        edOrderType = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "订单类型", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edOrderType.setFocusableInTouchMode(false);

        vTerminal = HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "终端", "",
                                mLayout, true, false);
        edTerminal = (EditText) vTerminal.findViewById(R.id.widget);
        edTerminal.setFocusableInTouchMode(false);

        edCreatePersonName = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "创建人", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edCreatePersonName.setFocusableInTouchMode(false);

        edCreatePersonPhone = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "创建人电话", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edCreatePersonPhone.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edProductName = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "活动产品", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);

        edProductPrice = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "活动售价", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edProductPrice.setFocusableInTouchMode(false);

        edBuyNum = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "购买数量", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edBuyNum.setFocusableInTouchMode(false);

        edRight = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "权益金额", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edRight.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edPartyPersonName = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "当事人", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonName.setFocusableInTouchMode(false);

        edPartyPersonPhone = (EditText) HorizontalViewHolder
                .addInputWithVerticalLine
                        (getActivity(), "当事人电话", "",
                                mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonPhone.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // Passing false leaves the remark unfocusable, like the read-only rows above.
        addInput(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
    }

    private void initTableView() {
        rcvTable = (RecyclerView) findViewById(R.id.rcv_table);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvTable.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the table does not scroll on its own inside the page
        // layout.
        rcvTable.setNestedScrollingEnabled(false);

        tableAdapter = new SGFFEvidenceDeskAdapter(getContext());
        tableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The order number plus the tapped session go to the photo screen.
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", mViewModel.familyFeastOrder.orderNo)
                        .putExtra("KEY_DATA", tableAdapter.getData().get(position))
                        .startParentActivity(getActivity(), SGFamilyFeastOrderEvidencePhotoFragment.class);
            }
        });

        rcvTable.setAdapter(tableAdapter);

    }

    /**
     * Requires mViewModel.familyFeastOrder to be non-null, since every line reads from it. It runs
     * once on creation and again after each refresh, overwriting every field each time.
     */
    private void fetchData() {
        edOrderNo.setText(mViewModel.familyFeastOrder.orderNo);
        edDealerName.setText(mViewModel.familyFeastOrder.dealerName);
        // orderType is turned into a string first, so 1 shows as 经销商订单 and any other value, for
        // example 2, shows as 终端订单.
        edOrderType.setText(getOrderType(String.valueOf(mViewModel.familyFeastOrder.orderType)));
        edTerminal.setText(mViewModel.familyFeastOrder.terminalName);
        edCreatePersonName.setText(mViewModel.familyFeastOrder.creatorName);
        edCreatePersonPhone.setText(mViewModel.familyFeastOrder.creatorPhone);
        edProductName.setText(mViewModel.familyFeastOrder.productName);
        // The price and the rights amount go through MyMathUtil.getFormatDouble2 and get a 元/箱 or
        // 元 suffix; the buy count gets 箱 by string concatenation.
        edProductPrice.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrder.productPrice) + "元/箱");
        edBuyNum.setText(mViewModel.familyFeastOrder.buyNum + "箱");
        edRight.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrder.companyAmount)  + "元");
        edPartyPersonName.setText(mViewModel.familyFeastOrder.mainPersonName);
        edPartyPersonPhone.setText(mViewModel.familyFeastOrder.mainPersonPhone);

        remarkEt.setText(mViewModel.familyFeastOrder.remark);

        // A null session list is replaced on the order itself, so the adapter and later refreshes
        // see an empty table instead of null.
        if(mViewModel.familyFeastOrder.feastSessions == null){
            mViewModel.familyFeastOrder.feastSessions = new ArrayList<>();
        }

        tableAdapter.setList(mViewModel.familyFeastOrder.feastSessions);
    }

    /**
     * Adds the remark block and sets remarkEt, which fetchData fills later; edit decides whether
     * the remark can take focus.
     */
    private void addInput(final boolean edit) {

        remarkInput = HorizontalViewHolder.addInputViewMore(getActivity(),
                getString(R.string.text_innote), mLayout);

        // The widget is cast to MaterialEditText but stored as a plain EditText.
        remarkEt = (MaterialEditText) remarkInput.findViewById(R.id.sfa_widget);
        TextView titleView = (TextView) remarkInput.findViewById(R.id.sfa_title);
        titleView.setText(getString(R.string.text_innote));

        // The remark starts empty; the order's remark arrives only when fetchData runs.
        remarkEt.setText("");

        if (!edit) {
            remarkEt.setFocusable(false);
        }

    }

    /**
     * 取证分配
     */
    private void showAllocatBottomSheet() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_allocat_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        mBottomSheetDialog.setContentView(view);

        TextView tv_regular = (TextView) view.findViewById(R.id.tv_regular);
        TextView tv_branch_salesman = (TextView) view.findViewById(R.id.tv_branch_salesman);
        TextView tv_dealers_salesman = (TextView) view.findViewById(R.id.tv_dealers_salesman);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_regular.setVisibility(View.VISIBLE);
        tv_branch_salesman.setVisibility(View.VISIBLE);
        tv_dealers_salesman.setVisibility(View.VISIBLE);

        mBottomSheetDialog.show();

        // Each option writes its assign type (1, 2 or 3) into the shared shareTaskVo before
        // passing it, so the config screen receives the type with the task; all three launch with
        // request code 601 and then close the sheet.
        bindUi(RxUtil.click(tv_regular), p -> {
            mViewModel.shareTaskVo.setAssignType("1");
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.shareTaskVo)
                    .putExtra("KEY_TITLE",getString(R.string.allocat_regular))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class,601);

            mBottomSheetDialog.dismiss();

        });

        bindUi(RxUtil.click(tv_branch_salesman), o -> {
            mViewModel.shareTaskVo.setAssignType("2");
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.shareTaskVo)
                    .putExtra("KEY_TITLE",getString(R.string.allocat_branch_salesman))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class,601);
            mBottomSheetDialog.dismiss();
        });

        bindUi(RxUtil.click(tv_dealers_salesman), o -> {
            mViewModel.shareTaskVo.setAssignType("3");
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.shareTaskVo)
                    .putExtra("KEY_TITLE",getString(R.string.allocat_dealers_salesman))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class,601);
            mBottomSheetDialog.dismiss();
        });

        bindUi(RxUtil.click(tv_cancel), o -> mBottomSheetDialog.dismiss());


    }

    /**
     * Maps "1" to 经销商订单, null or empty to an empty string, and every other code to 终端订单.
     */
    private String getOrderType(String orderType) {
        if (TextUtils.isEmpty(orderType))
            return "";
        if (TextUtils.equals(orderType, "1"))
            return "经销商订单";
        else
            return "终端订单";
    }

    /**
     * The callback ignores the returned list; showAllocatRoleSheet reads
     * mViewModel.allocatRoleList instead and will not open while that list is null or empty.
     */
    private void getAllocatRole() {
        mViewModel.requestAllocatRoleList(list -> {

        });
    }

    /**
     * When the detail request returns, fetchData rewrites every field and the session table from
     * familyFeastOrder.
     */
    private void getOrderDetail() {
        mViewModel.requestOrderDetail(familyFeastOrderInfo -> fetchData());
    }

    private void showAllocatRoleSheet() {
        // Guards taps made when no roles are available, for example when the list is still null or
        // came back empty.
        if (mViewModel.allocatRoleList == null || mViewModel.allocatRoleList.size() <= 0) {
            ToastUtils.showShort(getActivity(), "未获取到可分配角色");
            return;
        }
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(),
                        false);
        dialog.setContentView(view);

        XRecyclerView recyclerView = (XRecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SGRoleAdapter adapter = new SGRoleAdapter(mViewModel.allocatRoleList);

        recyclerView.setAdapter(adapter);

        // A tap stores the role's code as a string and its description in the view model, closes
        // the picker and opens person selection.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            mViewModel.allocatRoleCode = "" + mViewModel.allocatRoleList.get(position).userTypeCode;
            mViewModel.allocatRoleValue = mViewModel.allocatRoleList.get(position).userTypeDesc;

            dialog.dismiss();
            // KEY1 carries the role code, and KEY2 to KEY5 carry the order number and the dealer,
            // terminal and rec terminal codes; KEY is fixed at "0".
            IntentBuilder.Builder()
                    .putExtra("KEY1","" + mViewModel.allocatRoleList.get(position).userTypeCode)
                    .putExtra("KEY2", mViewModel.familyFeastOrder.orderNo)
                    .putExtra("KEY3", mViewModel.familyFeastOrder.dealerCode)
                    .putExtra("KEY4", mViewModel.familyFeastOrder.terminalCode)
                    .putExtra("KEY5", mViewModel.familyFeastOrder.recTerminalCode)
                    .putExtra("KEY","0")
                    .startParentActivity(getActivity(), SGFFAllocatRolePersonSelectFragment.class);
        });


        dialog.show();

    }

    @Override
    public void error(int method, String error) {
        super.error(method, error);
        // Hides the progress indicator on any request failure so that it does not stay visible.
        setProgressVisible(false);
    }

    /**
     * Runs on the main thread because getOrderDetail ends in fetchData, which writes to views. The
     * list fragment also subscribes to this event, so one post refreshes both screens while both
     * are registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(SGFFEvidenceRefreshEvent event) {
        getOrderDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
        // locationHelper exists only if getCurrentLocation has run; stopping it ends any location
        // request still open.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The helper is built once and reused, and each call starts it again.
     */
    private void getCurrentLocation() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), bdLocation -> {
                // Each fix overwrites the latitude, longitude and address in the shared
                // LocationCache.
                LocationCache.getInstance().setLocation(bdLocation.getLatitude(),
                        bdLocation.getLongitude(),
                        bdLocation.getAddrStr());
                // Stopping inside the callback limits each start to a single fix.
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }
}
