/*
 * Shows each rights entry as its type beside its rights, one per line; the text is built by
 * joining the entry's rightList.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import android.content.Context;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastRight;
import com.zenvarix.ui.util.StringUtils;

public class RightAdapter extends BaseQuickAdapter<FamilyFeastRight, BaseViewHolder> {

    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public RightAdapter() {
        super(R.layout.item_family_feast_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyFeastRight item) {
        helper.setText(R.id.tv_name,StringUtils.getValue(item.rightsType));
        helper.setText(R.id.tv_value,StringUtils.getValue(getValue(item)));

    }

    /**
     * Joins rightList with newlines and no trailing newline. For example, ["A","B"] gives "A\nB",
     * and an empty list gives an empty string.
     */
    private String getValue(FamilyFeastRight item) {
        String str = "";
        if (!item.rightList.isEmpty()) {
            for (int i = 0; i < item.rightList.size(); i++) {
                if (i == 0) {
                    str += item.rightList.get(i);
                } else {
                    str += "\n" + item.rightList.get(i);
                }
            }
        }
        return str;
    }
}
