/*
 * Wraps BaseQuickAdapter so a screen can supply its row-binding code as a lambda instead of
 * subclassing. The chosen layout is inflated per row, and convert hands each holder and item to
 * the stored callback.
 */
package com.zenvarix.ui.protocol.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommonAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CommonAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public CommonAdapter(int layoutResId, OnItemConvertable<T> convertable) {
        super(layoutResId);
        this.mConvertable = convertable;
    }

    public CommonAdapter(int layoutResId, List<T> data, OnItemConvertable<T> convertable) {
        super(layoutResId, data);
        this.mConvertable = convertable;
    }

    /**
     * Stays null with the first constructor, so rows then keep their layout defaults.
     */
    private OnItemConvertable mConvertable;

    @Override
    protected void convert(BaseViewHolder helper, T t) {
        if (mConvertable != null) {
            mConvertable.convert(helper, t);
        }
    }

    /**
     * Callback that fills one row's views from its item.
     */
    public interface OnItemConvertable<V> {

        void convert(BaseViewHolder helper, V item);

    }
}
