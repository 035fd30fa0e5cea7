/*
 * Header row for the visit list that shows the terminal's code, name, type, channel, contact,
 * phone and address, each after a label from string resources and a full-width colon. bindData
 * reads each value from the Ason by key and joins it to its label in setText; a view missing from
 * the layout is skipped, and a missing key shows the label alone. tvLocation is not filled here;
 * the adapter attaches its coordinates and click handler.
 */
package com.zenvarix.ui.date.visit;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.quavivia.app.R;

public class VisitMatterHeadHolder extends BaseViewHolder {
    public TextView txtCode, txtName, txtName2, txtType, txtPersonName, txtPersonPhone, txtAddress,tvLocation;

    public VisitMatterHeadHolder(View itemView) {
        super(itemView);
        txtCode = (TextView) itemView.findViewById(R.id.code);
        txtName = (TextView) itemView.findViewById(R.id.name);
        txtName2 = (TextView) itemView.findViewById(R.id.name2);
        // Forced visible because bindData fills this view with the terminal type.
        if (txtName2 != null) {
            txtName2.setVisibility(View.VISIBLE);
        }
        txtType = (TextView) itemView.findViewById(R.id.type);
        txtPersonName = (TextView) itemView.findViewById(R.id.person_name);
        txtPersonPhone = (TextView) itemView.findViewById(R.id.person_phone);
        txtAddress = (TextView) itemView.findViewById(R.id.address);
        tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
    }

    public void bindData(Ason data) {
        setText(txtCode, data, "terminalCode", getString(R.string.text_terminal_code) + "：");
        setText(txtName, data, "terminalName", getString(R.string.text_terminal_name) + "：");
        setText(txtName2, data, "terminalType", getString(R.string.text_terminal_type) + "：");
        setText(txtType, data, "channelType", getString(R.string.text_channel_type_) + "：");
        setText(txtPersonName, data, "contacts", getString(R.string.text_contacts) + "：");
        setText(txtPersonPhone, data, "mobile", getString(R.string.text_contacts_phone_) + "：");
        setText(txtAddress, data, "address", getString(R.string.text_detailed_address) + "：");
    }

    private void setText(TextView textView, Ason data, String key, String label) {
        if (textView == null) return;
        if (label == null) label = "";
        // With no data or an empty key the label is shown alone, ending at its colon with nothing
        // after it.
        if (data == null || TextUtils.isEmpty(key)) {
            textView.setText(label);
            return;
        }
        textView.setText(label + data.get(key, ""));
    }
}
