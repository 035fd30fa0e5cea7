/*
 * Shows each WinecardPersonalApplySub as a card row with its gift wine number, new card number and
 * the person who changed the card, and uses the state string to decide which parts of the row are
 * visible. State "2" shows a bind view whose controls depend on whether a gift wine number exists,
 * while "3" and "4" show change details. Bind taps from either the bind row or the renew-bind text
 * go to onBindClick, and taps on the change-card text go to onChangeClick.
 */
package com.zenvarix.ui.giftwine.winecard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardPersonalApplySub;

import java.util.List;

public class WinecardItemCardAdapter extends BaseQuickAdapter<WinecardPersonalApplySub,BaseViewHolder> {
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<WinecardPersonalApplySub> data;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public WinecardItemCardAdapter(Context context){
        super(R.layout.item_wine_card_item_card);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final WinecardPersonalApplySub item) {
        helper.setTextView(R.id.tv_card_no,TextUtils.isEmpty(item.giftWineNo)?"":item.giftWineNo);
        helper.setTextView(R.id.tv_new_card_no,TextUtils.isEmpty(item.newCardNo)?"":item.newCardNo);
        helper.setTextView(R.id.tv_change_card_person,TextUtils.isEmpty(item.changeName)?"":item.changeName);

        // A null or empty state, or any value other than "2", "3" or "4", changes no visibility.
        // The row keeps whatever the recycled view last showed.
        if(!TextUtils.isEmpty(item.state)){
            if("2".equals(item.state)) {
                helper.findViewById(R.id.ll_new_card_no).setVisibility(View.GONE);
                helper.findViewById(R.id.ll_change_card_person).setVisibility(View.GONE);
                helper.findViewById(R.id.tv_change_card_no).setVisibility(View.GONE);

                // With no gift wine number yet, the row offers binding and hides the item details.
                // For example, state "2" with an empty giftWineNo leaves ll_bind_card as the only
                // visible toggled view.
                if(TextUtils.isEmpty(item.giftWineNo)) {
                    helper.findViewById(R.id.ll_bind_card).setVisibility(View.VISIBLE);
                    helper.findViewById(R.id.tv_renew_bind_card_no).setVisibility(View.GONE);
                    helper.findViewById(R.id.ll_item_info).setVisibility(View.GONE);
                }else {
                    helper.findViewById(R.id.ll_bind_card).setVisibility(View.GONE);
                    helper.findViewById(R.id.tv_renew_bind_card_no).setVisibility(View.VISIBLE);
                    helper.findViewById(R.id.ll_item_info).setVisibility(View.VISIBLE);
                }
            }else if("3".equals(item.state)){//正常卡变换
                // tv_renew_bind_card_no is not set in this branch or in state "4", so its
                // visibility carries over from an earlier bind of the view.
                helper.findViewById(R.id.ll_bind_card).setVisibility(View.GONE);
                helper.findViewById(R.id.ll_item_info).setVisibility(View.VISIBLE);
                helper.findViewById(R.id.ll_new_card_no).setVisibility(View.VISIBLE);
                helper.findViewById(R.id.ll_change_card_person).setVisibility(View.VISIBLE);
                helper.findViewById(R.id.tv_change_card_no).setVisibility(View.VISIBLE);
            }else if("4".equals(item.state)){//正常卡变换重新绑定
                // Same as state "3", except that the new card number and the change button are
                // hidden and tv_card_no is forced visible.
                helper.findViewById(R.id.ll_bind_card).setVisibility(View.GONE);
                helper.findViewById(R.id.ll_item_info).setVisibility(View.VISIBLE);
                helper.findViewById(R.id.tv_card_no).setVisibility(View.VISIBLE);
                helper.findViewById(R.id.ll_new_card_no).setVisibility(View.GONE);
                helper.findViewById(R.id.ll_change_card_person).setVisibility(View.VISIBLE);
                helper.findViewById(R.id.tv_change_card_no).setVisibility(View.GONE);
            }
        }

        // Listeners are set on every bind whether or not the view is visible, so hidden controls
        // still hold a handler for the current item.
        helper.findViewById(R.id.ll_bind_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onBindClick(item);
                }
            }
        });

        // Sends the same onBindClick as ll_bind_card, so the listener cannot tell which of the two
        // controls was tapped.
        helper.findViewById(R.id.tv_renew_bind_card_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onBindClick(item);
                }
            }
        });

        // The only route to onChangeClick. It is shown in state "3" and hidden in states "2" and
        // "4".
        helper.findViewById(R.id.tv_change_card_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onChangeClick(item);
                }
            }
        });
    }

    public void setList(List<WinecardPersonalApplySub> data){
        this.data = data;
        // Replaces all rows. Visibility is recomputed as each row is bound again.
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<WinecardPersonalApplySub> list){
        addData(list);
    }

    public void cleanSelectItem(){
        notifyDataSetChanged();
    }

    /**
     * Callback whose methods receive the item bound when the row was last converted.
     */
    public interface OnItemClickListener {
        void onClick(WinecardPersonalApplySub works);
        void onBindClick(WinecardPersonalApplySub works);
        void onChangeClick(WinecardPersonalApplySub works);
    }
}
