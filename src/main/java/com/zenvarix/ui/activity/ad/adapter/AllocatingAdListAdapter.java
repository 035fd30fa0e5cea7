package com.zenvarix.ui.activity.ad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of users held as Ason. isChoose keeps one flag per row, and setList and
 * addMoreData keep it the same length as the rows.
 */
public class AllocatingAdListAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
    private OnItemClickLister onItemClickLister;
    private Context context;


    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.onItemClickLister = onItemClickLister;
    }

    public AllocatingAdListAdapter(Context context) {
        super(R.layout.item_ad_allocating_layout);
        this.context = context;
        isChoose = new ArrayList<>();
    }

    private ArrayList<Boolean> isChoose;


    @Override
    protected void convert(BaseViewHolder holder, Ason ason) {
        ImageView choose = (ImageView) holder.findViewById(R.id.choose);
        // Indexed by adapter position. isChoose must be at least as long as the list, or get
        // throws IndexOutOfBoundsException.
        if(isChoose.get(holder.getAdapterPosition())) {
            choose.setImageResource(R.drawable.ic_choose_true);
        }else {
            choose.setImageResource(R.drawable.ic_choose_false);
        }
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are rebuilt as false and only the tapped row is set, so at most one
                // row is ever selected. Redrawing is left to the listener.
                isChoose.clear();
                for (int i=0;i<data.size();i++){
                    isChoose.add(false);
                }

                isChoose.set(holder.getAdapterPosition(),true);
                if (onItemClickLister != null) onItemClickLister.onSubViewClick(R.id.choose);
            }
        });
        //设置数据
        if (ason != null) {
            // A missing or empty field is shown as empty text.
            holder.setText(R.id.name, TextUtils.isEmpty(ason.getString("fullName")) ? ""
                    : ason.getString("fullName"));
            holder.setText(R.id.post, TextUtils.isEmpty(ason.getString("userName")) ? ""
                    : ason.getString("userName"));
        }
    }

    private List<Ason> data;

    public void setList(List<Ason> list) {
        data = list;
        isChoose.clear();
        for (int i = 0;i<data.size();i++){
            isChoose.add(false);
        }
        setNewData(data);
        notifyDataSetChanged();

    }

    public void addMoreData(List<Ason> data) {
        // Adds one false flag per appended row, keeping isChoose aligned with the rows.
        for (int i = 0;i<data.size();i++){
            isChoose.add(false);
        }
        addData(data);
    }

    /**
     * Returns "distributionPosCode" for each selected row, in ascending position order. The array
     * is empty when nothing is selected.
     */
    public AsonArray<String> getSelectItemsPositionCode(){
        List<Integer> list = getSelectItemsPosition();
        AsonArray<String> array = new AsonArray<>();
        for (int i=0;i<list.size();i++){
            String positionCode = data.get(list.get(i)).getString("distributionPosCode");
            array.add(positionCode);
        }

        return array;
    }

    public List<Ason> getSelectItems() {
        List<Integer> ints  = getSelectItemsPosition();
        List<Ason> array = new ArrayList<>();
        for (int i=0;i<ints.size();i++){
            array.add(data.get(ints.get(i)));
        }

        return array;
    }

    public List<Integer> getSelectItemsPosition() {
        List<Integer> list = new ArrayList<>();
        for (int i=0;i<isChoose.size();i++){
            if (isChoose.get(i)){
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Only redraws; the selection flags are left unchanged.
     */
    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public interface OnItemClickLister {
        void onSubViewClick(int subViewId);
    }

}
