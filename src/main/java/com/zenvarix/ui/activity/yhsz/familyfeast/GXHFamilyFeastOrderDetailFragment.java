/*
 * Shows one family feast order read-only: initView stacks labelled, non-focusable rows into a
 * container, then getData asks the view model for the order and fills those rows. The order, its
 * state and the allocatable role list all live on the view model and are read from it by later
 * steps. Once the order arrives, the fill runs first, then the toolbar menu is added and the role
 * list is requested, so every later click depends on that callback having run. Taps on the rights
 * row, the open-bottle row and the toolbar items either open a dialog or start another fragment
 * keyed by the order number.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.MaterialEditText;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHRightAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHRoleAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrder;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastRight;
import com.zenvarix.ui.activity.yhsz.familyfeast.view.GXHDesksViewHolder;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastOrderDetailViewModel;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

/**
 * Detail screen that builds its rows in code rather than in XML and pushes the loaded order into
 * them.
 */
public class GXHFamilyFeastOrderDetailFragment extends BaseFragment {

    /**
     * Created in onAttach and shared by every method here; its familyFeastOrder, state and
     * allocatRoleList fields are read only after the order request has answered.
     */
    private GXHFamilyFeastOrderDetailViewModel mViewModel;

    /**
     * Container that initView appends every row to, so the on-screen order is the order of the add
     * calls.
     */
    private LinearLayout mLayout;
    private EditText edActivityName;
    private EditText edOrderNo;
    private EditText edDealerName;
    private EditText edOrderType;
    private EditText edRecTerminal;
    private EditText edTerminal;
    private EditText edCreatePersonName;
    private EditText edCreatePersonPhone;
    private EditText edProductName;
    private EditText edBuyNum;
    private EditText edFreeChargeRule;
    private EditText edFreeChargeExpect;
    private EditText edFreeChargeActual;
    private EditText edRight;
    private EditText edOpenBottle;

    /**
     * Desks section, placed between two big dividers and filled in fetchData.
     */
    private GXHDesksViewHolder desksViewHolder;

    private EditText edPartyPersonName;
    private EditText edPartyPersonPhone;
    private EditText edOperatorName;
    private EditText edOperatorPhone;
    private EditText edRelationship;

    /**
     * Remark row and its text field, both assigned in addInput rather than directly in initView.
     */
    private InputView remarkInput;
    private EditText remarkEt;

    /**
     * Whole row views, not just their text fields, are kept so fetchData can toggle each row's
     * visibility by order type.
     */
    private View vRecTerminal;
    private View vTerminal;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here so it already exists when onViewCreated calls getData.
        mViewModel = new GXHFamilyFeastOrderDetailViewModel(this);
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the rows are added later to the sldv_ll
        // layout by initView.
        return inflater.inflate(R.layout.fragment_gxh_family_feast_order_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("家宴订单详情");
        // initView has to run before getData, because fetchData writes into the text fields that
        // initView creates.
        initView();
        getData();
    }

    /**
     * Adds two always-visible menu items only when state equals "1"; for any other state,
     * including null or empty, it returns without adding items or a click listener. It is called
     * from the getData callback because it reads state and orderNo.
     */
    private void addToolbar() {
        if (mToolbar == null) {
            return;
        }
        if (!TextUtils.isEmpty(mViewModel.state) && TextUtils.equals(mViewModel.state, "1")) {
            mToolbar.getMenu().add(0, 1, 0, "已分配")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.getMenu().add(0, 0, 0, "分配")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            return;
        }
        // Item ids come from the add calls above: 0 opens the role sheet, and 1 opens the
        // allocated-person screen with the order number passed under "KEY1".
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    showAllocatRoleSheet();
                    break;
                case 1:
                    IntentBuilder.Builder()
                            .putExtra("KEY1", mViewModel.familyFeastOrder.orderNo)
                            .startParentActivity(getActivity(),GXHFFAllocatedPersonFragment.class);
                    break;
            }
            return true;
        });
    }

    /**
     * Each addInputWithVerticalLine call returns a row whose widget is an EditText;
     * setFocusableInTouchMode(false) keeps the keyboard from opening, so every field acts as
     * display text.
     */
    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        edActivityName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动名称", "", mLayout, true, false).findViewById(R.id.widget);
        edActivityName.setFocusableInTouchMode(false);
        edOrderNo = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单编号", "", mLayout, true, false).findViewById(R.id.widget);
        edOrderNo.setFocusableInTouchMode(false);
        edDealerName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经销商名称", "", mLayout, true, false).findViewById(R.id.widget);
        edDealerName.setFocusableInTouchMode(false);
        edOrderType = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单类型", "", mLayout, true, false).findViewById(R.id.widget);
        edOrderType.setFocusableInTouchMode(false);
        // The recommended-terminal and terminal rows start hidden; fetchData shows at most one of
        // them, chosen by orderType.
        vRecTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "推荐终端", "", mLayout, true, false);
        edRecTerminal = vRecTerminal.findViewById(R.id.widget);
        edRecTerminal.setFocusableInTouchMode(false);
        vRecTerminal.setVisibility(View.GONE);
        vTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "终端", "", mLayout, true, false);
        edTerminal = vTerminal.findViewById(R.id.widget);
        edTerminal.setFocusableInTouchMode(false);
        vTerminal.setVisibility(View.GONE);
        edCreatePersonName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人", "", mLayout, true, false).findViewById(R.id.widget);
        edCreatePersonName.setFocusableInTouchMode(false);
        edCreatePersonPhone = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人电话", "", mLayout, true, false).findViewById(R.id.widget);
        edCreatePersonPhone.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edProductName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动产品", "", mLayout, true, false).findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);
        edBuyNum = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "购买数量", "", mLayout, true, false).findViewById(R.id.widget);
        edBuyNum.setFocusableInTouchMode(false);
        edFreeChargeRule = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "免单力度", "", mLayout, true, false).findViewById(R.id.widget);
        edFreeChargeRule.setFocusableInTouchMode(false);
        edFreeChargeExpect = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "预计免单金额", "", mLayout, true, false).findViewById(R.id.widget);
        edFreeChargeExpect.setFocusableInTouchMode(false);
        edFreeChargeActual = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "实际免单金额", "", mLayout, true, false).findViewById(R.id.widget);
        edFreeChargeActual.setFocusableInTouchMode(false);
        // Unlike the other rows, these two get a hint and true as the last argument; their taps
        // are handled in setListener instead of by typing.
        edRight = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "权益", "点击查看权益", mLayout, true, true).findViewById(R.id.widget);
        edRight.setFocusableInTouchMode(false);
        edOpenBottle = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "开瓶记录", "点击查看开瓶记录", mLayout, true, true).findViewById(R.id.widget);
        edOpenBottle.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        desksViewHolder = GXHDesksViewHolder.createView(mLayout).setMarginsWithDP(0, 0, 0, 0);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edPartyPersonName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人", "", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonName.setFocusableInTouchMode(false);
        edPartyPersonPhone = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人电话", "", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonPhone.setFocusableInTouchMode(false);
        edOperatorName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经办人", "", mLayout, true, false).findViewById(R.id.widget);
        edOperatorName.setFocusableInTouchMode(false);
        edOperatorPhone = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经办人电话", "", mLayout, true, false).findViewById(R.id.widget);
        edOperatorPhone.setFocusableInTouchMode(false);
        // Number input type is set on the operator phone only, while the field stays non-focusable
        // in touch mode like the rest.
        edOperatorPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edRelationship = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人与经办人关系", "", mLayout, true, false).findViewById(R.id.widget);
        edRelationship.setFocusableInTouchMode(false);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // The remark row is created as not editable, matching the read-only screen.
        addInput(false);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // Listeners are bound last, so edRight and edOpenBottle already exist.
        setListener();
    }

    private void setListener() {
        // Each tap on the rights row sends a new rights request; the result is not cached here.
        bindUi(RxUtil.click(edRight), v -> getRight());
        bindUi(RxUtil.click(edOpenBottle), v -> toOpenBottleRecord());
    }

    /**
     * Shows progress, then requests the order; the callback ignores its argument and reads
     * everything from mViewModel.familyFeastOrder. On failure, error() hides the progress instead.
     */
    private void getData() {
        setProgressVisible(true);
        mViewModel.requestOrderDetail(familyFeastOrder -> {
            setProgressVisible(false);
            fetchData();
            addToolbar();
            getAllocatRole();
        });
    }

    /**
     * Copies the loaded order into the rows; it must only run after familyFeastOrder is set, since
     * every line dereferences it.
     */
    private void fetchData() {
        edActivityName.setText(mViewModel.familyFeastOrder.activityName);
        edOrderNo.setText(mViewModel.familyFeastOrder.orderNo);
        edDealerName.setText(mViewModel.familyFeastOrder.dealerName);
        edOrderType.setText(getOrderType(mViewModel.familyFeastOrder.orderType));
        // A dealer order shows the recommended terminal and a terminal order shows the terminal;
        // any other orderType leaves both rows hidden, even though getOrderType labels it as a
        // terminal order.
        if (mViewModel.familyFeastOrder.orderType == GXHFamilyFeastOrder.ORDER_TYPE_DEALER) {
            vRecTerminal.setVisibility(View.VISIBLE);
            vTerminal.setVisibility(View.GONE);
            edRecTerminal.setText(mViewModel.familyFeastOrder.recTerminalName);
        } else if (mViewModel.familyFeastOrder.orderType == GXHFamilyFeastOrder.ORDER_TYPE_TERMINAL) {
            vTerminal.setVisibility(View.VISIBLE);
            vRecTerminal.setVisibility(View.GONE);
            edTerminal.setText(mViewModel.familyFeastOrder.terminalName);
        }
        edCreatePersonName.setText(mViewModel.familyFeastOrder.creatorName);
        edCreatePersonPhone.setText(mViewModel.familyFeastOrder.creatorPhone);

        edProductName.setText(mViewModel.familyFeastOrder.productName);
        // Quantity is shown with a unit suffix, so a buyNum of 12 is displayed as "12箱".
        edBuyNum.setText(mViewModel.familyFeastOrder.buyNum + "箱");
        edFreeChargeRule.setText(StringUtils.getValue(mViewModel.familyFeastOrder.freeOrderMsg));
        // The amounts are turned into strings by concatenation before being passed to
        // StringUtils.getValue.
        edFreeChargeExpect.setText(StringUtils.getValue("" + mViewModel.familyFeastOrder.expectFreeAmount));
        edFreeChargeActual.setText(StringUtils.getValue("" + mViewModel.familyFeastOrder.actualFreeAmount));
        // Gives the desks section the fragment and the order, with null as the third argument,
        // then redraws it.
        desksViewHolder.setData(this, mViewModel.familyFeastOrder, null);
        desksViewHolder.refresh();

        edPartyPersonName.setText(mViewModel.familyFeastOrder.mainPersonName);
        edPartyPersonPhone.setText(mViewModel.familyFeastOrder.mainPersonPhone);
        edOperatorName.setText(mViewModel.familyFeastOrder.operatorName);
        edOperatorPhone.setText(mViewModel.familyFeastOrder.operatorPhone);
        edRelationship.setText(mViewModel.familyFeastOrder.relationship);

        // remarkEt comes from addInput, which initView called before any data could arrive.
        remarkEt.setText(mViewModel.familyFeastOrder.remark);
    }

    /**
     * Only the dealer constant maps to the dealer label; every other value, including unknown
     * ones, returns the terminal label.
     */
    private String getOrderType(int orderType) {
        if (orderType == GXHFamilyFeastOrder.ORDER_TYPE_DEALER) {
            return "经销商订单";
        } else {
            return "终端订单";
        }
    }

    /**
     * Builds the remark row and casts its widget to MaterialEditText; when canEdit is false the
     * field is made unfocusable, and the only caller passes false.
     */
    private void addInput(boolean canEdit) {
        remarkInput = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_innote), mLayout);
        remarkEt = (MaterialEditText) remarkInput.findViewById(R.id.sfa_widget);
        ((TextView) remarkInput.findViewById(R.id.sfa_title)).setText(getString(R.string.text_innote));
        remarkEt.setText("");
        if (!canEdit) {
            remarkEt.setFocusable(false);
        }
    }

    /**
     * Sends applyNo and orderType (as a string); a null or empty list shows a toast, while any
     * non-empty list opens the rights dialog.
     */
    private void getRight() {
        mViewModel.requestRight(mViewModel.familyFeastOrder.applyNo,"" + mViewModel.familyFeastOrder.orderType, rightList -> {
            if (rightList == null || rightList.size() <= 0) {
                ToastUtils.showShort(getActivity(), "无活动权益");
            } else {
                showRightDialog(rightList);
            }
        });
    }

    private void toOpenBottleRecord() {
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.familyFeastOrder.orderNo)
                .startParentActivity(getActivity(), GXHFamilyFeastOrderOpenBottleRecordFragment.class);
    }

    /**
     * The dialog takes 85% of the screen width and 60% of its height and ignores outside taps, so
     * only the close button dismisses it; the list adapter is built inside the bind listener from
     * the passed list.
     */
    private void showRightDialog(List<GXHFamilyFeastRight> rightList) {
        new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_family_feast_right_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener((BindViewHolder viewHolder) -> {
                    RecyclerView recyclerView = viewHolder.getView(R.id.rcv_right);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    GXHRightAdapter adapter = new GXHRightAdapter();
                    recyclerView.setAdapter(adapter);
                    adapter.setNewData(rightList);
                }).setOnViewClickListener((viewHolder, view, tDialog) -> {
            switch (view.getId()) {
                case R.id.tv_close:
                    tDialog.dismiss();
                    break;
            }
        }).create().show();
    }

    /**
     * The callback is empty, so the result reaches showAllocatRoleSheet only through the view
     * model's allocatRoleList field.
     */
    private void getAllocatRole() {
        mViewModel.requestAllocatRoleList("" + mViewModel.familyFeastOrder.orderType, allocatRoleList -> {

        });
    }

    /**
     * Guards against a role list that is not loaded yet or is empty; for example, tapping the
     * allocate item before the role request answers only shows a toast.
     */
    private void showAllocatRoleSheet() {
        if (mViewModel.allocatRoleList == null || mViewModel.allocatRoleList.size() <= 0) {
            ToastUtils.showShort(getActivity(), "未获取到可分配角色");
            return;
        }
        BottomStyleDialog bottomStyleDialog = new BottomStyleDialog(getActivity(), getActivity());
        // Inflated with the decor view as parent for layout parameters but not attached (false),
        // then set as the dialog's content.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        bottomStyleDialog.setContentView(view);
        XRecyclerView xRecyclerView = view.findViewById(R.id.list);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        GXHRoleAdapter allocatRoleAdapter = new GXHRoleAdapter(mViewModel.allocatRoleList);
        xRecyclerView.setAdapter(allocatRoleAdapter);
        // The tapped position indexes the same allocatRoleList the adapter was built from, so the
        // role code matches the row shown.
        allocatRoleAdapter.setOnItemClickListener((adapter, v, position) -> {
            bottomStyleDialog.dismiss();
            // Dealer orders pass the recommended terminal code and all others pass the terminal
            // code, the same split fetchData uses for row visibility.
            String terminalCode = mViewModel.familyFeastOrder.orderType == GXHFamilyFeastOrder.ORDER_TYPE_DEALER ? mViewModel.familyFeastOrder.recTerminalCode : mViewModel.familyFeastOrder.terminalCode;
            // Passes a fixed "1", the role code, the order number, the dealer code and the chosen
            // terminal code under KEY to KEY4.
            IntentBuilder.Builder()
                    .putExtra("KEY", "1")
                    .putExtra("KEY1", "" + mViewModel.allocatRoleList.get(position).code)
                    .putExtra("KEY2", mViewModel.familyFeastOrder.orderNo)
                    .putExtra("KEY3", mViewModel.familyFeastOrder.dealerCode)
                    .putExtra("KEY4", terminalCode)
                    .startParentActivity(getActivity(),GXHFFAllocatRolePersonSelectFragment.class);
        });
        bottomStyleDialog.show();
    }

    /**
     * Clears the progress shown by getData so it does not stay up after a failed request; tag and
     * text go to the base handler.
     */
    @Override
    public void error(int tag, String text) {
        super.error(tag, text);
        setProgressVisible(false);
    }

    /**
     * Delegates to the base class only; no extra cleanup happens here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delegates to the base class only; this screen handles no result of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
