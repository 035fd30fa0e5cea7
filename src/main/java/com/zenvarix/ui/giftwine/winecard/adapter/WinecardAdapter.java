/*
 * Lists WinecardForm entries, showing form number, title and creator name from their getters, and
 * passes the tapped form to the registered listener. setList replaces the rows, and addMoreData
 * appends a further page through the base adapter.
 */
package com.zenvarix.ui.giftwine.winecard.adapter;

import android.content.Context;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardForm;

import java.util.List;

public class WinecardAdapter extends BaseQuickAdapter<WinecardForm,BaseViewHolder> {
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<WinecardForm> data;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public WinecardAdapter(Context context){
        super(R.layout.item_wine_card);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final WinecardForm item) {
        // Values go straight to the views with no empty-text fallback, unlike the other adapters
        // in this package.
        helper.setTextView(R.id.tv_form_no,item.getFormNo());
        helper.setTextView(R.id.tv_title,item.getTitle());
        helper.setTextView(R.id.tv_create_person_name,item.getCreateName());

        // A new listener is attached each time a row is bound, so the captured item always matches
        // the form the row currently shows.
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
    }

    public void setList(List<WinecardForm> data){
        this.data = data;
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<WinecardForm> list){
        addData(list);
    }

    /**
     * Only triggers a full redraw. This adapter keeps no selection state of its own.
     */
    public void cleanSelectItem(){
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(WinecardForm works);
    }
}
