/*
 * Lists product hierarchy entries in a popup, one per row, showing only each entry's level name in
 * the middle text view. The adapter also keeps the Hierachies level passed to its constructor. It
 * keeps a content type as well, which is match_parent unless setContentType changes it.
 */
package com.zenvarix.ui.order.adapter;

import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.order.CreateNewOrderFragment;
import com.zenvarix.ui.order.model.entity.ProductHierarchieEntity;

public class ProductInfoPopupAdapter extends BaseQuickAdapter<ProductHierarchieEntity, BaseViewHolder> {
    public enum ContentType {
        wrap_content,
        match_parent
    }
    private CreateNewOrderFragment.Hierachies level;

    private ContentType contentType = ContentType.match_parent;

    public ProductInfoPopupAdapter(CreateNewOrderFragment.Hierachies level) {
        super(R.layout.item_popup_layout);
        this.level = level;
    }


    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductHierarchieEntity item) {
        // Both side views are hidden on every bind, so a recycled row never shows them.
        helper.getView(R.id.tv_left).setVisibility(View.GONE);
        helper.getView(R.id.tv_right).setVisibility(View.GONE);
        helper.setText(R.id.tv_middle, item.getLevelName());

    }
}
