/*
 * Holds one matter row: a name, a status text and icon, a date, and an optional message panel. The
 * constructor blanks the status and date. The text setters skip views missing from the layout and
 * turn null strings into "". setChecked switches between the completed label with a tick icon and
 * an empty label with an arrow icon.
 */
package com.zenvarix.ui.visit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class DisplayVisitItemHolder extends BaseViewHolder {
    public TextView txtName;
    public TextView txtStatus;
    public TextView txtDate;

    public RelativeLayout rlMsg;
    public TextView txtMsg;

    public ImageView ivStatus;

    public DisplayVisitItemHolder(View itemView) {
        super(itemView);

        txtName = (TextView) itemView.findViewById(R.id.txt_name);
        txtStatus = (TextView) itemView.findViewById(R.id.txt_status);
        txtDate = (TextView) itemView.findViewById(R.id.txt_date);

        rlMsg = (RelativeLayout) itemView.findViewById(R.id.rl_msg);
        txtMsg = (TextView) itemView.findViewById(R.id.txt_msg);
        ivStatus=itemView.findViewById(R.id.iv_status);

        // Views can be missing from the inflated layout, so each one is checked before it is
        // touched.
        if (txtStatus != null) txtStatus.setText("");
        if (txtDate != null) txtDate.setText("");
    }

    public void setDate(String date) {
        if (txtDate != null) txtDate.setText(date == null ? "" : date);
    }

    public void setText(String text) {
        if (txtName != null) txtName.setText(text == null ? "" : text);

    }

    /**
     * The tag goes on the name view, not on itemView, because setOnClickListener hands that same
     * view to the callback, letting handlers read the bound item back.
     */
    public void setTag(Object tag) {
        if (txtName != null) txtName.setTag(tag);
    }

    /**
     * Wraps the listener so the callback receives txtName instead of the row; with a null listener
     * the row stays clickable but does nothing.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(v -> {
            if (listener != null) listener.onClick(txtName);
        });
    }

    /**
     * ivStatus is used without a check, so the layout must provide iv_status.
     */
    public void setChecked(boolean checked) {
        if(checked){
            if (txtStatus != null)txtStatus.setText(R.string.text_visit_item_status_complete);
            ivStatus.setImageResource(R.drawable.vector_right);
        }else{
            if (txtStatus != null)txtStatus.setText("");
            ivStatus.setImageResource(R.drawable.ic_arrow_right);
        }
    }

    /**
     * An empty or null msg leaves the panel's visibility unchanged; this method only ever shows
     * the panel, never hides it.
     */
    public void setMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            rlMsg.setVisibility(View.VISIBLE);
            txtMsg.setText(msg);
        }
    }
}
