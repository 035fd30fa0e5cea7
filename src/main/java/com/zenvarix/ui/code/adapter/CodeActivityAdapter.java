/*
 * Binds a list of CodeActivityInfo records to rows built from item_code_activity_info_layout, with
 * one labelled line of text per shown field. Callers fill it with setList for a fresh page and
 * extend it with addMoreData. convert runs each time a row is bound or rebound. A row click is
 * forwarded to the listener registered through setOnItemClickListener, and the divider under the
 * last row is hidden.
 */
package com.zenvarix.ui.code.adapter;

import android.content.Context;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.code.entity.CodeActivityInfo;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

public class CodeActivityAdapter extends BaseQuickAdapter<CodeActivityInfo, BaseViewHolder> {
    public Context mContext;
    /**
     * Read when a click happens, not when the row is bound, so a listener set after rows are bound
     * still gets their clicks. While it is null, clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public CodeActivityAdapter(Context context) {
        super(R.layout.item_code_activity_info_layout);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CodeActivityInfo item) {
        final int position = helper.getAdapterPosition();
        helper.setTextView(R.id.tv_time, "扫码时间：" + StringUtils.getValue(item.scanDate));
        helper.setTextView(R.id.tv_code, "码：" + StringUtils.getValue(item.snCode));
        helper.setTextView(R.id.tv_product_name, "产品名称：" + StringUtils.getValue(item.productName));
        helper.setTextView(R.id.tv_product_size, "产品规格：" + StringUtils.getValue(item.productSize));
        // Activity type and cost type share one line, joined by a single space.
        helper.setTextView(R.id.tv_activity_and_cost_name, "参与活动：" + StringUtils.getValue(item.activityTypeName) + " " + StringUtils.getValue(item.costTypeName));
        helper.setTextView(R.id.tv_terminal_name, "参与活动终端：" + StringUtils.getValue(item.terminalName));
        helper.setTextView(R.id.tv_order_no, "参与活动单号：" + StringUtils.getValue(item.orderCode));

        helper.findViewById(R.id.item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onClick(item);
                    }
                });


        // Both branches set visibility because row views are recycled: a view that once showed the
        // last row must get its divider back when it is rebound elsewhere. With 5 items, only
        // position 4 hides it.
        if (position == getItemCount() - 1){
            helper.getView(R.id.iv_line).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.iv_line).setVisibility(View.VISIBLE);
        }
    }


    public void setList(List<CodeActivityInfo> list) {
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<CodeActivityInfo> list) {
        addData(list);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(CodeActivityInfo item);

        void onDel(CodeActivityInfo item, int position);
    }
}
