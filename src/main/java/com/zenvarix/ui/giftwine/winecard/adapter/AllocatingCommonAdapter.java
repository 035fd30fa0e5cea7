/*
 * Shows a list of Ason records, each with a name from "fullName" and a second line from
 * "userName", and lets the user pick one row by tapping its choose icon. A parallel list of
 * Boolean flags, isChoose, holds one entry per row, and setList and addMoreData keep it the same
 * length as the data. Tapping an icon clears every flag, marks that row and tells the registered
 * listener. Callers then read the choice back through the getSelect methods, which turn the flags
 * into positions, records or "distributionPosCode" values.
 */
package com.zenvarix.ui.giftwine.winecard.adapter;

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

public class AllocatingCommonAdapter extends BaseQuickAdapter<Ason,BaseViewHolder> {
    private OnItemClickLister onItemClickLister;
    private Context context;
    private List<Ason> data;
    /**
     * Selection flag for each adapter position. convert reads it by position, so rows must come in
     * through setList or addMoreData, or the row has no entry.
     */
    private ArrayList<Boolean> isChoose;

    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.onItemClickLister = onItemClickLister;
    }

    public AllocatingCommonAdapter(Context context) {
        super(R.layout.item_allocating_common_layout);
        this.context = context;
        isChoose = new ArrayList<>();
    }


    @Override
    protected void convert(final BaseViewHolder holder, Ason ason) {
        ImageView imageView = (ImageView) holder.findViewById(R.id.choose);
        // The icon is set from the flag on every bind, so a recycled view never keeps another
        // row's chosen state.
        if (isChoose.get(holder.getAdapterPosition())){
            imageView.setImageResource(R.drawable.ic_choose_true);
        }else {
            imageView.setImageResource(R.drawable.ic_choose_false);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are rebuilt as false before one is set, so at most one row is ever
                // chosen. For example, with three rows and the second tapped, the flags become
                // false, true, false. The icons change only when the list is next redrawn, as
                // cleanSelectItem does.
                isChoose.clear();
                for (int i=0;i<data.size();i++){
                    isChoose.add(false);
                }
                isChoose.set(holder.getAdapterPosition(),true);
                if (onItemClickLister != null) {
                    onItemClickLister.onSubViewClick(R.id.choose);
                }
            }
        });

        if (ason != null) {
            // A missing or empty field is shown as empty text rather than left with the recycled
            // view's old value.
            holder.setText(R.id.name, TextUtils.isEmpty(ason.getString("fullName")) ? "" : ason.getString("fullName"));
            holder.setText(R.id.post, TextUtils.isEmpty(ason.getString("userName")) ? "" : ason.getString("userName"));
        }
    }

    public void setList(List<Ason> data){
        this.data = data;
        // Clearing before refilling keeps exactly one flag per new row and drops any earlier
        // choice.
        isChoose.clear();
        for (int i=0;i<data.size();i++){
            isChoose.add(false);
        }
        setNewData(data);
        notifyDataSetChanged();
    }

    public void addMoreData(List<Ason> list){
        // New rows start unchosen and are appended after the existing flags, so earlier positions
        // keep their state.
        for (int i=0;i<list.size();i++){
            isChoose.add(false);
        }
        addData(list);
    }


    public AsonArray<String> getSelectItemsPositionCode(){
        AsonArray<String> stringArray = new AsonArray<>();
        // Each chosen position indexes into data. With the single-choice click this gives one
        // code, or an empty array before any tap.
        List<Integer> positions = getSelectItemsPosition();
        for (int i=0;i<positions.size();i++){
            stringArray.add(data.get(positions.get(i)).getString("distributionPosCode"));
        }
        return stringArray;
    }

    public List<Ason> getSelectItems(){
        List<Integer> positions = getSelectItemsPosition();
        List<Ason> datas = new ArrayList<>();
        for (int i=0;i<positions.size();i++){
            datas.add(data.get(positions.get(i)));
        }
        return datas;
    }

    public List<Integer> getSelectItemsPosition(){
        List<Integer> positions = new ArrayList<>();
        // Walks the flags in order, so positions come back ascending. With flags false, true,
        // false the result is [1].
        for (int i=0;i<isChoose.size();i++){
            if (isChoose.get(i)){
                positions.add(i);
            }
        }

        return positions;
    }

    public void cleanSelectItem(){
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows ahead of it are added or removed.
        return position;
    }

    public interface OnItemClickLister{
        void onSubViewClick(int viewId);
    }
}
