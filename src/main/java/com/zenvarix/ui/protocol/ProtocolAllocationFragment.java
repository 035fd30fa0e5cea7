/*
 * Shows the staff and posts assigned to one protocol, whose id comes from the "KEY_ID" extra, as a
 * numbered table under a fixed header row. search fetches the whole list through the view model,
 * filtered by the search key, and replaces the adapter data; pull-to-refresh is on and load-more
 * is off. The toolbar button opens a bottom sheet with two choices, and both start
 * ProtocolAllocationDelOrAddFragment with the same id. Any ProtocolAssignEvent posted while this
 * fragment is registered triggers an automatic refresh of the table.
 */
package com.zenvarix.ui.protocol;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.event.ProtocolAssignEvent;
import com.zenvarix.ui.protocol.base.BaseLazySearchListFragment;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;
import com.zenvarix.ui.protocol.viewmodel.ProtocolViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 协议分配
 *
 */

public class ProtocolAllocationFragment extends BaseLazySearchListFragment {

    private ProtocolViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new ProtocolViewModel(getActivity()));
        // This registration lasts until onDestroy. While it is active, a ProtocolAssignEvent
        // reloads the assignment list.
        EventBus.getDefault().register(this);
    }

    private CommonAdapter<String> mBottomAdapter;
    private BottomSheetDialog mSheetDialog;

    @Override
    protected void onToolbarRightClicked() {

        // A new dialog and adapter are built on every toolbar click; the item click handler
        // dismisses through the mSheetDialog field, so it closes the dialog created most recently.
        mSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(),
                mBottomAdapter = new CommonAdapter<>(R.layout.item_single_text_layout2, (holder, s) -> {
                    holder.setText(R.id.title, s);
                    RxUtil.click(holder.itemView).subscribe(o -> {
                        mSheetDialog.dismiss();
                        // KEY_TYPE is the tapped row's layout position, 0 for "新增" and 1 for "修改",
                        // so the target screen's mode depends on the order of the list set below.
                        IntentBuilder.Builder().putExtra("KEY_ID", getIntent().getStringExtra("KEY_ID"))
                                .putExtra("KEY_TYPE",holder.getLayoutPosition())
                                .startParentActivity(getActivity(), ProtocolAllocationDelOrAddFragment.class);
                    });
                }));

        // The data is set after the sheet is created, and its order fixes the KEY_TYPE values sent
        // on tap.
        mBottomAdapter.setNewData(Lists.newArrayList("新增","修改"));
    }

    @Override
    public void initView() {
        setTitle("查看分配");
        setProgressVisible(true);
        setToolbarRightText("更多");
        mSuperRefreshManager.setEnableRefresh(true);
        mSuperRefreshManager.setEnableLoadMore(false);
        // The serial column uses the row's layout position, which counts the header view added
        // below, so data rows are numbered from the position after the header.
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<com.zenvarix.ui.model.entity.ProtocolAssignEntity>(R.layout.item_line_h_5, (holder, entity) ->
                holder.setText(R.id.textView1, String.valueOf(holder.getLayoutPosition()))
                        .setText(R.id.textView2, entity.personnelId)
                        .setText(R.id.textView3, entity.personnelName)
                        .setText(R.id.textView4, entity.postId)
                        .setText(R.id.textView5, entity.postName)));
        // The header is inflated with no parent and reuses the row's five text ids, so its labels
        // line up with the data columns.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_line_h_5_b,null,false);
        mAdapter.addHeaderView(view);
        ((TextView)view.findViewById(R.id.textView1)).setText("序号");
        ((TextView)view.findViewById(R.id.textView2)).setText("人员编码");
        ((TextView)view.findViewById(R.id.textView3)).setText("姓名");
        ((TextView)view.findViewById(R.id.textView4)).setText("岗位编码");
        ((TextView)view.findViewById(R.id.textView5)).setText("岗位名称");

        mSuperRefreshManager.addDefaultItemDecoration();
    }

    @Override
    public void search() {
        super.search();
        // The callback hides the progress view, ends the refresh animation and replaces the list
        // with the new result.
        mViewModel.findProtocolAssignVoList(getIntent().getStringExtra("KEY_ID"),searchKey, list->{
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(list);
        });
    }

    @Subscribe
    public void onMessageEvent(ProtocolAssignEvent event){
        // Starts the refresh layout's own refresh instead of calling search directly, so the user
        // sees the refresh animation.
        mSuperRefreshManager.getRefreshLayout().autoRefresh();
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
