/*
 * Holds a mutable applyNo string, empty by default, next to the lifecycle owner passed to
 * BaseViewModel; it makes no requests of its own.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

import com.biz.base.BaseViewModel;

public class FamilyFeastOrdersViewModel extends BaseViewModel {
    public FamilyFeastOrdersViewModel(Object lifeCycleOwner) {
        super(lifeCycleOwner);
    }

    public String applyNo = "";

}
