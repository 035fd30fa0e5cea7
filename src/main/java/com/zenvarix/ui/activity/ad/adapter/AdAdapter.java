package com.zenvarix.ui.activity.ad.adapter;

import android.content.Context;
import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.ad.entity.AdEvidence;

import java.util.List;

/**
 * Shows AdEvidence rows. Row taps go through this class's OnItemClickListener rather than the base
 * adapter's item click.
 */
public class AdAdapter extends BaseQuickAdapter<AdEvidence, BaseViewHolder> {


    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public AdAdapter(Context context) {
        super(R.layout.item_ad_ev_layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AdEvidence item) {

        helper.setTextView(R.id.tv_media_name, item.mediaName);
        // num is turned into text. A null address is shown as an empty string.
        helper.setTextView(R.id.tv_num, item.num + "");
        helper.setTextView(R.id.tv_address, item.address != null ? item.address : "");
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if (mOnItemClickListener != null) mOnItemClickListener.onClick(item);
            }
        });
    }



    private List<AdEvidence> data;

    public void setList(List<AdEvidence> list) {
        // data is the same list handed to setNewData.
        data = list;
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<AdEvidence> data) {
        addData(data);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(AdEvidence item);
    }
}
