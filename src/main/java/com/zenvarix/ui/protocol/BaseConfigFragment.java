/*
 * Base fragment that inflates a shared linear layout, exposes its outer and content containers,
 * and keeps a list of view holders that subclasses register through addHolder; any error also
 * hides the progress indicator.
 */
package com.zenvarix.ui.protocol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;

import java.util.List;

public abstract class BaseConfigFragment extends BaseFragment {
    protected LinearLayout mLinearLayout;
    protected LinearLayout mLlContent;
    /**
     * Created with the fragment and never cleared here, so holders keep accumulating across
     * addHolder calls.
     */
    protected List<BaseViewHolder> mHolders = Lists.newArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linear_layout, container, false);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
        mLlContent = (LinearLayout) view.findViewById(R.id.ll_content);

        return view;
    }

    protected void addHolder(BaseViewHolder holder) {
        mHolders.add(holder);
    }


    @Override
    public void error(String message) {
        super.error(message);
        setProgressVisible(false);
    }

}
