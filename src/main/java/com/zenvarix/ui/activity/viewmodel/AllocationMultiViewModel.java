/*
 * Holds the ShareTaskVo passed under KEY_INFO so the screen can read or replace it, and exposes
 * requestCode as a public int that starts at 205.
 */
package com.zenvarix.ui.activity.viewmodel;

import com.biz.base.BaseViewModel;
import com.zenvarix.ui.activity.model.ShareTaskVo;

public class AllocationMultiViewModel extends BaseViewModel {

    private ShareTaskVo shareTaskVo;
    public int requestCode = 205;

    public AllocationMultiViewModel(Object object) {
        super(object);
        this.shareTaskVo = (ShareTaskVo) getActivity().getIntent().getSerializableExtra("KEY_INFO");
    }

    public ShareTaskVo getShareTaskVo() {
        return shareTaskVo;
    }

    public void setShareTaskVo(ShareTaskVo shareTaskVo) {
        this.shareTaskVo = shareTaskVo;
    }


}
