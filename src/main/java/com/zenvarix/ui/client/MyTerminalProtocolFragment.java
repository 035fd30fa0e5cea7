/*
 * Lists the protocols of one terminal, each with its point total, and lets the user apply to cash
 * out points against a protocol. onAttach builds the view model before initView and search use it.
 * initView hides the search box and binds each ProtocolEntity to a three-row item. search() loads
 * a page with findTerminalIntegratorPage and passes it to handleList. Tapping a row opens an input
 * dialog, and a valid amount is sent through saveCashApplication, after which the list refreshes
 * itself.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.client.viewmodel.MyTerminalViewModel;
import com.zenvarix.ui.model.entity.ProtocolEntity;
import com.zenvarix.ui.protocol.base.BaseLazySearchListFragment;
import com.zenvarix.ui.protocol.base.CommonAdapter;

public class MyTerminalProtocolFragment extends BaseLazySearchListFragment {

    protected MyTerminalViewModel mViewModel;

    /**
     * Does nothing here; the data request for this list is made in search().
     */
    @Override
    public void lazyLoad() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new MyTerminalViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public void initView() {
        mSearchEd.setVisibility(View.GONE);
        // Left cells get fixed labels and right cells get the entity's values; integralTotal is
        // turned into text with String.valueOf.
        mAdapter = new CommonAdapter<ProtocolEntity>(R.layout.item_line3, (helper, item) -> {
            helper
                    .setText(R.id.text_line_1_left, R.string.text_protocol_code)
                    .setText(R.id.text_line_2_left, R.string.text_protocol_name)
                    .setText(R.id.text_line_3_left, R.string.text_dealer)
                    .setText(R.id.text_line_1_right, item.protocolId)
                    .setText(R.id.text_line_2_right, item.protocolName)
                    .setText(R.id.text_line_3_right, item.dealerName)
                    .setText(R.id.text_right2, String.valueOf(item.integralTotal))
                    .setText(R.id.text_right, "积分");
            TextView textView = (TextView) helper.getView(R.id.text_right);
            // Clears every compound drawable on the points label so it shows text only.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // A tap anywhere on the row opens the cash-out dialog for that row's entity.
            RxUtil.click(helper.itemView).subscribe(o1 -> {
                showDialog(item);
            });
        });
        mSuperRefreshManager.setAdapter(mAdapter);
    }

    private void showDialog(ProtocolEntity entity) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_edit_layout, null, false);
        EditText editText = (EditText) view.findViewById(R.id.edit);
        editText.setHint("最小兑付单位：" + entity.terminaleMinUnit);
        DialogUtil.createDialogView(getContext(), "请输入兑付积分数量", view, (dialog, which) -> {
            dialog.dismiss();
        }, R.string.btn_cancel, dialog -> {
            // Empty input just returns, which leaves the dialog open with nothing sent.
            if (editText != null && TextUtils.isEmpty(editText.getText().toString())) {
                return;
            } else if (Utils.getDouble(entity.terminaleMinUnit) > Utils.getDouble(editText.getText().toString())) {
                ToastUtils.showLong(getActivity(), "必须大于最小兑付单位");
            } else {
                setProgressVisible(true);
                // The raw input text is sent; on success the progress is hidden, a toast is shown
                // and the list auto-refreshes to pick up the new totals.
                mViewModel.saveCashApplication(entity.clientId, entity.protocolId, editText.getText().toString(), o -> {
                    setProgressVisible(false);
                    ToastUtils.showLong(getBaseActivity(), "兑付成功");
                    mSuperRefreshManager.getRefreshLayout().autoRefresh();
                });
                // The dialog closes as soon as the request is sent, without waiting for the
                // response.
                dialog.dismiss();
            }
        }, R.string.text_confirm);
    }

    @Override
    public void search() {
        super.search();
        // The terminal code comes from the fragment arguments, so the fragment must be created
        // with a "terminalCode" entry.
        mViewModel.findTerminalIntegratorPage(getArguments().getString("terminalCode"), lastFlag, "", basePaging -> {
            handleList(basePaging);
        });
    }
}
