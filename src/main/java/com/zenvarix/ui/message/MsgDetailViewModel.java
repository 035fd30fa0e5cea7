/*
 * Adds nothing to BaseViewModel beyond passing its host through.
 */
package com.zenvarix.ui.message;

import com.biz.base.BaseViewModel;

public class MsgDetailViewModel extends BaseViewModel{
    public MsgDetailViewModel(Object host) {
        super(host);
    }
}
