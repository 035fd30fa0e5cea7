/*
 * Shows the products of one protocol, loaded by KEY_ID, as editable rows where the user types an
 * upper quantity into each product's boxNumber, then submits them. The ProtocolViewModel is made
 * in onAttach, initView wires the header, row binding and submit button, and search loads the
 * products with every boxNumber cleared. Submit refuses to send while any row is empty. Otherwise
 * it saves with the protocol and terminal extras, posts AddCeilingEvent and closes.
 */
package com.zenvarix.ui.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.event.AddCeilingEvent;
import com.zenvarix.ui.model.entity.ProProductEntity;
import com.zenvarix.ui.protocol.base.BaseLazySearchListFragment;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.viewholder.ButtonViewHolder;
import com.zenvarix.ui.protocol.viewmodel.ProtocolViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCeilingFragment extends BaseLazySearchListFragment {
    ProtocolViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Created here so it already exists when initView and search call it.
        mViewModel = new ProtocolViewModel(getBaseActivity());
        initViewModel(mViewModel);
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void initView() {
        setTitle("推送终端");
        setProgressVisible(true);
        setShowSearchLayout(false);

        ButtonViewHolder.createView((LinearLayout) findViewById(R.id.container), R.string.text_submit, v -> {
            setProgressVisible(true);
            // Reads the adapter's live data, which the text subscriptions below update in place,
            // so the typed values are what gets checked and sent.
            List<ProProductEntity> list = mAdapter.getData();
            for (ProProductEntity p : list) {
                if (TextUtils.isEmpty(p.boxNumber)) {
                    // The first empty row hides the progress indicator, names its product in a
                    // toast and stops the submit.
                    setProgressVisible(false);
                    ToastUtils.showLong(getBaseActivity(), p.productName + "数量上限必填");
                    return;
                }
            }

            mViewModel.saveProtocolSingInfo(getIntent().getStringExtra("KEY_ID"),
                    getIntent().getStringExtra("KEY_TERMINAL_ID"),
                    getIntent().getStringExtra("KEY_TERMINAL_NAME"),
                    list,
                    o -> {
                        EventBus.getDefault().post(new AddCeilingEvent());
                        ToastUtils.showLong(getActivity(), "协议推送成功");
                        setProgressVisible(false);
                        finish();
                    });
        });

        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<ProProductEntity>(R.layout.item_line_h_2_edit, (holder, d) -> {
            holder.setText(R.id.textView1, d.productName)
                    .setText(R.id.textView2, d.boxNumber == null ? "" : d.boxNumber);
            EditText boxNumberEdit = (EditText) holder.getView(R.id.textView2);
            // The tag marks an EditText that already has a text-change subscription, so a recycled
            // view rebound to another product does not gain a second one. That single subscription
            // looks up the row's current position on each change, so it writes to whichever
            // product is bound at that moment.
            if (boxNumberEdit.getTag(R.id.textView2) == null) {
                boxNumberEdit.setTag(R.id.textView2, Boolean.TRUE);
                RxUtil.textChanges(boxNumberEdit).subscribe(v -> {
                    // 位置 0 是表头
                    ProProductEntity productEntity = (ProProductEntity) mAdapter.getItem(holder.getLayoutPosition() - 1);
                    // For example, typing in the row at layout position 3 updates data index 2.
                    productEntity.boxNumber = v;
                });
            }

            RxUtil.click(holder.itemView).subscribe(aVoid -> {

            });
        }));

        mAdapter.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.item_line_h_2_b, null, false));
        ((TextView) mAdapter.getHeaderLayout().findViewById(R.id.textView1)).setText("产品");
        ((TextView) mAdapter.getHeaderLayout().findViewById(R.id.textView2)).setText("数量上限");

        mSuperRefreshManager.addDefaultItemDecoration();
    }

    @Override
    public void search() {
        super.search();
        mViewModel.findProtocolRespVoInfo(
                getIntent().getStringExtra("KEY_ID"),
                protocolResVoInfoEntity -> {
                    setProgressVisible(false);
                    mSuperRefreshManager.finishRefresh();

                    List<ProProductEntity> list = Lists.newArrayList();
                    for (ProProductEntity e : protocolResVoInfoEntity.protocolInfoVos) {
                        // Clearing every value means each product must be typed in again before
                        // submit passes.
                        e.boxNumber = null;//默认值

                        list.add(e);
                    }
                    mAdapter.setNewData(list);
                });

    }
}
