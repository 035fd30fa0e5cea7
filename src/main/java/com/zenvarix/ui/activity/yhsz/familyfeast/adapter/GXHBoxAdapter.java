/*
 * Shows a list of box codes, one GXHFamilyFeastBox per row, and passes row taps to a listener the
 * caller supplies. The caller sets the listener, then calls setList to replace all rows or
 * addMoreData to append a page. convert binds each row when it comes on screen and attaches a
 * fresh tap handler for that row's box.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastBox;

import java.util.List;

public class GXHBoxAdapter extends BaseQuickAdapter<GXHFamilyFeastBox, BaseViewHolder> {

    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public GXHBoxAdapter(Context context) {
        super(R.layout.item_gxh_family_feast_code_layout);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GXHFamilyFeastBox item) {
        int adapterPosition = helper.getAdapterPosition();
        helper.setTextView(R.id.tv_code, item.boxCode);
        TextView tv_state = helper.getView(R.id.tv_state);
        // The state text is cleared on every bind because row views are recycled, and a reused
        // view would otherwise keep the text of its previous item.
        tv_state.setText("");
        // The handler captures this bind's item, so a recycled view reports its current box rather
        // than the old one. With no listener set, the tap does nothing.
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
    }

    /**
     * Replaces the whole data set and redraws every visible row.
     */
    public void setList(List<GXHFamilyFeastBox> data) {
        this.setNewData(data);
        this.notifyDataSetChanged();
    }

    public void addMoreData(List<GXHFamilyFeastBox> moreData) {
        this.addData(moreData);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onClick(GXHFamilyFeastBox item);

        void onDel(GXHFamilyFeastBox item, int pos);
    }
}
