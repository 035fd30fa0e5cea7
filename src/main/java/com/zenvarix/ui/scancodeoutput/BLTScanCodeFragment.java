/*
 * Checks that the phone has Bluetooth switched on before opening the scan code detail page for a
 * scan gun. The user must tick a checkbox to enable the start button. Tapping it runs the
 * Bluetooth check again and, when it passes, opens the detail page with the delivery code from the
 * host activity's intent plus a Bluetooth scan marker. Every resume repeats the check and shows a
 * dialog when Bluetooth is missing or off. A successful result from the detail page is passed up
 * to the host activity, and this screen then closes.
 */
package com.zenvarix.ui.scancodeoutput;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;

//蓝牙扫描
public class BLTScanCodeFragment extends BaseFragment {

    /**
     * Value sent under KEY_TAG to mark this launch as coming from the Bluetooth scan flow.
     */
    public final String mIsBLTScan = "1";
    /**
     * Dialog kinds; only ENABLED_BLUETOOTH sends the user to settings when the dialog is
     * confirmed.
     */
    private static final int NO_BLUETOOTH = 100;
    private static final int ENABLED_BLUETOOTH = 101;
    /**
     * Request code for the detail page, matched again in onActivityResult.
     */
    private static final int SCAN_CODE_DETAIL = 3005;
    private TextView mBtnStartScan;
    private TextView mTvGoBluetooth;
    public String mDeliveryCode;

    private CheckBox mCheckBox;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read once the fragment is attached, when getActivity is available, and passed on
        // unchanged to the detail page.
        mDeliveryCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bluetooth_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_check_scan_gun_conn);
        initView();
        setListener();
    }

    private void initView() {
        mBtnStartScan = (TextView) findViewById(R.id.btn_start_scancode);
        // Stays disabled until the checkbox is ticked.
        mBtnStartScan.setEnabled(false);

        mTvGoBluetooth = (TextView) findViewById(R.id.tv_go_bt);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
    }

    public void setListener() {
        bindUi(RxUtil.click(mBtnStartScan), v -> {
            // Checked again at tap time because Bluetooth may have been switched off since the
            // last resume.
            if (checkBluetooth()) {
                toScanCodeDetailPage();
            }
        });
        bindUi(RxUtil.click(mTvGoBluetooth), v -> {
            goBluetoothAction();
        });
        // The start button's enabled state simply follows the checkbox.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mBtnStartScan.setEnabled(true);
            } else {
                mBtnStartScan.setEnabled(false);
            }
        });
    }

    private void goBluetoothAction() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    public void requestCameraPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        // The toast appears only when not every requested permission is granted.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (!granted) {
                        ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from Bluetooth settings, so
        // the dialog reappears while Bluetooth stays off. The boolean result is ignored here.
        checkBluetooth();
    }

    private boolean checkBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth, which is the first case
        // checked.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        //检查蓝牙模块是否存在
        if (defaultAdapter == null) {
            showDialog(NO_BLUETOOTH, getString(R.string.text_phone_have_no_bluetooth));
            return false;
        }
        if (!defaultAdapter.isEnabled()) {
            showDialog(ENABLED_BLUETOOTH, getString(R.string.text_phone_bluetooth_enabled));
            return false;
        }
        return true;
    }

    private void showDialog(int statusTag, String message) {
        // The single confirm button opens Bluetooth settings only in the "not enabled" case; when
        // the phone has no Bluetooth it just closes the dialog.
        DialogUtil.createDialogView(getActivity(), message, (dialog, which) -> {
            if (statusTag == ENABLED_BLUETOOTH) {
                goBluetoothAction();
            }
            dialog.dismiss();
        }, R.string.btn_confirm);
    }

    public void toScanCodeDetailPage() {
        IntentBuilder.Builder()
                .putExtra("KEY_VALUE", mDeliveryCode)
                .putExtra("KEY_TAG", mIsBLTScan)
                .startParentActivity(BLTScanCodeFragment.this, ScanCodeDetailFragment.class, SCAN_CODE_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes success up so whatever opened this screen also gets RESULT_OK, then closes this
        // screen.
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_CODE_DETAIL) {
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
