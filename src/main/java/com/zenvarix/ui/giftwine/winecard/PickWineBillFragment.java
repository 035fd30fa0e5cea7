/*
 * Shows one pick-wine bill as read-only rows, lets the user scan a box code and capture a delivery
 * location, and submits the result through PickWineBillViewModel. The view model is created in
 * onAttach and holds two objects: pickWineBill, which fills the display rows, and pickWineBillReq,
 * the outgoing request. The remark switch, the scan result in onActivityResult and the location
 * callback all write into pickWineBillReq before submit sends it. Tapping the scan icon starts a
 * location lookup and opens the scanner together, so the delivery address can come either from
 * that lookup or from LocationCache when the scan returns. Saving and confirming the read prompt
 * post RefreshEvent; saving also posts CloseEvent, which this fragment itself handles by
 * finishing.
 */
package com.zenvarix.ui.giftwine.winecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.event.CloseEvent;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.giftwine.winecard.entity.PickWineBill;
import com.zenvarix.ui.giftwine.winecard.view.NoMultiClickListener;
import com.zenvarix.ui.giftwine.winecard.viewmodel.PickWineBillViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickWineBillFragment extends BaseFragment {

    private LinearLayout mScanInfoLayout;
    /**
     * mRemarkEt is shown only while mRemarkSw is on, and its trimmed text becomes the request note
     * at submit time.
     */
    private EditText mEdBoxCode,mEdScanedProductName,mEdScanAddress,mRemarkEt;

    /**
     * When checked, isOrNotEqually is "0" and a non-empty remark is required before submit is
     * allowed.
     */
    private Switch mRemarkSw;

    private PickWineBillViewModel mViewModel;

    private LinearLayout mBillInfoLayout;
    private EditText mEdCardNo,mEdFirstCategray,mEdProductName,mEdBoxNum,mEdReceivePeople,mEdReceiveAddress,mEdReceivePhone,mEdAssignedPerson;

    private TextView mSubmitTv;
    /**
     * Created lazily on the first scan tap; it is stopped in its own callback and again in
     * onDestroy.
     */
    private LocationHelper mLocationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built before any view exists, so initData and initMenuView in
        // onViewCreated can already read pickWineBill from it.
        mViewModel = new PickWineBillViewModel(this);
        initViewModel(mViewModel);
        // Paired with the unregister in onDestroy; without it the CloseEvent handler below never
        // runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return   inflater.inflate(R.layout.fragment_pick_wine_bill_layout, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setTitle(R.string.pick_wine_form_detail);
        mBillInfoLayout = (LinearLayout) findViewById(R.id.ll_sldv);
        // Each row is appended to mBillInfoLayout and its EditText has the id widget; turning off
        // focus-in-touch-mode keeps the keyboard from opening, so these rows work as display-only
        // fields.
        View viewCardNo = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.card_no),"",mBillInfoLayout,true,false);
        mEdCardNo = (EditText) viewCardNo.findViewById(R.id.widget);
        mEdCardNo.setFocusableInTouchMode(false);

        View viewFirstCategory = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.product_first_type),"",mBillInfoLayout,true,false);
        mEdFirstCategray = (EditText) viewFirstCategory.findViewById(R.id.widget);
        mEdFirstCategray.setFocusableInTouchMode(false);

        View viewProductName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.products_name),"",mBillInfoLayout,true,false);
        mEdProductName = (EditText) viewProductName.findViewById(R.id.widget);
        mEdProductName.setFocusableInTouchMode(false);

        View viewBoxNum = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.box_num),"",mBillInfoLayout,true,false);
        mEdBoxNum = (EditText) viewBoxNum.findViewById(R.id.widget);
        mEdBoxNum.setFocusableInTouchMode(false);

        View viewRecPeople = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.receive_people),"",mBillInfoLayout,true,false);
        mEdReceivePeople = (EditText) viewRecPeople.findViewById(R.id.widget);
        mEdReceivePeople.setFocusableInTouchMode(false);

        View viewRecAddress = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.receive_address),"",mBillInfoLayout,true,false);
        mEdReceiveAddress = (EditText) viewRecAddress.findViewById(R.id.widget);
        mEdReceiveAddress.setFocusableInTouchMode(false);

        View viewRecPhone = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.receive_people_phone),"",mBillInfoLayout,true,false);
        mEdReceivePhone = (EditText) viewRecPhone.findViewById(R.id.widget);
        mEdReceivePhone.setFocusableInTouchMode(false);

        View viewAsPerson = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.assigned_person),"",mBillInfoLayout,true,false);
        mEdAssignedPerson = (EditText) viewAsPerson.findViewById(R.id.widget);
        mEdAssignedPerson.setFocusableInTouchMode(false);

        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mSubmitTv.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                // The note is read from the remark box only while the switch is on and is
                // otherwise blanked, so text typed before switching off is never sent.
                mViewModel.pickWineBillReq.note = mRemarkSw.isChecked() ? mRemarkEt.getText().toString().trim() : "";
                // Blocks submit when the switch is on and the trimmed note is empty, e.g. a remark
                // of "   " trims to "" and shows the toast instead of saving.
                if(!TextUtils.isEmpty(mViewModel.pickWineBillReq.isOrNotEqually) && mViewModel.pickWineBillReq.isOrNotEqually.equals("0") && TextUtils.isEmpty(mViewModel.pickWineBillReq.note)){
                    ToastUtils.showShort(getActivity(), getString(R.string.hint_receive_delivery_address_difference_reason));
                    return;
                }
                submit();
            }
        });

        // The scan section must be built first: addSwRemarkView sets the default isOrNotEqually
        // that the submit guard reads.
        initQRcodeView();
        initMenuView();

        initData();
        // Runs last, so the read-confirmation dialog appears over an already filled screen.
        updateMsgState();
    }

    private void initData(){
        mEdCardNo.setText(mViewModel.pickWineBill.cardNo);
        mEdFirstCategray.setText(mViewModel.pickWineBill.productTypeName);
        mEdProductName.setText(mViewModel.pickWineBill.productName);
        // Concatenating with "" turns boxNum into text for setText.
        mEdBoxNum.setText(mViewModel.pickWineBill.boxNum+"");
        mEdReceivePeople.setText(mViewModel.pickWineBill.receiveUserName);
        mEdReceiveAddress.setText(mViewModel.pickWineBill.receiveAddress);
        mEdReceivePhone.setText(mViewModel.pickWineBill.receivePhone);
        // A fixed placeholder text is shown when disUserName is null or empty.
        mEdAssignedPerson.setText(TextUtils.isEmpty(mViewModel.pickWineBill.disUserName)?"无":mViewModel.pickWineBill.disUserName);


    }

    private void initMenuView(){
        // The allocation item appears only when the bill's positionCode equals the current user's
        // and isOrNotDis is "0"; otherwise the toolbar menu is left unchanged.
        if(!TextUtils.isEmpty(mViewModel.pickWineBill.positionCode) && mViewModel.pickWineBill.positionCode.equals(UserModel.getInstance().getPositionCode())
                    && !TextUtils.isEmpty(mViewModel.pickWineBill.isOrNotDis) && mViewModel.pickWineBill.isOrNotDis.equals("0")){
            // Clearing first makes the added item with id 0 the only menu entry.
            mToolbar.getMenu().clear();
            MenuItem item = mToolbar.getMenu().add(Menu.NONE, 0, 0, getString(R.string.text_distribution));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            mToolbar.setOnMenuItemClickListener(item1 -> {
                switch (item1.getItemId()) {
                    case 0:
                        showAllocatBottomSheet(mViewModel.pickWineBill);
                        break;
                    default:
                        break;
                }
                // Returns true for any id, so every menu click counts as handled, including ids
                // other than 0.
                return true;
            });
        }
    }

    private void initQRcodeView(){
        mScanInfoLayout = (LinearLayout) findViewById(R.id.ll_code_info);
        View viewBoxCode = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.had_scan_box_code),"",mScanInfoLayout,true,false);
        mEdBoxCode = (EditText) viewBoxCode.findViewById(R.id.widget);
        mEdBoxCode.setFocusableInTouchMode(false);

        View viewProductName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.had_scan_product),"",mScanInfoLayout,true,false);
        mEdScanedProductName = (EditText) viewProductName.findViewById(R.id.widget);
        mEdScanedProductName.setFocusableInTouchMode(false);

        View viewDeliveryAddress = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.delivery_address),"",mScanInfoLayout,true,false);
        mEdScanAddress = (EditText) viewDeliveryAddress.findViewById(R.id.widget);
        mEdScanAddress.setFocusableInTouchMode(false);

        // Passing true leaves the remark box focusable; false would make it read-only.
        addSwRemarkView(true);

        // The location lookup starts before the scanner opens, so an address may already be stored
        // by the time the scan result returns.
        bindUi(RxUtil.click(((AppCompatImageView)findViewById(R.id.iv_scan))), o -> {
            getCurrentLocation();
            goBoxScan();
        });
    }

    private void addSwRemarkView(boolean showView){
        // Inflated without attaching so the listeners can be set up before the view is added to
        // mScanInfoLayout at the end.
        View viewRemark = LayoutInflater.from(getActivity()).inflate(R.layout.layout_switch_remark,mScanInfoLayout,false);
        mRemarkSw = (Switch) viewRemark.findViewById(R.id.sw_remark);
        mRemarkSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mViewModel.pickWineBillReq.isOrNotEqually = "0";
                    mRemarkEt.setVisibility(View.VISIBLE);
                }else {
                    // Switching off also clears any earlier note, so a reason typed while on is
                    // dropped.
                    mViewModel.pickWineBillReq.isOrNotEqually = "1";
                    mViewModel.pickWineBillReq.note = "";
                    mRemarkEt.setVisibility(View.GONE);
                }
            }
        });
        // Default until the user toggles the switch; assigning the field directly does not fire
        // the listener.
        mViewModel.pickWineBillReq.isOrNotEqually = "1";
        mRemarkEt = (EditText) viewRemark.findViewById(R.id.et_remark);
        mRemarkEt.setText("");
        if(!showView){
            mRemarkEt.setFocusable(false);
        }
        mRemarkEt.addTextChangedListener(new TextWatcher() {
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
        mScanInfoLayout.addView(viewRemark);
    }


    private void goBoxScan(){
        // The bill's productCode goes to the scanner under KEY_VALUE; its answer comes back to
        // onActivityResult under REQUEST_CODE.
        IntentBuilder.Builder()
                .putExtra("KEY_VALUE",mViewModel.pickWineBill.productCode)
                .startParentActivity(getActivity(), PickWineScanBoxCodeFragment.class,PickWineBillViewModel.REQUEST_CODE);
    }

    private void submit() {

        // isChanged becomes true only after a successful scan result, so without a scan nothing is
        // sent and only a toast is shown.
        if (mViewModel.isChanged) {
            setProgressVisible(true);
            // The callback hides progress, asks other screens to reload, posts CloseEvent and
            // finishes this screen.
            mViewModel.requestSave(() -> {
                setProgressVisible(false);
                EventBus.getDefault().post(new RefreshEvent());
                EventBus.getDefault().post(new CloseEvent());
                finish();
            });
        } else {
            ToastUtils.showShort(getActivity(), getString(R.string.no_operation));
        }
    }

    private void updateMsgState(){
        // An isOrNotRead of "1" skips the prompt; any other value, including null or empty, shows
        // the confirm dialog.
        if(!TextUtils.isEmpty(mViewModel.pickWineBill.isOrNotRead) && mViewModel.pickWineBill.isOrNotRead.equals("1")){
            return;
        }else {
            // The first listener, paired with text_cancel, closes the screen; the second, paired
            // with text_confirm_ok, calls updateMsgState and posts RefreshEvent while staying on
            // this screen.
            DialogUtil.createDialogView(getContext(), R.string.text_prompt,
                    getString(R.string.confirm_pick_wine_bill_hint),
                    (di, which) -> {
                        di.dismiss();
                        this.finish();
                    }, R.string.text_cancel,(di, which) -> {
                        di.dismiss();
                        setProgressVisible(true);
                        mViewModel.updateMsgState( () -> {
                            setProgressVisible(false);
                            EventBus.getDefault().post(new RefreshEvent());
                        });
                    }, R.string.text_confirm_ok);
        }
    }

    private void closeBill(){
        setProgressVisible(true);
        // On success it follows the same sequence as submit: hide progress, post RefreshEvent and
        // CloseEvent, then finish.
        mViewModel.closeBill(()->{
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
            EventBus.getDefault().post(new CloseEvent());
            finish();
        });
    }

    /**
     * Three choices open AllocatingPickWineBillFragment with the same bill extras, differing only
     * in KEY_TYPE "1", "2" or "3"; PickWineBillListFragment builds the same sheet.
     */
    private void showAllocatBottomSheet(PickWineBill pickWineBill) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        // The decor view only supplies layout parameters; the sheet view is attached through
        // setContentView.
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

        bindUi(RxUtil.click(tvGssw), o -> {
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

    @Override
    public void error(int code, String msg) {
        super.error(code, msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CloseEvent event) {
        // CloseEvent finishes this screen whoever posts it.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops any location lookup still running, since the helper outlives a single scan.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled scan leaves the request and isChanged unchanged.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case PickWineBillViewModel.REQUEST_CODE:
                    // Marks the request as edited so submit will send it.
                    mViewModel.isChanged = true;
                    // The scanner replies with KEY_VALUE for the box code, KEY_TITLE for the
                    // product name and KEY_DATA for the product code.
                    String boxCode = data.getStringExtra("KEY_VALUE");
                    String productName = data.getStringExtra("KEY_TITLE");
                    String productCode = data.getStringExtra("KEY_DATA");

                    mViewModel.pickWineBillReq.boxCode = boxCode;
                    mViewModel.pickWineBillReq.deliverProductName = productName;
                    mViewModel.pickWineBillReq.deliverProductCode = productCode;
                    mEdBoxCode.setText(boxCode);
                    mEdScanedProductName.setText(productName);
                    // If the location callback has already filled deliverAddress, it is kept;
                    // otherwise the last address and coordinates in LocationCache are used as a
                    // fallback.
                    if(TextUtils.isEmpty(mViewModel.pickWineBillReq.deliverAddress)){
                        mViewModel.pickWineBillReq.deliverAddress = LocationCache.getInstance().getLocationInfo().address;
                        mViewModel.pickWineBillReq.latitude = String.valueOf(LocationCache.getInstance().getLocationInfo().lat);
                        mViewModel.pickWineBillReq.longitude = String.valueOf(LocationCache.getInstance().getLocationInfo().lon);
                        mEdScanAddress.setText(mViewModel.pickWineBillReq.deliverAddress);
                    }
                    break;
            }
        }
    }

    public void getCurrentLocation() {
        if(mLocationHelper==null) {
            // The helper is built once; each fix updates LocationCache, the request and the
            // address row, then stops the helper, so one start gives one fix.
            mLocationHelper = new LocationHelper(getActivity(), (bdLocation) -> {
                LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
                mViewModel.pickWineBillReq.deliverAddress = bdLocation.getAddrStr();
                mViewModel.pickWineBillReq.latitude = String.valueOf(bdLocation.getLatitude());
                mViewModel.pickWineBillReq.longitude = String.valueOf(bdLocation.getLongitude());
                mEdScanAddress.setText(bdLocation.getAddrStr());
                mLocationHelper.stop();
            });
        }
        // Runs on every scan tap, so each scan restarts the lookup and may overwrite the stored
        // delivery address.
        mLocationHelper.start();
    }
}
