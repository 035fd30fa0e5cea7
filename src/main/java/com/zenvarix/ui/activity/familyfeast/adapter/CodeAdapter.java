/*
 * Lists box codes with their product type in a RecyclerView, and each row offers a delete icon and
 * a tap on the whole row. convert reads the row's adapter position at bind time and hands it, with
 * the item, to onDel, while a row tap sends only the item to onClick. Both calls go through the
 * one listener set by setOnItemClickListener and are skipped while it is null.
 */
package com.zenvarix.ui.activity.familyfeast.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastBoxCode;

import java.util.List;

public class CodeAdapter extends BaseQuickAdapter<FamilyFeastBoxCode, BaseViewHolder> {
    public Context mContext;

    public CodeAdapter(Context context) {
        super(R.layout.item_family_feast_code_layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FamilyFeastBoxCode item) {
        // The position is captured when the row binds, not when it is tapped, so onDel receives
        // the index the row had at its last bind. After removals the rows must be rebound, for
        // example through setList or cleanSelectItem, before that index matches the list again.
        final int position = helper.getAdapterPosition();
        helper.setTextView(R.id.tv_code, item.boxCode);
        helper.setTextView(R.id.tv_product_activity_type, item.productTypeName);
        AppCompatImageView ivDel = (AppCompatImageView) helper.getView(R.id.iv_del);
        ivDel.setTag(position);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDel(item, position);
                }
            }
        });
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private CodeAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(FamilyFeastBoxCode item);

        void onDel(FamilyFeastBoxCode item, int position);
    }

    public void setOnItemClickListener(CodeAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
