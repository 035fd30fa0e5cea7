/*
 * Shows one banquet order as a read-only form and offers menu actions that depend on its state.
 * onAttach builds the view model and registers for EventBus events. onViewCreated builds the form
 * rows, asks for the roles that can be assigned, adds toolbar items, then copies the order's
 * fields into the rows. From the toolbar, the user can pick a role in a bottom sheet and open the
 * person-select screen, view the allocated people, or open the order-code screen, depending on the
 * order's state and pay type.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.IntentBuilder;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.FamilyFeastOrderCodeFragment;
import com.zenvarix.ui.activity.sg.familyfeast.adapter.SGRoleAdapter;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderDesk;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFRefreshEvent;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastOrderDetailViewModel;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.MyMathUtil;
import com.zenvarix.ui.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Order detail screen; every field is filled from mViewModel.familyFeastOrder rather than from
 * user input.
 */
public class SGFamilyFeastOrderDetailFragment extends BaseFragment {

    /**
     * Created in onAttach, so it exists before any view callback reads state, familyFeastOrder or
     * allocatRoleList.
     */
    private SGFamilyFeastOrderDetailViewModel mViewModel;

    /**
     * One EditText per form row, each taken from the row's R.id.widget child in initView; all are
     * made non-focusable in touch mode, so they only display values.
     */
    private EditText edOrderNo,//订单编号
            edDealerName,//经销商名称
            edOrderType,//订单类型
            edTerminal,//终端
            edCreatePersonName,//创建人
            edCreatePersonPhone,//创建人电话
            edProductName,//活动产品
            edProductPrice,//活动售价
            edBuyNum,//购买数量
            edRight,//权益
            edGiftProductName,//赠酒
            edGiftProductNum,//赠酒数量
            edDeskNum,//宴会桌数
            edFeastDate,//宴会日期
            edTimePeriod,//时间段
            edFeastType,//宴会性质
            edHotel,//宴会地点
            edFeastAddress,//宴会详细地址
            edFeastAddressPhone,//宴会地点电话
            edPartyPersonName,//当事人
            edPartyPersonPhone,//当事人电话
            edOperatorName,//经办人
            edOperatorPhone,//经办人电话
            edRelationship,//当事人与经办人关系
            remarkEt;

    /**
     * vTerminal keeps the whole terminal row view, not just its EditText.
     */
    private View vTerminal,vRecTerminal;
    /**
     * Container that initView appends rows to, so the on-screen order is the order of the add
     * calls.
     */
    private LinearLayout mLayout;
    /**
     * Remark row; its R.id.sfa_widget child becomes remarkEt.
     */
    private InputView remarkInput;

    /**
     * The view model must exist before onViewCreated runs; the EventBus registration is paired
     * with unregister in onDestroy.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SGFamilyFeastOrderDetailViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    /**
     * The inflated layout must contain R.id.sldv_ll, which initView fills with rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_detail_layout, container, false);
    }

    /**
     * The order matters: initView must create the EditTexts before fetchData writes into them, and
     * addToolbar and fetchData both assume familyFeastOrder is already non-null in the view model.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("双沟家宴订单详情");
        initView();
        getData();
        addToolbar();
        fetchData();
    }

    /**
     * Builds at most one menu variant. When state is "1", it adds "allocated" (id 1) and
     * "allocate" (id 0). Otherwise, when payTypeCode is "0", it adds only "view order code" (id
     * 0). In all other cases there is no menu. Returns early when the base class provides no
     * toolbar.
     */
    private void addToolbar() {
        if (mToolbar == null) return;

        // The isEmpty check guards the state comparison; a null or empty state falls through to
        // the pay-type branch.
        if (!TextUtils.isEmpty(mViewModel.state) && TextUtils.equals(mViewModel.state, "1")) {
            mToolbar.getMenu()
                    .add(0, 1, 0, "已分配")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.getMenu()
                    .add(0, 0, 0, "分配")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // Item ids match the ids passed to add(), so id 0 opens the role sheet and id 1 opens
            // the allocated-person list.
            mToolbar.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                switch (id) {
                    case 0:
                        showAllocatRoleSheet();
                        break;
                    case 1:
                        // The allocated-person screen receives the order number under "KEY1".
                        IntentBuilder.Builder()
                                .putExtra("KEY1", mViewModel.familyFeastOrder.orderNo)
                                .startParentActivity(getActivity(), SGFFAllocatedPersonFragment.class);
                        break;
                    default:
                        break;
                }
                return true;
            });
        } else if (!TextUtils.isEmpty(mViewModel.familyFeastOrder.payTypeCode) && TextUtils.equals(mViewModel.familyFeastOrder.payTypeCode, "0")) {
            // In this branch id 0 means "view order code", not "allocate", because the menu and
            // its listener are rebuilt separately.
            mToolbar.getMenu()
                    .add(0, 0, 0, "查看订单码")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // The listener returns true for every item, so the click counts as handled even for
            // ids it does not match.
            mToolbar.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                switch (id) {
                    case 0:
                        // The code screen is keyed by saleOrderNo under "KEY_ID", not by orderNo.
                        IntentBuilder.Builder()
                                .putExtra("KEY_ID", mViewModel.familyFeastOrder.saleOrderNo)
                                .startParentActivity(getActivity(), FamilyFeastOrderCodeFragment.class);

                    default:
                        break;
                }
                return true;
            });
        }
    }

    /**
     * Adds the rows in three groups separated by big dividers: order and creator info, product and
     * benefit info, then banquet and contact info. The read-only remark box comes last. Every row
     * is blocked from taking focus on touch, so tapping it does not open the keyboard.
     */
    private void initView() {
        View view;

        // All rows below are added to this container, so it must be found first.
        mLayout = findViewById(R.id.sldv_ll);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单编号", "", mLayout,true,false);
        edOrderNo = view.findViewById(R.id.widget);
        edOrderNo.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经销商名称", "", mLayout,true,false);
        edDealerName = view.findViewById(R.id.widget);
        edDealerName.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单类型", "", mLayout,true,false);
        edOrderType = view.findViewById(R.id.widget);
        edOrderType.setFocusableInTouchMode(false);

        // The terminal row is kept in vTerminal rather than the shared local, so the row view
        // stays reachable after initView returns.
        vTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "终端", "", mLayout,true,false);
        edTerminal = vTerminal.findViewById(R.id.widget);
        edTerminal.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人", "", mLayout,true,false);
        edCreatePersonName = view.findViewById(R.id.widget);
        edCreatePersonName.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人电话", "", mLayout,true,false);
        edCreatePersonPhone = view.findViewById(R.id.widget);
        edCreatePersonPhone.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动产品", "", mLayout,true,false);
        edProductName = view.findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动售价", "", mLayout,true,false);
        edProductPrice = view.findViewById(R.id.widget);
        edProductPrice.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "购买数量", "", mLayout,true,false);
        edBuyNum = view.findViewById(R.id.widget);
        edBuyNum.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "权益金额", "", mLayout,true,false);
        edRight = view.findViewById(R.id.widget);
        edRight.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒", "", mLayout,true,false);
        edGiftProductName = view.findViewById(R.id.widget);
        edGiftProductName.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒数量", "", mLayout,true,false);
        edGiftProductNum = view.findViewById(R.id.widget);
        edGiftProductNum.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // The desk-count and phone rows also get a numeric input type, which only affects the
        // keyboard if they become editable.
        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "宴会桌数", "（必填）", mLayout,true,false);
        edDeskNum = view.findViewById(R.id.widget);
        edDeskNum.setFocusableInTouchMode(false);
        edDeskNum.setInputType(InputType.TYPE_CLASS_NUMBER);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "宴会日期", "（请选择）", mLayout,true,false);
        edFeastDate = view.findViewById(R.id.widget);
        edFeastDate.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "时间段", "（请选择）", mLayout,true,false);
        edTimePeriod = view.findViewById(R.id.widget);
        edTimePeriod.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "宴会性质", "（请选择）", mLayout,true,false);
        edFeastType = view.findViewById(R.id.widget);
        edFeastType.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "宴会地点", "（必填）", mLayout,true,false);
        edHotel = view.findViewById(R.id.widget);
        edHotel.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "宴会详细地址", "", mLayout,true,false);
        edFeastAddress = view.findViewById(R.id.widget);
        edFeastAddress.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "宴会地点电话", "", mLayout,true,false);
        edFeastAddressPhone = view.findViewById(R.id.widget);
        edFeastAddressPhone.setFocusableInTouchMode(false);
        edFeastAddressPhone.setInputType(InputType.TYPE_CLASS_NUMBER);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人", "", mLayout,true,false);
        edPartyPersonName = view.findViewById(R.id.widget);
        edPartyPersonName.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人电话", "", mLayout,true,false);
        edPartyPersonPhone = view.findViewById(R.id.widget);
        edPartyPersonPhone.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经办人", "", mLayout,true,false);
        edOperatorName = view.findViewById(R.id.widget);
        edOperatorName.setFocusableInTouchMode(false);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经办人电话", "", mLayout,true,false);
        edOperatorPhone = view.findViewById(R.id.widget);
        edOperatorPhone.setFocusableInTouchMode(false);
        edOperatorPhone.setInputType(InputType.TYPE_CLASS_NUMBER);

        view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人与经办人关系", "", mLayout,true,false);
        edRelationship = view.findViewById(R.id.widget);
        edRelationship.setFocusableInTouchMode(false);

        // The remark row is added read-only through addInput(false), framed by big dividers.
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        //备注：
        addInput(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // Called last so any listeners would attach to rows that already exist.
        setListener();
    }

    /**
     * Only starts the role-list request; showAllocatRoleSheet reads its result later from the view
     * model.
     */
    private void getData() {

        getAllocatRole();
    }

    /**
     * Copies order fields into the rows created by initView. Numbers are turned into strings with
     * units: for example, buyNum 10 shows "10箱", and productPrice is formatted by MyMathUtil
     * before "元/箱" is appended.
     */
    private void fetchData() {
        edOrderNo.setText(mViewModel.familyFeastOrder.orderNo);
        edDealerName.setText(mViewModel.familyFeastOrder.dealerName);
        // orderType is turned into a string before lookup, so type 1 becomes "1" and shows an
        // empty label.
        edOrderType.setText(getOrderType("" + mViewModel.familyFeastOrder.orderType));
        edTerminal.setText(mViewModel.familyFeastOrder.terminalName);
        edCreatePersonName.setText(mViewModel.familyFeastOrder.creatorName);
        edCreatePersonPhone.setText(mViewModel.familyFeastOrder.creatorPhone);

        // Only the first gift slot (giftProductName1 and giftProductNum1) is shown.
        edGiftProductName.setText(mViewModel.familyFeastOrder.giftProductName1);
        edGiftProductNum.setText(mViewModel.familyFeastOrder.giftProductNum1 + "");

        edProductName.setText(mViewModel.familyFeastOrder.productName);
        edProductPrice.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrder.productPrice) + "元/箱");
        edBuyNum.setText(mViewModel.familyFeastOrder.buyNum + "箱");
        edRight.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrder.companyAmount) + "元");

        // Only the first banquet session is shown. With a null or empty list, the banquet rows
        // keep whatever initView left in them.
        if (mViewModel.familyFeastOrder.feastSessions != null && mViewModel.familyFeastOrder.feastSessions.size() > 0) {
            // Concatenating each desk value with "" turns non-string fields such as tableNum into
            // text for setText.
            SGFamilyFeastOrderDesk desk = mViewModel.familyFeastOrder.feastSessions.get(0);
            edDeskNum.setText(desk.tableNum + "");
            edFeastDate.setText(desk.feastDate + "");
            edTimePeriod.setText(desk.feastTime + "");
            edFeastType.setText(desk.feastType + "");
            edHotel.setText(desk.feastHotel + "");
            edFeastAddress.setText(desk.feastHotelAddress + "");
            edFeastAddressPhone.setText(StringUtils.getValue(desk.feastHotelPhone));
        }


        // The party and operator fields come straight from the order without formatting.
        edPartyPersonName.setText(mViewModel.familyFeastOrder.mainPersonName);
        edPartyPersonPhone.setText(mViewModel.familyFeastOrder.mainPersonPhone);
        edOperatorName.setText(mViewModel.familyFeastOrder.handlePerson);
        edOperatorPhone.setText(mViewModel.familyFeastOrder.handlePersonTel);

        edRelationship.setText(mViewModel.familyFeastOrder.pmRelation);
        // Overwrites the empty text that addInput set, so the remark shows the order's value.
        remarkEt.setText(mViewModel.familyFeastOrder.remark);
    }

    /**
     * Creates the remark row. With canEdit false the EditText cannot take focus; the only caller
     * passes false.
     */
    private void addInput(boolean canEdit) {


        // The same string resource is passed here and then set again on the R.id.sfa_title view
        // directly.
        remarkInput = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_innote), mLayout);
        remarkEt = remarkInput.findViewById(R.id.sfa_widget);
        TextView tvTitle = remarkInput.findViewById(R.id.sfa_title);
        tvTitle.setText(getString(R.string.text_innote));
        // Starts empty; fetchData fills it in later.
        remarkEt.setText("");
        // Only the false case changes focusability; with true the EditText keeps the widget's
        // defaults.
        if (!canEdit) {
            remarkEt.setFocusable(false);
        }
    }

    /**
     * Maps an order-type string to a label: empty gives "", "1" gives "", and anything else, such
     * as "2", gives "终端订单".
     */
    private String getOrderType(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        if (TextUtils.equals(type, "1")) {
            return "";
        } else {
            return "终端订单";
        }
    }

    // 可分配角色
    private void getAllocatRole() {
        // The callback leaves the list in the view model, where showAllocatRoleSheet checks it.
        mViewModel.requestAllocatRoleList(data -> {

        });
    }

    /**
     * Shows a bottom sheet listing assignable roles. Picking one records the role's code and
     * description, closes the sheet and opens the person-select screen for this order. If the list
     * is null or empty, it shows a toast instead.
     */
    private void showAllocatRoleSheet() {

        // The list may still be null or empty if the role request has not filled it yet, which
        // leads to the toast branch.
        if (mViewModel.allocatRoleList != null && mViewModel.allocatRoleList.size() > 0) {

            final BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
            // The decor view is passed as parent with attachToRoot false, so layout params are
            // resolved without adding the view to the window.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview,
                    ((ViewGroup) getActivity().getWindow().getDecorView()), false);
            dialog.setContentView(view);
            XRecyclerView mRecyclerView = view.findViewById(R.id.list);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter gets the view model's list, so a click position indexes the same list
            // the rows came from.
            SGRoleAdapter mAdapter = new SGRoleAdapter(mViewModel.allocatRoleList);
            mRecyclerView.setAdapter(mAdapter);
            // Stores userTypeCode (as a string) and userTypeDesc before dismissing, so the
            // selection stays in the view model after the sheet closes.
            mAdapter.setOnItemClickListener(((adapter, view1, position) -> {

                mViewModel.allocatRoleCode = mViewModel.allocatRoleList.get(position).userTypeCode + "";
                mViewModel.allocatRoleValue = mViewModel.allocatRoleList.get(position).userTypeDesc;
                dialog.dismiss();
                // Extras passed to the person-select screen: "KEY1" is the role code, "KEY2" to
                // "KEY5" are the order number, dealer code, terminal code and recTerminalCode, and
                // "KEY" is fixed at "1".
                IntentBuilder.Builder()
                        .putExtra("KEY1", mViewModel.allocatRoleList.get(position).userTypeCode + "")
                        .putExtra("KEY2", mViewModel.familyFeastOrder.orderNo)
                        .putExtra("KEY3", mViewModel.familyFeastOrder.dealerCode)
                        .putExtra("KEY4", mViewModel.familyFeastOrder.terminalCode)
                        .putExtra("KEY5", mViewModel.familyFeastOrder.recTerminalCode)
                        .putExtra("KEY", "1")
                        .startParentActivity(getActivity(), SGFFAllocatRolePersonSelectFragment.class);
            }));

            dialog.show();
        } else {
            // Shown when the list is null or empty.
            ToastUtils.showShort(getActivity(), "未获取到可分配角色");
        }
    }

    /**
     * Runs the base error handling, then hides the progress indicator so it does not keep spinning
     * after a failed request.
     */
    @Override
    public void error(int reqCode, String error) {
        super.error(reqCode, error);
        setProgressVisible(false);
    }

    /**
     * Undoes the registration made in onAttach, so the bus no longer holds this fragment after it
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes results straight to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SGFFRefreshEvent event) {

    }
}
