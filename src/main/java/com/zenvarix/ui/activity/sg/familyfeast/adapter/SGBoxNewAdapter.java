/*
 * Shows each SGFamilyFeastBox as a row with its boxCode and a state label that is set to empty
 * text on every bind. A tap on the row is reported to the optional OnItemClickListener through
 * onClick, and with no listener the tap is ignored. Data comes in through setList, which replaces
 * the list, or addMoreData, which appends to it.
 */
package com.zenvarix.ui.activity.sg.familyfeast.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastBox;

import java.util.List;

public class SGBoxNewAdapter extends BaseQuickAdapter<SGFamilyFeastBox, BaseViewHolder> {

    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public SGBoxNewAdapter(Context context) {
        super(R.layout.item_sg_family_feast_code_new_layout);
        this.mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder holder, SGFamilyFeastBox item) {

        holder.getAdapterPosition();
        TextView tvState = holder.getView(R.id.tv_state);
        holder.setTextView(R.id.tv_code, item.boxCode);

        // Rows are recycled, so setting the label on every bind stops text left by an earlier item
        // from showing in this row.
        tvState.setText("");
        holder.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
    }


    public void setList(List<SGFamilyFeastBox> data) {
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<SGFamilyFeastBox> data) {
        addData(data);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    /**
     * Implementers receive the bound item on a row tap. onDel is part of the contract but carries
     * no call from this adapter.
     */
    public interface OnItemClickListener {
        void onClick(SGFamilyFeastBox item);

        void onDel(SGFamilyFeastBox item, int position);
    }
}
