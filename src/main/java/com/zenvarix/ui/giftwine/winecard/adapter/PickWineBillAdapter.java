/*
 * Binds each PickWineBill to a row showing card number, product, receive address, receiver phone
 * and receiver name, with null or empty fields shown as empty text. An allocate button appears
 * only when the bill's positionCode matches the signed-in user's position code from UserModel and
 * its isOrNotDis value is "0". Taps on the row go to the listener's onClick, and taps on the
 * allocate button go to onAllocat, each with the bound bill.
 */
package com.zenvarix.ui.giftwine.winecard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.giftwine.winecard.entity.PickWineBill;

import java.util.List;

public class PickWineBillAdapter extends BaseQuickAdapter<PickWineBill,BaseViewHolder> {
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<PickWineBill> data;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public PickWineBillAdapter(Context context){
        super(R.layout.item_pick_wine_bill);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PickWineBill item) {
        helper.setTextView(R.id.tv_card_no, TextUtils.isEmpty(item.cardNo)?"":item.cardNo);
        helper.setTextView(R.id.tv_product_name,TextUtils.isEmpty(item.productName)?"":item.productName);

        helper.setTextView(R.id.tv_receive_address,TextUtils.isEmpty(item.receiveAddress)?"":item.receiveAddress);
        helper.setTextView(R.id.tv_receive_people_phone,TextUtils.isEmpty(item.receivePhone)?"":item.receivePhone);

        helper.setTextView(R.id.tv_receive_people,TextUtils.isEmpty(item.receiveUserName)?"":item.receiveUserName);

        // The isEmpty checks run first, so a null positionCode or isOrNotDis hides the button
        // instead of failing. A bill with the user's own code but isOrNotDis "1" also gets GONE.
        if (!TextUtils.isEmpty(item.positionCode) && item.positionCode.equals(UserModel.getInstance().getPositionCode()) && !TextUtils.isEmpty(item.isOrNotDis) && item.isOrNotDis.equals("0")) {
            helper.findViewById(R.id.tv_allocat).setVisibility(View.VISIBLE);
        } else {
            // Setting GONE explicitly matters because rows are recycled and may still show the
            // button from a previous bill.
            helper.findViewById(R.id.tv_allocat).setVisibility(View.GONE);
        }
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered the tap does nothing.
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
        helper.findViewById(R.id.tv_allocat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onAllocat(item);
                }
            }
        });
    }

    public void setList(List<PickWineBill> data){
        this.data = data;
        // Hands the new list to the base adapter, which replaces all rows shown.
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<PickWineBill> list){
        addData(list);
    }

    public void cleanSelectItem(){
        notifyDataSetChanged();
    }

    /**
     * Callback for the two tap targets. Both receive the bill bound to that row when it was last
     * converted.
     */
    public interface OnItemClickListener {
        void onClick(PickWineBill works);
        void onAllocat(PickWineBill works);
    }
}
