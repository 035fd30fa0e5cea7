/*
 * Displays a protocol's products as a fixed three-column table (product, quantity ceiling, scanned
 * quantity) using only the ProtocolEntity passed in the intent under "KEY_INFO", with no network
 * request. onAttach creates the view model before the base class's onViewCreated calls initView.
 * initView closes the screen when the extra is missing, then builds a row adapter and a header row
 * that share 3:1:1 column weights, attaches them to the refresh manager and loads the entity's vos
 * list straight into the adapter.
 */
package com.zenvarix.ui.protocol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivia.app.R;
import com.zenvarix.ui.model.entity.ProtocolEntity;
import com.zenvarix.ui.model.entity.ProtocolSiginEntity;
import com.zenvarix.ui.protocol.base.BaseLazySearchListFragment;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.viewmodel.ProtocolViewModel;

/**
 * Shows the products of a protocol with their quantity ceiling and scanned quantity.
 */
public class ShowCeilingFragment extends BaseLazySearchListFragment {

    ProtocolViewModel mViewModel;
    /**
     * Read from the intent in initView; stays null if the screen is finished early.
     */
    ProtocolEntity mEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ProtocolViewModel(getBaseActivity());
        initViewModel(mViewModel);
    }

    @Override
    public void initView() {
        setTitle("明细");
        setShowSearchLayout(false);

        mEntity = getIntent().getParcelableExtra("KEY_INFO");
        // Without this exit, mEntity.vos at the end of initView would throw a
        // NullPointerException.
        if (mEntity == null) {
            finish();
            return;
        }

        // The data comes only from the intent, so there is nothing to reload on pull-down.
        mSuperRefreshManager.setEnableRefresh(false);
        mAdapter = new CommonAdapter<ProtocolSiginEntity>(
                R.layout.item_line_h_3,
                (helper, item) -> {
                    // The weights are set again on every bind so each row's columns match the
                    // header's 3:1:1 split; the casts require the three TextViews to sit directly
                    // in a LinearLayout.
                    helper.setText(R.id.textView1, item.productName)
                            .setText(R.id.textView2, item.scanTotal)
                            .setText(R.id.textView3, item.scanNumber);

                    ((LinearLayout.LayoutParams) ((TextView) helper.getView(R.id.textView1)).getLayoutParams()).weight = 3;
                    ((LinearLayout.LayoutParams) ((TextView) helper.getView(R.id.textView2)).getLayoutParams()).weight = 1;
                    ((LinearLayout.LayoutParams) ((TextView) helper.getView(R.id.textView3)).getLayoutParams()).weight = 1;
                }
        );

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_line_h_3_b, null, false);
        mAdapter.addHeaderView(headerView);
        // The header cells get the same 3:1:1 weights as the rows, giving the product name three
        // fifths of the width.
        TextView headerTv1 = headerView.findViewById(R.id.textView1);
        headerTv1.setText("产品");
        TextView headerTv2 = headerView.findViewById(R.id.textView2);
        headerTv2.setText("数量上限");
        TextView headerTv3 = headerView.findViewById(R.id.textView3);
        headerTv3.setText("已扫数量");

        ((LinearLayout.LayoutParams) headerTv1.getLayoutParams()).weight = 3;
        ((LinearLayout.LayoutParams) headerTv2.getLayoutParams()).weight = 1;
        ((LinearLayout.LayoutParams) headerTv3.getLayoutParams()).weight = 1;

        // The header is added before the adapter is attached, so it is already position 0 when the
        // list first lays out.
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.addDefaultItemDecoration();
        // Replaces any current rows with the entity's vos list.
        mAdapter.setNewData(mEntity.vos);
    }

    @Override
    public void lazyLoad() {

    }

}
