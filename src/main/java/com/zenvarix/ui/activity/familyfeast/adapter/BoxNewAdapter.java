/*
 * Shows a list of box codes as rows in a RecyclerView, built on BaseQuickAdapter with one row
 * layout. Each bind writes the code into tv_code, blanks tv_state and wires a tap on the whole row
 * to the listener set through setOnItemClickListener, which receives the bound FamilyFeastBoxCode.
 * setList replaces the data and addMoreData appends to it.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastBoxCode;

import java.util.List;

public class BoxNewAdapter extends BaseQuickAdapter<FamilyFeastBoxCode, BaseViewHolder> {
    public Context mContext;

    public BoxNewAdapter(Context context) {
        super(R.layout.item_family_feast_code_new_layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FamilyFeastBoxCode item) {
        helper.getAdapterPosition();
        helper.setTextView(R.id.tv_code, item.boxCode);
        TextView textView = (TextView) helper.getView(R.id.tv_state);
        // The state label is reset on every bind, so a recycled row never shows text left over
        // from an earlier item.
        textView.setText("");
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before any listener is set is ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
    }

    public void setList(List<FamilyFeastBoxCode> list) {
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<FamilyFeastBoxCode> list) {
        addData(list);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    private BoxNewAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(FamilyFeastBoxCode item);

        void onDel(FamilyFeastBoxCode item, int position);
    }

    /**
     * Replaces any earlier listener; passing null makes row taps do nothing.
     */
    public void setOnItemClickListener(BoxNewAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
