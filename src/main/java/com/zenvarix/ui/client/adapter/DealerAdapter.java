/*
 * Lists dealers by name and customer type. Tapping a row opens the dealer info screen from the
 * activity, with the DealerDetailInfo passed under KEY_VALUE.
 */
package com.zenvarix.ui.client.adapter;

import android.app.Activity;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.DealerInfoFragment;
import com.zenvarix.ui.model.entity.DealerDetailInfo;

public class DealerAdapter extends BaseQuickAdapter<DealerDetailInfo, BaseViewHolder> {
    private Activity mActivity;

    public DealerAdapter(Activity activity) {
        super(R.layout.item_dealer_layout);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, DealerDetailInfo item) {
        helper.setTextView(R.id.tv_dealer_name, item.franchiserName);
        helper.setTextView(R.id.tv_appellation, item.customerTypeName);
        // Unlike the terminal adapters, this starts from the activity with no request code.
        helper.getView(R.id.item).setOnClickListener(v -> IntentBuilder.Builder()
                .putExtra("KEY_VALUE", item)
                .startParentActivity(mActivity, DealerInfoFragment.class));
    }

}
