/*
 * Builds and submits a family-feast order form. onAttach creates the view model and registers for
 * RefreshEvent. onViewCreated starts a one-shot location fix, builds the rows, wires click
 * handlers and text watchers, then requests the create info, the provinces and the customization
 * flag. Every picker, watcher, async callback and activity result writes into the one shared
 * mViewModel.familyFeastOrder, and the watchers keep the derived amounts in step with the typed
 * numbers. On submit, valiBeforeSubmit checks the form and copies the remaining text into that
 * order, the view model sends it, and on success a RefreshEvent is posted and the orders list
 * opened.
 */
package com.zenvarix.ui.activity.familyfeast;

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
import com.zenvarix.ui.activity.familyfeast.adapter.GiftProductAdapter;
import com.zenvarix.ui.activity.familyfeast.adapter.RightAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastActivity;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastRight;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastTerminal;
import com.zenvarix.ui.activity.familyfeast.view.DesksViewHolder;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastCreateOrderViewModel;
import com.zenvarix.ui.client.adapter.ChannelTypeAdapter;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.MyMathUtil;
import com.zenvarix.ui.util.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Rows are appended to mLayout in code, so the order of fields on screen is the order of the calls
 * in initView.
 */
public class FamilyFeastCreateOrderFragment extends BaseFragment {
    private EditText edActivityName;//活动名称
    private EditText edOrderNo;//订单编号
    private EditText edDealerName;//经销商名称
    private EditText edCreatePersonName;//创建人姓名
    private EditText edOtherRight;//搭赠产品
    private EditText edProductName;//活动产品
    private EditText edProductPrice;//活动售价
    private EditText edOrderType;//订单类型
    private EditText edTerminal;//终端
    private EditText edRecTerminal;//推荐终端
    private EditText edCustomization;//是否个性化
    private EditText edRight;//权益
    /**
     * Button whose click runs createOrder; it comes from the inflated layout and is not added to
     * mLayout.
     */
    private TextView createTv;
    private EditText edBuyNum;//购买数量
    private EditText edTotalPrice;//总价
    private EditText edGiftWine1;//赠酒产品1
    private EditText edGiftWine1Num;//赠酒数量1
    private EditText edGiftWine2;//赠酒产品2
    private EditText edGiftWine2Num;//赠酒数量2
    private EditText edItemBalance;//申请单余额
    private EditText edActualAmount;//实际金额
    private EditText edCompayScale;//厂方承担比例
    private EditText edCompanyAmount;//厂方承担金额
    private EditText edPartyPersonName;//当事人
    private EditText edPartyPersonPhone;//当事人电话
    private EditText edOperatorName;//经办人
    private EditText edOperatorPhone;//经办人电话
    private EditText edRelationship;//当事人与经办人关系
    private EditText edCreatePersonPhone;//创建人电话

    /**
     * Made visible when the order type sheet opens, and hidden again when the VIP terminal dialog
     * is shown.
     */
    private LinearLayout mBottomLayout;

    /**
     * Row containers are kept so whole rows can be shown or hidden. vTerminal and vRecTerminal are
     * swapped by the chosen order type, vCustomization follows the hasGXH answer, and vRight is
     * hidden when customization code "1" is picked. Validation reads their visibility to decide
     * which fields are required.
     */
    private View vTerminal, vRecTerminal, vCustomization, vRight;
    /**
     * Banquet table section; it receives the province list, the shared order object and the
     * activity dates, and validation requires the order's feastSessions to be non-empty.
     */
    private DesksViewHolder desksViewHolder;

    /**
     * Remark field created by addInput; valiBeforeSubmit reads it, so addInput must have run
     * before any submit.
     */
    private EditText remarkEt;
    private InputView remarkInput;
    /**
     * Created in onAttach, before any view exists. Holds the order under construction
     * (familyFeastOrder), the activity it belongs to, the create info and the unit price that the
     * quantity watcher multiplies by.
     */
    private FamilyFeastCreateOrderViewModel mViewModel;
    private LinearLayout mLayout;//布局容器
    /**
     * Created lazily by getCurrentLocation and stopped after the first fix or in onDestroy,
     * whichever comes first.
     */
    private LocationHelper locationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model takes this fragment and is handed to initViewModel here, so it is ready
        // before onViewCreated issues any request.
        mViewModel = new FamilyFeastCreateOrderViewModel(this);
        initViewModel(mViewModel);
        // This registration is paired with the unregister in onDestroy; events arrive in
        // onMoonEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_create_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView creates every field that setListener binds to, and the watchers
        // must be attached before getData fills the form, because fetchData sets the factory-share
        // field and that text change runs the share watcher.
        getCurrentLocation();
        setTitle(getString(R.string.create_order));
        initView();
        setListener();
        getData();
    }

    private void initView() {
        // One length filter array is shared by the three phone fields and caps each at 11
        // characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        mBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        createTv = (TextView) findViewById(R.id.tv_create_order);
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        // Each helper call appends one labelled row to mLayout and returns it; the EditText inside
        // has id R.id.widget. With focus in touch mode turned off, the keyboard stays away, so
        // such rows are either display-only or act as buttons handled in setListener.
        edActivityName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动名称", "", mLayout, true, false).findViewById(R.id.widget);
        edActivityName.setFocusableInTouchMode(false);
        edOrderNo = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单编号", "", mLayout, true, false).findViewById(R.id.widget);
        edOrderNo.setFocusableInTouchMode(false);
        edDealerName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经销商名称", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edDealerName.setFocusableInTouchMode(false);

        edOrderType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单类型", "请选择订单类型（必填）", mLayout, true, true).findViewById(R.id.widget);
        edOrderType.setFocusableInTouchMode(false);

        vRecTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "推荐终端", "请选择推荐终端", mLayout, true, true);
        edRecTerminal = (EditText) vRecTerminal.findViewById(R.id.widget);
        edRecTerminal.setFocusableInTouchMode(false);
        // Both terminal rows start hidden; picking an order type in showOrderTypeSheet reveals
        // exactly one of them.
        vRecTerminal.setVisibility(View.GONE);

        vTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "终端", "请选择终端（必填）", mLayout, true, true);
        edTerminal = (EditText) vTerminal.findViewById(R.id.widget);
        edTerminal.setFocusableInTouchMode(false);
        vTerminal.setVisibility(View.GONE);

        //是否个性化
        vCustomization = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "是否个性化活动", "请选择（必填）", mLayout, true, true);
        edCustomization = (EditText) vCustomization.findViewById(R.id.widget);
        edCustomization.setFocusableInTouchMode(false);

        vRight = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "权益", "点击查看权益", mLayout, true, true);
        edRight = (EditText) vRight.findViewById(R.id.widget);
        edRight.setFocusableInTouchMode(false);
        // The rights row starts visible and is hidden only when customization code "1" is picked.
        vRight.setVisibility(View.VISIBLE);

        edCreatePersonName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edCreatePersonName.setFocusableInTouchMode(false);
        edCreatePersonPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人电话", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        // Creator phone is the only typed field in the first block; it takes digits only and is
        // capped at 11 characters by the shared filter.
        edCreatePersonPhone.setFocusableInTouchMode(true);
        edCreatePersonPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edCreatePersonPhone.setFilters(filters);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edProductName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动产品", "", mLayout, true, false).findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);
        edProductPrice = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动售价", "", mLayout, true, false).findViewById(R.id.widget);
        edProductPrice.setFocusableInTouchMode(false);

        // Quantity in cases; its watcher in setListener derives the total price from it.
        edBuyNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "购买数量（箱）", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edBuyNum.setFocusableInTouchMode(true);
        edBuyNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        edTotalPrice = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "总价", "", mLayout, true, false).findViewById(R.id.widget);
        // The total is never typed. The quantity watcher writes it, and it stays empty while the
        // quantity is empty or unparseable, which blocks submit.
        edTotalPrice.setFocusableInTouchMode(false);
        edTotalPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        edGiftWine1 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒产品1", "请选择赠酒产品", mLayout, true, true).findViewById(R.id.widget);
        edGiftWine1.setFocusableInTouchMode(false);
        // Bottle counts are typed freely, but validation pairs each count with its gift product.
        edGiftWine1Num = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒数量1/瓶", "", mLayout, true, false).findViewById(R.id.widget);
        edGiftWine1Num.setFocusableInTouchMode(true);
        edGiftWine1Num.setInputType(InputType.TYPE_CLASS_NUMBER);
        edGiftWine2 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒产品2", "请选择赠酒产品", mLayout, true, true).findViewById(R.id.widget);
        edGiftWine2.setFocusableInTouchMode(false);
        edGiftWine2Num = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒数量2/瓶", "", mLayout, true, false).findViewById(R.id.widget);
        edGiftWine2Num.setFocusableInTouchMode(true);
        edGiftWine2Num.setInputType(InputType.TYPE_CLASS_NUMBER);
        edOtherRight = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "搭赠产品", "", mLayout, true, false).findViewById(R.id.widget);
        edOtherRight.setFocusableInTouchMode(true);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // Display-only balance, filled by fetchData from the create info.
        edItemBalance = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "申请单余额（元）", "申请单余额（元", mLayout, true, false).findViewById(R.id.widget);
        edItemBalance.setFocusableInTouchMode(false);
        edActualAmount = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "实际金额", "实际金额（元)(必填)", mLayout, true, false).findViewById(R.id.widget);
        // Typing here recomputes the factory amount through the actual-amount watcher.
        edActualAmount.setFocusableInTouchMode(true);
        edActualAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edCompayScale = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "厂方承担比例", "厂方承担比例（%）(必填)", mLayout, true, false).findViewById(R.id.widget);
        // Typed share in percent; its watcher caps it at the share given in the create info.
        edCompayScale.setFocusableInTouchMode(true);
        edCompayScale.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edCompanyAmount = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "厂方承担金额", "厂方承担金额（元）(必填)", mLayout, true, false).findViewById(R.id.widget);
        // The factory amount is never typed; it is filled only while both the share and the actual
        // amount are present.
        edCompanyAmount.setFocusableInTouchMode(false);
        edCompanyAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        //桌数
        desksViewHolder = DesksViewHolder.createView(mLayout)
                .setMarginsWithDP(0, 0, 0, 0)
                .setEdit(true);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edPartyPersonName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonName.setFocusableInTouchMode(true);
        edPartyPersonPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人电话", "（必填）", mLayout, true, false).findViewById(R.id.widget);
        edPartyPersonPhone.setFocusableInTouchMode(true);
        edPartyPersonPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Party and operator phones reuse the same 11-character filter array as the creator phone.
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
        // Adds the remark row; without it remarkEt stays null and valiBeforeSubmit fails when it
        // reads the remark.
        addInput(true);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

    }

    /**
     * Clicks go through bindUi and RxUtil.click, so each picker field acts as a button. The three
     * watchers then keep the derived order values in step with the typed numbers.
     */
    private void setListener() {
        //订单类型
        bindUi(RxUtil.click(edOrderType), o -> showOrderTypeSheet());
        //终端
        bindUi(RxUtil.click(edTerminal), o -> selectTerminal());
        // The recommended-terminal row opens the same picker screen as the terminal row; only the
        // request code differs.
        bindUi(RxUtil.click(edRecTerminal), o -> selectRecTerminal());
        //权益
        bindUi(RxUtil.click(edRight), o -> getRight());
        //是否个性化
        bindUi(RxUtil.click(edCustomization), o -> showCustomizationSheet());
        //赠酒产品1
        bindUi(RxUtil.click(edGiftWine1), o -> selectGiftProduct(edGiftWine1));
        //赠酒产品2
        bindUi(RxUtil.click(edGiftWine2), o -> selectGiftProduct(edGiftWine2));
        //创建订单
        bindUi(RxUtil.click(createTv), o -> createOrder());

        // Keeps buyNum, totalAmount and the total field in step. The stored total is the
        // two-decimal string parsed back, so it matches what is shown. For a unit price of 1280
        // and 3 cases it stores 3840 and shows the formatted value followed by 元.
        edBuyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the quantity also clears the total, so the total check in
                // valiBeforeSubmit stops the order.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    edTotalPrice.setText("");
                    mViewModel.familyFeastOrder.totalAmount = 0;
                    mViewModel.familyFeastOrder.buyNum = 0;
                } else {
                    // The field takes digits only. A number outside int range is cleared as an
                    // empty field is, so the total check stops the order.
                    int num;
                    try {
                        num = Integer.parseInt(s.toString().trim());
                    } catch (NumberFormatException e) {
                        edTotalPrice.setText("");
                        mViewModel.familyFeastOrder.totalAmount = 0;
                        mViewModel.familyFeastOrder.buyNum = 0;
                        return;
                    }
                    mViewModel.familyFeastOrder.buyNum = num;
                    // mViewModel.productPrice is set by saveInfo2Order once the create info
                    // arrives.
                    mViewModel.familyFeastOrder.totalAmount = Double.parseDouble(MyMathUtil.getFormatDouble2(mViewModel.productPrice * num));
                    edTotalPrice.setText(MyMathUtil.getFormatDouble2(mViewModel.productPrice * num) + "元");
                }
            }
        });

        // Keeps the factory share and factory amount in step with the typed percentage, and never
        // lets the share exceed the ceiling in the create info.
        edCompayScale.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty share zeroes both the share and the amount in the order and empties the
                // amount field.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mViewModel.familyFeastOrder.compayScale = 0;
                    mViewModel.familyFeastOrder.companyAmount = 0;
                    edCompanyAmount.setText("");
                } else {
                    double com;
                    // Text such as a lone "." does not parse; the watcher then returns and leaves
                    // the stored share and amount as they were.
                    try {
                        com = Double.parseDouble(s.toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Over the ceiling, the field is rewritten to the ceiling instead; that
                    // setText re-enters this watcher with a value that now passes. With a ceiling
                    // of 30 and input 45, the field becomes the formatted 30 and the second pass
                    // stores 30.
                    if (com <= mViewModel.createOrderInfo.compayScale) {
                        mViewModel.familyFeastOrder.compayScale = Double.parseDouble(MyMathUtil.getFormatDouble2(com));
                        // The amount is recomputed only when an actual amount is present;
                        // otherwise only the share is stored.
                        if (!TextUtils.isEmpty(edActualAmount.getText().toString().trim())) {
                            // The share is a percentage of the stored actual amount: 30 percent of
                            // 2000 gives 600.
                            double m = Double.parseDouble(MyMathUtil.getFormatDouble2(com / 100 * mViewModel.familyFeastOrder.actualAmount));
                            mViewModel.familyFeastOrder.companyAmount = m;
                            edCompanyAmount.setText(MyMathUtil.getFormatDouble2(m));
                        }
                    } else {
                        edCompayScale.setText(MyMathUtil.getFormatDouble2(mViewModel.createOrderInfo.compayScale) + "");
                    }

                }
            }
        });

        // Mirror of the share watcher: when the actual amount changes, the factory amount follows
        // from the stored share.
        edActualAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the actual amount empties the factory amount field, which is required
                // at submit, so an order cannot go out without an actual amount.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mViewModel.familyFeastOrder.actualAmount = 0;
                    mViewModel.familyFeastOrder.companyAmount = 0;
                    edCompanyAmount.setText("");
                } else {
                    double actualAmount;
                    try {
                        actualAmount = Double.parseDouble(s.toString().trim());
                    } catch (NumberFormatException e) {
                        // Unparseable text leaves the previous actual and factory amounts in
                        // place.
                        return;
                    }
                    mViewModel.familyFeastOrder.actualAmount = Double.parseDouble(MyMathUtil.getFormatDouble2(actualAmount));
                    if (!TextUtils.isEmpty(edCompayScale.getText().toString().trim())) {
                        // Uses the stored share with the amount just parsed: 1500 at 20 percent
                        // gives 300.
                        double com = Double.parseDouble(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrder.compayScale / 100 * actualAmount));
                        mViewModel.familyFeastOrder.companyAmount = com;
                        edCompanyAmount.setText(MyMathUtil.getFormatDouble2(com));
                    }

                }
            }
        });

    }

    /**
     * 获取创建信息
     */
    private void getData() {
        // The activity fields are copied at once, so applyNo and dealerCode are in the order
        // before any request returns; the product fields come only with the create info.
        saveInfo2Order(mViewModel.familyFeastActivity);
        mViewModel.requestCreateOrderInfo(info -> {
            // fetchData fills the form from the create info, then the other overload copies its
            // codes and price into the order.
            fetchData(info);
            saveInfo2Order(info);
        });
        // The province list goes to the desks section.
        mViewModel.province(areaEts -> desksViewHolder.setProvinces(areaEts));
        // Without customization the row is hidden and isFeastGxh defaults to "0". Because
        // validation checks edCustomization.isShown, which is false while an ancestor row is
        // hidden, the field is then not required.
        mViewModel.hasGXH(mViewModel.familyFeastActivity.applyNo, has -> {
            if (has) {
                vCustomization.setVisibility(View.VISIBLE);
            } else {
                vCustomization.setVisibility(View.GONE);
                mViewModel.familyFeastOrder.isFeastGxh = "0";
            }
        });
    }

    /**
     * Fills the display fields from the create info; the dealer name comes from the activity and
     * the creator name from the current user.
     */
    private void fetchData(FamilyFeastCreateOrderInfo createOrderInfo) {
        edOrderNo.setText(createOrderInfo.orderNo);
        edActivityName.setText(createOrderInfo.activityName);
        edDealerName.setText(mViewModel.familyFeastActivity.dealerName);
        edCreatePersonName.setText(UserModel.getInstance().getFullName());
        edOtherRight.setText(StringUtils.getValue(createOrderInfo.otherInterests));
        edProductName.setText(createOrderInfo.productName);
        // Price and balance are shown with a unit suffix; these strings are only displayed and are
        // never parsed back.
        edProductPrice.setText(MyMathUtil.getFormatDouble2(createOrderInfo.productPrice) + "元/箱");
        edItemBalance.setText(MyMathUtil.getFormatDouble2(createOrderInfo.itemBalance) + "元");
        // Setting this text fires the share watcher, which compares it with the create info held
        // by the view model.
        edCompayScale.setText(MyMathUtil.getFormatDouble2(createOrderInfo.compayScale) + "");
        // Hands the shared order object and the activity's start and end dates to the desks
        // section.
        desksViewHolder.setData(this,
                mViewModel.familyFeastOrder,
                createOrderInfo,
                mViewModel.familyFeastActivity.sDate,
                mViewModel.familyFeastActivity.eDate);
    }

    /**
     * Checks the form top to bottom, shows a toast for the first problem and returns false. Only
     * when every check passes does it copy the remaining text fields into the order and stamp
     * createTime. Values set earlier by watchers and pickers are already in the order.
     */
    private boolean valiBeforeSubmit() {
        // Banquet sessions are checked first, through the order object that the desks section
        // received.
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
        // The terminal is required only while its row is visible, that is, after order type code
        // "2" was picked.
        if (vTerminal.isShown() && TextUtils.isEmpty(edTerminal.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请选择终端");
            return false;
        }
        // The customization choice is required only while its row is shown.
        if (edCustomization.isShown() && TextUtils.isEmpty(edCustomization.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请选择是否个性化活动");
            return false;
        }
        // Only presence is checked here; the quantity watcher has already stored the parsed
        // number.
        if (TextUtils.isEmpty(edBuyNum.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写购买数量");
            return false;
        }
        // A gift product and its bottle count must be given together. A chosen product needs a
        // count above zero (one beyond int range counts as zero), and a count with no product is
        // rejected.
        if (!TextUtils.isEmpty(edGiftWine1.getText().toString().trim())) {
            if (TextUtils.isEmpty(edGiftWine1Num.getText().toString().trim())) {
                ToastUtils.showShort(getActivity(), "请输入赠酒产品1数量");
                return false;
            }
            int giftNum1;
            try {
                giftNum1 = Integer.parseInt(edGiftWine1Num.getText().toString().trim());
            } catch (NumberFormatException e) {
                giftNum1 = 0;
            }
            if (giftNum1 <= 0) {
                ToastUtils.showLong(getActivity(), "赠酒数量1选项数字必须大于0！");
                return false;
            }
        } else if (TextUtils.isEmpty(edGiftWine1.getText().toString().trim()) && !TextUtils.isEmpty(edGiftWine1Num.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请输入赠酒产品1名称");
            return false;
        }
        if (!TextUtils.isEmpty(edGiftWine2.getText().toString().trim())) {
            if (TextUtils.isEmpty(edGiftWine2Num.getText().toString().trim())) {
                ToastUtils.showShort(getActivity(), "请输入赠酒产品2数量");
                return false;
            }
            int giftNum2;
            try {
                giftNum2 = Integer.parseInt(edGiftWine2Num.getText().toString().trim());
            } catch (NumberFormatException e) {
                giftNum2 = 0;
            }
            if (giftNum2 == 0) {
                ToastUtils.showLong(getActivity(), "赠酒数量2选项数字必须大于0！");
                return false;
            }
        } else if (TextUtils.isEmpty(edGiftWine2.getText().toString().trim()) && !TextUtils.isEmpty(edGiftWine2Num.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请输入赠酒产品2名称");
            return false;
        }
        // The share field is prefilled by fetchData, so this check fails only when the user has
        // cleared it.
        if (TextUtils.isEmpty(edCompayScale.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写厂方承担比例");
            return false;
        }
        // This also acts as the actual-amount check, since the factory amount is filled only when
        // both the share and the actual amount are present.
        if (TextUtils.isEmpty(edCompanyAmount.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写厂方金额");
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
        // The total is empty whenever the quantity is empty or outside int range.
        if (TextUtils.isEmpty(edTotalPrice.getText().toString())) {
            ToastUtils.showShort(getActivity(), "请填写总价");
            return false;
        }
        // Fixed source tag for orders created on this screen.
        mViewModel.familyFeastOrder.orderSource = "SFA";
        mViewModel.familyFeastOrder.creatorName = edCreatePersonName.getText().toString().trim();
        mViewModel.familyFeastOrder.creatorPhone = edCreatePersonPhone.getText().toString().trim();
        // The counts are parsed again for storage. A non-empty count reaching this point has
        // already parsed, since it passed the gift checks above.
        if (!TextUtils.isEmpty(edGiftWine1Num.getText().toString().trim())) {
            mViewModel.familyFeastOrder.giftProductNum1 = Integer.parseInt(edGiftWine1Num.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(edGiftWine2Num.getText().toString().trim())) {
            mViewModel.familyFeastOrder.giftProductNum2 = Integer.parseInt(edGiftWine2Num.getText().toString().trim());
        }

        // The factory amount is re-read from the field text, so the stored value is the one the
        // user saw.
        mViewModel.familyFeastOrder.companyAmount = Double.parseDouble(edCompanyAmount.getText().toString().trim());
        mViewModel.familyFeastOrder.otherInterests = edOtherRight.getText().toString().trim();
        mViewModel.familyFeastOrder.mainPersonName = edPartyPersonName.getText().toString().trim();
        mViewModel.familyFeastOrder.mainPersonPhone = edPartyPersonPhone.getText().toString().trim();
        mViewModel.familyFeastOrder.operatorName = edOperatorName.getText().toString().trim();
        mViewModel.familyFeastOrder.operatorPhone = edOperatorPhone.getText().toString().trim();
        mViewModel.familyFeastOrder.relationship = edRelationship.getText().toString().trim();
        // remarkEt exists because initView called addInput.
        mViewModel.familyFeastOrder.remark = remarkEt.getText().toString().trim();
        // Creation time is the device clock in milliseconds at submit.
        mViewModel.familyFeastOrder.createTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Overload for the activity: apply number, title and dealer; the activity's dealerId is stored
     * as dealerCode.
     */
    private void saveInfo2Order(FamilyFeastActivity familyFeastActivity) {
        mViewModel.familyFeastOrder.applyNo = familyFeastActivity.applyNo;
        mViewModel.familyFeastOrder.activityName = familyFeastActivity.title;
        mViewModel.familyFeastOrder.dealerCode = familyFeastActivity.dealerId;
        mViewModel.familyFeastOrder.dealerName = familyFeastActivity.dealerName;
    }

    /**
     * Overload for the create info: activity code, order number and product. The price goes both
     * into the order and into mViewModel.productPrice, which the quantity watcher multiplies by.
     */
    private void saveInfo2Order(FamilyFeastCreateOrderInfo createOrderInfo) {
        mViewModel.familyFeastOrder.activityCode = createOrderInfo.activityCode;
        mViewModel.familyFeastOrder.orderNo = createOrderInfo.orderNo;
        mViewModel.familyFeastOrder.productCode = createOrderInfo.productCode;
        mViewModel.familyFeastOrder.productName = createOrderInfo.productName;
        mViewModel.familyFeastOrder.productPrice = createOrderInfo.productPrice;
        mViewModel.productPrice = createOrderInfo.productPrice;
        // The award flag starts as "0".
        mViewModel.familyFeastOrder.isFeastAward = "0";//默认未颁发
    }

    /**
     * Appends the multi-line remark row to mLayout; with isEdit false the field cannot take focus.
     * The only call passes true.
     */
    private void addInput(boolean isEdit) {
        remarkInput = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_innote), mLayout);
        remarkEt = (MaterialEditText) remarkInput.findViewById(R.id.sfa_widget);
        TextView tv = remarkInput.findViewById(R.id.sfa_title);
        tv.setText(getString(R.string.text_innote));
        remarkEt.setText("");
        if (!isEdit) {
            remarkEt.setFocusable(false);
        }
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //选择订单类型
    private void showOrderTypeSheet() {
        // Entries of R.array.order_type_array are "code,label" strings; the code goes into the
        // order and the label into the field. Code "2" switches to the terminal row and clears the
        // recommended terminal; any other code does the opposite and requests VIP terminal info.
        mBottomLayout.setVisibility(View.VISIBLE);
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xrecyclerView = dialog.getxRecyclerView();
        ChannelTypeAdapter mAdapter = new ChannelTypeAdapter(Arrays.asList(getResources().getStringArray(R.array.order_type_array)));
        xrecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Each entry must contain a comma, otherwise reading index 1 fails.
            mViewModel.familyFeastOrder.orderType = mAdapter.getItem(position).split(",")[0];
            edOrderType.setText(mAdapter.getItem(position).split(",")[1]);
            if (TextUtils.equals(mAdapter.getItem(position).split(",")[0], "2")) {
                vTerminal.setVisibility(View.VISIBLE);
                vRecTerminal.setVisibility(View.GONE);
                // Clearing the hidden terminal's code, name and text keeps a value picked under
                // the earlier type from being submitted.
                mViewModel.familyFeastOrder.recTerminalCode = "";
                mViewModel.familyFeastOrder.recTerminalName = "";
                edRecTerminal.setText("");
            } else {
                vTerminal.setVisibility(View.GONE);
                vRecTerminal.setVisibility(View.VISIBLE);
                mViewModel.familyFeastOrder.terminalName = "";
                mViewModel.familyFeastOrder.terminalCode = "";
                edTerminal.setText("");
                // The VIP request uses the order's dealer and product codes; the product code is
                // present only once the create info has arrived.
                getVipInfo();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    //选择赠酒产品弹框
    private void showGiftWineSheet(EditText editText) {
        // Clears the chosen gift product for the given field, then lists
        // createOrderInfo.giftProductList in a bottom dialog and writes the picked product's name
        // and code into the matching slot.
        if (editText == edGiftWine1) {
            edGiftWine1.setText("");
            mViewModel.familyFeastOrder.giftProductName1 = "";
            mViewModel.familyFeastOrder.giftProductCode1 = "";
        } else if (editText == edGiftWine2) {
            edGiftWine2.setText("");
            mViewModel.familyFeastOrder.giftProductName2 = "";
            mViewModel.familyFeastOrder.giftProductCode2 = "";
        }
        // The clearing above has already happened, so an empty list leaves the slot empty.
        if (mViewModel.createOrderInfo.giftProductList == null || mViewModel.createOrderInfo.giftProductList.isEmpty()) {
            ToastUtils.showShort(getActivity(), "未获取到数据");
            return;
        }
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xrecyclerView = dialog.getxRecyclerView();
        GiftProductAdapter mAdapter = new GiftProductAdapter(mViewModel.createOrderInfo.giftProductList);
        xrecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (editText == edGiftWine1) {
                edGiftWine1.setText(mViewModel.createOrderInfo.giftProductList.get(position).productName);
                mViewModel.familyFeastOrder.giftProductName1 = mViewModel.createOrderInfo.giftProductList.get(position).productName;
                mViewModel.familyFeastOrder.giftProductCode1 = mViewModel.createOrderInfo.giftProductList.get(position).productCode;
            } else if (editText == edGiftWine2) {
                edGiftWine2.setText(mViewModel.createOrderInfo.giftProductList.get(position).productName);
                mViewModel.familyFeastOrder.giftProductName2 = mViewModel.createOrderInfo.giftProductList.get(position).productName;
                mViewModel.familyFeastOrder.giftProductCode2 = mViewModel.createOrderInfo.giftProductList.get(position).productCode;
            }
            dialog.dismiss();
        });
        dialog.show();

    }

    //选择终端
    private void selectTerminal() {
        // Opens the terminal picker with the apply number, dealer and product id; onActivityResult
        // matches TERMINAL_SELECT_SUC and reads the "terminal" extra.
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.familyFeastActivity.applyNo)
                .putExtra("KEY_KEY", mViewModel.familyFeastActivity.dealerId)
                .putExtra("KEY_TAG", mViewModel.familyFeastActivity.productId)
                .startParentActivity(getActivity(), TerminalSelectFragment.class, TerminalSelectFragment.TERMINAL_SELECT_SUC);
    }

    //选择推荐终端
    private void selectRecTerminal() {
        // Same picker with the same extras; the REC request code makes onActivityResult fill the
        // recommended terminal instead.
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.familyFeastActivity.applyNo)
                .putExtra("KEY_KEY", mViewModel.familyFeastActivity.dealerId)
                .putExtra("KEY_TAG", mViewModel.familyFeastActivity.productId)
                .startParentActivity(getActivity(), TerminalSelectFragment.class, TerminalSelectFragment.REC_TERMINAL_SELECT_SUC);
    }

    //选择赠酒产品
    private void selectGiftProduct(EditText editText) {
        // Clears the slot's current product, then opens the gift product picker with the dealer id
        // and a slot index. The first slot is the fallback. The "product_index" extra of the
        // result decides which slot onActivityResult fills.
        int index = FamilyFeastCreateOrderViewModel.PRODUCT_INDEX_1;
        if (editText == edGiftWine1) {
            edGiftWine1.setText("");
            mViewModel.familyFeastOrder.giftProductName1 = "";
            mViewModel.familyFeastOrder.giftProductCode1 = "";
            index = FamilyFeastCreateOrderViewModel.PRODUCT_INDEX_1;
        } else if (editText == edGiftWine2) {
            edGiftWine2.setText("");
            mViewModel.familyFeastOrder.giftProductName2 = "";
            mViewModel.familyFeastOrder.giftProductCode2 = "";
            index = FamilyFeastCreateOrderViewModel.PRODUCT_INDEX_2;
        }
        // 跳转页面选择产品
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.familyFeastActivity.dealerId)
                .putExtra("KEY_TAG", index)
                .startParentActivity(getActivity(), GiftProductSelectFragment.class, GiftProductSelectFragment.PRODUCT_SUC);
    }


    //获取权益
    private void getRight() {
        // Rights depend on the order type, so the request is made only after a type has been
        // picked.
        if (!TextUtils.isEmpty(mViewModel.familyFeastOrder.orderType)) {
            mViewModel.requestRight(mViewModel.familyFeastOrder.applyNo, mViewModel.familyFeastOrder.orderType, list -> {
                // A null or empty list means there are no rights, and only the toast is shown.
                if (list != null && list.size() > 0) {
                    showRightDialog(list);
                } else {
                    ToastUtils.showShort(getActivity(), "无活动权益");
                }
            });
        } else {
            ToastUtils.showShort(getActivity(), "请先选择订单类型");
        }

    }

    /**
     * Shows the rights list in a centred dialog at 85 percent of the screen width and 60 percent
     * of its height. Tapping outside does nothing; only the close button dismisses it.
     */
    private void showRightDialog(List<FamilyFeastRight> list) {
        new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_family_feast_right_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(viewHolder -> {
                    //绑定数据
                    RecyclerView rcv = viewHolder.getView(R.id.rcv_right);
                    rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
                    RightAdapter adapter = new RightAdapter();
                    rcv.setAdapter(adapter);
                    adapter.setNewData(list);

                })
                .setOnViewClickListener((viewHolder, view, dialog) -> {
                    //view点击事件回调
                    if (view.getId() == R.id.tv_close) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    //获取终端VIP信息
    private void getVipInfo() {
        // Requests VIP terminal text for the order's dealer and product codes and shows it in a
        // dialog.
        mViewModel.requestVipTerminal(mViewModel.familyFeastOrder.dealerCode, mViewModel.familyFeastOrder.productCode, this::showVipTermimalInfo);
    }

    private void showVipTermimalInfo(String str) {
        // Hides the bottom menu that showOrderTypeSheet made visible while the dialog is up.
        mBottomLayout.setVisibility(View.GONE);
        DialogUtil.createDialogView(getActivity(), "" + str, (dialog, which) -> dialog.dismiss(), R.string.text_confirm, false);
    }

    //选择是否个性化活动
    private void showCustomizationSheet() {
        // Bottom sheet fed from R.array.is_customization_array, which also holds "code,label"
        // entries. The code goes into isFeastGxh; code "1" hides the rights row and any other code
        // shows it.
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        // The decor view is passed only for layout parameters; with attachToRoot false the view is
        // not added to it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog.setContentView(view);
        XRecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ChannelTypeAdapter adapter = new ChannelTypeAdapter(Arrays.asList(getResources().getStringArray(R.array.is_customization_array)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            mViewModel.familyFeastOrder.isFeastGxh = adapter.getItem(position).split(",")[0];
            edCustomization.setText(adapter.getItem(position).split(",")[1]);
            dialog.dismiss();
            if (TextUtils.equals("1", mViewModel.familyFeastOrder.isFeastGxh)) {
                vRight.setVisibility(View.GONE);
            } else {
                vRight.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }


    //创建宴会订单
    private void createOrder() {
        // Submits only after valiBeforeSubmit has filled the order. On success it hides the
        // progress indicator, posts RefreshEvent, closes this screen and opens the orders list;
        // failures go to error.
        if (valiBeforeSubmit()) {
            mViewModel.createOrder(data -> {
                ToastUtils.showShort(getActivity(), getString(R.string.text_submit_success));
                setProgressVisible(false);
                //通知刷新订单列表
                EventBus.getDefault().post(new RefreshEvent());
                finish();
                IntentBuilder.Builder().startParentActivity(getActivity(), FamilyFeastOrdersFragment.class);
            });
        }
    }

    /**
     * Hides the progress indicator on any error reported back to the fragment.
     */
    @Override
    public void error(int from, String msg) {
        super.error(from, msg);
        setProgressVisible(false);
    }

    /**
     * Any RefreshEvent closes this screen; delivery is on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent refreshEvent) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onAttach.
        EventBus.getDefault().unregister(this);
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    /**
     * Only RESULT_OK results are used, and the request code decides which field is filled. The
     * result intent and its "terminal" extra are read without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && TerminalSelectFragment.TERMINAL_SELECT_SUC == requestCode) {
            FamilyFeastTerminal terminal = data.getParcelableExtra("terminal");
            mViewModel.familyFeastOrder.terminalCode = terminal.terminalCode;
            mViewModel.familyFeastOrder.terminalName = terminal.terminalName;
            edTerminal.setText(terminal.terminalName);
        } else if (resultCode == Activity.RESULT_OK && TerminalSelectFragment.REC_TERMINAL_SELECT_SUC == requestCode) {
            FamilyFeastTerminal terminal = data.getParcelableExtra("terminal");
            mViewModel.familyFeastOrder.recTerminalCode = terminal.terminalCode;
            mViewModel.familyFeastOrder.recTerminalName = terminal.terminalName;
            edRecTerminal.setText(terminal.terminalName);
        } else if (resultCode == Activity.RESULT_OK && GiftProductSelectFragment.PRODUCT_SUC == requestCode) {
            String productName = data.getStringExtra("product_name");
            String productCode = data.getStringExtra("product_code");
            // The gift slot to fill comes back in "product_index"; a value that matches neither
            // index constant changes nothing.
            int productIndex = data.getIntExtra("product_index", 0);
            if (FamilyFeastCreateOrderViewModel.PRODUCT_INDEX_1 == productIndex) {
                edGiftWine1.setText(productName);
                mViewModel.familyFeastOrder.giftProductName1 = productName;
                mViewModel.familyFeastOrder.giftProductCode1 = productCode;
            } else if (FamilyFeastCreateOrderViewModel.PRODUCT_INDEX_2 == productIndex) {
                edGiftWine2.setText(productName);
                mViewModel.familyFeastOrder.giftProductName2 = productName;
                mViewModel.familyFeastOrder.giftProductCode2 = productCode;
            }
        }
    }

    /**
     * Starts the location helper and creates it on first use.
     */
    private void getCurrentLocation() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                // The first fix stores latitude, longitude and address in LocationCache and stops
                // the helper, so each start stores one fix.
                locationHelper.stop();
            });
        }

        locationHelper.start();
    }

}
