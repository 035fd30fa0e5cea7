/*
 * Shows scanned product records as white rows with a product code, a product name and one code
 * line. The label and field of that code line depend on the scan type stored on the adapter.
 */
package com.zenvarix.ui.activity.adapter;

import android.app.Activity;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.model.ScanProductInfo;

public class CommonScanProductItemAdapter extends BaseQuickAdapter<ScanProductInfo, BaseViewHolder> {
    private Activity mActivity;
    private int mScanType;

    public CommonScanProductItemAdapter(Activity activity) {
        super(R.layout.item_common_scan_code_product_layout);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanProductInfo item) {
        helper.setBackgroundColor(R.id.layout, helper.getColors(R.color.white));
        helper.setText(R.id.product_code,"产品编码：" + item.productCode);
        helper.setText(R.id.product_name, "产品名称：" + item.productName);

        // The scan type is read at bind time. The bottle config shows the bottle code from
        // botCode, and any other value shows the box code from barCode.
        if (mScanType == ScanCodeReq.SCAN_CONFIG_BOTTLE){
            helper.setText(R.id.box_code, "瓶码：" + item.botCode);
        }else {
            helper.setText(R.id.box_code, "箱码：" + item.barCode);
        }
    }

    public int getScanType() {
        return mScanType;
    }

    /**
     * Only stores the value without notifying the list, so rows already on screen keep their old
     * code line until the adapter rebinds them.
     */
    public void setScanType(int scanType) {
        mScanType = scanType;
    }
}
