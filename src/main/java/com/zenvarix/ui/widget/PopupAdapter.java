/*
 * Binds Ason records into popup rows for the three-column spinner, showing one of three text views
 * per row according to which spinner opened the popup. The type given at construction is that
 * spinner's view id and never changes. Every row in one adapter therefore hides the same two
 * columns, which keeps recycled rows consistent.
 */
package com.zenvarix.ui.widget;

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

    private int type;
    /**
     * Defaults to match_parent, which leaves the text views' gravity and layout params as
     * inflated; wrap_content left-aligns the visible text.
     */
    private ContentType contentType = ContentType.match_parent;

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public enum ContentType {
        wrap_content, match_parent
    }

    public PopupAdapter(int type) {
        super(R.layout.item_popup_layout);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {

        switch (type) {
            // The left column shows the orgName field; a type other than the three spinner ids
            // matches no case and leaves the row unfilled.
            case R.id.spinner_left:
                //mSpinnerLeftTxt
                helper.getView(R.id.tv_middle).setVisibility(View.GONE);
                helper.getView(R.id.tv_right).setVisibility(View.GONE);
                helper.setText(R.id.tv_left, item.getString("orgName"));
                break;
            case R.id.spinner_middle:
                //mSpinnerMidTxt
                helper.getView(R.id.tv_left).setVisibility(View.GONE);
                helper.getView(R.id.tv_right).setVisibility(View.GONE);
                if (contentType == ContentType.wrap_content) {
                    ((TextView) helper.getView(R.id.tv_middle)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                helper.setText(R.id.tv_middle, item.getString("orgName"));
                break;
            case R.id.spinner_right:
                //mSpinnerRightTxt
                helper.getView(R.id.tv_left).setVisibility(View.GONE);
                helper.getView(R.id.tv_middle).setVisibility(View.GONE);
                if (contentType == ContentType.wrap_content) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Wrap width with full height and a one-pixel right margin replace the right
                    // column's inflated layout params.
                    params.setMargins(0, 0, 1, 0);
                    ((TextView) helper.getView(R.id.tv_right)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    ((TextView) helper.getView(R.id.tv_right)).setLayoutParams(params);
                }

                // The right column shows two lines, positionName above fullName.
                helper.setText(R.id.tv_right, item.getString("positionName") + "\n" + item.getString("fullName"));
                break;
        }

    }
}
