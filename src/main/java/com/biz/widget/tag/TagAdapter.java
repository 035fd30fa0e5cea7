/*
 * Holds the items and a set of positions to start selected, and tells one listener, set by the
 * layout that shows it, when to rebuild. addItem, removeItem and clear do not notify; callers
 * follow them with notifyDataChanged.
 */
package com.biz.widget.tag;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The items a TagFlowLayout shows: getView builds the view of each, setSelectedList chooses which
 * start selected, notifyDataChanged rebuilds the layout.
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    /**
     * Holds positions, not items, so after removeItem they may refer to different items or lie
     * past the end.
     */
    private Set<Integer> mCheckedPosList = new HashSet<>();
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        // The given list is kept by reference, so outside changes appear at the next rebuild.
        mTagDatas = datas == null ? new ArrayList<>() : datas;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public void setSelectedList(Set<Integer> set) {
        // Replaces the presets with the given positions, or with none for null, then rebuilds at
        // once.
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void addItem(T item) {
        mTagDatas.add(item);
    }

    public void removeItem(int position) {
        mTagDatas.remove(position);
    }

    public void clear() {
        mTagDatas.clear();
        mCheckedPosList.clear();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    interface OnDataChangedListener {
        void onChanged();
    }
}
