/*
 * Binds each SGFamilyFeastBox to a row that shows its boxCode and passes taps to an optional
 * OnItemClickListener. A tap on the delete icon calls onDel with the item and the position read
 * when the row was bound. A tap on the row itself calls onClick with the item. With no listener
 * set, taps do nothing, and setList replaces the data while addMoreData appends to it.
 */
package com.zenvarix.ui.activity.sg.familyfeast.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastBox;

import java.util.List;

public class SGBoxAdapter extends BaseQuickAdapter<SGFamilyFeastBox, BaseViewHolder> {

    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public SGBoxAdapter(Context context) {
        super(R.layout.item_sg_family_feast_code_layout);
        this.mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder holder, SGFamilyFeastBox item) {

        // The position is read once per bind. The delete callback receives this value, and the
        // icon's tag is set to the same number.
        final int position = holder.getAdapterPosition();

        holder.setTextView(R.id.tv_code, item.boxCode);

        AppCompatImageView ivDel = holder.getView(R.id.iv_del);
        ivDel.setTag(position);

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDel(item, position);
                }
            }
        });

        holder.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
    }


    /**
     * Replaces the whole list and then asks every visible row to rebind.
     */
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
     * onClick receives only the tapped item. onDel also receives the position captured at bind
     * time.
     */
    public interface OnItemClickListener {
        void onClick(SGFamilyFeastBox item);

        void onDel(SGFamilyFeastBox item, int position);
    }
}
