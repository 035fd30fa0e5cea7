/*
 * Binds position rows with a checkbox each and keeps one flag per row in isChoose, aligned by
 * index with the adapter's rows. setList rebuilds the flags all unchecked, addMoreData adds an
 * unchecked flag for each appended row, and the getters map checked indexes back to rows or to
 * their "distributionPosCode".
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.widget.CheckBox;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.ArrayList;
import java.util.List;

public class AllocatingTaskListAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    /**
     * Must stay the same size as the row list, because convert reads it by adapter position.
     */
    private ArrayList<Boolean> isChoose;
    private Context context;
    private List<Ason> data;

    public AllocatingTaskListAdapter(Context context) {
        super(R.layout.item_activity_allocating_task_layout);
        this.context = context;
        isChoose = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        CheckBox choose = (CheckBox) helper.findViewById(R.id.choose);
        choose.setChecked(isChoose.get(helper.getAdapterPosition()));
        choose.setOnCheckedChangeListener((compoundButton, b) -> {
            choose.setChecked(b);
            // The flag is updated at the holder's position at click time, so it follows the row
            // even after the list has shifted.
            isChoose.set(helper.getAdapterPosition(), b);
        });
        // The position name goes in the name view and the full name in the post view.
        helper.setText(R.id.name, item.getString("distributionPosName"));
        helper.setText(R.id.post, item.getString("distributionFullName"));
    }

    public void setList(List<Ason> datas) {
        this.data = datas;
        isChoose.clear();
        for (int i = 0; i < datas.size(); i++) {
            isChoose.add(false);
        }
        setNewData(datas);
        notifyDataSetChanged();
    }

    // 添加更多数据
    public void addMoreData(List<Ason> datas) {
        for (int i = 0; i < datas.size(); i++) {
            isChoose.add(false);
        }
        addData(datas);
    }

    public AsonArray<String> getSelectItemsPositionCode() {
        AsonArray<String> item = new AsonArray<>();
        List<Integer> selectedPositions = getSelectItemsPosition();
        for (int i = 0; i < selectedPositions.size(); i++) {
            // Example: flags [true, false, true] give the codes of rows 0 and 2.
            item.add(data.get(selectedPositions.get(i)).getString("distributionPosCode"));
        }
        return item;
    }

    //返回分配或取消当前行的item
    public List<Ason> getSelectItems() {
        List<Integer> selectedPositions = getSelectItemsPosition();
        List<Ason> assignUser = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            assignUser.add(data.get(selectedPositions.get(i)));
        }
        return assignUser;
    }

    //返回当前选中行的位置
    public List<Integer> getSelectItemsPosition() {
        List<Integer> position = new ArrayList<>();
        // Scans the flags in ascending index order; it returns an empty list when nothing is
        // checked.
        for (int i = 0; i < isChoose.size(); i++) {
            if (isChoose.get(i)) {
                position.add(i);
            }
        }
        return position;
    }

    public void cleanSelectItem() {
        // Only rebinds rows; the flags are unchanged, so each checkbox is redrawn from its current
        // flag.
        notifyDataSetChanged();
    }
}
