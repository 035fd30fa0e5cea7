/*
 * Lists benefit entries. Each row shows the entry's rightsType as its name and its rightList
 * joined into a multi-line value. The context is not passed to the constructor; it is stored only
 * when a caller uses setContext and is read back through getContext.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.adapter;

import android.content.Context;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastRight;
import com.zenvarix.ui.util.StringUtils;

public class GXHRightAdapter extends BaseQuickAdapter<GXHFamilyFeastRight, BaseViewHolder> {

    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public GXHRightAdapter() {
        super(R.layout.item_gxh_family_feast_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, GXHFamilyFeastRight item) {

        helper.setText(R.id.tv_name, StringUtils.getValue(item.rightsType));

        helper.setText(R.id.tv_value, StringUtils.getValue(getValue(item)));

    }

    /**
     * Puts each list element on its own line with no trailing newline. For example, ["A", "B",
     * "C"] gives three lines A, B and C. An empty list gives an empty string.
     */
    private String getValue(GXHFamilyFeastRight value) {
        String mValue = "";
        if (!value.rightList.isEmpty()) {
            for (int i = 0; i < value.rightList.size(); i++) {
                if(i==0){
                    mValue += value.rightList.get(i);
                }else {
                    mValue += ("\n"+value.rightList.get(i));
                }
            }
        }

        return mValue;
    }
}
