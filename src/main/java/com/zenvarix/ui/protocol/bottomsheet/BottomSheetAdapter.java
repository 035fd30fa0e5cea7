/*
 * Binds BottomSheetMultipleItem entries to RecyclerView rows and supplies the divider color for a
 * flexible divider decoration; BottomSheetBuilder.createPhotoBottomSheet builds one from
 * BottomSheetMultipleItem.getList.
 */
package com.zenvarix.ui.protocol.bottomsheet;

import android.support.v7.widget.RecyclerView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.quavivia.app.R;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.List;

public class BottomSheetAdapter extends BaseMultiItemQuickAdapter<BottomSheetMultipleItem, BaseViewHolder> implements FlexibleDividerDecoration.ColorProvider {

    public BottomSheetAdapter(List<BottomSheetMultipleItem> data) {
        super(data);
        // Item types 11, 12 and 13 all inflate the same layout, so rows of different types differ
        // only in data.
        addItemType(11, R.layout.item_single_text_layout2);
        addItemType(12, R.layout.item_single_text_layout2);
        addItemType(13, R.layout.item_single_text_layout2);
    }

    @Override
    protected void convert(BaseViewHolder helper, BottomSheetMultipleItem item) {
        // Each row shows only the item's item string in its title view.
        helper.setText(R.id.title, item.item);
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        return parent.getResources().getColor(R.color.color_divider);
    }
}
