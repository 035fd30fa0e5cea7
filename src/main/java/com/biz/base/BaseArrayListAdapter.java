/*
 * Base for ListView and GridView adapters. Subclasses inflate their rows with inflater() and read
 * items with getItem(). Each call that changes mList calls notifyDataSetChanged(), so the attached
 * view redraws.
 */
package com.biz.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for ListView and GridView rows, backed by mList, its own copy of the list given to setList.
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    public BaseArrayListAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setList(List<T> list) {
        // Copying means later changes to the caller's list do not change the rows. A null list
        // leaves getCount() at 0.
        this.mList = list == null ? null : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void addItem(T item) {
        // Creates the list, so addItem works before any setList or after setList(null).
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Needs a list to be set and 0 <= position < getCount().
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after removeItem(0) the item that had id 1 has id 0.
        return position;
    }

    protected View inflater(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }
}
