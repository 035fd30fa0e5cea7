/*
 * Shows the scanned products of one delivery order from the shared SingletonScanProductInfo list,
 * with a count, the current address, per-row delete, optional manual barcode entry and a submit
 * button. The delivery code ("KEY_VALUE") and a tag ("KEY_TAG") come from the intent in onAttach,
 * and the manual entry panel is hidden unless the tag is non-empty. A code validated by button or
 * Enter/Search key is verified through the view model and added to the singleton. Each later
 * change to the singleton resets the view model count and mTvScanCount from the list size and
 * notifies the adapter. Submitting either clears the singleton and finishes with RESULT_OK, or,
 * for flag 2, offers to remove the duplicate codes the server reports. Location fixes from
 * LocationHelper update LocationCache, the address label and the view model, and the helper is
 * stopped in onStop.
 */
package com.zenvarix.ui.scancodeoutput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.scancodeoutput.model.SingletonScanProductInfo;
import com.zenvarix.ui.scancodeoutput.model.entity.ScanedProductInfo;
import com.zenvarix.ui.scancodeoutput.viewmodel.ScanCodeDetailViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class ScanCodeDetailFragment extends BaseFragment {
    private LinearLayout mLL_ManualValidate;
    private Button mBtnValidate;
    private EditText mET_Barcode;
    private TextView mTvLocationAddr;
    private ImageView mTvLocation;
    private Button mBtnSubmit;
    private TextView mTvDeliveryOrderCode;
    private TextView mTvScanCount;
    private LocationHelper mLocationHelper;
    private ScanCodeDetailViewModel mViewModel;

    private ScancodeAdapter mAdapter;
    private XRecyclerView mXRecyclerView;
    private String mDeliveryCode;
    private final String normalFlag = "0";
    private final String exceptionFlag = "1";
    /**
     * Null or empty means no manual barcode panel on this screen.
     */
    private String mIsBLTScan = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDeliveryCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        mIsBLTScan = getActivity().getIntent().getStringExtra("KEY_TAG");
        mViewModel = new ScanCodeDetailViewModel(getActivity(), this);
        initViewModel(mViewModel);
        mViewModel.setDeliveryCode(mDeliveryCode);
        // Seeds the count from the shared list before any view exists; initView later copies it
        // into mTvScanCount.
        mViewModel.setScancodeNum(SingletonScanProductInfo.getInstance().getProductInfoList().size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scancode_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_scan_code_detail);
        // The adapter and list view must exist before initView, because initView adds the divider
        // to the list and calls setData, which fills the adapter.
        mAdapter = new ScancodeAdapter(this);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        initView();
    }

    public void initView() {
        mLL_ManualValidate = (LinearLayout) findViewById(R.id.ll_manual_validate);
        mBtnValidate = (Button) findViewById(R.id.btn_verify_barcode);
        mET_Barcode = (EditText) findViewById(R.id.et_input_barcode);
        mTvDeliveryOrderCode = (TextView) findViewById(R.id.tv_delivery_order);
        mTvScanCount = (TextView) findViewById(R.id.tv_scan_count);
        mTvLocationAddr = (TextView) findViewById(R.id.tv_address);
        mTvLocation = (ImageView) findViewById(R.id.tv_location);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        // Concatenating with "" turns the count into text; passing a bare int to setText would be
        // treated as a string resource id.
        mTvScanCount.setText("" + mViewModel.getScancodeNum());
        mTvDeliveryOrderCode.setText(mDeliveryCode);

        // manual barcode validation is only shown when a BLT scan tag was passed
        if (mIsBLTScan == null || mIsBLTScan.isEmpty()) {
            mLL_ManualValidate.setVisibility(View.GONE);
        }
        setListener();
        addDefaultItemDecoration();
        getCurrentLocation();
        setData();
    }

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
     * Lists each duplicate code returned by a submit as one centered line in the dialog built by
     * showDialog.
     */
    public class DuplicateCodeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public DuplicateCodeAdapter(List<String> data) {
            super(R.layout.text_center_gravity_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.text, item);
        }

    }

    /**
     * Rows like the manual input list, plus a visible delete icon that removes that item from the
     * shared list.
     */
    public class ScancodeAdapter extends BaseQuickAdapter<ScanedProductInfo, BaseViewHolder> {
        private Fragment mFragment;
        public ScancodeAdapter(Fragment fragment) {
            super(R.layout.item_scan_info_layout);
            mFragment = fragment;
        }

        @Override
        protected void convert(BaseViewHolder helper, ScanedProductInfo item) {
            helper.findViewById(R.id.Img_delete).setVisibility(View.VISIBLE);
            // Deleting an item recomputes the count from the new list size, e.g. 5 items become 4,
            // then redraws the rows and the count label.
            helper.getView(R.id.Img_delete).setOnClickListener(v -> {
                SingletonScanProductInfo.getInstance().removeItem(item);
                mViewModel.setScancodeNum(SingletonScanProductInfo.getInstance().getProductInfoList().size());
                notifyDataSetChanged();
                mTvScanCount.setText("" + mViewModel.getScancodeNum());
            });
            helper.setText(R.id.tv_product_name, item.getProductName());
            helper.setText(R.id.tv_barcode, item.getBarcode());
            if ("0".equals(item.getStatus())) {
                helper.setText(R.id.tv_status, getString(R.string.text_normal_status));
            } else {
                helper.setText(R.id.tv_status, getString(R.string.text_exception_status));
            }
        }

    }

    public void setListener() {
        bindUi(RxUtil.click(mBtnSubmit), o -> {
            requestSubmit();
        });

        bindUi(RxUtil.click(mTvLocation), o -> {
            // Stops the running helper before getCurrentLocation replaces it, so the old helper is
            // not left running without a reference.
            mLocationHelper.stop();
            getCurrentLocation();
        });
        //手工输入标签，将输入框的值赋值给viewmodel中的code字段
        bindUi(RxUtil.textChanges(mET_Barcode), mViewModel.setScancode());
        bindData(mViewModel.getScancodeValue(), RxUtil.text(mET_Barcode));

        // Codes already in the shared list get a toast instead of a verify request.
        bindUi(RxUtil.click(mBtnValidate), o -> {
            if (SingletonScanProductInfo.getInstance().isContained(mViewModel.getScancode())) {
                ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_have_added));
            } else {
                requestValidate();
            }
        });

        // Hardware or IME Enter/Search triggers validation without the button; other keys are not
        // consumed.
        mET_Barcode.setOnKeyListener((view, keyCode, keyEvent) -> {

            // Acting only on ACTION_UP makes one key press validate once rather than on both down
            // and up.
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                String deliveryBarcode = mET_Barcode.getText().toString().trim();
                // A blank or whitespace-only field is ignored, though the key is still consumed.
                if (!TextUtils.isEmpty(deliveryBarcode)) {
                    if (SingletonScanProductInfo.getInstance().isContained(deliveryBarcode)) {
                        ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_have_added));
                        // A duplicate entry is cleared from both the field and the view model so
                        // the next scan starts empty.
                        mET_Barcode.setText("");
                        mViewModel.setCode("");
                    } else {
                        // requestValidate sends the code held by the view model, not the trimmed
                        // copy checked here.
                        requestValidate();
                    }
                }
                return true;
            }
            return false;
        });

    }

    public void setData() {
        mAdapter.setNewData(SingletonScanProductInfo.getInstance().getProductInfoList());
        mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());

    }


    //"flag":0 提交成功
    //"flag":2 包含重复的code，重复code数组在resultObj中返回

    public void requestSubmit() {
        setProgressVisible(true);
        mViewModel.requestCommit(ason -> {
            setProgressVisible(false);
            String s = ason.get("flag");
            // The flag arrives as a string and is parsed to choose among success (0), duplicates
            // (2) and any other failure.
            int flag = Integer.parseInt(s);

            if (flag == 0) {
                ToastUtils.showShort(getActivity(), ason.get("message"));
                // The shared list is cleared only on success, so the next delivery starts with no
                // items before this screen closes.
                SingletonScanProductInfo.getInstance().clear();
                toChooseDeliveryPage();
            } else if (flag == 2) {
                // Nothing is removed yet; the dialog lets the user confirm removal of the reported
                // duplicates.
                showDialog(ason.getJsonArray("resultObj"));
            } else {
                ToastUtils.showShort(getActivity(), ason.get("message"));
            }
            // The entered code is cleared after every response and also on error, so the next
            // entry starts blank.
            mViewModel.setCode("");
        }, error -> {
            mViewModel.setCode("");
        });
    }

    protected void requestValidate() {
        setProgressVisible(true);
        // Captured before the request, so the code added on success is the one that was sent.
        final String scanCode = mViewModel.getScancode();
        mViewModel.requestVerifyBarcode(ason -> {
            setProgressVisible(false);
            String flag = ason.get("flag");
            // Any flag other than "0" or "1" means the code was not accepted, and only the server
            // message is shown.
            if (!flag.equals(normalFlag) && !flag.equals(exceptionFlag)) {
                ScanCodeFragment.showToast(getActivity(), ason.getString("message"));

            } else {
                Ason resultObj = ason.getJsonObject("resultObj");
                String productId = resultObj.getString("productSaleCode");
                String franchiserCode = resultObj.getString("franchiserCode");

                String message = ason.getString("message");
                // On success the count and label are recomputed from the list size; a false return
                // shows the list-full toast instead.
                if (SingletonScanProductInfo.getInstance().AddScancodeOrNot(message, scanCode, productId, franchiserCode, flag)) {
                    ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_add_success));
                    mViewModel.setScancodeNum(SingletonScanProductInfo.getInstance().getProductInfoList().size());
                    mTvScanCount.setText("" + mViewModel.getScancodeNum());
                    mAdapter.notifyDataSetChanged();
                } else {
                    ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_add_fulled));
                }
            }
            // Cleared whether or not the code was added, ready for the next scan.
            mET_Barcode.setText("");
            mViewModel.setCode("");
        });
    }

    public void toChooseDeliveryPage() {
        // RESULT_OK also makes ManualInputFragment finish when it started this screen.
        getActivity().setResult(Activity.RESULT_OK);
        ScanCodeDetailFragment.this.finish();
    }

    /**
     * 删除服务端返回的重复code，并刷新扫码数量和列表
     */

    public void removeDuplicateCode(AsonArray<String> list) {
        SingletonScanProductInfo.getInstance().removeDuplicateCode(list);
        mViewModel.setScancodeNum(SingletonScanProductInfo.getInstance().getProductInfoList().size());
        mTvScanCount.setText("" + mViewModel.getScancodeNum());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Cancel only dismisses, which leaves the list unchanged; confirm dismisses and then removes
     * the listed codes and refreshes the count.
     */
    public void showDialog(AsonArray<String> list) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_with_list_ok_cance, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog.setContentView(dialogView);

        XRecyclerView xRecyclerView = (XRecyclerView) dialogView.findViewById(R.id.list);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        xRecyclerView.setAdapter(new DuplicateCodeAdapter(list.toList()));

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        tvTitle.setText(getText(R.string.text_please_delete_duplicate_code));
        bindUi(RxUtil.click(btnCancel), o -> {
            dialog.dismiss();
        });

        bindUi(RxUtil.click(btnConfirm), o -> {
            dialog.dismiss();
            removeDuplicateCode(list);
        });

        dialog.show();
    }


    /**
     * 获取当前的位置信息
     */

    public void getCurrentLocation() {
        // Each call makes a new helper whose callback stores the latitude, longitude and address
        // in LocationCache and shows the address on screen and in the view model.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
            setLocationAddr(location.getAddrStr());
            mViewModel.setLoncationAddr(location.getAddrStr());
        });
        mLocationHelper.start();

    }

    public void setLocationAddr(String addrStr) {
        mTvLocationAddr.setText(addrStr);
    }

    @Override
    public void error(int code, String message) {
        // Hides the progress shown by submit or validate when a request fails, since only the
        // success callbacks hide it otherwise.
        super.error(code, message);
        setProgressVisible(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates while the screen is not visible; the null check covers a stop
        // before any helper was created.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }
}
