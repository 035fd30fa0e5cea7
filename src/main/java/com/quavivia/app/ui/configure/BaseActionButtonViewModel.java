/*
 * Base view model that only stores a button click listener, in a protected field that subclasses
 * such as BaseSubmitViewModel can read.
 */
package com.quavivia.app.ui.configure;

import com.biz.base.BaseViewModel;
import com.biz.sfa.widget.ButtonOnClickListener;

public class BaseActionButtonViewModel extends BaseViewModel {

    protected ButtonOnClickListener actionButtonOnClickListener;

    public BaseActionButtonViewModel(Object object) {
        super(object);
    }

    public void setActionButtonOnClickListener(ButtonOnClickListener actionButtonOnClickListener) {
        this.actionButtonOnClickListener = actionButtonOnClickListener;
    }
}
