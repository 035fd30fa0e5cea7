/*
 * Collects and submits one family feast order of the terminal kind, built from an activity already
 * held by the view model. onAttach creates the view model and registers on EventBus. onViewCreated
 * starts location lookup, builds every form row into mLayout, wires the listeners, and then copies
 * the activity's fields into the order. The date, time period, feast type, area, terminal and gift
 * pickers write both into their EditText and into mViewModel.familyFeastOrder, which is the one
 * object every step shares; results from child screens come back through onActivityResult, keyed
 * by request code. On submit, valiBeforeSubmit checks the fields in screen order and finishes
 * filling the order, and createOrder sends it, posts a refresh event, closes this screen and opens
 * the order list.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.activity.adapter.SimpleStringInfoAdapter;
import com.zenvarix.ui.activity.familyfeast.TerminalSelectFragment;
import com.zenvarix.ui.activity.familyfeast.adapter.RightAdapter;
import com.zenvarix.ui.activity.familyfeast.adapter.StringAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastRight;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastTerminal;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastActivity;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderDesk;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastTerminal;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFRefreshEvent;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastCreateOrderViewModel;
import com.zenvarix.ui.map.AddTerminalMap;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.MyMathUtil;
import com.zenvarix.ui.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配送订单/终端订单
 */
public class SGFamilyFeastCreateOrderFragment extends BaseFragment {
    /**
     * Request code for the map screen opened by goToMap; onActivityResult matches it and puts the
     * returned address into edFeastAddress.
     */
    private static final int TYPE_TO_MAP = 50;
    /**
     * Container that initView and addInput append rows to, so the on-screen order of the form is
     * the order of those calls.
     */
    private LinearLayout mLayout;
    /**
     * Bottom menu that holds the submit button; showOrderTypeSheet makes it visible and
     * showVipTermimalInfo hides it.
     */
    private LinearLayout mBottomLayout;
    private TextView createTv;
    private EditText edDealerName;
    private EditText edOrderType;
    private EditText edTerminal;
    private EditText edCreatePersonName;
    private EditText edCreatePersonPhone;
    private EditText edProductName;
    private EditText edProductPrice;
    private EditText edBuyNum;
    private EditText edItemBalance;
    private EditText edDeskNum;
    private EditText edFeastDate;
    private EditText edTimePeriod;
    private EditText edFeastType;
    private EditText edHotel;
    private EditText edFeastPCA;
    private EditText edFeastAddress;
    private EditText edFeastAddressPhone;
    private EditText edGiftProductName;
    private EditText edGiftProductNum;
    private EditText edPartyPersonName;
    private EditText edPartyPersonPhone;
    private EditText edOperatorName;
    private EditText edOperatorPhone;
    private EditText edRelationship;
    /**
     * Remark field created by addInput at the end of initView; valiBeforeSubmit reads it, so it is
     * null until initView has run.
     */
    private EditText remarkEt;
    /**
     * Remark row returned by addInputViewMore; its title and edit field are looked up by id inside
     * it.
     */
    private InputView remarkInput;

    /**
     * Created lazily by getCurrentLocation, stopped after the first location fix, and stopped
     * again in onDestroy if it exists.
     */
    private LocationHelper locationHelper;
    /**
     * Only while this row is shown does valiBeforeSubmit require a terminal, and
     * showOrderTypeSheet toggles its visibility by order type.
     */
    private View vTerminal;//终端视图，配送订单不可见
    /**
     * Holds the activity, the order being built, the province list, the option lists, and the
     * sDate/eDate bounds used by the date picker.
     */
    private SGFamilyFeastCreateOrderViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built here, before any view exists, so that the listeners set later in
        // initView and setListener can already reach it.
        mViewModel = new SGFamilyFeastCreateOrderViewModel(this);
        initViewModel(mViewModel);
        // Registration is paired with the unregister call in onDestroy; while registered, any
        // SGFFRefreshEvent closes this screen.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_family_feast_create_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Location starts before the rows exist; its callback writes through setAreaText, which
        // checks edFeastPCA for null first.
        getCurrentLocation();
        setTitle(getString(R.string.create_order));
        initView();
        setListener();
        // Runs last because fetchData writes into EditTexts that initView creates.
        getData();
    }


    /**
     * Rows set to setFocusableInTouchMode(false) act as tap targets that open pickers or show
     * fixed values; only rows left focusable accept typing.
     */
    private void initView() {
        //Note: 电话号码长度限制
        InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(11)};
        // Bottom bar and submit button come from the inflated layout; all other rows are added in
        // code below.
        mBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        createTv = (TextView) findViewById(R.id.tv_create_order);
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        edDealerName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "经销商名称", "（必填）", mLayout,true, false).findViewById(R.id.widget);//经销商名称
        // Shows the dealer name that fetchData copies from the activity; the user cannot type into
        // it.
        edDealerName.setFocusableInTouchMode(false);

        edOrderType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "订单类型", "（必填）", mLayout, true, false).findViewById(R.id.widget);//订单类型
        edOrderType.setFocusableInTouchMode(false);

        // The whole row is kept, not only its EditText, so its visibility can be changed and
        // checked with isShown.
        vTerminal = HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "终端", "请选择终端（必填）", mLayout, true, true);
        edTerminal = (EditText) vTerminal.findViewById(R.id.widget);
        // A tap on this field opens terminal selection, wired in setListener.
        edTerminal.setFocusableInTouchMode(false);

        edCreatePersonName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "创建人", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edCreatePersonName.setFocusableInTouchMode(false);

        edCreatePersonPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "创建人电话", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        // The creator phone is prefilled from the user profile but stays editable; it is digits
        // only and capped at 11 characters.
        edCreatePersonPhone.setFocusableInTouchMode(true);
        edCreatePersonPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edCreatePersonPhone.setFilters(filter);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edProductName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "活动产品", "", mLayout, true, false).findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);

        edProductPrice = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "活动售价", "", mLayout, true, false).findViewById(R.id.widget);
        edProductPrice.setFocusableInTouchMode(false);

        // Typing here drives the watcher in setListener, which keeps buyNum and totalAmount in the
        // order current.
        edBuyNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "购买数量（箱）", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edBuyNum.setFocusableInTouchMode(true);
        edBuyNum.setInputType(InputType.TYPE_CLASS_NUMBER);

        edItemBalance = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "申请单余额（元）", "申请单余额（元", mLayout, true, false).findViewById(R.id.widget);
        edItemBalance.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // Digits only; valiBeforeSubmit rejects empty, unparsable, or fewer than 5 tables.
        edDeskNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "宴会桌数", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edDeskNum.setFocusableInTouchMode(true);
        edDeskNum.setInputType(InputType.TYPE_CLASS_NUMBER);

        edFeastDate = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "宴会日期", "（请选择）", mLayout, true, true).findViewById(R.id.widget);
        edFeastDate.setFocusableInTouchMode(false);
        edFeastDate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Hides the soft keyboard first so it does not cover the wheel picker.
                hintInput();
                showTimePickerView(edFeastDate, TimePickerView.Type.YEAR_MONTH_DAY);
            }
        });//选择宴会日期

        edTimePeriod = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "时间段", "（请选择）", mLayout, true, true).findViewById(R.id.widget);//选择时间段
        edTimePeriod.setFocusableInTouchMode(false);
        edTimePeriod.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Options come from createOrderParas.feastTimeList; nothing opens until the
                // request in getData has filled it.
                showTimePeriodBottomSheet(edTimePeriod);
            }
        });

        edFeastType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "宴会性质", "（请选择）", mLayout, true, true).findViewById(R.id.widget);//宴会性质
        edFeastType.setFocusableInTouchMode(false);
        edFeastType.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Options come from createOrderParas.feastTypeList and open only once that list is
                // loaded.
                showFeastTypeBottomSheet();
            }
        });

        edHotel = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "宴会地点", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edHotel.setFocusableInTouchMode(true);

        edFeastPCA = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "宴会省市区", "请选择省市区(县)", mLayout, true, true).findViewById(R.id.widget);//宴会省市区
        edFeastPCA.setFocusableInTouchMode(false);
        edFeastPCA.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Uses the province list loaded by the province request in getData.
                createAddressPicker(mViewModel.provinces);
            }
        });

        // Free-text detail address; choosing a new area clears it, and a result from the map
        // screen fills it.
        edFeastAddress = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "宴会详细地址", "无需输入省市区(县)", mLayout, true, false).findViewById(R.id.widget);//宴会详细地址
        edFeastAddress.setFocusableInTouchMode(true);

        // Venue phone: digits only, capped at 11 characters by the shared filter.
        edFeastAddressPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "宴会地点电话", "", mLayout, true, false).findViewById(R.id.widget);//宴会地点电话
        edFeastAddressPhone.setFocusableInTouchMode(true);
        edFeastAddressPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edFeastAddressPhone.setFilters(filter);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // Not typed: a tap runs selectGiftProduct, which needs the box count and table count
        // first.
        edGiftProductName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "赠酒", "请选择赠酒", mLayout, true, true).findViewById(R.id.widget);
        edGiftProductName.setFocusableInTouchMode(false);

        // Must be filled together with a gift name or left empty with it; valiBeforeSubmit checks
        // both directions.
        edGiftProductNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "赠酒数量", "请输入数量，没有则填0", mLayout, true, false).findViewById(R.id.widget);
        edGiftProductNum.setInputType(InputType.TYPE_CLASS_NUMBER);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // Party and operator fields are free text; the two phone fields get the same digit-only
        // input and 11-character cap.
        edPartyPersonName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "当事人", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonName.setFocusableInTouchMode(true);

        edPartyPersonPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "当事人电话", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonPhone.setFocusableInTouchMode(true);
        edPartyPersonPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edPartyPersonPhone.setFilters(filter);

        edOperatorName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "经办人", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edOperatorName.setFocusableInTouchMode(true);

        edOperatorPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "经办人电话", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edOperatorPhone.setFocusableInTouchMode(true);
        edOperatorPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edOperatorPhone.setFilters(filter);

        edRelationship = (EditText) HorizontalViewHolder.addInputWithVerticalLine(
                getActivity(), "当事人与经办人关系", "当事人与经办人关系（必填）", mLayout, true, false).findViewById(R.id.widget);
        edRelationship.setFocusableInTouchMode(true);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // Appends the editable remark row; true leaves the remark field focusable.
        addInput(true);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);//底部间距

    }

    /**
     * Inflates an address row, sets its title and hint, optionally shows a map icon that opens the
     * map screen, appends it to mLayout and returns it.
     */
    private View addAddressItem(String title, String hint, boolean showAddressIcon) {
        View itemAddress = LayoutInflater.from(getActivity()).inflate(R.layout.item_address_layout, mLayout, false);
        TextView titleTv = itemAddress.findViewById(R.id.title);
        TextView widget = itemAddress.findViewById(R.id.widget);
        TextView icon = itemAddress.findViewById(R.id.icon);
        titleTv.setText(title);
        widget.setHint(hint);
        if (showAddressIcon) {
            icon.setVisibility(View.VISIBLE);
            // A click on the icon starts the map screen with TYPE_TO_MAP, so the chosen address
            // comes back through onActivityResult.
            bindUi(RxUtil.click(icon), click -> goToMap());
        } else {
            icon.setVisibility(View.GONE);
        }
        mLayout.addView(itemAddress);
        return itemAddress;
    }

    /**
     * Applies the same title, hint and icon setup as addAddressItem to a row that already exists,
     * without adding it to the layout.
     */
    private void setAddressItem(View view, String title, String hint, boolean showAddressIcon) {
        TextView titleTv = view.findViewById(R.id.title);
        TextView widget = view.findViewById(R.id.widget);
        TextView icon = view.findViewById(R.id.icon);
        titleTv.setText(title);
        widget.setHint(hint);
        if (showAddressIcon) {
            icon.setVisibility(View.VISIBLE);
            bindUi(RxUtil.click(icon), click -> goToMap());
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    private void goToMap() {
        // Passing TYPE_TO_MAP as the request code routes the returned KEY_ADDRESS extra into
        // edFeastAddress.
        IntentBuilder.Builder().startParentActivity(getActivity(), AddTerminalMap.class, TYPE_TO_MAP);
    }

    private void setListener() {
        // Terminal choice returns through onActivityResult under TERMINAL_SELECT_SUC.
        bindUi(RxUtil.click(edTerminal), click -> selectTerminal());
        bindUi(RxUtil.click(createTv), click -> {
            //订单提交
            createOrder();
        });
        // Keeps the order's buyNum and totalAmount in step with every edit, so the order holds the
        // amount before submission.
        edBuyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int  start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //note: 控制金额
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mViewModel.familyFeastOrder.totalAmount = 0d;
                    mViewModel.familyFeastOrder.buyNum = 0;
                } else {
                    // The field accepts digits only, so parseInt sees an unsigned integer here. An
                    // empty or blank field, or one past the int range, resets both count and amount
                    // to zero instead.
                    int buyNum;
                    try {
                        buyNum = Integer.parseInt(s.toString().trim());
                    } catch (NumberFormatException e) {
                        mViewModel.familyFeastOrder.totalAmount = 0d;
                        mViewModel.familyFeastOrder.buyNum = 0;
                        return;
                    }
                    mViewModel.familyFeastOrder.buyNum = buyNum;
                    // The amount uses the order's productPrice (set from the chosen activity), and goes
                    // through getFormatDouble2 before being parsed back. Example: 3 cases at 128.5
                    // gives 385.5.
                    mViewModel.familyFeastOrder.totalAmount = Double.parseDouble(MyMathUtil.getFormatDouble2(buyNum * mViewModel.familyFeastOrder.productPrice));
                }
            }
        });
        // Opens gift selection; the chosen name and code return through onActivityResult under
        // PRODUCT_SUC.
        bindUi(RxUtil.click(edGiftProductName), click -> {
            selectGiftProduct();
        });
    }

    /**
     * Both request callbacks are empty; the pickers later read mViewModel.createOrderParas and
     * mViewModel.provinces, and the time and type sheets return early while createOrderParas or
     * its list is null.
     */
    private void getData() {
        mViewModel.requestCreateOrderInfo(paras -> {

        });
        mViewModel.province(provinces -> {

        });
        // Runs at once without waiting for the requests, because it only needs
        // familyFeastActivity, which the view model already holds.
        fetchData();
    }

    /**
     * Copies the activity into the order first, then fills the read-only rows; familyFeastActivity
     * must already be set, and its productPrice and itemBalance must be non-null because
     * doubleValue is called on them.
     */
    private void fetchData() {

        saveInfo2Order(mViewModel.familyFeastActivity);

        edDealerName.setText(mViewModel.familyFeastActivity.dealerName);
        // Fixed label that matches the orderType "2" set by saveInfo2Order just before.
        edOrderType.setText("终端订单");
        edCreatePersonName.setText(UserModel.getInstance().getFullName());
        // Creator phone is read from the user profile under the key "mobile" and can still be
        // edited before submission.
        edCreatePersonPhone.setText(UserModel.getInstance().getValue("mobile"));
        edProductName.setText(mViewModel.familyFeastActivity.productName);
        // Price and balance go through getFormatDouble2 and gain a unit suffix, per case and in
        // yuan respectively.
        edProductPrice.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastActivity.productPrice.doubleValue()) + "元/箱");
        edItemBalance.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastActivity.itemBalance.doubleValue()) + "元");
    }

    private void saveInfo2Order(SGFamilyFeastActivity familyFeastActivity) {
        // positionCode comes from the logged-in user, not from the activity.
        mViewModel.familyFeastOrder.positionCode = UserModel.getInstance().getPositionCode();
        mViewModel.familyFeastOrder.applyNo = familyFeastActivity.applyNo;//申请单号；必填；参数familyFeastActivity.applyNo
        mViewModel.familyFeastOrder.activityName = familyFeastActivity.title;//申请单名称；必填；参数familyFeastActivity.title
        mViewModel.familyFeastOrder.dealerCode = familyFeastActivity.dealerId;//客户id；必填；参数familyFeastActivity.dealerId
        mViewModel.familyFeastOrder.dealerName = familyFeastActivity.dealerName;//客户名称；必填；参数familyFeastActivity.dealerName
        mViewModel.familyFeastOrder.orderType = "2";//订单类型，终端订单；必填；
        mViewModel.familyFeastOrder.orderSource = "SFA";//订单来源 默认传 SFA；
        mViewModel.familyFeastOrder.productCode = familyFeastActivity.productId;//产品id；必填；参数familyFeastActivity.productId
        mViewModel.familyFeastOrder.productName = familyFeastActivity.productName;//产品名称；必填；参数familyFeastActivity.productName
        mViewModel.familyFeastOrder.productPrice = familyFeastActivity.productPrice;//产品单价；必填；参数familyFeastActivity.productPrice
    }

    /**
     * Checks run in screen order and the first failure shows a toast and returns false, so the
     * user sees one problem at a time. The order is filled as the checks pass, so a false return
     * can leave it partly updated; a later call rebuilds feastSessions from scratch.
     */
    private boolean valiBeforeSubmit() {
        if (TextUtils.isEmpty(edCreatePersonPhone.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请输入创建人电话");
            return false;
        }
        if (TextUtils.isEmpty(edOrderType.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请选择订单类型");
            return false;
        }
        // isShown is false when the row or any ancestor is hidden, so a hidden terminal row skips
        // this check.
        if (vTerminal.isShown() && TextUtils.isEmpty(edTerminal.getText().toString())) {  //接收终端
            ToastUtils.showShort(getActivity(), "请选择终端");
            return false;
        }
        if (TextUtils.isEmpty(edBuyNum.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写购买数量");
            return false;
        }
        // Created on first use and cleared on every call, so repeated submit taps never stack
        // sessions; the order carries exactly one session.
        if (mViewModel.familyFeastOrder.feastSessions == null) {
            mViewModel.familyFeastOrder.feastSessions = new ArrayList<>();
        }
        mViewModel.familyFeastOrder.feastSessions.clear();
        // Collects the feast fields below; it is added to feastSessions only after all of its own
        // checks pass.
        SGFamilyFeastOrderDesk owd = new SGFamilyFeastOrderDesk();
        //宴会桌数td
        if (TextUtils.isEmpty(edDeskNum.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请填写家宴桌数");
            return false;
        }
        // The field is digits only, so parsing fails only past the int range, for example eleven
        // nines; that case gets the same toast as an empty field.
        try {
            owd.tableNum = Integer.parseInt(edDeskNum.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtils.showShort(getActivity(), "请填写家宴桌数");
            return false;
        }
        // Example: 4 tables is rejected, while 5 and above pass.
        if (owd.tableNum < 5) {
            ToastUtils.showShort(getActivity(), "家宴桌数不能低于5桌");
            return false;
        }
        //宴会日期td
        if (TextUtils.isEmpty(edFeastDate.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请选择宴会日期");
            return false;
        }

        // The yyyy-MM-dd text is parsed to epoch milliseconds and stored as that number written in
        // decimal, not as the date text.
        owd.feastDate = String.valueOf(TimeUtil.parse(edFeastDate.getText().toString().trim(), "yyyy-MM-dd"));
        //时间段td
        if (TextUtils.isEmpty(edTimePeriod.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请选择时间段");
            return false;
        }
        owd.feastTime = edTimePeriod.getText().toString().trim();
        //宴会性质td
        if (TextUtils.isEmpty(edFeastType.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请选择宴会性质");
            return false;
        }
        owd.feastType = edFeastType.getText().toString().trim();
        //宴会地点td
        if (TextUtils.isEmpty(edHotel.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请填写宴会地点");
            return false;
        }
        owd.feastHotel = edHotel.getText().toString().trim();
//宴会地址td
        if (TextUtils.isEmpty(edFeastPCA.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请选择省市区(县)");
            return false;
        }
        if (TextUtils.isEmpty(edFeastAddress.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请填写宴会详细地址");
            return false;
        }

        // Area and detail address are joined with no separator, area first; the area text alone
        // was already a join of province, city and district.
        owd.feastHotelAddress = edFeastPCA.getText().toString().trim() + edFeastAddress.getText().toString().trim();
//宴会电话td
        if (TextUtils.isEmpty(edFeastAddressPhone.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请填写宴会地点电话");
            return false;
        }
        owd.feastHotelPhone = edFeastAddressPhone.getText().toString().trim();
        // After this point a failed check leaves the session in the list; the next call clears it
        // again.
        mViewModel.familyFeastOrder.feastSessions.add(owd);
        //赠品
        // 有赠品时，赠酒与数量都需要填写

        if (!TextUtils.isEmpty(edGiftProductName.getText().toString().trim())) {
            if (TextUtils.isEmpty(edGiftProductNum.getText().toString().trim())) {
                ToastUtils.showShort(getActivity(), "请填写赠酒数量");
                return false;
            }
        }
        // The mirror of the check above: a number with no chosen gift is rejected as well.
        if (!TextUtils.isEmpty(edGiftProductNum.getText().toString().trim())) {
            if (TextUtils.isEmpty(edGiftProductName.getText().toString().trim())) {
                ToastUtils.showShort(getActivity(), "请选择赠酒");
                return false;
            }
        }

        //当事人
        if (TextUtils.isEmpty(edPartyPersonName.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写当事人");
            return false;
        }
        if (TextUtils.isEmpty(edPartyPersonPhone.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写当事人电话");
            return false;
        }

        //经办人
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
        //创建人
        mViewModel.familyFeastOrder.creatorName = edCreatePersonName.getText().toString().trim();//个人姓名
        mViewModel.familyFeastOrder.creatorPhone = edCreatePersonPhone.getText().toString().trim();//个人电话号码

        // An empty gift number leaves giftProductNum1 unchanged; a non-empty one must parse as an
        // int or submission stops.
        if (!TextUtils.isEmpty(edGiftProductNum.getText().toString().trim())) {
            try {
                mViewModel.familyFeastOrder.giftProductNum1 = Integer.parseInt(edGiftProductNum.getText().toString().trim());//数量
            } catch (NumberFormatException e) {
                ToastUtils.showShort(getActivity(), "请填写赠酒数量");
                return false;
            }
        }
        mViewModel.familyFeastOrder.mainPersonName = edPartyPersonName.getText().toString().trim();//当事人
        mViewModel.familyFeastOrder.mainPersonPhone = edPartyPersonPhone.getText().toString().trim();//当事人电话号码
        mViewModel.familyFeastOrder.handlePerson = edOperatorName.getText().toString().trim();//经办人
        mViewModel.familyFeastOrder.handlePersonTel = edOperatorPhone.getText().toString().trim();//经办人电话号码
        mViewModel.familyFeastOrder.pmRelation = edRelationship.getText().toString().trim();//当事人与经办人关系
        // Remark is optional and stored trimmed, possibly empty.
        mViewModel.familyFeastOrder.remark = remarkEt.getText().toString().trim();//备注
        return true;
    }

    /**
     * Adds the multi-line remark row to mLayout and keeps its edit field in remarkEt; with isEdit
     * false the field cannot take focus.
     */
    private void addInput(boolean isEdit) {
        remarkInput = HorizontalViewHolder.addInputViewMore(getActivity(),
                getString(R.string.text_innote), mLayout);
        remarkEt = remarkInput.findViewById(R.id.sfa_widget);
        TextView remarkTv = remarkInput.findViewById(R.id.sfa_title);
        remarkTv.setText(getString(R.string.text_innote));
        // Starts empty, so the stored remark is empty unless the user types one.
        remarkEt.setText("");
        if (!isEdit){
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

    /**
     * Shows the entries of order_type_array in a bottom sheet; each entry is split on a comma into
     * a code and a label, for example "2,Label" gives orderType "2" and shows "Label". Code "2"
     * shows the terminal row and clears the receiving terminal; any other code hides it, clears
     * the chosen terminal and asks for VIP terminal info.
     */
    private void showOrderTypeSheet() {
        // Makes the bottom menu visible again, since showVipTermimalInfo hides it.
        mBottomLayout.setVisibility(View.VISIBLE);
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xRecyclerView = dialog.getxRecyclerView();
        final com.zenvarix.ui.client.adapter.ChannelTypeAdapter adapter = new com.zenvarix.ui.client.adapter.ChannelTypeAdapter(Arrays.asList(getResources().getStringArray(R.array.order_type_array)));
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Every array entry needs at least one comma, or reading index 1 below fails.
            mViewModel.familyFeastOrder.orderType = adapter.getItem(position).split(",")[0];
            edOrderType.setText(adapter.getItem(position).split(",")[1]);
            if (TextUtils.equals(adapter.getItem(position).split(",")[0], "2")) {
                vTerminal.setVisibility(View.VISIBLE);
                mViewModel.familyFeastOrder.recTerminalCode = "";
                mViewModel.familyFeastOrder.recTerminalName = "";
            } else {
                vTerminal.setVisibility(View.GONE);
                mViewModel.familyFeastOrder.terminalName = "";
                mViewModel.familyFeastOrder.terminalCode = "";
                edTerminal.setText("");
                getVipInfo();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    private void selectTerminal() {
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.familyFeastActivity.applyNo)
                .startParentActivity(getActivity(), SGFFTerminalSelectFragment.class, SGFFTerminalSelectFragment.TERMINAL_SELECT_SUC);
    }

    /**
     * Starts the receiving-terminal picker with applyNo, dealerId and productId; its result sets
     * only the order's rec fields and no visible field.
     */
    private void selectRecTerminal() {
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.familyFeastActivity.applyNo)
                .putExtra("KEY_KEY", mViewModel.familyFeastActivity.dealerId)
                .putExtra("KEY_TAG", mViewModel.familyFeastActivity.productId)
                .startParentActivity(getActivity(), TerminalSelectFragment.class, TerminalSelectFragment.REC_TERMINAL_SELECT_SUC);
    }

    /**
     * Requires both box count and table count as text and passes them on unchanged as KEY1 and
     * KEY2.
     */
    private void selectGiftProduct() {
        String buyNum = edBuyNum.getText().toString().trim();
        String desks = edDeskNum.getText().toString().trim();
        if (TextUtils.isEmpty(buyNum) || TextUtils.isEmpty(desks)) {
            ToastUtils.showShort(getActivity(), "请填写购买箱数及桌数！");
            return;
        }
        // The previous gift is cleared before launching, so backing out of the picker leaves no
        // gift selected.
        mViewModel.familyFeastOrder.giftProductName1 = "";
        mViewModel.familyFeastOrder.giftProductCode1 = "";
        edGiftProductName.setText("");
        edGiftProductNum.setText("");
        IntentBuilder.Builder()
                .putExtra("KEY1", buyNum)
                .putExtra("KEY2", desks)
                .startParentActivity(getActivity(), SGGiftProductSelectFragment.class, SGGiftProductSelectFragment.PRODUCT_SUC);
    }

    /**
     * Requests the activity rights for the current apply number and order type, then shows them in
     * a dialog or a toast when there are none.
     */
    private void getRight() {
        // orderType is "2" after saveInfo2Order, so this branch is taken unless something cleared
        // it.
        if (!TextUtils.isEmpty(mViewModel.familyFeastOrder.orderType)) {
            mViewModel.requestRight(mViewModel.familyFeastOrder.applyNo, mViewModel.familyFeastOrder.orderType, rights -> {
                if (rights != null && rights.size() > 0) {
                    showRightDialog(rights);
                } else {
                    ToastUtils.showShort(getActivity(), "无活动权益");
                }
            });
        } else {
            ToastUtils.showShort(getActivity(), "请先选择订单类型");
        }
    }


    /**
     * Centered dialog at 85% of screen width and 60% of height that an outside tap does not close;
     * the rights are listed in a RecyclerView and only the close button dismisses it.
     */
    private void showRightDialog(List<FamilyFeastRight> rights) {
        new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_family_feast_right_layout)
                .setGravity(Gravity.CENTER)//设置显示位置
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(viewHolder -> {
                    RecyclerView rcv = viewHolder.getView(R.id.rcv_right);
                    rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
                    RightAdapter rightAdapter = new RightAdapter();
                    rcv.setAdapter(rightAdapter);
                    rightAdapter.setNewData(rights);

                })
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_close:
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    private void getVipInfo() {
        // dealerCode and productCode were copied from the activity by saveInfo2Order.
        mViewModel.requestVipTerminal(mViewModel.familyFeastOrder.dealerCode, mViewModel.familyFeastOrder.productCode, vipInfo -> {
            showVipTermimalInfo(vipInfo);
        });
    }

    private void showVipTermimalInfo(String vipInfo) {
        // The bottom menu stays hidden after the dialog closes until the order-type sheet shows it
        // again.
        mBottomLayout.setVisibility(View.GONE);
        // vipInfo + "" turns a null vipInfo into the text "null".
        DialogUtil.createDialogView(getActivity(), vipInfo + "", (dialog, which) -> {
            dialog.dismiss();

        }, R.string.text_confirm, false);
    }

    //宴会日期选择
    private void showTimePickerView(EditText editText, final TimePickerView.Type timesType) {
        // The earliest selectable day is the later of the activity start and today, and the
        // callback rejects any pick outside the range sDate to eDate.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Formatting now as yyyy-MM-dd and parsing it back gives today at midnight, so today stays
        // selectable; when the activity starts in the future, mViewModel.sDate keeps its existing
        // value.
        if (System.currentTimeMillis() >= TimeUtil.parse(mViewModel.familyFeastActivity.sDate, "yyyy-MM-dd")) {
            // 申请单的开始时间早于当前时间，以今天为起始
            mViewModel.sDate = TimeUtil.parse(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"), "yyyy-MM-dd");
            TimeUtil.format(mViewModel.sDate, "yyyy-MM-dd HH:mm:ss");
        }
        // Both the range start and the initial selection use sDate.
        startDate.setTimeInMillis(mViewModel.sDate);
        selectedDate.setTimeInMillis(mViewModel.sDate);
        // Calendar 的月份从0开始
        endDate.set(2090, 1, 1);

        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(getContext(), (date, v) -> {//选中事件回调
            // Both bounds are inclusive: a pick equal to sDate or eDate is accepted.
            long inputDate = date.getTime();
            if (inputDate < mViewModel.sDate || inputDate > mViewModel.eDate) {
                ToastUtils.showShort(getActivity(), "选择的时间不在申请单时间范围内！");
                return;
            }

            // Only these three types write text; any other type leaves the field unchanged.
            if (timesType == TimePickerView.Type.YEAR_MONTH_DAY) {
                editText.setText(TimeUtil.format(inputDate, "yyyy-MM-dd"));
            } else if (timesType == TimePickerView.Type.HOURS_MINS) {
                editText.setText(TimeUtil.format(inputDate, "HH:mm"));
            } else if (timesType == TimePickerView.Type.YEAR_MONTH) {
                editText.setText(TimeUtil.format(inputDate, "yyyy-MM"));
            }
        })
                .setTitleText(getString(R.string.text_choose_date))
                .setType(timesType)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.parseColor("#504FE9"))
                .setCancelColor(Color.parseColor("#868686"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                // 起始终止年月日设定
                .setRangDate(startDate, endDate)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("宴会日期")//标题文字
                .setContentSize(16)//滚轮文字大小
                .setLineSpacingMultiplier((float) 2.0)   // 行距
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)//设置未选中项文字颜色
                .setTextColorCenter(0xFF009FE8)//设置选中项文字颜色
                .setDividerType(WheelView.DividerType.WRAP)

                .build();
        //note: 自动选中今天
        pvTime.setDate(Calendar.getInstance());
        // The picker closes through its own buttons; the field is written only from the selection
        // callback.
        pvTime.show();
    }

    private void showTimePeriodBottomSheet(EditText editText) {
        // Returns without any message while the option lists are not loaded yet.
        if (mViewModel.createOrderParas == null || mViewModel.createOrderParas.feastTimeList == null) {
            return;
        }
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xRecyclerView = dialog.getxRecyclerView();
        SimpleStringInfoAdapter adapter = new SimpleStringInfoAdapter(mViewModel.createOrderParas.feastTimeList);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            editText.setText(adapter.getItem(position));
            dialog.dismiss();
        });
        dialog.show();
    }

    private void showFeastTypeBottomSheet() {
        if (mViewModel.createOrderParas == null || mViewModel.createOrderParas.feastTypeList == null) {
            return;
        }
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xRecyclerView = dialog.getxRecyclerView();
        StringAdapter adapter = new StringAdapter(mViewModel.createOrderParas.feastTypeList);
        xRecyclerView.setAdapter(adapter);
        // An empty entry is not written to the field, but the sheet still closes.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (!TextUtils.isEmpty(adapter.getItem(position))) {
                edFeastType.setText(adapter.getItem(position));
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Preselects the province, city and district cached from the current location; a pick is
     * written through setAreaText.
     */
    private void createAddressPicker(List<Province> data) {
        AddressPicker picker = new AddressPicker(getActivity(), data);
        picker.setSelectedItem(LocationCache.getInstance().getLocationInfo().provinceName, LocationCache.getInstance().getLocationInfo().cityName, LocationCache.getInstance().getLocationInfo().districtName);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String district) {
                setAreaText(province, city, district);
            }

            @Override
            public void onPicked(int provinceIndex, int cityIndex, int districtIndex) {

            }
        });
        picker.show();
    }

    /**
     * When all three parts are empty only the area field is cleared; otherwise they are joined
     * without separators, for example "A", "B", "C" gives "ABC", and the detail address is cleared
     * because it belonged to the previous area.
     */
    private void setAreaText(String province, String city, String district) {
        // The location callback can call this, so the area field is checked before use.
        if (edFeastPCA != null) {
            if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
                edFeastPCA.setText("");
            } else {
                edFeastPCA.setText(province + city + district);
                edFeastAddress.setText("");
            }
        }
    }

    /**
     * Nothing is sent unless valiBeforeSubmit passes, and that call is also what fills the order's
     * session and person fields.
     */
    private void createOrder() {
        if (!valiBeforeSubmit()) {
            return;
        }
        mViewModel.createOrder(result -> {
            // On success the progress indicator is hidden here; failures hide it in error instead.
            ToastUtils.showShort(getActivity(), getString(R.string.text_submit_success));
            setProgressVisible(false);
            // Tells other listeners to refresh; this fragment is registered too, so onMoonEvent
            // also receives the event.
            EventBus.getDefault().post(new SGFFRefreshEvent());
            finish();
            // The order list opens after this screen is told to finish.
            IntentBuilder.Builder().startParentActivity(getActivity(), SGFamilyFeastOrdersFragment.class);
        });
    }

    /**
     * Hides the keyboard only when an input method is active and a focused view with a window
     * token exists; otherwise it does nothing.
     */
    private void hintInput() {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        if (manager.isActive()) {
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void error(int code, String msg) {
        // Any request error clears the progress indicator so the form can be used again.
        super.error(code, msg);
        setProgressVisible(false);
    }

    /**
     * Closes this screen on any SGFFRefreshEvent, whoever posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SGFFRefreshEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates if a fix never arrived before the screen closed.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        // Pairs with the register call in onAttach.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and each branch expects data to be non-null.
        if (resultCode == Activity.RESULT_OK && SGFFTerminalSelectFragment.TERMINAL_SELECT_SUC == requestCode) {
            // The chosen terminal fills both the order's code and name and the visible field.
            SGFamilyFeastTerminal terminal = data.getParcelableExtra("terminal");
            mViewModel.familyFeastOrder.terminalCode = terminal.terminalId;
            mViewModel.familyFeastOrder.terminalName = terminal.terminalName;
            edTerminal.setText(terminal.terminalName);
        } else if (resultCode == Activity.RESULT_OK && TerminalSelectFragment.REC_TERMINAL_SELECT_SUC == requestCode) {
            FamilyFeastTerminal terminalBean = data.getParcelableExtra("terminal");
            // The receiving terminal is stored in the order only; no field on this form shows it.
            mViewModel.familyFeastOrder.recTerminalCode = terminalBean.terminalCode;
            mViewModel.familyFeastOrder.recTerminalName = terminalBean.terminalName;
        } else if (resultCode == Activity.RESULT_OK && SGGiftProductSelectFragment.PRODUCT_SUC == requestCode) {
            String giftName = data.getStringExtra("product_name");
            String giftCode = data.getStringExtra("product_code");
            // Gift name and code are stored, and the count is left for the user to type.
            mViewModel.familyFeastOrder.giftProductName1 = giftName;
            mViewModel.familyFeastOrder.giftProductCode1 = giftCode;
            edGiftProductName.setText(giftName);
        } else if (resultCode == Activity.RESULT_OK && requestCode == TYPE_TO_MAP) {
            String address = data.getStringExtra("KEY_ADDRESS");
            edFeastAddress.setText(address);
        }
    }

    /**
     * Creates the helper once and starts it on each call; the first fix is cached, the helper
     * stops, and the area field is filled from the cache, which also clears the detail address.
     */
    private void getCurrentLocation() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), bdLocation -> {
                LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
                // Stopping here means only the first location fix is used.
                locationHelper.stop();
                setAreaText(LocationCache.getInstance().getLocationInfo().provinceName, LocationCache.getInstance().getLocationInfo().cityName,
                        LocationCache.getInstance().getLocationInfo().districtName);

            });
        }
        locationHelper.start();
    }
}
