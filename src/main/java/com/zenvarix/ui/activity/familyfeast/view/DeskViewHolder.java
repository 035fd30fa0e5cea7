/*
 * Builds one banquet-session row inside a container the caller supplies. The row shows the date,
 * time, table count, type and hotel details, and has a delete icon and a bottom divider that can
 * each be shown or hidden. createView inflates the row and adds it to the parent itself. Each
 * setter returns the holder, so a caller can chain setData, setEdit, setDivLine and setOnListener.
 * Tapping delete asks for confirmation, and confirming hands back the index that was given to
 * setData; the listener decides what to remove.
 */
package com.zenvarix.ui.activity.familyfeast.view;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderDesk;
import com.zenvarix.ui.util.NoDoubleClickListener;
import com.zenvarix.ui.widget.MyBaseViewHolder;

public class DeskViewHolder extends MyBaseViewHolder {


    /**
     * Kept so the confirmation dialog can take its Context from the container the row was added
     * to.
     */
    ViewGroup parent;

    LinearLayout itemLl;

    TextView dateTv;
    TextView timeTv;
    TextView tableNumTv;
    TextView typeTv;
    TextView phoneTv;
    TextView addressNameTv;
    TextView addressTv;
    View divLineView;
    AppCompatImageView delIv;
    /**
     * These record the last values passed to setEdit and setDivLine; visibility is applied at the
     * moment of that call, not later.
     */
    boolean isCanEdit = false;
    boolean isShowDivLine = true;
    /**
     * The index passed to setData, returned unchanged through onDelClick. The holder never
     * renumbers it, so after a removal the caller has to rebuild its rows to keep the indexes
     * matching the list.
     */
    int tag;

    private OnListener onListener;


    public DeskViewHolder(ViewGroup parent, View itemView) {
        super(itemView);
        this.parent = parent;

        delIv = itemView.findViewById(R.id.iv_del);
        itemLl = itemView.findViewById(R.id.ll_content);
        dateTv = itemView.findViewById(R.id.tv_date);
        timeTv = itemView.findViewById(R.id.tv_time);
        tableNumTv = itemView.findViewById(R.id.tv_table_num);
        typeTv = itemView.findViewById(R.id.tv_type);
        phoneTv = itemView.findViewById(R.id.tv_phone);
        addressNameTv = itemView.findViewById(R.id.tv_address_name);
        addressTv = itemView.findViewById(R.id.tv_address);
        divLineView = itemView.findViewById(R.id.v_h_line);
        delIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Without a listener nothing could act on the confirmation, so the dialog is not
                // shown at all.
                if (onListener != null) {
                    delHintDialog();
                }

            }
        });
    }

    public static DeskViewHolder createView(ViewGroup parent) {
        // Inflating with attachToRoot false and then calling addView gives the row the parent's
        // layout params and adds it exactly once, so callers must not add the returned view again.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ff_desk_layout, parent, false);
        parent.addView(view);
        return new DeskViewHolder(parent, view);
    }

    public DeskViewHolder setData(FamilyFeastOrderDesk familyFeastOrderDesk, int tag) {
        this.tag = tag;

        dateTv.setText(TimeUtil.format(familyFeastOrderDesk.feastDate, "yyyy-MM-dd"));
        timeTv.setText(familyFeastOrderDesk.feastTime);
        // Appends the unit character for tables to the number, so for example 3 is shown as "3桌".
        tableNumTv.setText(familyFeastOrderDesk.tableNum + "桌");
        typeTv.setText(familyFeastOrderDesk.feastType);
        phoneTv.setText(familyFeastOrderDesk.feastHotelPhone);
        addressNameTv.setText(familyFeastOrderDesk.feastHotel);
        addressTv.setText(familyFeastOrderDesk.feastHotelAddress);

        return this;
    }

    public DeskViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    public DeskViewHolder setEdit(boolean edit) {
        isCanEdit = edit;
        if (isCanEdit) {
            delIv.setVisibility(View.VISIBLE);
        } else {
            delIv.setVisibility(View.GONE);
        }
        return this;
    }

    public DeskViewHolder setDivLine(boolean show) {
        isShowDivLine = show;
        if (isShowDivLine) {
            divLineView.setVisibility(View.VISIBLE);
        } else {
            divLineView.setVisibility(View.GONE);
        }
        return this;
    }

    private void delHintDialog() {
        // Cancel only dismisses the dialog. Confirm dismisses it first and then reports tag, so
        // the listener may rebuild the container without the dialog still being open.
        DialogUtil.createDialogView(parent.getContext(), R.string.text_prompt, "是否确认删除？",
                (dialog, i) -> dialog.dismiss(),
                R.string.text_cancel,
                (dialog, i) -> {
                    dialog.dismiss();
                    onListener.onDelClick(tag);

                },
                R.string.text_confirm_ok);
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    public interface OnListener {
        void onDelClick(int position);
    }


}
