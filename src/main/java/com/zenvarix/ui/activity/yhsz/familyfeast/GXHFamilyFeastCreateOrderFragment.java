/*
 * Builds and submits a family-feast order form: rows are added one below another into a single
 * scrolling layout, and each answer is copied into the view model's shared familyFeastOrder
 * object, which createOrder finally submits. Application info is copied into the order at once,
 * and default activity and product info follows from an asynchronous request. Choice fields open
 * bottom sheets or a terminal picker screen, and picker results come back through onActivityResult
 * under two request codes. The current location is also fetched once on view creation and cached
 * in LocationCache. A RefreshEvent on the EventBus, including the one posted after a successful
 * submit, closes the screen.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.MaterialEditText;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHRightAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastApplyInfo;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrder;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastRight;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastTerminal;
import com.zenvarix.ui.activity.yhsz.familyfeast.view.GXHDesksViewHolder;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastCreateOrderViewModel;
import com.zenvarix.ui.client.adapter.ChannelTypeAdapter;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.MyMathUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GXHFamilyFeastCreateOrderFragment extends BaseFragment {
    private LinearLayout mBottomLayout;
    private LinearLayout mLayout;

    private EditText edActivityName;
    private EditText edDealerName;
    private EditText edOrderType;
    private View vTerminal;
    private View vRecTerminal;
    private EditText edRecTerminal;
    private EditText edTerminal;
    private EditText edRight;
    private View vCustomization;
    private EditText edCustomization;
    private EditText edCreatePersonName;
    private EditText edCreatePersonPhone;
    private EditText edProductName;
    private EditText edBuyNum;
    private EditText edItemBalance;
    private GXHDesksViewHolder desksViewHolder;
    private EditText edPartyPersonName;
    private EditText edPartyPersonPhone;
    private EditText edOperatorName;
    private EditText edOperatorPhone;
    private EditText edRelationship;
    private TextView createTv;
    private LocationHelper locationHelper;
    private InputView remarkInput;
    private EditText remarkEt;
    private EditText edOtherRight;

    /**
     * Holds the apply info and the order being built; every handler in this class reads from or
     * writes into mViewModel.familyFeastOrder.
     */
    private GXHFamilyFeastCreateOrderViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created here, before any view exists, because onViewCreated and all
        // later handlers use it without a null check.
        mViewModel = new GXHFamilyFeastCreateOrderViewModel(this);
        initViewModel(mViewModel);
        // Registration is paired with the unregister call in onDestroy, not in onDetach, so events
        // keep arriving until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_create_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The call order matters: initView must create every row before setListener attaches
        // handlers to it, and before getData writes into desksViewHolder and the text fields.
        getCurrentLocation();
        setTitle(getString(R.string.create_order));

        initView();
        setListener();
        getData();
    }

    private void initView() {
        // One length-11 filter array is shared by the three phone fields below, capping each at 11
        // digits.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        mBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        createTv = (TextView) findViewById(R.id.tv_create_order);
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        // Rows appear on screen in the order they are added to mLayout, so reordering these calls
        // reorders the form; fields with focusable-in-touch-mode false are display-only or open a
        // picker when tapped.
        edActivityName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动名称", "", mLayout, true, false).findViewById(R.id.widget);
        edActivityName.setFocusableInTouchMode(false);
        edDealerName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经销商名称", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edDealerName.setFocusableInTouchMode(false);
        edOrderType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单类型", "请选择订单类型（必填）", mLayout, true, true).findViewById(R.id.widget);
        edOrderType.setFocusableInTouchMode(false);
        // The recommended-terminal and terminal rows both start hidden; choosing an order type in
        // showOrderTypeSheet makes exactly one of them visible.
        vRecTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "推荐终端", "请选择推荐终端", mLayout, true, true);
        edRecTerminal = (EditText) vRecTerminal.findViewById(R.id.widget);
        edRecTerminal.setFocusableInTouchMode(false);
        vRecTerminal.setVisibility(View.GONE);
        vTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "终端", "请选择终端（必填）", mLayout, true, true);
        edTerminal = (EditText) vTerminal.findViewById(R.id.widget);
        edTerminal.setFocusableInTouchMode(false);
        vTerminal.setVisibility(View.GONE);
        edRight = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "权益", "点击查看权益", mLayout, true, true).findViewById(R.id.widget);
        edRight.setFocusableInTouchMode(false);
        vCustomization = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "是否个性化活动", "请选择（必填）", mLayout, true, true);
        edCustomization = (EditText) vCustomization.findViewById(R.id.widget);
        edCustomization.setFocusableInTouchMode(false);
        vCustomization.setVisibility(View.GONE);
        edCreatePersonName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edCreatePersonName.setFocusableInTouchMode(false);
        edCreatePersonPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人电话", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edCreatePersonPhone.setFocusableInTouchMode(true);
        edCreatePersonPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edCreatePersonPhone.setFilters(filters);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        edProductName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动产品", "", mLayout, true, false).findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);
        edBuyNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "购买数量（箱）", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edBuyNum.setFocusableInTouchMode(true);
        edBuyNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        edItemBalance = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "申请单余额（元）", "申请单余额（元", mLayout, true, false).findViewById(R.id.widget);
        edItemBalance.setFocusableInTouchMode(false);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout); //宴会信息
        // The desks view holder adds its own feast-info block at this point in the layout and is
        // later handed the order and the province list.
        desksViewHolder = GXHDesksViewHolder.createView(mLayout).setMarginsWithDP(0, 0, 0, 0).setEdit(true);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout); //当事人
        edPartyPersonName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonName.setFocusableInTouchMode(true);
        edPartyPersonPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人电话", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonPhone.setFocusableInTouchMode(true);
        edPartyPersonPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edPartyPersonPhone.setFilters(filters);
        edOperatorName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经办人", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edOperatorName.setFocusableInTouchMode(true);
        edOperatorPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经办人电话", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edOperatorPhone.setFocusableInTouchMode(true);
        edOperatorPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edOperatorPhone.setFilters(filters);
        edRelationship = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人与经办人关系", "当事人与经办人关系（必填）", mLayout, true, false).findViewById(R.id.widget);
        edRelationship.setFocusableInTouchMode(true);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // The remark input is added last, after the party and operator rows; its text is only read
        // at submit time in valiBeforeSubmit.
        addInput(true);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
    }


    private void setListener() {
        // Each click binding routes a tap on a read-only field to the sheet, picker or request
        // that fills it.
        bindUi(RxUtil.click(edOrderType), v -> showOrderTypeSheet());
        bindUi(RxUtil.click(edTerminal), v -> {
            selectTerminal();
        });
        bindUi(RxUtil.click(edRecTerminal), v -> {
            selectRecTerminal();
        });
        bindUi(RxUtil.click(edRight), v -> {
            getRight();
        });
        bindUi(RxUtil.click(edCustomization), v -> showCustomizationSheet());
        bindUi(RxUtil.click(createTv), v -> createOrder());

        // Purchase quantity is the only field copied into the order as the user types;
        // valiBeforeSubmit does not copy it again.
        edBuyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text stores 0, and so does text that cannot be parsed as an int, such as a
                // digit string longer than int allows ("99999999999" overflows and becomes 0);
                // "12" stores 12.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mViewModel.familyFeastOrder.buyNum = 0;
                } else {
                    try {
                        int orderNum = Integer.parseInt(s.toString().trim());
                        mViewModel.familyFeastOrder.buyNum = orderNum;
                    } catch (NumberFormatException e) {
                        mViewModel.familyFeastOrder.buyNum = 0;
                    }
                }
            }
        });
    }

    private void getData() {
        // Runs synchronously, so applyNo, the dealer fields and the activity name are in the order
        // before any request below answers.
        saveApplyInfo2Order(mViewModel.gxhFamilyFeastApplyInfo);
        //获取宴会默认信息
        mViewModel.requestCreateOrderInfo(familyFeastOrderInfo -> {
            fetchData(familyFeastOrderInfo);
            saveCreateInfo2Order(familyFeastOrderInfo);
        });

        //获取省份
        mViewModel.province(list -> desksViewHolder.setProvinces(list));
    }

    private void fetchData(GXHFamilyFeastCreateOrderInfo familyFeastOrderInfo) {
        edActivityName.setText(familyFeastOrderInfo.activityName);
        edDealerName.setText(familyFeastOrderInfo.dealerName);
        // The creator name comes from the logged-in user, not from the server response.
        edCreatePersonName.setText(UserModel.getInstance().getFullName());
        edProductName.setText(familyFeastOrderInfo.productName);
        // itemBalance is read with doubleValue(), so the response must carry a non-null value; it
        // is shown with two decimals via MyMathUtil and the 元 suffix appended.
        String itemBalance = MyMathUtil.getFormatDouble2(familyFeastOrderInfo.itemBalance.doubleValue()) + "元";
        edItemBalance.setText(itemBalance);
        // The desks view holder gets the shared order object itself, so anything it records lands
        // in the same order that is submitted.
        desksViewHolder.setData(this, mViewModel.familyFeastOrder, familyFeastOrderInfo);
    }

    private boolean valiBeforeSubmit() {
        // Checks run top to bottom and stop at the first failure with a toast; the order is filled
        // from the text fields only after every check passes.
        if (mViewModel.familyFeastOrder.feastSessions == null || mViewModel.familyFeastOrder.feastSessions.isEmpty()) {
            ToastUtils.showShort(getActivity(), "请填写宴会信息！");
            return false;
        }

        if (TextUtils.isEmpty(edCreatePersonPhone.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请输入创建人电话");
            return false;
        }
        if (TextUtils.isEmpty(edOrderType.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请选择订单类型");
            return false;
        }
        // isShown is true only when the row and its ancestors are visible, so the terminal is
        // required only after an order type that reveals the terminal row.
        if (vTerminal.isShown() && TextUtils.isEmpty(edTerminal.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请选择终端");
            return false;
        }
        if (TextUtils.isEmpty(edBuyNum.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写购买数量");
            return false;
        }
        if (TextUtils.isEmpty(edPartyPersonName.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写当事人");
            return false;
        }
        if (TextUtils.isEmpty(edPartyPersonPhone.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写当事人电话");
            return false;
        }
        if (TextUtils.isEmpty(edOperatorName.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写经办人");
            return false;
        }
        if (TextUtils.isEmpty(edOperatorPhone.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写经办人电话");
            return false;
        }
        if (TextUtils.isEmpty(edRelationship.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写当事人与经办人关系");
            return false;
        }

        // From here the trimmed field values are copied into the order; orderSource is fixed and
        // createTime is the submit moment in epoch milliseconds.
        mViewModel.familyFeastOrder.orderSource = "SFA";
        mViewModel.familyFeastOrder.creatorName = edCreatePersonName.getText().toString().trim();
        mViewModel.familyFeastOrder.creatorPhone = edCreatePersonPhone.getText().toString().trim();
        mViewModel.familyFeastOrder.mainPersonName = edPartyPersonName.getText().toString().trim();
        mViewModel.familyFeastOrder.mainPersonPhone = edPartyPersonPhone.getText().toString().trim();
        mViewModel.familyFeastOrder.operatorName = edOperatorName.getText().toString().trim();
        mViewModel.familyFeastOrder.operatorPhone = edOperatorPhone.getText().toString().trim();
        mViewModel.familyFeastOrder.relationship = edRelationship.getText().toString().trim();
        // remarkEt is assigned in addInput during initView, so it is non-null by the time a submit
        // can happen.
        mViewModel.familyFeastOrder.remark = remarkEt.getText().toString().trim();
        mViewModel.familyFeastOrder.createTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Maps apply info onto order fields; note that dealerId is stored as dealerCode and title as
     * activityName.
     */
    private void saveApplyInfo2Order(GXHFamilyFeastApplyInfo applyInfo) {
        mViewModel.familyFeastOrder.applyNo = applyInfo.applyNo;
        mViewModel.familyFeastOrder.activityName = applyInfo.title;
        mViewModel.familyFeastOrder.dealerCode = applyInfo.dealerId;
        mViewModel.familyFeastOrder.dealerName = applyInfo.dealerName;
    }

    /**
     * productCode is stored here, so getVipInfo sends the server value only once the create-info
     * request has answered.
     */
    private void saveCreateInfo2Order(GXHFamilyFeastCreateOrderInfo createInfo) {
        mViewModel.familyFeastOrder.activityCode = createInfo.activityCode;
        mViewModel.familyFeastOrder.productCode = createInfo.productCode;
        mViewModel.familyFeastOrder.productName = createInfo.productName;
    }

    /**
     * With editAble false the remark field cannot take focus; this class always passes true.
     */
    private void addInput(boolean editAble) {
        remarkInput = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_innote), mLayout);
        remarkEt = (MaterialEditText) remarkInput.findViewById(R.id.sfa_widget);
        TextView title = (TextView) remarkInput.findViewById(R.id.sfa_title);
        title.setText(getString(R.string.text_innote));

        // Starts the remark empty each time the form is built.
        remarkEt.setText("");

        if (!editAble) {
            remarkEt.setFocusable(false);
        }
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showOrderTypeSheet() {
        // The bottom menu is shown again here because showVipTermimalInfo hides it.
        mBottomLayout.setVisibility(View.VISIBLE);
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xRecyclerView = dialog.getxRecyclerView();
        // Each array entry is a comma-separated pair: the part before the comma is parsed as the
        // numeric order type and the part after it is the label shown in the field.
        ChannelTypeAdapter adapter = new ChannelTypeAdapter(Arrays.asList(getResources().getStringArray(R.array.order_type_array)));
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((parent, v, position) -> {
            // An entry without a comma or with a non-numeric first part would throw here, so the
            // array resource must keep the "code,label" shape.
            mViewModel.familyFeastOrder.orderType = Integer.parseInt(adapter.getItem(position).split(",")[0]);
            edOrderType.setText(adapter.getItem(position).split(",")[1]);
            // Code 2 shows the terminal row and clears any recommended terminal; any other code
            // shows the recommended-terminal row, clears the terminal and asks for VIP terminal
            // info. Clearing both the order fields and the text keeps only one kind of terminal in
            // the submitted order.
            if (Integer.parseInt(adapter.getItem(position).split(",")[0]) == 2) {
                vTerminal.setVisibility(View.VISIBLE);
                vRecTerminal.setVisibility(View.GONE);
                mViewModel.familyFeastOrder.recTerminalCode = "";
                mViewModel.familyFeastOrder.recTerminalName = "";
                edRecTerminal.setText("");
            } else {
                vTerminal.setVisibility(View.GONE);
                vRecTerminal.setVisibility(View.VISIBLE);
                mViewModel.familyFeastOrder.terminalName = "";
                mViewModel.familyFeastOrder.terminalCode = "";
                edTerminal.setText("");
                getVipInfo();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 选择终端
     */
    private void selectTerminal() {
        // Both pickers open the same select screen with the same extras; only the request code
        // differs, and onActivityResult uses it to decide which order fields receive the result
        // (413 here, 412 for the recommended terminal).
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.gxhFamilyFeastApplyInfo.applyNo)
                .putExtra("KEY_KEY", mViewModel.gxhFamilyFeastApplyInfo.dealerId)
                .putExtra("KEY_TAG", mViewModel.gxhFamilyFeastApplyInfo.productId)
                .startParentActivity(getActivity(), GXHTerminalSelectFragment.class, 413);
    }

    /**
     * 选择推荐终端
     */
    private void selectRecTerminal() {
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.gxhFamilyFeastApplyInfo.applyNo)
                .putExtra("KEY_KEY", mViewModel.gxhFamilyFeastApplyInfo.dealerId)
                .putExtra("KEY_TAG", mViewModel.gxhFamilyFeastApplyInfo.productId)
                .startParentActivity(getActivity(), GXHTerminalSelectFragment.class, 412);
    }

    /**
     * 获取权益
     */
    private void getRight() {
        // Rights can only be fetched after the order-type sheet has stored one of the two
        // order-type constants; otherwise a toast asks for the type first.
        if (mViewModel.familyFeastOrder.orderType != GXHFamilyFeastOrder.ORDER_TYPE_DEALER && mViewModel.familyFeastOrder.orderType != GXHFamilyFeastOrder.ORDER_TYPE_TERMINAL) {
            ToastUtils.showShort(getActivity(), "请先选择订单类型");
            return;
        }
        // The order type is sent as a string; a null or empty list shows a toast and no dialog
        // opens.
        mViewModel.requestRight(mViewModel.familyFeastOrder.applyNo, "" + mViewModel.familyFeastOrder.orderType, rightList -> {
            if (rightList == null || rightList.size() <= 0) {
                ToastUtils.showShort(getActivity(), "无活动权益");
                return;
            }
            showRightDialog(rightList);
        });
    }

    /**
     * 权益
     */
    private void showRightDialog(List<GXHFamilyFeastRight> rightList) {
        // The dialog covers 85% of the screen width and 60% of its height, and it cannot be
        // dismissed by tapping outside; only the close view registered below dismisses it.
        TDialog tDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_family_feast_right_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(viewHolder -> {
                    RecyclerView rcvRight = (RecyclerView) viewHolder.getView(R.id.rcv_right);
                    rcvRight.setLayoutManager(new LinearLayoutManager(getActivity()));
                    GXHRightAdapter rightAdapter = new GXHRightAdapter();
                    rcvRight.setAdapter(rightAdapter);
                    // The adapter is created and filled inside the bind callback, so the list is
                    // built each time the dialog's view is bound.
                    rightAdapter.setNewData(rightList);
                })
                .setOnViewClickListener((viewHolder, view, tDialog1) -> {
                    if (view.getId() == R.id.tv_close) {
                        tDialog1.dismiss();
                    }
                })
                .create();
        tDialog.show();
    }

    private void getVipInfo(){
        // Uses the dealer and product codes already stored in the order, then shows the returned
        // name in a confirm dialog.
        mViewModel.requestVipTerminal(mViewModel.familyFeastOrder.dealerCode, mViewModel.familyFeastOrder.productCode, vipInfo -> {
            showVipTermimalInfo(vipInfo);
        });
    }

    private void showVipTermimalInfo(String vipName){
        // Hides the bottom menu while the info dialog is up; showOrderTypeSheet makes it visible
        // again.
        mBottomLayout.setVisibility(View.GONE);
        // String concatenation turns a null name into the text "null" rather than throwing.
        DialogUtil.createDialogView(getActivity(), "" + vipName, (dialog, which) -> {
                    dialog.dismiss();
                }, R.string.text_confirm,
                false);
    }
    /**
     * 是否个性化活动
     */
    private void showCustomizationSheet() {
        final BottomSheetDialog dialog2 = new BottomSheetDialog(getActivity());
        // The decor view is passed only so the inflated root gets layout params; attachToRoot is
        // false, so the dialog's setContentView attaches it.
        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog2.setContentView(view2);
        XRecyclerView xRecyclerView2 = (XRecyclerView) view2.findViewById(R.id.list);
        xRecyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));
        ChannelTypeAdapter adapter2 = new ChannelTypeAdapter(Arrays.asList(getResources().getStringArray(R.array.is_customization_array)));
        xRecyclerView2.setAdapter(adapter2);
        adapter2.setOnItemClickListener((parent, v, position) -> {
            // Uses the same "code,label" entries as the order-type sheet but shows only the label;
            // the choice is not written into the order in this method.
            edCustomization.setText(adapter2.getItem(position).split(",")[1]);
            dialog2.dismiss();
        });
        dialog2.show();
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // valiBeforeSubmit both validates and copies the fields into the order, so it must run
        // before the view model submits.
        if (!valiBeforeSubmit()) {
            return;
        }
        mViewModel.createOrder(obj -> {
            ToastUtils.showShort(getActivity(), getString(R.string.text_submit_success));
            setProgressVisible(false);
            // This fragment is itself subscribed to RefreshEvent, so the post also reaches
            // onMoonEvent, which calls finish as well; other subscribers use the event to refresh.
            EventBus.getDefault().post(new RefreshEvent());
            finish();
        });
    }

    @Override
    public void error(int state, String error) {
        super.error(state, error);
        // Any request failure reported through the base error callback hides the progress
        // indicator.
        setProgressVisible(false);
    }

    /**
     * 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        // Any RefreshEvent, from this screen or elsewhere, closes the form without saving it.
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops location updates before the base teardown in case no fix arrived while the screen
        // was open.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are taken only with RESULT_OK, and the returned Intent is expected to carry a
        // "terminal" parcelable; each branch stores the code and name in the order and shows the
        // name.
        if (resultCode == Activity.RESULT_OK && 413 == requestCode) {
            //选择终端返回
            GXHFamilyFeastTerminal terminal = data.getParcelableExtra("terminal");
            mViewModel.familyFeastOrder.terminalCode = terminal.terminalCode;
            mViewModel.familyFeastOrder.terminalName = terminal.terminalName;
            edTerminal.setText(terminal.terminalName);
        }else if (resultCode == Activity.RESULT_OK && 412 == requestCode) {
            //选择推荐终端返回
            GXHFamilyFeastTerminal terminal = data.getParcelableExtra("terminal");
            mViewModel.familyFeastOrder.recTerminalCode = terminal.terminalCode;
            mViewModel.familyFeastOrder.recTerminalName = terminal.terminalName;
            edRecTerminal.setText(terminal.terminalName);
        }
    }

    private void getCurrentLocation(){
        // The helper is created once and reused; start is called on every invocation.
        if(null == locationHelper){
            locationHelper = new LocationHelper(getActivity(), location -> {
                // The first fix is cached for the rest of the app, and the helper is then stopped,
                // so only one location is taken per start.
                LocationCache.getInstance().setLocation(location.getLatitude(),location.getLongitude(),location.getAddrStr());
                locationHelper.stop();
            });
        }

        locationHelper.start();
    }
}
