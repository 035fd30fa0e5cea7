/*
 * Shows the box codes scanned for one product of a family-feast order. The user can clear them,
 * keep scanning, and finish as a sale (paid offline or online), or as a return when the view
 * model's scanFlag is "0". onViewCreated starts a one-shot location lookup that stores its fix in
 * LocationCache, builds the views, then calls request(). request() reloads the product header, the
 * box list, the visible pay buttons and the total. Deletions, clearing and submissions all go
 * through the view model and end either by calling request() again or by finishing the fragment.
 * Back presses are intercepted so that leaving always passes through this fragment's own dialogs
 * or cleanup.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.activity.familyfeast.adapter.CodeAdapter;
import com.zenvarix.ui.activity.familyfeast.adapter.PaymentSignAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastBoxCode;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastBoxCodeDelReq;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastPayType;
import com.zenvarix.ui.activity.familyfeast.entity.PaymentSign;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastScanCodeDetailViewModel;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.util.MyMathUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements FragmentBackHelper so onBackPressed can take over the back key; it always returns
 * true, so the screen only closes through the finish() calls in its own dialogs and callbacks.
 */
public class FamilyFeastScanCodeDetailFragment extends BaseFragment implements FragmentBackHelper {

    private RecyclerView mRecyclerView;
    private TextView mProductNameTv;
    private TextView mProductCodeTv;
    private ImageView mProductIv;
    private FamilyFeastScanCodeDetailViewModel mViewModel;
    private CodeAdapter mCodeAdapter;
    private TextView mPayOnlineTv;
    private TextView mPayOfflineTv;
    private EditText mRemarkEt;
    private RelativeLayout mProductRl;
    private TextView mTotalTv;
    private TextView mSubmitBackTv;
    private LinearLayout mRemarkLl;
    /**
     * Formatted total (box count times unit price) from the latest request() result. saveBack
     * forwards it to the return-success screen, so it stays null until the first load completes.
     */
    private String mAmount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built in onAttach, so mViewModel already exists when onViewCreated
        // reads scanFlag and initView and request() use it.
        initViewModel(mViewModel = new FamilyFeastScanCodeDetailViewModel(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_scan_code_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // scanFlag "0" selects return mode; any other value, including null, is treated as a sale
        // order, because TextUtils.equals returns false for null.
        if (TextUtils.equals(mViewModel.scanFlag, "0")) {
            setTitle("退货详情");
        } else {
            setTitle("订单详情");
        }

        // The location lookup is started before the data load; the fix only reaches LocationCache
        // when the helper's callback fires.
        getCurrentLocation();
        initView();
        request();
    }


    private void initView() {
        // The menu is cleared before adding items so repeated setup never duplicates the actions.
        // Item id 0 clears all codes and id 1 goes back to scanning.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(Menu.NONE, 0, Menu.NONE, "清除箱码").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu().add(Menu.NONE, 1, Menu.NONE, getString(R.string.go_on_scan)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case 0: {     //清除箱码
                    // With nothing scanned, no dialog appears. On confirm, clearAllCode(false)
                    // deletes on the server and then reloads instead of leaving.
                    if (!mCodeAdapter.getData().isEmpty()) {
                        DialogUtil.createDialogView(getContext(), R.string.text_prompt, "是否清除本次所有箱码？",
                                (dialog, which) -> dialog.dismiss()
                                , R.string.text_cancel, (dialog, which) -> {
                                    dialog.dismiss();
                                    clearAllCode(false);
                                }, R.string.text_confirm_ok);
                    }

                    break;
                }
                case 1: {  //继续扫码
                    // This screen closes and the scan screen reopens with the same order number,
                    // product code and scanFlag, so scanning continues on the same order.
                    finish();
                    IntentBuilder.Builder()
                            .putExtra("KEY_ID", mViewModel.orderNo)
                            .putExtra("KEY_KEY", mViewModel.productCode)
                            .putExtra("KEY_TYPE", mViewModel.scanFlag)
                            .startParentActivity(getActivity(), FamilyFeastScanCodeFragment.class);
                    break;
                }

            }
            return true;
        });
        mProductIv = (ImageView) findViewById(R.id.iv_product);
        mProductCodeTv = (TextView) findViewById(R.id.tv_product_code);
        mProductNameTv = (TextView) findViewById(R.id.tv_product_name);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_code);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off for the code list, so it does not run its own nested
        // scroll inside a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        initAdapter();

        mPayOnlineTv = (TextView) findViewById(R.id.tv_pay_online);
        // Each submit button first checks the adapter's current list, so an empty scan only shows
        // a toast. Online pay looks up payment accounts first, while offline calls saveOrder with
        // payType "1" and an empty account id.
        bindUi(RxUtil.click(mPayOnlineTv), view -> {
            if (!mCodeAdapter.getData().isEmpty())
                getPayAccount();
            else
                ToastUtils.showShort(getActivity(), "请先扫描箱码！");
        });
        mPayOfflineTv = (TextView) findViewById(R.id.tv_pay_offline);
        bindUi(RxUtil.click(mPayOfflineTv), view -> {
            if (!mCodeAdapter.getData().isEmpty())
                saveOrder("1", "");
            else
                ToastUtils.showShort(getActivity(), "请先扫描箱码！");
        });
        mSubmitBackTv = (TextView) findViewById(R.id.tv_submit_back_order);
        bindUi(RxUtil.click(mSubmitBackTv), view -> {
            if (!mCodeAdapter.getData().isEmpty())
                saveBack();
            else
                ToastUtils.showShort(getActivity(), "请先扫描箱码！");
        });

        mRemarkEt = (EditText) findViewById(R.id.et_remark);
        mProductRl = (RelativeLayout) findViewById(R.id.rl_product_info);
        mTotalTv = (TextView) findViewById(R.id.tv_total);
        mRemarkLl = (LinearLayout) findViewById(R.id.ll_remark);
        // The remark row is hidden only in return mode; in sale mode its text is sent with
        // saveOrder.
        if (TextUtils.equals(mViewModel.scanFlag, "0")) {  //退货时隐藏备注
            mRemarkLl.setVisibility(View.GONE);
        } else {
            mRemarkLl.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        mCodeAdapter = new CodeAdapter(getContext());
        mCodeAdapter.setOnItemClickListener(new CodeAdapter.OnItemClickListener() {
            @Override
            public void onClick(FamilyFeastBoxCode code) {

            }

            @Override
            public void onDel(FamilyFeastBoxCode code, int position) {
                // The deletion runs in a Runnable posted to the RecyclerView. The box code is read
                // by position from the adapter data when it runs, and request() reloads the list
                // after the view model's callback.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        FamilyFeastBoxCodeDelReq req = new FamilyFeastBoxCodeDelReq();
                        req.orderNo = mViewModel.orderNo;
                        req.scanFlag = mViewModel.scanFlag;
                        req.boxCodes = new ArrayList<>();
                        req.boxCodes.add(mCodeAdapter.getData().get(position).boxCode);
                        mViewModel.delBoxCodeList(req, aBoolean -> request());
                    }
                });
            }
        });
        mRecyclerView.setAdapter(mCodeAdapter);
    }

    /**
     * 请求
     */
    private void request() {
        setProgressVisible(true);
        mViewModel.requestFeastOrderScanList(data -> {
            setProgressVisible(false);
            // Every load resets the header, replaces the whole adapter list, and hides the product
            // block when the returned feastSaleList is empty.
            Glide.with(getContext()).load(data.picUrl).into(mProductIv);
            mProductNameTv.setText(data.productName);
            mProductCodeTv.setText(data.productCode);
            mCodeAdapter.setList(data.feastSaleList);
            if (data.feastSaleList.isEmpty()) {
                mProductRl.setVisibility(View.GONE);
            } else {
                mProductRl.setVisibility(View.VISIBLE);
            }
            // Pay buttons are only ever made visible here, for the "offline" and "online"
            // typeCodes the server returns, each labelled with its typeName; other codes are
            // ignored.
            if (data.feastPayTypeList != null) {
                for (FamilyFeastPayType item : data.feastPayTypeList) {
                    if (TextUtils.equals(item.typeCode, "offline")) {//线下支付
                        mPayOfflineTv.setVisibility(View.VISIBLE);
                        mPayOfflineTv.setText(item.typeName);
                    } else if (TextUtils.equals(item.typeCode, "online")) {//线上支付
                        mPayOnlineTv.setVisibility(View.VISIBLE);
                        mPayOnlineTv.setText(item.typeName);
                    }
                }
            }
            // Return mode runs after the pay-type loop, so it hides both pay buttons whatever
            // types the server sent and shows only the submit-return button.
            if (TextUtils.equals(mViewModel.scanFlag, "0")) {  //退货时只显示提交退货
                mSubmitBackTv.setVisibility(View.VISIBLE);
                mPayOnlineTv.setVisibility(View.GONE);
                mPayOfflineTv.setVisibility(View.GONE);
            } else {
                mSubmitBackTv.setVisibility(View.GONE);
            }
            // For example, boxNum 3 at productPrice 12.5 multiplies to 37.5 before
            // getFormatDouble2 formats it; the label then shows the box count and this amount.
            mAmount = MyMathUtil.getFormatDouble2(data.boxNum * data.productPrice);
            mTotalTv.setText("共" + data.boxNum + "箱    总计：" + mAmount + "元");
        });
    }

    /**
     * 获取支付账户
     */
    private void getPayAccount() {
        setProgressVisible(true);
        mViewModel.getPaymentSignList(data -> {
            setProgressVisible(false);
            if (data != null) {
                // Exactly one account is used directly for an online order (payType "0"). Several
                // accounts open the picker dialog, and a null or empty list shows a toast.
                if (data.size() == 1) {
                    saveOrder("0", data.get(0).id + "");
                } else if (data.size() > 1) {
                    showAceessDialog(data);
                } else {
                    ToastUtils.showShort(getActivity(), "无支付账户");
                }
            } else {
                ToastUtils.showShort(getActivity(), "无支付账户");
            }
        });
    }

    /**
     * 创建订单
     */
    private void saveOrder(String payType, String accountId) {
        setProgressVisible(true);
        // The remark is sent untrimmed here, while saveBack trims it. The callback receives the
        // order number the save produced.
        mViewModel.saveOrder(payType, accountId, mRemarkEt.getText().toString(), orderNo -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
            // Offline orders just close the screen. Online orders close it and open the order-code
            // screen for the returned order number.
            if (TextUtils.equals(payType, "1")) {//线下支付
                finish();
                EventBus.getDefault().post(new RefreshEvent());
            } else { //线上支付
                finish();
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", orderNo)
                        .startParentActivity(getActivity(), FamilyFeastOrderCodeFragment.class);
            }

        });
    }

    /**
     * 清空箱码
     */
    private void clearAllCode(boolean isOut) {
        // Builds one delete request holding every box code currently in the adapter. isOut decides
        // whether completion leaves the screen (return-mode back press) or reloads (toolbar
        // clear). With no codes, no request is sent and the same branch runs at once.
        FamilyFeastBoxCodeDelReq req = new FamilyFeastBoxCodeDelReq();
        req.orderNo = mViewModel.orderNo;
        req.scanFlag = mViewModel.scanFlag;
        req.boxCodes = new ArrayList<>();
        for (FamilyFeastBoxCode item : mCodeAdapter.getData()) {
            req.boxCodes.add(item.boxCode);
        }
        if (!req.boxCodes.isEmpty()) {
            mViewModel.delBoxCodeList(req, aBoolean -> {
                if (isOut)
                    finish();
                else
                    request();
            });
        } else {
            if (isOut)
                finish();
            else
                request();
        }
    }

    /**
     * 申请退货
     */
    private void saveBack() {
        // Return submission sends the trimmed remark. On success it posts a RefreshEvent, closes
        // this screen and opens the success screen with mAmount from the last load.
        mViewModel.saveReturn(mRemarkEt.getText().toString().trim(), data -> {
            EventBus.getDefault().post(new RefreshEvent());
            finish();
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", mAmount)
                    .startParentActivity(getActivity(), FamilyFeastBackProductSucFragment.class);
        });
    }

    /**
     * Adapter for the account picker; it is recreated whenever the dialog binds its view, and the
     * confirm handler reads its selection.
     */
    private PaymentSignAdapter mPaymentSignAdapter;

    private TDialog mDialog;


    private void showAceessDialog(List<PaymentSign> list) {
        // The dialog takes 85% of the screen width and 60% of its height and ignores taps outside.
        // It preselects index 0 in the account list.
        mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_payment_sign_list_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close, R.id.tv_confirm)
                .setOnBindViewListener(viewHolder -> {
                    RecyclerView rcv = (RecyclerView) viewHolder.getView(R.id.rcv_payment_sign);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    rcv.setLayoutManager(linearLayoutManager);
                    mPaymentSignAdapter = new PaymentSignAdapter();
                    mPaymentSignAdapter.setSelect(0);
                    rcv.setAdapter(mPaymentSignAdapter);
                    mPaymentSignAdapter.setNewData(list);
                    mPaymentSignAdapter.notifyDataSetChanged();
                }).setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_close: {
                            tDialog.dismiss();
                            break;
                        }
                        case R.id.tv_confirm: {
                            tDialog.dismiss();
                            // Confirm places an online order with the selected account's id. If
                            // getSelectPay returns null for the current selection, only a toast
                            // shows.
                            if (mPaymentSignAdapter.getSelectPay(mPaymentSignAdapter.getSelect()) != null) {
                                saveOrder("0", mPaymentSignAdapter.getSelectPay(mPaymentSignAdapter.getSelect()).id + "");
                            } else {
                                ToastUtils.showShort(getActivity(), "无支付账户");
                            }
                            break;
                        }
                    }
                })
                .create()
                .show();
        mDialog.setCancelable(false);
    }

    /**
     * 跳出 展示
     */
    private void backStack() {
        // Asks the view model for a tips message. With one, a dialog appears whose first listener
        // dismisses and finishes while the second only dismisses; with none, the screen finishes
        // at once.
        mViewModel.getTipsMsg((hasData, msg) -> {
            setProgressVisible(false);
            if (hasData) {
                DialogUtil.createDialogView(getContext(), R.string.text_prompt,
                        msg
                        , (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        }
                        , R.string.text_cancel, (dialog, which) -> {
                            dialog.dismiss();

                        }, R.string.text_confirm_ok);
            } else {
                finish();
            }
        });
    }

    @Override
    public void error(int code, String msg) {
        super.error(code, msg);
        setProgressVisible(false);
    }


    @Override
    public void onDestroy() {
        // Stops location updates when the screen is destroyed, since otherwise the helper only
        // stops itself inside its callback after a fix.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }

    private LocationHelper locationHelper;

    public void getCurrentLocation() {
        // The helper is created once and reused. Its callback stores latitude, longitude and
        // address in the shared LocationCache and then stops, so each start keeps only the first
        // fix.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), bdLocation -> {
                LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

    @Override
    public boolean onBackPressed() {
        // In return mode, confirming deletes every scanned code and then finishes via
        // clearAllCode(true). Sale mode goes through backStack. Both paths consume the back press.
        if (TextUtils.equals(mViewModel.scanFlag, "0")) {
            DialogUtil.createDialogView(getContext(), R.string.text_prompt, R.string.cancel_back_scan_code
                    , (dialog, which) -> dialog.dismiss()
                    , R.string.text_cancel, (dialog, which) -> {
                        dialog.dismiss();
                        clearAllCode(true);
                    }, R.string.text_confirm_ok);
        } else {
            backStack();
        }
        return true;
    }
}
