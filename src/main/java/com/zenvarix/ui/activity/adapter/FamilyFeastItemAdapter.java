/*
 * Binds JSON product records to white rows showing the product code, product name and box code.
 * The values are read with plain get and joined to their labels, so whatever get returns,
 * including null, is turned into text after the label.
 */
package com.zenvarix.ui.activity.adapter;

import android.app.Activity;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class FamilyFeastItemAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
    private Activity mActivity;


    public FamilyFeastItemAdapter(Activity activity) {
        super(R.layout.item_family_feast_valid_text_layout);
        mActivity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        helper.setBackgroundColor(R.id.layout, helper.getColors(R.color.white));
        helper.setText(R.id.product_code,"产品编码：" + item.get("productCode"));
        helper.setText(R.id.product_name, "产品名称：" + item.get("productName"));
        helper.setText(R.id.box_code, "箱码：" + item.get("boxCode"));
    }
}
