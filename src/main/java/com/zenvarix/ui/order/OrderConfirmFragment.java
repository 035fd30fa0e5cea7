/*
 * Shows the order-confirmation screen: a header form (terminal, receiver, phone, area, address,
 * remark) above a list of the products held in the shared SingletonOrderInfo list. Each editable
 * field is bound both ways with the view model: typed text goes to a setter, and the view model's
 * value comes back into the field. Tapping the order button validates the fields, disables the
 * button, stamps the creation time, copies the shared product list into the view model and calls
 * requestCreateOrder, whose callback re-enables the button. Changing a row's quantity updates that
 * item's count and adds it to or removes it from the shared list; removing the last item closes
 * the screen. onAttach must run before onViewCreated, because addViews binds to mViewModel.
 */
package com.zenvarix.ui.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.FragmentBackHelper;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.NumberView;
import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.order.model.SingletonOrderInfo;
import com.zenvarix.ui.order.model.entity.CreateOrderInfo;
import com.zenvarix.ui.order.viewmodel.OrderConfirmlViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */

public class OrderConfirmFragment extends BaseFragment implements FragmentBackHelper {

    private XRecyclerView mXRecyclerView;
    private OrderConfirmAdapter mAdapter;
    private Button mBtnOrderOK;
    private OrderConfirmlViewModel mViewModel;
    private EditText mTerminalNameET;
    private EditText mReceiverET;
    private EditText mContactTelET;
    private EditText mPCCAddrET;
    private EditText mAddrET;
    private EditText mRemarkET;
    /**
     * Used by the row text watcher to ignore changes while the box is not the active input target,
     * and by isSHowKeyboard.
     */
    InputMethodManager mInputMethodManager;
    private String mTerminalID;

    /**
     * 选择地址
     */
    private static final int TYPE_AREA = 1;
    /**
     * 日期选择
     */
    private static final int TYPE_DATE = 2;
    /**
     * A message with this what value sent to mHandler re-enables the order button, the same way
     * the requestCommit callback does.
     */
    public static final int CREATE_ORDER_EXCEPTION = 2000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With ADJUST_PAN the window pans instead of resizing when the keyboard opens, so the
        // focused header field or quantity box stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mTerminalID = getActivity().getIntent().getStringExtra("KEY_ID");
        // Created here rather than in onViewCreated because addViews subscribes every header field
        // to this view model.
        mViewModel = new OrderConfirmlViewModel(getActivity(), this);
        initViewModel(mViewModel);

        //获取InputMethodManager
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Returns true only for CREATE_ORDER_EXCEPTION, marking it handled. Any other what value
     * returns false, so the Handler falls back to its own handleMessage.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_ORDER_EXCEPTION:
                    mBtnOrderOK.setEnabled(true);
                    mBtnOrderOK.setClickable(true);
                    return true;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_order_confirm);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);

        mBtnOrderOK = (Button) view.findViewById(R.id.btn_to_order);

        // A tap that fails validation returns before the button is disabled, so the user can
        // correct the field and tap again.
        bindUi(RxUtil.click(mBtnOrderOK), v -> {
            if (!onValidated())
                return;

            // Disabling blocks a second submission while the request is running, and makes
            // onBackPressed report true. The requestCommit callback or a CREATE_ORDER_EXCEPTION
            // message turns it back on.
            mBtnOrderOK.setEnabled(false);
            mBtnOrderOK.setClickable(false);

            Calendar calendar = Calendar.getInstance();

            // Milliseconds since the epoch at the moment of the tap.
            mViewModel.getOrderHeaderInfo().setCreateDate(calendar.getTime().getTime());//形式为：1487842689190

            // Read from the shared list at submit time, so quantity changes made on this screen
            // are included in the order.
            mViewModel.setProductList(SingletonOrderInfo.getInstance().getChooseProductInfos());

            requestCommit();
        });

        mAdapter = new OrderConfirmAdapter();

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // countChooseProductType edits this same shared list and then calls notifyDataSetChanged
        // to redraw the rows.
        mAdapter.setNewData(SingletonOrderInfo.getInstance().getChooseProductInfos());
        mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());

        // Order matters: addViews adds its header to mAdapter, so it must come after the adapter
        // exists, and initData writes into the EditTexts that addViews creates.
        addViews();
        addDefaultItemDecoration();

        initData();

    }

    public void initData() {
        setHeaderValue();
    }

    /**
     * Builds the header form and adds it to the adapter as a header view. Terminal name is
     * disabled and not bound, so only setHeaderValue fills it. Each other field gets two bindings:
     * bindUi sends text changes to the view model's setter, and bindData pushes the view model's
     * value back into the field.
     */
    private void addViews() {
        LinearLayout layout = HorizontalViewHolder.createLinearLayout(getActivity());

        View terminalName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_terminal_name), getString(R.string.text_input_terminal_name), layout, true, false);
        mTerminalNameET = (EditText) terminalName.findViewById(R.id.widget);
        mTerminalNameET.setEnabled(false);

        View receiver = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_receiver_), getString(R.string.text_input_receiver), layout, true, false);
        mReceiverET = (EditText) receiver.findViewById(R.id.widget);
        bindUi(RxUtil.textChanges(mReceiverET), mViewModel.setReceiverValue());
        bindData(mViewModel.getReceiverValue(), RxUtil.text(mReceiverET));

        View contactTel = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_contact_tel), getString(R.string.text_input_contacts_tel), layout, true, false);
        mContactTelET = (EditText) contactTel.findViewById(R.id.widget);
        bindUi(RxUtil.textChanges(mContactTelET), mViewModel.setContactTelValue());
        bindData(mViewModel.getContactTelValue(), RxUtil.text(mContactTelET));

        HorizontalViewHolder.addBigDividerView(getActivity(), layout);

        View address = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_address), getString(R.string.text_choose_province), layout, true, true);
        mPCCAddrET = (EditText) address.findViewById(R.id.widget);
        bindUi(RxUtil.textChanges(mPCCAddrET), mViewModel.setRePCCAddrValue());
        bindData(mViewModel.getRePCCAddrValue(), RxUtil.text(mPCCAddrET));
        // Makes the area field a tap target that opens the province picker instead of taking typed
        // input.
        resetRightView(address, TYPE_AREA);

        View addr = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_receive_address), getString(R.string.text_input_receive_address_hint), layout, true, false);
        mAddrET = (EditText) addr.findViewById(R.id.widget);
        bindUi(RxUtil.textChanges(mAddrET), mViewModel.setReAddrValue());
        bindData(mViewModel.getReAddrValue(), RxUtil.text(mAddrET));

        HorizontalViewHolder.addBigDividerView(getActivity(), layout);

        View remark = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_user_remark_), getString(R.string.text_input_remark_hint), layout, true, false);
        mRemarkET = (EditText) remark.findViewById(R.id.widget);
        bindUi(RxUtil.textChanges(mRemarkET), mViewModel.setReMarkValue());
        bindData(mViewModel.getReMarkValue(), RxUtil.text(mRemarkET));

        mAdapter.addHeaderView(layout);
    }

    /**
     * Copies the view model's header info into the fields. The text changes flow back through the
     * bindUi bindings from addViews.
     */
    public void setHeaderValue() {
        OrderConfirmlViewModel.CreateOrderHeaderInfo info = mViewModel.getOrderHeaderInfo();
        mTerminalNameET.setText(info.getTerminalName());
        mReceiverET.setText(info.getReceiver());
        mContactTelET.setText(info.getReceivePhone());
        mPCCAddrET.setText(info.getReceivePCCAddress());
        mAddrET.setText(info.getReAddress());
    }

    /**
     * 添加默认的分割线
     */
    protected void addDefaultItemDecoration() {
        if (mXRecyclerView != null) {
            mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(1)
                    .color(Color.LTGRAY)
                    .showLastDivider()
                    .build());
        }
    }

    /**
     * Checks run in a fixed order: terminal name, phone, area, address, receiver. The first field
     * that is empty after trim shows a long toast and stops the check, so one tap shows at most
     * one message. A field holding only "   " counts as empty.
     */
    public boolean onValidated() {
        if (mTerminalNameET.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_terminal_name);
            return false;
        }

        if (mContactTelET.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_link_man_mobile);
            return false;
        }

        if (mPCCAddrET.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_area);
            return false;
        }

        if (mAddrET.getText().toString().trim().isEmpty())  {
            ToastUtils.showLong(getActivity(), R.string.please_input_address);
            return false;
        }

        if (mReceiverET.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_link_man_name);
            return false;
        }

        return true;
    }

    /**
     * Shows progress and submits the order. The callback's status 0 means success: it toasts,
     * clears the shared selection and returns RESULT_OK. Any other value shows a failure toast and
     * leaves the form as it is. The button is re-enabled in both cases.
     */
    public void requestCommit() {
        setProgressVisible(true);
        mViewModel.requestCreateOrder(s -> {
            setProgressVisible(false);
            if (s == 0) {
                ToastUtils.showShort(getActivity(), R.string.text_save_success);
                // Clearing after success means the next order starts from an empty product
                // selection.
                SingletonOrderInfo.getInstance().clear();//清除掉
                toTerminalOrderPage();
            } else {
                ToastUtils.showShort(getActivity(), R.string.text_save_failure);
            }

            mBtnOrderOK.setEnabled(true);
            mBtnOrderOK.setClickable(true);
        });
    }

    public void toTerminalOrderPage() {
        // RESULT_OK is set before finish so the launching activity receives it.
        getActivity().setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Makes the field non-focusable, so a tap neither opens the keyboard nor places a cursor and
     * goes to the click listener. TYPE_AREA shows progress while requestProvince loads the
     * province list and then opens the picker; TYPE_DATE opens the date picker directly.
     */
    public void resetRightView(View convertView, final int Type) {
        EditText textView = (EditText) convertView.findViewById(R.id.widget);
        textView.setFocusable(false);
        textView.setOnClickListener(view -> {
            switch (Type) {
                case TYPE_AREA:
                    setProgressVisible(true);
                    mViewModel.requestProvince(list -> {
                        setProgressVisible(false);
                        showAreaBottomDialog(list, view);
                    });
                    break;
                case TYPE_DATE:
                    showDatePickerDialog(view, getString(R.string.text_choose_date));
                    break;
            }
        });
    }

    /**
     * 显示时间选择Dialog
     *
     * @param view
     * @param title
     */
    private void showDatePickerDialog(View view, String title) {
        // On pick, the chosen day is written into the tapped field as yyyy-MM-dd (for example
        // 2017-02-23), and its epoch milliseconds are stored as the need-goods time.
        TimePickerView.Builder builder = new TimePickerView.Builder(getContext(), (date, v) -> {
            ((EditText) view).setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
            mViewModel.getOrderHeaderInfo().setNeedGoodsTime(date.getTime());
        });
        builder.setTitleText(title);
        builder.setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff009fe8)//设置分割线的颜色
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009fe8)
                .setDividerType(WheelView.DividerType.WRAP);
        TimePickerView timePicker = builder.build();

        // Hides the picker's view with id second before showing it.
        View view1 = timePicker.findViewById(R.id.second);
        view1.setVisibility(View.GONE);
        timePicker.show();
    }

    /**
     * 加载地址数据
     *
     * @param list
     */
    private void showAreaBottomDialog(List<Province> list, View view) {
        // Opens the picker on the view model's current province, city and district.
        FragmentActivity activity = getActivity();

        AddressPicker picker = new AddressPicker(activity, list);
        picker.setTitleText(R.string.text_choose_province);
        picker.setSelectedItem(mViewModel.getProvince(), mViewModel.getCity(), mViewModel.getDistrict());

        // Two callbacks: onAddressPicked writes the three names joined by single spaces (province
        // "A", city "B", county "C" becomes "A B C"), and the bindUi subscription from addViews
        // passes that text on to setRePCCAddrValue. onPicked passes the three picked indices to
        // the view model.
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                ((EditText) view).setText(province + " " + city + " " + county);
            }

            @Override
            public void onPicked(int provinceIndex, int cityIndex, int districtIndex) {
                mViewModel.setSelectedProvince(provinceIndex, cityIndex, districtIndex);
            }
        });
        picker.show();
    }

    /**
     * Keeps the shared selection in step with a row's count. count > 0 adds the item unless the
     * list already contains it (by equals), so a change from 2 to 3 adds nothing. count <= 0
     * removes the item if present; if that empties the list, the screen finishes. For example,
     * setting the only row from 1 to 0 removes it and closes the page.
     */
    public void countChooseProductType(int count, CreateOrderInfo createOrderInfo) {
        List<CreateOrderInfo> info = SingletonOrderInfo.getInstance().getChooseProductInfos();

        if (count > 0) {
            if (info == null || info.size() == 0) {
                SingletonOrderInfo.getInstance().getChooseProductInfos().add(createOrderInfo);
            } else {
                if (info.contains(createOrderInfo))
                    return;

                SingletonOrderInfo.getInstance().getChooseProductInfos().add(createOrderInfo);
            }
        } else {
            if (info != null && info.size() > 0 && info.contains(createOrderInfo)) {
                SingletonOrderInfo.getInstance().getChooseProductInfos().remove(createOrderInfo);
                if(SingletonOrderInfo.getInstance().getChooseProductInfos().size() == 0){
                    finish();
                }
            }
        }
        // Redraws the rows after any membership change, and also after a count change that did not
        // change membership.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one chosen product per row: name, dealer, scale and product model go into text views,
     * and a NumberView holds the count. The order header is the adapter's header view.
     */
    public class OrderConfirmAdapter extends BaseQuickAdapter<CreateOrderInfo, BaseViewHolder> {

        public OrderConfirmAdapter() {
            super(R.layout.item_confirm_order_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, CreateOrderInfo item) {

            helper.setText(R.id.tv_goods_name, item.getProductName());
            helper.setText(R.id.tv_dealer, item.getSupplyDealer());
            helper.setText(R.id.tv_product_model, item.getScale());
            helper.setText(R.id.tv_product_unit, item.getProductModel());

            NumberView numberView = (NumberView) helper.findViewById(R.id.order_count);

            EditText editText = numberView.getTxtNumber();

            // The number box and the minus button are made visible only for a count above 0.
            if (item.getCount() > 0) {
                numberView.getTxtNumber().setVisibility(View.VISIBLE);
                numberView.getImgSub().setVisibility(View.VISIBLE);
                numberView.setNumber(item.getCount());
            }

            // The equality guard skips values the item already has. Otherwise the new count is
            // stored on the item, and countChooseProductType adds or removes the item from the
            // shared list.
            numberView.setValueChangeListener(number -> {
                if (number == item.getCount())
                    return;

                item.setCount(number);
                countChooseProductType(number, item);
            });

            // Runs before the watcher is attached: the first bind of a disabled box tags it
            // "edited", which onTextChanged reads as "ignore".
            setEditTextEnable(editText);
            setEditTextWatcher(editText, numberView, item);

        }

        /**
         * 重新更改数量后，未使用键盘输入数字，弹出键盘
         *
         * @param editText
         */
        public void setEditTextEnable(EditText editText) {
            // Acts only on a disabled box. It gives the box a gray background, makes it editable
            // and focusable, requests focus, and tags it "edited" so the watcher ignores changes
            // until the focus listener replaces the tag with this row's key map.
            if (!editText.isEnabled()) {
                editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_edit_gray_background));
                editText.setEnabled(true);
                editText.setFocusable(true);
                //设置高亮
                editText.setFocusableInTouchMode(true);
                //获取焦点
                editText.requestFocus();
                editText.setTag("edited");
            }
        }

        /**
         * 重新更改数量
         *
         * @param editText --编辑框
         */
        public void setEditTextWatcher(final EditText editText, final NumberView numberView, final CreateOrderInfo item) {
            // When the box gains focus, its tag is set to a map of franchierCode, productCode and
            // the trimmed productModel as unit. onTextChanged compares that key with its own item.
            // If reading the item throws, for example when getProductModel returns null, the
            // exception is dropped and the old tag stays.
            View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        try {
                            String franchierCode = item.getFranchierCode();
                            String productCode = item.getProductCode();
                            String unitname = item.getProductModel().trim();

                            Map map = new HashMap();
                            map.put("franchierCode", franchierCode);
                            map.put("productCode", productCode);
                            map.put("unit", unitname);
                            ((EditText) view).setTag(map);
                        } catch (Exception e) {
                        }
                    }
                }
            };

            // Each bind replaces the watcher that an earlier bind left on the recycled EditText.
            // The tag checks below let the watcher change a count only when its item matches the
            // focused row.
            TextWatcher textWatcher = new TextWatcher() {
                // Re-entry guard: afterTextChanged calls setText, which fires this watcher again;
                // isChange makes the nested afterTextChanged return at once.
                boolean isChange = false;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Text changes made while the box is not the active input target, such as
                    // setNumber during bind, are ignored.
                    if (!mInputMethodManager.isActive(editText))
                        return;

                    // Set by setEditTextEnable, or after the box loses focus, until the focus
                    // listener stores a key map.
                    if (editText.getTag().equals("edited"))
                        return;

                    //根据标签改变数量
                    String franchierCode = null;
                    String productCode = null;
                    String unitname = null;
                    // If the tag is not a Map, the cast throws and the three keys stay null, so
                    // the key check below returns.
                    try {
                        Map map = (Map) editText.getTag();
                        franchierCode = (String) map.get("franchierCode");
                        productCode = (String) map.get("productCode");
                        unitname = (String) map.get("unit");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The key in the tag comes from whichever item the box held when it last
                    // gained focus. A change therefore updates this watcher's item only when all
                    // three fields match; otherwise the count is left alone.
                    if (!item.getProductCode().equals(productCode) || !item.getFranchierCode().equals(franchierCode) || !item.getProductModel().trim().equals(unitname)) {
                        return;
                    }
                    // The typed text is parsed with Utils.getInteger; a value equal to the current
                    // count changes nothing.
                    int number = Utils.getInteger(charSequence.toString());
                    if (number == item.getCount())
                        return;

                    item.setCount(number);
                    countChooseProductType(number, item);

                    // A change that arrives while the box has no focus retags it "edited", so
                    // later changes are ignored until the box is focused again.
                    if (!editText.hasFocus()) {
                        editText.setTag("edited");
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Rewrites the same non-empty text and moves the cursor to the end (for "12",
                    // to position 2). The flag stops the nested call from repeating this.
                    if (isChange) {
                        return;
                    }

                    isChange = true;
                    if (!TextUtils.isEmpty(editable)) {
                        String str = editable.toString();
                        editText.setText(str);
                        editText.setSelection(str.length());
                    }

                    isChange = false;
                }
            };

            editText.setOnFocusChangeListener(focusChangeListener);
            // The watcher is stored on the box under R.id.order_count so the next bind can find
            // and remove it.
            Object oldWatcher = editText.getTag(R.id.order_count);
            if (oldWatcher instanceof TextWatcher)
                editText.removeTextChangedListener((TextWatcher) oldWatcher);
            editText.addTextChangedListener(textWatcher);
            editText.setTag(R.id.order_count, textWatcher);
        }
    }

    /**
     * hideSoftInputFromWindow returns true only if it actually hid the keyboard, so this call both
     * hides the keyboard and reports whether it was showing.
     */
    public boolean isSHowKeyboard(View editText) {

        if (mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0))
            return true;
        else
            return false;
    }


    /**
     * The keyboard is dismissed first in every case. The method then returns true exactly while
     * the order button is disabled, that is, between a valid tap and the request's result or a
     * CREATE_ORDER_EXCEPTION message.
     */
    @Override
    public boolean onBackPressed() {
        dismissKeyboard();
        return !mBtnOrderOK.isEnabled();
    }
}
