/*
 * Lists the terminals that signed a protocol, fetched through ProtocolViewModel with the code
 * passed in the intent under "KEY_ID". initView shows a progress indicator, disables
 * pull-to-refresh and sets up a row adapter plus a header of index, terminal name and signing
 * status. The request is made in search(), which the base class calls on search-text changes,
 * refresh and load-more; its callback hides the progress indicator, ends any refresh and replaces
 * the whole list, so no paging cursor is used.
 */
package com.zenvarix.ui.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivia.app.R;
import com.zenvarix.ui.model.entity.ProtocolEntity;
import com.zenvarix.ui.protocol.base.BaseLazySearchListFragment;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.viewmodel.ProtocolViewModel;

/**
 * Lists the signing details (terminals and their signing status) of a protocol.
 */
public class SigingDetailFragment extends BaseLazySearchListFragment {

    ProtocolViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ProtocolViewModel(getBaseActivity());
        initViewModel(mViewModel);
    }

    @Override
    public void initView() {
        setTitle("签约明细");
        setShowSearchLayout(false);
        // Stays visible until the first result reaches the callback in search().
        setProgressVisible(true);

        mSuperRefreshManager.setEnableRefresh(false);
        mAdapter = new CommonAdapter<ProtocolEntity>(
                R.layout.item_signing_detail_layout,
                (helper, item) -> {
                    // The header added below takes layout position 0, so the first data row shows
                    // 1, the second 2, and so on.
                    helper.setText(R.id.textView1, String.valueOf(helper.getLayoutPosition()))
                            .setText(R.id.textView21, item.terminalName)
                            .setText(R.id.textView22, item.terminalId)
                            .setText(R.id.textView3, item.getStatusStr());
                    // Status "1" is drawn in red and every other value, including null, in blue.
                    helper.setTextColor(R.id.textView3, TextUtils.equals(item.status, "1") ? getColor(R.color.red_light) : getColor(R.color.blue_light));
                }
        );

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_line_h_3_b, null, false);
        mAdapter.addHeaderView(headerView);
        TextView headerTv1 = headerView.findViewById(R.id.textView1);
        headerTv1.setText("序号");
        TextView headerTv2 = headerView.findViewById(R.id.textView2);
        headerTv2.setText("终端名称");
        TextView headerTv3 = headerView.findViewById(R.id.textView3);
        headerTv3.setText("签约状态");

        ((LinearLayout.LayoutParams) headerTv3.getLayoutParams()).weight = 1;
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.addDefaultItemDecoration();
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void search() {
        super.search();
        // Each result replaces the full list rather than being appended, so repeated calls do not
        // duplicate rows.
        mViewModel.findProtocolSingByPosCode(getIntent().getStringExtra("KEY_ID"), datas -> {
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(datas);
        });
    }
}
