/*
 * Shows a one-line menu list from page configuration: onAttach creates the view model, and after
 * initConfig onViewCreated fills a SingleLineAdapter keyed on "title" with the view model's child
 * items, only when the configuration was read successfully.
 */
package com.quavivia.app.ui.configure;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quavivia.app.ui.BaseListFragment;

/**
 * 功能列表菜单页面
 */
public class ListMenuFragment extends BaseListFragment {

    private ListMenuViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ListMenuViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addDefaultItemDecoration();
        mViewModel.setActionButtonOnClickListener(this::onSubmitClickListener);
        initConfig(null);
        if (mViewModel.isEffectiveJson()) {
            SingleLineAdapter adapter = new SingleLineAdapter(getContext(), "title", mViewModel.getSfaConfigureDataManager());
            setAdapter(adapter);
            setList(mViewModel.getItem());
        }
    }
}
