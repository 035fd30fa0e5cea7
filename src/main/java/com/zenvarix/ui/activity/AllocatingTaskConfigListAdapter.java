/*
 * Binds person rows, each with a checkbox, and tracks which positions are checked. isChoose holds
 * one flag per row, index-aligned with the adapter's rows: setList rebuilds it all unchecked, and
 * addMoreData appends one unchecked flag for each appended row. The selection getters scan the
 * flags in order and map checked indexes back to rows, or to each row's "distributionPosCode".
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.ArrayList;
import java.util.List;

public class AllocatingTaskConfigListAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    /**
     * Its size must equal the row count, because convert reads it by adapter position; a row
     * without a flag would make get throw.
     */
    private ArrayList<Boolean> isChoose;
    private Context context;
    /**
     * The list passed to setList; selection getters index into it by position.
     */
    private List<Ason> data;

    public AllocatingTaskConfigListAdapter(Context context) {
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
            // The flag is written at the holder's adapter position at the moment of the click, not
            // the position captured when the row was bound.
            isChoose.set(helper.getAdapterPosition(), b);
        });
        if (item != null) {
            // A null or empty name is shown as an empty string instead.
            helper.setText(R.id.name, TextUtils.isEmpty(item.getString("fullName")) ? "" : item.getString("fullName"));
            helper.setText(R.id.post, TextUtils.isEmpty(item.getString("userName")) ? "" : item.getString("userName"));
        }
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
            // Example: flags [false, true, true] give the codes of rows 1 and 2, in that order.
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
        // Indexes come out in ascending order; with nothing checked the result is an empty list.
        for (int i = 0; i < isChoose.size(); i++) {
            if (isChoose.get(i)) {
                position.add(i);
            }
        }
        return position;
    }

    /**
     * This only rebinds rows and leaves isChoose unchanged, so checkboxes are redrawn from the
     * current flags.
     */
    public void cleanSelectItem() {
        notifyDataSetChanged();
    }
}
