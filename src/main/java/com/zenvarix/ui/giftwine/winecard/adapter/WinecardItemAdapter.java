/*
 * Shows one WinecardItem per row: product category and name, gift customer, company address and
 * number of boxes bought. Null text fields show as empty text. Tapping a row passes its item to
 * the registered listener, if there is one.
 */
package com.zenvarix.ui.giftwine.winecard.adapter;

import android.content.Context;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardItem;

import java.util.List;

public class WinecardItemAdapter extends BaseQuickAdapter<WinecardItem,BaseViewHolder> {
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<WinecardItem> data;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public WinecardItemAdapter(Context context){
        super(R.layout.item_wine_card_item);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final WinecardItem item) {
        // Only null is replaced here. An empty string is passed through as it is, which shows the
        // same empty text.
        helper.setTextView(R.id.tv_product_first_type,item.productCategoryName==null?"":item.productCategoryName);
        helper.setTextView(R.id.tv_product_name,item.productName==null?"":item.productName);
        helper.setTextView(R.id.tv_gift_customer,item.personName==null?"":item.personName);
        helper.setTextView(R.id.tv_unit_name,item.companyAddress==null?"":item.companyAddress);
        // Appending an empty string turns buyNum into text for the view.
        helper.setTextView(R.id.tv_box_num,item.buyNum+"");
        // Re-attached on each bind, so a recycled row reports the item it currently displays.
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
    }

    public void setList(List<WinecardItem> data){
        this.data = data;
        setNewData(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows through the base adapter without touching rows already shown.
     */
    public void addMoreData(List<WinecardItem> list){
        addData(list);
    }

    public void cleanSelectItem(){
        notifyDataSetChanged();
    }

    /**
     * Callback for row taps, given the WinecardItem bound at that moment.
     */
    public interface OnItemClickListener {
        void onClick(WinecardItem works);
    }
}
