/*
 * Lets the user pick personnel rows to add to or remove from a protocol, chosen by KEY_TYPE. Type
 * 0 loads candidates through findBigRegionPosition and submits them as additions; any other type
 * loads the protocol's current assignments and submits deletions. Selection is tracked by adapter
 * layout position in mBooleanArray, which each load replaces, so selections reset after every
 * search. Submit gathers the selected items, asks for confirmation, calls delOrAddProtocolAssign,
 * then posts ProtocolAssignEvent and closes.
 */
package com.zenvarix.ui.protocol;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.event.ProtocolAssignEvent;
import com.zenvarix.ui.model.entity.ProtocolAssignEntity;
import com.zenvarix.ui.protocol.base.BaseLazySearchListFragment;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.viewholder.ButtonViewHolder;
import com.zenvarix.ui.protocol.viewmodel.ProtocolViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProtocolAllocationDelOrAddFragment extends BaseLazySearchListFragment {
    private ProtocolViewModel mViewModel;
    /**
     * Keys are layout positions, and position 0 is the header, so data item i sits under key i +
     * 1.
     */
    SparseBooleanArray mBooleanArray;//默认为false 选中为true
    int type;   //0未添加 1已添加
    /**
     * Passed unchanged to findBigRegionPosition on every search; nothing here modifies it.
     */
    private String lastFlag = "0";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mViewModel = new ProtocolViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void initView() {
        setTitle("查看分配");
        setProgressVisible(true);
        type = getIntent().getIntExtra("KEY_TYPE", 0);

        mSuperRefreshManager.setEnableRefresh(true);
        mSuperRefreshManager.setEnableLoadMore(false);
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<ProtocolAssignEntity>(R.layout.item_line_h_5, (holder, d) -> {
            // The serial number is the layout position, which starts at 1 because of the header.
            holder.setText(R.id.textView1, String.valueOf(holder.getLayoutPosition()))
                    .setText(R.id.textView2, d.personnelId)
                    .setText(R.id.textView3, d.personnelName)
                    .setText(R.id.textView4, d.postId)
                    .setText(R.id.textView5, d.postName);
            // A selected row replaces its serial number with a red check mark, and other rows show
            // the number in the normal colour.
            if (mBooleanArray.get(holder.getLayoutPosition())) {
                holder.setText(R.id.textView1, "√").setTextColor(R.id.textView1, getResources().getColor(R.color.red_light_x2));
            } else {
                holder.setText(R.id.textView1, String.valueOf(holder.getLayoutPosition())).setTextColor(R.id.textView1, getResources().getColor(R.color.color_4a4a4a));
            }

            RxUtil.click(holder.itemView).subscribe(aVoid -> {
                // Each tap flips the row's flag and redraws only that row.
                mBooleanArray.put(holder.getLayoutPosition(), !mBooleanArray.get(holder.getLayoutPosition()));
                mAdapter.notifyItemChanged(holder.getLayoutPosition());
            });
        }));

        mAdapter.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.item_line_h_5_b, null, false));
        ((TextView) mAdapter.getHeaderLayout().findViewById(R.id.textView1)).setText("序号");
        ((TextView) mAdapter.getHeaderLayout().findViewById(R.id.textView2)).setText("人员编码");
        ((TextView) mAdapter.getHeaderLayout().findViewById(R.id.textView3)).setText("姓名");
        ((TextView) mAdapter.getHeaderLayout().findViewById(R.id.textView4)).setText("岗位编码");
        ((TextView) mAdapter.getHeaderLayout().findViewById(R.id.textView5)).setText("岗位名称");
        mSuperRefreshManager.addDefaultItemDecoration();

        ButtonViewHolder.createView((LinearLayout) findViewById(R.id.container), type == 0 ? R.string.text_submit : R.string.text_delete, v -> {
            // Nothing can be submitted before the first load has created the selection array.
            if (mBooleanArray == null) return;

            List<ProtocolAssignEntity> list = Lists.newArrayList();
            // Walks keys 1 to size, so with 3 items, keys 1, 2 and 3 map to data indexes 0, 1 and
            // 2.
            for (int i = 1; i < mAdapter.getData().size() + 1; i++) {
                if (mBooleanArray.get(i, false)) {
                    ProtocolAssignEntity protocolAssignEntity = (ProtocolAssignEntity) mAdapter.getItem(i - 1);
                    if (type == 0) {
                        // Candidates carry the KEY_ID protocol id into the add request; search has
                        // already set it, and this sets it again.
                        protocolAssignEntity.protocolId = getIntent().getStringExtra("KEY_ID");
                    }
                    list.add(protocolAssignEntity);
                }
            }
            if (Lists.isEmpty(list)) {
                ToastUtils.showLong(getActivity(), "请至少选择一条数据");
                return;
            }

            // In the confirmation dialog the cancel handler does nothing, and only the confirm
            // handler shows progress and sends the request.
            DialogUtil.createDialogView(getActivity(), "提示",
                    type == 0 ? "确认添加吗？" : "确认删除吗？",
                    (dialog, which) -> {
                    }, "取消",
                    (dialog, which) -> {
                        setProgressVisible(true);
                        mViewModel.delOrAddProtocolAssign(type,
                                list,
                                o -> {
                                    setProgressVisible(false);
                                    EventBus.getDefault().post(new ProtocolAssignEvent());
                                    ToastUtils.showLong(getActivity(), type == 0 ? "添加成功？" : "删除成功");
                                    finish();
                                });
                    }, "确定");
        });
    }

    @Override
    public void search() {
        super.search();
        // Type 0 pages through candidates using the search key, and other types list the
        // protocol's existing assignments.
        if (type == 0) {
            mViewModel.findBigRegionPosition(lastFlag, searchKey, pagingEntity -> {
                if (Lists.isNotEmpty(pagingEntity.list)) {
                    for (ProtocolAssignEntity e : pagingEntity.list) {
                        e.fixData();
                        e.protocolId = getIntent().getStringExtra("KEY_ID");
                    }
                }

                setProgressVisible(false);
                handleList(pagingEntity);

                // The capacity leaves room for the header offset, and building a new array here
                // drops every earlier selection.
                mBooleanArray = new SparseBooleanArray(pagingEntity.list == null ? 1 : pagingEntity.list.size() + 1);
            });
        } else {
            mViewModel.findProtocolAssignVoList(
                    getIntent().getStringExtra("KEY_ID"),
                    searchKey,
                    list -> {
                        setProgressVisible(false);
                        mSuperRefreshManager.finishRefresh();
                        mAdapter.setNewData(list);

                        mBooleanArray = new SparseBooleanArray(list.size() + 1);
                    });
        }
    }
}
