/*
 * Shows activity entries as list rows with each entry's formatted creation time, name and a
 * colored status label, and forwards row taps to an optional listener along with the bound entity.
 * The adapter keeps no selection state of its own. setList replaces the whole data set,
 * addMoreData appends a loaded page, and cleanSelectItem only redraws the rows that are already
 * bound.
 */
package com.zenvarix.ui.activity.wechatshare.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.wechatshare.entity.WechatShareActivtyEntity;

import java.util.List;

public class WechatShareActivtyAdapter extends BaseQuickAdapter<WechatShareActivtyEntity, BaseViewHolder> {
    /**
     * Used only by setState to resolve status colors, so it must be non-null before any row binds.
     */
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public WechatShareActivtyAdapter(Context context) {
        super(R.layout.item_wechat_share_activty_layout);
        mContext = context;
    }

    /**
     * Row views are recycled, so every view this method touches is rebound for each item.
     */
    @Override
    protected void convert(BaseViewHolder holder, WechatShareActivtyEntity item) {
        //填充控件
        holder.setTextView(R.id.tv_time, "" + TimeUtil.format(item.createDate,"yyyy-MM-dd HH:mm:ss"));
        holder.setTextView(R.id.tv_name, item.name);
        TextView tvStatus = (TextView) holder.findViewById(R.id.tv_status);
        setState(tvStatus,item);
        // The listener field is read at click time rather than at bind time, so a listener set
        // after rows are bound still receives their clicks.
        holder.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onClick(item);
                }
            }
        });
    }
    /**
     * setNewData swaps in the new list, and the explicit notifyDataSetChanged then redraws every
     * row.
     */
    public void setList(List<WechatShareActivtyEntity> list) {
        setNewData(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<WechatShareActivtyEntity> list) {
        addData(list);
    }
    /**
     * Only triggers a full redraw of all rows.
     */
    public void cleanSelectItem(){
        notifyDataSetChanged();
    }
    /**
     * Maps status 0 to "正常" in green_light, 1 to "中奖" in red_light, and -1 to "取消资格" in
     * color_text_444. Any other value leaves the TextView with whatever text and color it already
     * had.
     */
    private void setState(TextView tvState,WechatShareActivtyEntity item){
        if (item.status==0){
            tvState.setText("正常");
            tvState.setTextColor(mContext.getResources().getColor(R.color.green_light));
        }else if (item.status==1){
            tvState.setText("中奖");
            tvState.setTextColor(mContext.getResources().getColor(R.color.red_light));
        }else if (item.status==-1){
            tvState.setText("取消资格");
            tvState.setTextColor(mContext.getResources().getColor(R.color.color_text_444));
        }
    }

    public interface OnItemClickListener{
        void onClick(WechatShareActivtyEntity wechatShareActivtyEntity);
    }
}
