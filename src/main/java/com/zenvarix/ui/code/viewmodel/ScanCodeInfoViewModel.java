/*
 * View model with no state of its own; it only hands its host object to BaseViewModel.
 */
package com.zenvarix.ui.code.viewmodel;

import com.biz.base.BaseViewModel;

public class ScanCodeInfoViewModel extends BaseViewModel {


    public ScanCodeInfoViewModel(Object object) {
        super(object);

    }

}
