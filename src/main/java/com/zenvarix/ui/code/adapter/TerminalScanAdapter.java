/*
 * Binds TerminalScan entries to rows of item_code_terminal_scan_layout, showing the code, the scan
 * time, whether benefits were produced, and the terminal's name and code. Pages are loaded with
 * setList and extended with addMoreData. Row clicks are passed to the registered listener with the
 * bound item.
 */
package com.zenvarix.ui.code.adapter;

import android.content.Context;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.code.entity.TerminalScan;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

public class TerminalScanAdapter extends BaseQuickAdapter<TerminalScan, BaseViewHolder> {
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public TerminalScanAdapter(Context context) {
        super(R.layout.item_code_terminal_scan_layout);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TerminalScan item) {
        final int position = helper.getAdapterPosition();
        helper.setTextView(R.id.tv_code, "码：" + StringUtils.getValue(item.snCode));
        helper.setTextView(R.id.tv_time, "扫码时间：" + StringUtils.getValue(item.terminalScanDate));
        // The boolean becomes a yes or no text: true shows 是 and false shows 否. A primitive
        // boolean that was never set defaults to false, so this line never lacks a value.
        helper.setTextView(R.id.tv_right, "是否产生权益：" + (item.interests?"是":"否"));
        helper.setTextView(R.id.tv_terminal_name, "终端名称："+StringUtils.getValue(item.terminalName));
        helper.setTextView(R.id.tv_terminal_code, "终端编码："+StringUtils.getValue(item.terminalCode));

        helper.findViewById(R.id.item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onClick(item);
                    }
                });


        // Reset in both branches because views are recycled. For 10 items, only position 9 drops
        // the divider line.
        if (position == getItemCount() - 1){
            helper.getView(R.id.iv_line).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.iv_line).setVisibility(View.VISIBLE);
        }
    }


    /**
     * setNewData replaces the adapter's data with the given list, and the extra
     * notifyDataSetChanged then redraws every row.
     */
    public void setList(List<TerminalScan> list) {
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<TerminalScan> list) {
        addData(list);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(TerminalScan item);

        void onDel(TerminalScan item, int position);
    }
}
