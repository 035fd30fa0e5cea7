/*
 * Holds the header row of the matter list. It shows terminal code, name, terminal type, channel
 * type, contact, phone and address, each preceded by its localized label and a full-width colon.
 * bindData reads each value from the Ason by key. tvLocation is only looked up here; the adapter
 * sets its tag and click handling.
 */
package com.zenvarix.ui.visit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class DisplayVisitMatterHeadHolder extends BaseViewHolder {

    public TextView txtCode;
    public TextView txtName;
    /**
     * bindData fills this view with the terminalType value.
     */
    public TextView txtName2;
    public TextView txtType;
    public TextView txtPersonName;
    public TextView txtPersonPhone;
    public TextView txtAddress;
    public TextView tvLocation;

    public DisplayVisitMatterHeadHolder(View itemView) {
        super(itemView);
        txtCode = (TextView) itemView.findViewById(R.id.code);
        txtName = (TextView) itemView.findViewById(R.id.name);
        txtName2 = (TextView) itemView.findViewById(R.id.name2);
        txtType = (TextView) itemView.findViewById(R.id.type);
        txtPersonName = (TextView) itemView.findViewById(R.id.person_name);
        txtPersonPhone = (TextView) itemView.findViewById(R.id.person_phone);
        txtAddress = (TextView) itemView.findViewById(R.id.address);
        tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
    }

    public void bindData(Ason ason) {
        setText(txtCode, ason, "terminalCode", getString(R.string.text_terminal_code) + "：");
        setText(txtName, ason, "terminalName", getString(R.string.text_terminal_name) + "：");
        setText(txtName2, ason, "terminalType", getString(R.string.text_terminal_type) + "：");
        setText(txtType, ason, "channelType", getString(R.string.text_channel_type_) + "：");
        setText(txtPersonName, ason, "contacts", getString(R.string.text_contacts) + "：");
        setText(txtPersonPhone, ason, "mobile", getString(R.string.text_contacts_phone_) + "：");
        setText(txtAddress, ason, "address", getString(R.string.text_detailed_address) + "：");
    }

    /**
     * A null view is skipped so layouts may omit fields, and a null prefix becomes "". A null Ason
     * or empty key shows the label alone. Otherwise a missing key falls back to "", so the view
     * reads, for example, the contacts label and "：" with nothing after it.
     */
    private void setText(TextView view, Ason ason, String key, String prefix) {
        if (view != null) {
            if (prefix == null) prefix = "";
            if (ason == null || TextUtils.isEmpty(key)) {
                view.setText(prefix);
            } else {
                String value = ason.get(key, "");
                view.setText(prefix + value);
            }
        }
    }
}
