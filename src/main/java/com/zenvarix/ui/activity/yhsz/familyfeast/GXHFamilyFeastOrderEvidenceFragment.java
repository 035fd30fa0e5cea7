/*
 * Shows one family-feast order's details as read-only rows, lists its feast sessions, and sends
 * the user on to the photo-evidence and allocation pages. onAttach builds the view model and
 * registers for refresh events. onViewCreated then starts a location fix, adds the toolbar item,
 * builds the rows and the session table, and requests the order detail. When the detail arrives,
 * fetchData copies mViewModel.familyFeastOrder into those rows and the adapter, so both must be
 * built before that callback runs. A GXHFFEvidenceRefreshEvent reloads the detail, and onDestroy
 * unregisters and stops location.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHFFEvidenceDeskAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHRoleAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.event.GXHFFEvidenceRefreshEvent;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastOrderEvidenceViewModel;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个性化家宴订单取证
 */
public class GXHFamilyFeastOrderEvidenceFragment extends BaseFragment {

    /**
     * Container that every row is appended to, so the on-screen order is the order of calls in
     * initView.
     */
    private LinearLayout mLayout;
    /**
     * Holds familyFeastOrder, which requestOrderDetail fills, plus the allocation role list and
     * the chosen role; all displayed fields and navigation extras are read from it.
     */
    private GXHFamilyFeastOrderEvidenceViewModel mViewModel;
    private GXHFFEvidenceDeskAdapter tableAdapter;

    /**
     * Display-only text fields, each the "widget" child of a row built by HorizontalViewHolder and
     * filled by fetchData.
     */
    private EditText edOrderNo, edDealerName, edOrderType, edTerminal, edCreatePersonName, edCreatePersonPhone,
            edProductName, edBuyNum, edPartyPersonName, edPartyPersonPhone;
    private InputView remarkInput;
    private EditText remarkEt;
    private RecyclerView rcvTable;

    /**
     * Keeps the whole terminal row view, not just its text field.
     */
    private View vTerminal;
    /**
     * Created lazily by getCurrentLocation; stopped after the first fix and again in onDestroy.
     */
    private LocationHelper locationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here, before onViewCreated issues any request, so mViewModel is non-null in every
        // later callback.
        initViewModel(mViewModel = new GXHFamilyFeastOrderEvidenceViewModel(this));
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);    //注册eventbus
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_order_evidence_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("个性化家宴订单取证");
        // The location request starts first and is not awaited, so LocationCache can fill while
        // the page loads.
        getCurrentLocation();
        addToolbar();
        initView();
        initTableView();
        // Must come after initView and initTableView, because fetchData writes into the fields and
        // tableAdapter they create.
        getOrderDetail();
    }

    private void addToolbar() {
        // Without a toolbar there is no menu item and no listener, so the allocation entry is not
        // reachable.
        if (mToolbar == null) {
            return;
        }
        // Item id 1, titled for evidence allocation and always shown as an action.
        mToolbar.getMenu().add(0, 1, 0, "取证分配").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            // Dispatches on the item id; the item added above has id 1 and so opens toAllocation.
            // Returning true marks the click as handled.
            switch (id) {
                case 0:
                    share();
                    break;
                case 1:
                    toAllocation();
                    break;
            }
            return true;
        });
    }

    private void share() {
        ShareHelper shareHelper = new ShareHelper(getBaseActivity());
    }

    private void initView() {
        // Each addInputWithVerticalLine call below appends one labelled row to mLayout.
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);

        View view1 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单编号", "", mLayout, true, false);
        edOrderNo = view1.findViewById(R.id.widget);
        // With touch focus off, a tap cannot focus the text or raise the keyboard, so the row only
        // displays data.
        edOrderNo.setFocusableInTouchMode(false);

        View view21 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经销商名称", "", mLayout, true, false);
        edDealerName = view21.findViewById(R.id.widget);
        edDealerName.setFocusableInTouchMode(false);

        View view2 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单类型", "", mLayout, true, false);
        edOrderType = view2.findViewById(R.id.widget);
        edOrderType.setFocusableInTouchMode(false);

        vTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "终端", "", mLayout, true, false);
        edTerminal = vTerminal.findViewById(R.id.widget);
        edTerminal.setFocusableInTouchMode(false);

        View view3 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人", "", mLayout, true, false);
        edCreatePersonName = view3.findViewById(R.id.widget);
        edCreatePersonName.setFocusableInTouchMode(false);

        View view4 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人电话", "", mLayout, true, false);
        edCreatePersonPhone = view4.findViewById(R.id.widget);
        edCreatePersonPhone.setFocusableInTouchMode(false);

        // Large dividers split the rows into groups: order header, product and quantity, party
        // person, and remark.
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);


        View view5 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动产品", "", mLayout, true, false);
        edProductName = view5.findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);


        View view6 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "购买数量", "", mLayout, true, false);
        edBuyNum = view6.findViewById(R.id.widget);
        edBuyNum.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);


        View view7 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人", "", mLayout, true, false);
        edPartyPersonName = view7.findViewById(R.id.widget);
        edPartyPersonName.setFocusableInTouchMode(false);

        View view8 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人电话", "", mLayout, true, false);
        edPartyPersonPhone = view8.findViewById(R.id.widget);
        edPartyPersonPhone.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);


        // Appends the remark row in read-only mode.
        addInput(false);


        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
    }

    private void initTableView() {
        rcvTable = (RecyclerView) findViewById(R.id.rcv_table);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvTable.setLayoutManager(linearLayoutManager);
        // Stops the table from taking nested-scroll events from an enclosing scrolling parent.
        rcvTable.setNestedScrollingEnabled(false);
        tableAdapter = new GXHFFEvidenceDeskAdapter(getContext());

        //on item click listener
        tableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // position indexes the adapter's current data, which fetchData sets to
            // familyFeastOrder.feastSessions. The order number is read at tap time, so it matches
            // the detail most recently loaded.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped session travels in the intent as a Parcelable.
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", mViewModel.familyFeastOrder.orderNo)
                        .putExtra("KEY_DATA", tableAdapter.getData().get(position))
                        .startParentActivity(getActivity(), GXHFamilyFeastOrderEvidencePhotoFragment.class);
            }
        });
        rcvTable.setAdapter(tableAdapter);
    }

    private void fetchData() {
        // Called only from the detail callback, so familyFeastOrder reflects the latest response.
        edOrderNo.setText(String.valueOf(mViewModel.familyFeastOrder.orderNo));
        edDealerName.setText(mViewModel.familyFeastOrder.dealerName);
        // The integer type is mapped to a label: 1 gives the dealer-order text and any other value
        // gives the terminal-order text.
        edOrderType.setText(getOrderType(mViewModel.familyFeastOrder.orderType));
        edTerminal.setText(mViewModel.familyFeastOrder.terminalName);
        edCreatePersonName.setText(mViewModel.familyFeastOrder.creatorName);
        edCreatePersonPhone.setText(mViewModel.familyFeastOrder.creatorPhone);
        edProductName.setText(mViewModel.familyFeastOrder.productName);
        // Appends the case unit, so a buyNum of 12 shows as "12箱".
        edBuyNum.setText(mViewModel.familyFeastOrder.buyNum + "箱");
        edPartyPersonName.setText(mViewModel.familyFeastOrder.mainPersonName);
        edPartyPersonPhone.setText(mViewModel.familyFeastOrder.mainPersonPhone);
        remarkEt.setText(mViewModel.familyFeastOrder.remark);

        // A null session list is replaced by an empty list and stored back on the order. The table
        // then shows no rows instead of receiving null, and later taps index a real list.
        if (mViewModel.familyFeastOrder.feastSessions == null) {
            mViewModel.familyFeastOrder.feastSessions = new ArrayList<>();
        }
        tableAdapter.setList(mViewModel.familyFeastOrder.feastSessions);
    }

    /**
     * Builds the multi-line remark row. When enable is false the field cannot take focus; when it
     * is true the field stays editable.
     */
    private void addInput(boolean enable) {
        remarkInput = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_innote), mLayout);
        remarkEt = remarkInput.findViewById(R.id.sfa_widget);
        TextView titleTv = remarkInput.findViewById(R.id.sfa_title);
        titleTv.setText(getString(R.string.text_innote));
        // Starts empty until fetchData writes the order's remark.
        remarkEt.setText("");
        if (!enable) {
            remarkEt.setFocusable(false);
            return;
        }
    }

    /**
     * 取证人角色
     */
    private void getAllocatRole(String orderType) {
        mViewModel.requestAllocatRoleList(orderType, list -> {

        });
    }

    /**
     * The progress indicator stays on until either the success callback or error() hides it.
     * fetchData ignores the callback argument and reads the order from the view model.
     */
    private void getOrderDetail() {
        setProgressVisible(true);
        mViewModel.requestOrderDetail(evidence -> {
            setProgressVisible(false);
            fetchData();
        });
    }

    /**
     * 分配按钮：跳转到取证分配的人员选择页面
     */
    private void toAllocation() {
        // Opens person selection with KEY "2", an empty role code in KEY1, and the order number
        // and dealer code in KEY2 and KEY3.
        IntentBuilder.Builder()
                .putExtra("KEY", "2")
                .putExtra("KEY1", "")
                .putExtra("KEY2", mViewModel.familyFeastOrder.orderNo)
                .putExtra("KEY3", mViewModel.familyFeastOrder.dealerCode)
                .startParentActivity(getActivity(), GXHDistributionSelectFragment.class);
    }

    /**
     * Lists allocatRoleList in a bottom dialog. A null or empty list produces a toast instead of
     * the dialog.
     */
    private void showAllocatRoleSheet() {
        if (mViewModel.allocatRoleList != null && mViewModel.allocatRoleList.size() > 0) {
            BottomStyleDialog dialog =
                    new BottomStyleDialog(getActivity(), getActivity());
            View contentView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
            dialog.setContentView(contentView);

            XRecyclerView list = contentView.findViewById(R.id.list);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            GXHRoleAdapter adapter = new GXHRoleAdapter(mViewModel.allocatRoleList);

            list.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // The role code is turned into a string, and the code and value are saved on the
                // view model before the dialog closes.
                mViewModel.allocatRoleCode = mViewModel.allocatRoleList.get(position).code + "";
                mViewModel.allocatRoleValue = mViewModel.allocatRoleList.get(position).value;
                dialog.dismiss();

                // Uses the same extras as toAllocation, except that KEY1 carries the chosen role
                // code and KEY4 is empty, and it targets the role-person selection page.
                IntentBuilder.Builder()
                        .putExtra("KEY", "2")
                        .putExtra("KEY1", mViewModel.allocatRoleList.get(position).code + "")
                        .putExtra("KEY2", mViewModel.familyFeastOrder.orderNo)
                        .putExtra("KEY3", mViewModel.familyFeastOrder.dealerCode)
                        .putExtra("KEY4", "")
                        .startParentActivity(getActivity(), GXHFFAllocatRolePersonSelectFragment.class);
            });
            dialog.show();
        } else {
            ToastUtils.showShort(getActivity(), "未获取到可分配角色");
        }
    }

    @Override
    public void error(int code, String error) {
        // Hides the indicator so a failed detail request does not leave the spinner running.
        super.error(code, error);
        setProgressVisible(false);
    }

    /**
     * Runs on the main thread because reloading ends in fetchData, which writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(GXHFFEvidenceRefreshEvent refreshEvent) {
        getOrderDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the helper in case the page closes before a first fix arrives.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reuses an existing helper. On the first fix it writes latitude, longitude and address into
     * the shared LocationCache and stops, so each start yields one fix.
     */
    private void getCurrentLocation() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

    /**
     * A value of 1 maps to the dealer-order label; 0, 2 or any other value maps to the
     * terminal-order label.
     */
    private String getOrderType(int orderType) {
        return orderType == 1 ? "经销商订单" : "终端订单";
    }
}
