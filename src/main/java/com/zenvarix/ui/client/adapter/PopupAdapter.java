/*
 * Binds Ason JSON objects into a three-column popup row and shows only one column, chosen by the
 * constructor's type. Type 1 puts orgName on the left, type 2 puts orgName in the middle, and type
 * 3 puts positionName and fullName on the right. With ContentType wrap_content the visible text is
 * left-aligned, and for type 3 the right column also wraps its width.
 */
package com.zenvarix.ui.client.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class PopupAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    /**
     * Fixed at construction; values other than 1, 2 or 3 match no case, so rows keep their layout
     * defaults.
     */
    private int type;
    /**
     * Does not refresh the list, so a change applies only to rows bound after the call.
     */
    private ContentType contentType = ContentType.match_parent;

    public enum ContentType {wrap_content, match_parent}

    public PopupAdapter(int type) {
        super(R.layout.item_popup_layout);
        this.type = type;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        switch (type) {
            case 1:
                helper.getView(R.id.tv_middle).setVisibility(View.GONE);
                helper.getView(R.id.tv_right).setVisibility(View.GONE);
                helper.setText(R.id.tv_left, item.getString("orgName"));
                break;
            case 2:
                helper.getView(R.id.tv_left).setVisibility(View.GONE);
                helper.getView(R.id.tv_right).setVisibility(View.GONE);
                if (contentType == ContentType.wrap_content)
                    ((TextView) helper.getView(R.id.tv_middle)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                helper.setText(R.id.tv_middle, item.getString("orgName"));
                break;
            case 3:
                helper.getView(R.id.tv_left).setVisibility(View.GONE);
                helper.getView(R.id.tv_middle).setVisibility(View.GONE);
                if (contentType == ContentType.wrap_content) {
                    // Width wraps the text while height fills the row, with a right margin of 1
                    // pixel.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, 0, 1, 0);
                    ((TextView) helper.getView(R.id.tv_right)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    ((TextView) helper.getView(R.id.tv_right)).setLayoutParams(layoutParams);
                }
                // Position and name are joined by a newline, so the cell always shows two lines:
                // positionName above fullName.
                helper.setText(R.id.tv_right, item.getString("positionName") + "\n" + item.getString("fullName"));
                break;
        }
    }
}
