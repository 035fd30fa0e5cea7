/*
 * Lists the terminals a protocol, whose id comes from "KEY_ID", has been pushed to, as a numbered
 * table under a fixed header. The search bar is hidden and pull-to-refresh is off, so data arrives
 * through search and reloads on every AddCeilingEvent. The toolbar button opens
 * SelectTerminalFragment with the same id and flag, and tapping a row opens ShowCeilingFragment
 * for that row.
 */
package com.zenvarix.ui.protocol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.event.AddCeilingEvent;
import com.zenvarix.ui.protocol.base.BaseLazySearchListFragment;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.viewmodel.ProtocolViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 推送终端
 *
 */

public class PushTerminalFragment extends BaseLazySearchListFragment {
    ProtocolViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new ProtocolViewModel(getBaseActivity()));
        // This registration lasts until onDestroy. While it is active, an AddCeilingEvent
        // reloads the terminal list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onToolbarRightClicked() {

        // KEY_BOOLEAN defaults to true when absent; ProtocolListFragment sets it to true only when
        // numToplimit is "0".
        IntentBuilder.Builder()
                .putExtra("KEY_ID", getIntent().getStringExtra("KEY_ID"))
                .putExtra("KEY_BOOLEAN",getIntent().getBooleanExtra("KEY_BOOLEAN",true))
                .startParentActivity(getBaseActivity(), SelectTerminalFragment.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        setTitle("推送终端");
        setProgressVisible(true);
        setShowSearchLayout(false);
        setToolbarRightText("新增");
        // With refresh disabled, finishRefresh in search only ends an animation that never
        // started.
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<com.zenvarix.ui.model.entity.ProtocolEntity>(R.layout.item_line_h_3, (holder, entity) -> {
            // The serial number is the layout position, which counts the header view added below.
            holder.setText(R.id.textView1, String.valueOf(holder.getLayoutPosition()))
                    .setText(R.id.textView2, entity.terminalId)
                    .setText(R.id.textView3, entity.terminalName);
            RxUtil.click(holder.itemView).subscribe(o -> {
                // The whole row entity is passed under KEY_INFO, the same key
                // ProtocolDetailFragment reads as a parcel.
                IntentBuilder.Builder().putExtra("KEY_INFO", entity)
                        .startParentActivity(getActivity(), ShowCeilingFragment.class);
            });
        }));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_line_h_3_b,null,false);
        mAdapter.addHeaderView(view);
        ((TextView)view.findViewById(R.id.textView1)).setText("序号");
        ((TextView)view.findViewById(R.id.textView2)).setText("终端编码");
        ((TextView)view.findViewById(R.id.textView3)).setText("终端名称");

        mSuperRefreshManager.addDefaultItemDecoration();
    }

    @Override
    public void search() {
        super.search();
        // The query uses only the protocol id; searchKey is not sent.
        mViewModel.findProtocolSingByPosCode(getIntent().getStringExtra("KEY_ID"), list -> {
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(list);
        });
    }

    @Subscribe
    public void onMessageEvent(AddCeilingEvent event){
        // Reloads by calling search directly, since the refresh layout is disabled here.
        search();
    }

    @Override
    public void lazyLoad() {

    }


}
