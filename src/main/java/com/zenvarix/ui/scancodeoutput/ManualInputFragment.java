/*
 * Lets the user type a barcode, verifies it through ManualInputViewModel and adds accepted codes
 * to the shared SingletonScanProductInfo list shown below the input. The delivery code comes from
 * the activity's "KEY_VALUE" extra in onAttach. It goes to the view model and, through the toolbar
 * submit item, to ScanCodeDetailFragment, which is started for a result. The adapter gets the
 * singleton's list once in setData and is later only notified, so it relies on that list
 * reflecting changes made elsewhere. When the detail screen returns RESULT_OK, this screen passes
 * RESULT_OK to its own activity and finishes.
 */
package com.zenvarix.ui.scancodeoutput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.scancodeoutput.model.SingletonScanProductInfo;
import com.zenvarix.ui.scancodeoutput.model.entity.ScanedProductInfo;
import com.zenvarix.ui.scancodeoutput.viewmodel.ManualInputViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class ManualInputFragment extends BaseFragment {


    /**
     * Request code for starting the detail screen; onActivityResult reacts only to a result
     * carrying this code.
     */
    private static final int MANU_SUBMIT_SCAN_CODE_INFO = 3004;
    private ManualInputViewModel mViewModel;
    private Button mBtnVerify;
    private EditText mEtInputBarcode;
    private ScancodeInfoAdapter mAdapter;

    private XRecyclerView mXRecyclerView;
    private String mDeliveryCode;
    /**
     * Verification flags: "0" is normal and "1" is exception; requestValidate treats any other
     * flag as a failure and only shows the server message.
     */
    private final String normalFlag = "0";
    private final String exceptionFlag = "1";
    /**
     * Stays true until the submit item is tapped, so the first onResume skips a refresh that
     * setData has just made unnecessary.
     */
    private boolean mIsFirstEnter = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach so the view model already has the delivery code when initView binds
        // views to it.
        mDeliveryCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        mViewModel = new ManualInputViewModel(getActivity(), this);
        initViewModel(mViewModel);
        mViewModel.setDeliveryCode(mDeliveryCode);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manual_input_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_manual_input_barcode);
        // The submit item is always shown on the toolbar; tapping it opens the detail screen for
        // the same delivery code.
        mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.text_submit_delivery_order).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            mIsFirstEnter = false;
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", mDeliveryCode)
                    .startParentActivity(this, ScanCodeDetailFragment.class, MANU_SUBMIT_SCAN_CODE_INFO);
            return false;
        });

        initView();
        mAdapter = new ScancodeInfoAdapter();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        setData();
    }

    private void initView() {
        mEtInputBarcode = (EditText) findViewById(R.id.et_input_barcode);
        mBtnVerify = (Button) findViewById(R.id.btn_verify_barcode);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        // Two-way binding: typing pushes the text into the view model, and the view model's value
        // is written back into the field.
        bindUi(RxUtil.textChanges(mEtInputBarcode), mViewModel.setScancode());
        bindData(mViewModel.getScancodeValue(), RxUtil.text(mEtInputBarcode));
        bindUi(RxUtil.click(mBtnVerify), o -> {
            // Codes already in the shared list are rejected locally with a toast and no request is
            // sent.
            if (SingletonScanProductInfo.getInstance().isContained(mViewModel.getScancode())) {
                ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_have_added));
            } else {
                requestValidate();
            }
        });
        addDefaultItemDecoration();
    }

    /**
     * Adds a one-pixel light grey divider under every row, including the last; it is skipped if
     * the list view was not found.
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

    public void setData() {
        mAdapter.setNewData(SingletonScanProductInfo.getInstance().getProductInfoList());
        // The empty layout is shown while the shared list has no items.
        mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
    }

    /**
     * Each row shows product name and barcode; status "0" shows the normal label, and any other
     * status, including null, shows the exception label.
     */
    public class ScancodeInfoAdapter extends BaseQuickAdapter<ScanedProductInfo, BaseViewHolder> {
        public ScancodeInfoAdapter() {
            super(R.layout.item_scan_info_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, ScanedProductInfo item) {
            helper.setText(R.id.tv_product_name, item.getProductName());
            helper.setText(R.id.tv_barcode, item.getBarcode());
            if ("0".equals(item.getStatus())) {
                helper.setText(R.id.tv_status, getString(R.string.text_normal_status));
            } else {
                helper.setText(R.id.tv_status, getString(R.string.text_exception_status));
            }
        }

    }

    /**
     * Shows progress until the response arrives. A flag of "0" or "1" means the code is known:
     * productSaleCode and franchiserCode from resultObj are passed to AddScancodeOrNot with the
     * message and flag. True refreshes the list, and false shows the list-full toast.
     */
    protected void requestValidate() {
        setProgressVisible(true);
        mViewModel.requestVerifyBarcode(ason -> {
            setProgressVisible(false);
            String flag = ason.get("flag");
            if (!flag.equals(normalFlag) && !flag.equals(exceptionFlag)) {
                ScanCodeFragment.showToast(getActivity(), ason.getString("message"));
                return;
            }
            Ason resultObj = ason.getJsonObject("resultObj");
            String productId = resultObj.getString("productSaleCode");
            String franchiserCode = resultObj.getString("franchiserCode");

            String message = ason.getString("message");
            if(SingletonScanProductInfo.getInstance().AddScancodeOrNot(message, mViewModel.getScancode(), productId, franchiserCode, flag)){
                ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_add_success));
                mAdapter.notifyDataSetChanged();
            }else{
                ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_add_fulled));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from the detail screen, refresh the rows, because that screen can delete
        // items from the shared list.
        if(!mIsFirstEnter){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns RESULT_OK after a successful submit, so this screen closes as
        // well and passes the same result to its caller.
        if (resultCode == Activity.RESULT_OK && requestCode == MANU_SUBMIT_SCAN_CODE_INFO) {
            getActivity().setResult(Activity.RESULT_OK);
            ManualInputFragment.this.finish();
        }
    }
}
