/*
 * Binds one banquet session to a row view. When editing is enabled, the row shows a delete icon
 * that asks for confirmation before reporting the row's index to its listener. createView inflates
 * the row and appends it to the given parent at once. The setters return this so they can be
 * chained after createView.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.view;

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
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderDesk;
import com.zenvarix.ui.util.NoDoubleClickListener;
import com.zenvarix.ui.widget.MyBaseViewHolder;

/**
 * 家宴-桌数
 */
public class GXHDeskViewHolder extends MyBaseViewHolder {
    AppCompatImageView delIv;//删除
    LinearLayout itemLl;
    TextView dateTv;
    TextView timeTv;
    TextView tableNumTv;
    TextView typeTv;
    TextView phoneTv;
    TextView addressNameTv;
    TextView addressTv;
    View divLineView;

    /**
     * Row index recorded by setData and later passed to onDelClick.
     */
    int tag;
    boolean isCanEdit = false;
    boolean isShowDivLine = true;
    ViewGroup parent;
    private OnListener onListener;

    public GXHDeskViewHolder(ViewGroup parent,View itemView) {
        super(itemView);
        this.parent=parent;
        delIv = (AppCompatImageView) itemView.findViewById(R.id.iv_del);
        itemLl = (LinearLayout) itemView.findViewById(R.id.ll_content);
        dateTv = (TextView) itemView.findViewById(R.id.tv_date);
        timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        tableNumTv = (TextView) itemView.findViewById(R.id.tv_table_num);
        typeTv = (TextView) itemView.findViewById(R.id.tv_type);
        phoneTv = (TextView) itemView.findViewById(R.id.tv_phone);
        addressNameTv = (TextView) itemView.findViewById(R.id.tv_address_name);
        addressTv = (TextView) itemView.findViewById(R.id.tv_address);
        divLineView = itemView.findViewById(R.id.v_h_line);

        // Without a listener the tap does nothing, and no confirmation dialog appears.
        delIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (onListener != null) {
                    delHintDialog();
                }
            }
        });
    }

    /**
     * Inflation uses attachToRoot false and the view is then added explicitly, so each call
     * appends one more row at the end of parent.
     */
    public static GXHDeskViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ff_desk_layout, parent, false);
        parent.addView(view);
        return new GXHDeskViewHolder(parent,view);
    }

    public GXHDeskViewHolder setData(GXHFamilyFeastOrderDesk info, int i) {
        this.tag = i;
        // The stored milliseconds are shown with the time of day included.
        dateTv.setText(TimeUtil.format(info.feastDate, "yyyy-MM-dd HH:mm:ss"));
        // Appending an empty string converts feastTime to text before display.
        timeTv.setText(info.feastTime + "");
        // The table count is followed by the 桌 unit; for example, 3 becomes 3桌.
        tableNumTv.setText(info.tableNum + "桌");
        typeTv.setText(info.feastType);
        phoneTv.setText(info.feastHotelPhone);
        addressNameTv.setText(info.feastHotel);
        addressTv.setText(info.feastHotelAddress);
        return this;
    }

    public GXHDeskViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * Only toggles the delete icon; the icon's click handler does not itself check isCanEdit.
     */
    public GXHDeskViewHolder setEdit(boolean isCanEdit) {
        this.isCanEdit = isCanEdit;
        if (isCanEdit) {
            delIv.setVisibility(View.VISIBLE);
        } else {
            delIv.setVisibility(View.GONE);
        }
        return this;
    }

    public GXHDeskViewHolder setDivLine(boolean isShowDivLine) {
        this.isShowDivLine = isShowDivLine;
        if (isShowDivLine) {
            divLineView.setVisibility(View.VISIBLE);
        } else {
            divLineView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Cancel just closes the prompt. Confirm closes it and then reports tag, so the owner decides
     * what deletion means.
     */
    private void delHintDialog() {
        DialogUtil.createDialogView(parent.getContext(), R.string.text_prompt,
                "是否确认删除？",
                (dialog1, which) -> {
                    dialog1.dismiss();
                }, R.string.text_cancel, (dialog1, which) -> {
                    dialog1.dismiss();
                    onListener.onDelClick(tag);
                }, R.string.text_confirm_ok);

    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    public interface OnListener {
        void onDelClick(int pos);
    }
}
