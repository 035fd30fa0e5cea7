/*
 * Collects barcodes for the current delivery, either typed in or received as hardware scanner
 * broadcasts, checks each one through the view model and lists the accepted ones from the shared
 * SingletonScanProductInfo. Typed text, the verify button and scanner broadcasts all lead to
 * requestValidate. Before that, a link-style code is cut to the part after its first '=' (in the
 * typed and broadcast paths), and codes already in the singleton are skipped. requestValidate's
 * callback asks the singleton to add the code and refreshes the list. The scanner receiver is
 * registered on the application context in onResume and unregistered in onPause. The toolbar
 * action writes the accepted codes to a file and opens the detail screen, and a RESULT_OK from
 * there closes this screen as well.
 */
package com.zenvarix.ui.scancodeoutput;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.http.ParaAndroidConfig;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.scancodeoutput.model.SingletonScanProductInfo;
import com.zenvarix.ui.scancodeoutput.model.entity.ScanedProductInfo;
import com.zenvarix.ui.scancodeoutput.viewmodel.HardScancodeViewModel;
import com.zenvarix.ui.util.FileUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import rx.functions.Action1;

public class HardScanCodeFragment extends BaseFragment {
    /**
     * The action that initScanBroadcastReceiver configures the scanner service to broadcast, and
     * the action registerReceiver filters on when ParaAndroidConfig's userAgent matches the
     * compared value.
     */
    public static final String HARDSCANCODEACTION = "com.zenvarix.ui.scancode";
    /**
     * The request code for the detail screen; onActivityResult checks it.
     */
    private static final int HARD_SUBMIT_SCAN_CODE_INFO = 3009;

    private HardScancodeViewModel mViewModel;

    private ScancodeInfoAdapter mAdapter;
    private XRecyclerView mXRecyclerView;

    private EditText mScancodeEdT;
    private Button mBtnVerify;

    private String mDeliveryCode;

    /**
     * Flag values from the validation response: either one lets the code be offered to the
     * singleton, and any other flag only shows the server message.
     */
    private final String normalFlag = "0";
    private final String exceptionFlag = "1";

    /**
     * Set to false when the detail screen is opened, so that on return onResume redraws the list
     * from the singleton's current contents.
     */
    private boolean mIsFirstEnter = true;

    /**
     * The action filtered for all other user agents; its barcode is read from the "data" extra
     * instead of "scannerdata".
     */
    private final String HONEYWELLACTION = "com.zenvarix.ui.scan";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mDeliveryCode = getActivity().getIntent().getStringExtra("KEY_VALUE");

        mViewModel = new HardScancodeViewModel(getActivity(), this);
        initViewModel(mViewModel);
        mViewModel.setDeliveryCode(mDeliveryCode);

        // The scanner service is configured only for the matching user agent; the receiver itself
        // is registered later in onResume.
        if (ParaAndroidConfig.getInstance().userAgent.equalsIgnoreCase("CRUISE")) {
            initScanBroadcastReceiver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hard_code_input_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_hard_code_input_barcode);

        mToolbar.getMenu().add(0, 0, 0, R.string.text_submit_delivery_order).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            //将扫描的条码记录到本地
            FileUtils.getInstance().saveBarcodeInfo2File(mDeliveryCode, stringBuffer.toString());

            mIsFirstEnter = false;
            IntentBuilder.Builder().putExtra("KEY_VALUE", mDeliveryCode).startParentActivity(this, ScanCodeDetailFragment.class, HARD_SUBMIT_SCAN_CODE_INFO);
            return false;
        });

        initView();

        mAdapter = new ScancodeInfoAdapter();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);

        setData();
    }

    private void initView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);

        mScancodeEdT = (EditText) findViewById(R.id.et_input_barcode);
        mBtnVerify = (Button) findViewById(R.id.btn_verify_barcode);

        // For the matching user agent the input field is hidden and disabled, so codes arrive only
        // through scanner broadcasts.
        if (ParaAndroidConfig.getInstance().userAgent.equalsIgnoreCase("CRUISE")) {
            mScancodeEdT.setVisibility(View.GONE);
            mScancodeEdT.setEnabled(false);
        }
        // Text edits flow into the view model's scancode action, and the view model's value is
        // bound back into the field.
        bindUi(RxUtil.textChanges(mScancodeEdT), mViewModel.setScancode());
        bindData(mViewModel.getScancodeValue(), RxUtil.text(mScancodeEdT));

        bindUi(RxUtil.click(mBtnVerify), o -> {
            // A code already in the singleton is reported and the field is cleared; any other code
            // is sent for validation.
            if (SingletonScanProductInfo.getInstance().isContained(mViewModel.getScancode())) {
                ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_have_added));
                mScancodeEdT.setText("");
            } else {
                requestValidate();
            }
        });

        addDefaultItemDecoration();
    }

    private Action1<String> setScancode() {
        return s -> {
            if (s != null && !s.trim().isEmpty()) {
                if (!s.trim().isEmpty()) {
                    Log.e(HardScanCodeFragment.class.getSimpleName(), "the edit string is ***********" + s);
                    String scanCode = s.trim();
                    if (scanCode.trim().contains("http")) {
                        scanCode = scanCode.substring(scanCode.indexOf("=") + 1);
                    }

                    mViewModel.setScancode(scanCode);

                    if (SingletonScanProductInfo.getInstance().isContained(mViewModel.getScancode())) {
                        ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_have_added));
                    } else {
                        //请求条码校验
                        requestValidate();
                    }
                }
            }
        };
    }

    /**
     * 设置默认分隔线
     */
    protected void addDefaultItemDecoration() {
        if (mXRecyclerView != null) {
            HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(1)
                    .color(Color.LTGRAY)
                    .showLastDivider()
                    .build();
            mXRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    public void setData() {
        // The adapter shows the singleton's product info list; requestValidate and onResume call
        // notifyDataSetChanged after the singleton may have changed.
        mAdapter.setNewData(SingletonScanProductInfo.getInstance().getProductInfoList());

        mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
    }

    //请求校验
    protected void requestValidate() {
        setProgressVisible(true);
        // The code is captured before the request, so the response is credited to the code that
        // was sent even if the view model's value changes in the meantime.
        final String scanCode = mViewModel.getScancode();
        mViewModel.requestVerifyBarcode(ason -> {
            setProgressVisible(false);

            String flag = (String) ason.get("flag");
            if ((flag.equals(normalFlag) || flag.equals(exceptionFlag))) {
                Ason jsonObject = ason.getJsonObject("resultObj");
                String productCode = jsonObject.getString("productSaleCode");
                String disid = jsonObject.getString("franchiserCode");

                String msg = ason.getString("message");
                // Only codes the singleton accepts are appended, each with a trailing comma, so
                // accepting A1 and then B2 gives "A1,B2,"; a refusal shows the full-list message.
                if (SingletonScanProductInfo.getInstance().AddScancodeOrNot(msg, scanCode, productCode, disid, flag)) {
                    ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_add_success));
                    mAdapter.notifyDataSetChanged();

                    stringBuffer.append(scanCode).append(",");
                } else {
                    ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_add_fulled));
                }
            } else {
                ScanCodeFragment.showToast(getActivity(), ason.getString("message"));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume; after returning from the detail screen, the list is
        // redrawn.
        if (!mIsFirstEnter) {
            mAdapter.notifyDataSetChanged();
        }
        // Registered on every resume and paired with the unregister in onPause, both on the
        // application context, so the receiver is active only while this screen is in the
        // foreground.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(HardScanCodeFragment.class.getSimpleName(), "注销广播了*****************");
        getActivity().getApplicationContext().unregisterReceiver(onScanReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ParaAndroidConfig.getInstance().userAgent.equalsIgnoreCase("CRUISE")) {
            // For the matching user agent, this sends a local end-scan broadcast and a system
            // broadcast that sets the scanner's enabled extra to true.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.scan.onEndScan "));

            Intent intent = new Intent("com.android.scanner.ENABLED");
            intent.putExtra("enabled", true);
            getActivity().getApplicationContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == HARD_SUBMIT_SCAN_CODE_INFO) {
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void initScanBroadcastReceiver() {
        // The settings broadcast turns on boot start, sound, vibration and continuous scanning,
        // sets the interval extra to 3000, and has results sent as broadcasts with
        // HARDSCANCODEACTION and no end character.
        Intent sendIntent = new Intent("com.android.scanner.service_settings");
        sendIntent.putExtra("boot_start", true); //开机自启动
        sendIntent.putExtra("sound_play", true); //开启声音
        sendIntent.putExtra("viberate", true); //开启震动
        sendIntent.putExtra("scan_continue", true);
        sendIntent.putExtra("interval", 3000);
        sendIntent.putExtra("action_barcode_broadcast", HARDSCANCODEACTION); //广播的Action
        sendIntent.putExtra("barcode_send_mode", "BROADCAST"); //条码发送方式为广播：BROADCAST
        sendIntent.putExtra("endchar", "NONE");//无后缀符
        getActivity().getApplicationContext().sendBroadcast(sendIntent);
    }

    //记录所有扫描记录
    private StringBuffer stringBuffer = new StringBuffer();
    //接收扫描枪的广播接收者
    private BroadcastReceiver onScanReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            //获取扫描的结果
            Log.e(HardScanCodeFragment.class.getSimpleName(), "接收到了广播******************************");
            String scannerdata;
            // The action of the incoming intent decides which extra holds the barcode.
            if (intent.getAction().equalsIgnoreCase(HONEYWELLACTION)) {
                scannerdata = intent.getStringExtra("data");
            } else {
                scannerdata = intent.getStringExtra("scannerdata");
            }

            // The text after the first '=' is kept; for example "p?c=123" becomes "123", and text
            // containing "http" but no '=' stays whole, because indexOf returns -1 and the cut
            // starts at 0.
            if (scannerdata.contains("http") || scannerdata.contains("=")) {//扫描二维码
                scannerdata = scannerdata.substring(scannerdata.indexOf("=") + 1 );
            }
            mViewModel.setScancode(scannerdata);
            if (SingletonScanProductInfo.getInstance().isContained(mViewModel.getScancode())) {
                ScanCodeFragment.showToast(getActivity(), getString(R.string.text_scan_code_have_added));
            } else {
                //请求条码校验
                requestValidate();
            }

            // The scanned code is copied into the input field only while that field has focus.
            if (mScancodeEdT.isFocused()) {
                mScancodeEdT.setText(scannerdata);
            }
        }
    };

    private void registerReceiver() {
        //注册接收扫描枪的广播接收者
        IntentFilter localIntentFilter = new IntentFilter();
        // The filter holds only one action, chosen by user agent, so each device type receives
        // only its own scanner broadcast.
        if (ParaAndroidConfig.getInstance().userAgent.equalsIgnoreCase("CRUISE")) {
            localIntentFilter.addAction(HARDSCANCODEACTION);
        } else {
            localIntentFilter.addAction(HONEYWELLACTION);
        }
        //设置广播接收者的优先级
        localIntentFilter.setPriority(1000);
        getActivity().getApplicationContext().registerReceiver(onScanReceiver, localIntentFilter);
        Log.e(HardScanCodeFragment.class.getSimpleName(), "注册广播了******************************");
    }

    /**
     * Binds each accepted scan to a row showing the product name, the barcode and a normal or
     * exception status label.
     */
    public class ScancodeInfoAdapter extends BaseQuickAdapter<ScanedProductInfo, BaseViewHolder> {

        public ScancodeInfoAdapter() {
            super(R.layout.item_scan_info_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, ScanedProductInfo item) {
            helper.setText(R.id.tv_product_name, item.getProductName());
            helper.setText(R.id.tv_barcode, item.getBarcode());

            // Only status "0" shows the normal label; any other value, null included, shows the
            // exception label.
            if ("0".equals(item.getStatus())) {
                helper.setText(R.id.tv_status, getString(R.string.text_normal_status));
            } else {
                helper.setText(R.id.tv_status, getString(R.string.text_exception_status));
            }
        }
    }

}
