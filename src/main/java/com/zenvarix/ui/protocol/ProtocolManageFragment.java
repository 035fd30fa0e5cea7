/*
 * Builds the protocol management screen as four ProtocolListFragment tabs; fragments and titles
 * are added in step, so the same index gives a tab's page and its label.
 */
package com.zenvarix.ui.protocol;

import com.zenvarix.ui.protocol.base.BaseTabFragment;

/**
 * 协议管理
 *
 */

public class ProtocolManageFragment extends BaseTabFragment {

    @Override
    public void initData() {
        fragments.add(ProtocolListFragment.newInstance(1,0));
        titles.add("协议");
        fragments.add(ProtocolListFragment.newInstance(2,1));
        titles.add("推送");
        fragments.add(ProtocolListFragment.newInstance(3,1));
        titles.add("签约");
        fragments.add(ProtocolListFragment.newInstance(0,0));
        titles.add("分配");
        setTitle("协议管理");
    }
}
