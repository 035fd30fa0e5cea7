/*
 * Two-level expandable list adapter with product rows (type 0) and box rows (type 1), each bound
 * by a callback the owning screen supplies. It also provides helpers to test whether a group still
 * has children and to find the parent row of a position in the flattened data.
 */
package com.zenvarix.ui.scancode;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavivia.app.R;

import java.util.List;

/**
 * 扫码单列表
 */
public class InputScanDetaileAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_CODE = 2;
    private OnItemConvertable mConvertable;

    public interface OnItemConvertable {
        void convert(BaseViewHolder helper, MultiItemEntity item);
    }

    /**
     * Registers a layout for each row type the list uses.
     */
    public InputScanDetaileAdapter(List<MultiItemEntity> data, OnItemConvertable convertable) {
        super(data);
        mConvertable = convertable;
        addItemType(TYPE_LEVEL_0, R.layout.item_level0_layout);
        addItemType(TYPE_LEVEL_1, R.layout.item_level1_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (mConvertable != null)
            mConvertable.convert(helper, item);
    }

    /**
     * Returns false for a null group, null children or an empty child list.
     */
    public boolean hasSubItems(IExpandable expandable) {
        if (expandable == null) {
            return false;
        }
        List<MultiItemEntity> children = expandable.getSubItems();
        return null != children && children.size() > 0;
    }

    /**
     * Walks backward from the position. For an expandable item it returns the nearest earlier
     * expandable item with a lower level; for any other item it returns the nearest earlier
     * expandable item. It returns -1 when none exists. For example, with data [product, box, box],
     * position 2 gives 0.
     */
    public int getParentPositionInAll(int itemPosition) {
        List<MultiItemEntity> allData = getData();
        MultiItemEntity rootItem = getItem(itemPosition);
        if (isExpandable(rootItem)) {
            IExpandable expandable = (IExpandable) rootItem;
            int level = expandable.getLevel();
            for (int i = itemPosition - 1; i >= 0; i--) {
                MultiItemEntity item = allData.get(i);
                if (isExpandable(item) && level > ((IExpandable) item).getLevel()) {
                    return i;
                }
            }
        } else {
            for (int i = itemPosition - 1; i >= 0; i--) {
                MultiItemEntity item = allData.get(i);
                if (isExpandable(item)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
