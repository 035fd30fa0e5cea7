/*
 * Base for RecyclerView adapters that are backed by a list and bind rows through BaseViewHolder.
 * mContext comes from the constructor, else from the attaching RecyclerView, else from the first
 * inflated parent. The later sources only fill it while it is still null. When a fragment is set,
 * getActivity(), startActivity and startActivityForResult go through it. Otherwise they use
 * mContext, which must then be an Activity.
 */
package com.biz.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed RecyclerView adapter. The context is the one given, else the RecyclerView's once the
 * adapter is attached; a fragment may be set to start activities from it.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> mList;
    protected View.OnClickListener mOnClickListener;
    private Context mContext;
    private Fragment mFragment;

    public BaseRecyclerViewAdapter() {
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A context given to the constructor is kept and is not replaced by the RecyclerView's.
        if (mContext == null) {
            mContext = recyclerView.getContext();
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setList(List<T> list) {
        // Keeps the caller's list object itself, so addList and outside edits both change that
        // same list.
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        if (mList == null) {
            // The argument must be non-null, because addAll(null) throws.
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Position in the list of an adapter position; adapters with header rows subtract them.
     */
    public int getListPosition(int adapterPosition) {
        // Identity by default, so getRelativeItem(3) returns getItem(3) unless a subclass
        // subtracts its header rows.
        return adapterPosition;
    }

    /**
     * The item of an adapter position.
     */
    public T getRelativeItem(int position) {
        return getItem(getListPosition(position));
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    protected View inflater(int layoutId, ViewGroup parent) {
        // Covers an adapter built without a context whose rows are created before
        // onAttachedToRecyclerView.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // Always inflates with the parent's context, even when mContext came from elsewhere.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        if (mFragment != null) {
            // This is null while the fragment is not attached to an activity.
            return mFragment.getActivity();
        }
        return (Activity) mContext;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return mContext.getString(resId, args);
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(mContext, resId);
    }

    public void setProgressVisible(boolean visible) {
        // The activity must be a BaseActivity, or the cast throws.
        getBaseActivity().setProgressVisible(visible);
    }

    public void startActivity(Intent intent) {
        if (mFragment != null) {
            // Going through the fragment sends the result back to the fragment's own
            // onActivityResult.
            mFragment.startActivity(intent);
        } else {
            mContext.startActivity(intent);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            // BaseActivity.onActivityResult also hands these results on to every fragment of the
            // activity.
            getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
