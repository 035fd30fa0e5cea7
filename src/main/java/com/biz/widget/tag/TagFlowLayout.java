/*
 * Builds one child per adapter item in changeAdapter and keeps the selected positions in
 * mSelectedView, which double as child indices because children are added in item order.
 * setAdapter and each adapter notification clear the selection and rebuild, seeding it from the
 * adapter's preset positions. A tap runs doSelect, which updates the set under the max-count rule,
 * repaints every child and hands the listener a copy.
 */
package com.biz.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.Set;

/**
 * Flow layout of tags from a TagAdapter; a tap selects or unselects a tag. setMaxSelectCount: -1 any
 * number, 1 one at a time (a tap moves the selection), n at most n, 0 none.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    /**
     * Negative means no limit, which is the default.
     */
    private int mSelectedMax = -1;
    private Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            addView(tagView);
            // Since the set was cleared before the rebuild, the selection ends up as exactly the
            // presets that fall within the item range.
            if (preChecked.contains(i)) {
                mSelectedView.add(i);
            }
            setChildChecked(tagView, mSelectedView.contains(i));
            final int position = i;
            // Captures the position rather than the view, matching the indices stored in
            // mSelectedView.
            tagView.setOnClickListener(v -> doSelect(position));
        }
    }

    private void doSelect(int position) {
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            mSelectedView.clear();
            mSelectedView.add(position);
        } else if (mSelectedMax < 0 || mSelectedView.size() < mSelectedMax) {
            mSelectedView.add(position);
        }
        for (int i = 0; i < getChildCount(); i++) {
            setChildChecked(getChildAt(i), mSelectedView.contains(i));
        }
        if (mOnSelectListener != null) {
            // Passes a copy, so the listener cannot alter the layout's own set.
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }

    private void setChildChecked(View view, boolean checked) {
        // Sets selected and, on Checkable views, checked, so either state can drive the tag's
        // look.
        view.setSelected(checked);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
