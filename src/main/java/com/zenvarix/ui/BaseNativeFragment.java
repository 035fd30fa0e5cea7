/*
 * Base for pages built in code: onCreateView inflates fragment_native_layout and exposes its
 * root_layout view as mRootLinearLayout, and onAttach stores the context and an inflater for
 * subclasses.
 */
package com.zenvarix.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;

/**
 * A page built in code: subclasses add their rows, one under the other, to mRootLinearLayout,
 * which scrolls.
 */
public class BaseNativeFragment extends BaseFragment {

    protected LinearLayout mRootLinearLayout;
    protected Context mContext;
    protected LayoutInflater mInflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until onAttach, so subclasses can use these only after the fragment is attached.
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_layout, container, false);
        // Null until this runs, so subclasses add their rows after calling super.onCreateView.
        mRootLinearLayout = view.findViewById(R.id.root_layout);
        return view;
    }
}
