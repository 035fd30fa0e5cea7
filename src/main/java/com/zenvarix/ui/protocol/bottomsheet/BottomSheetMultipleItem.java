package com.zenvarix.ui.protocol.bottomsheet;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the bottom sheet: its type (11 take photo, 12 album, 13 cancel) and its text.
 */
public class BottomSheetMultipleItem implements MultiItemEntity {

    private int itemType;
    public String item;

    public BottomSheetMultipleItem(int itemType, String item) {
        this.itemType = itemType;
        this.item = item;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The rows of the photo sheet, in display order.
     */
    public static List<BottomSheetMultipleItem> getList(Context context) {
        List<BottomSheetMultipleItem> list = new ArrayList<>();
        list.add(new BottomSheetMultipleItem(11, "拍照"));
        list.add(new BottomSheetMultipleItem(12, "从相册选择"));
        list.add(new BottomSheetMultipleItem(13, "取消"));
        return list;
    }
}
