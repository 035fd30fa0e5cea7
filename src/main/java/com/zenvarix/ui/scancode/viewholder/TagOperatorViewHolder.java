/*
 * Builds a titled row of selectable tags from a list of operator entries and keeps the code of the
 * last tapped tag as the current filter value. A factory inflates the row, adds it to the parent
 * and wraps it. The constructor fills the title and the flow layout straight away, and reset puts
 * the value back to "all".
 */
package com.zenvarix.ui.scancode.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;
import com.zenvarix.ui.scancode.model.QueryConditionsEntity;
import com.zenvarix.ui.widget.autolayout.AutoFlowLayout;
import com.zenvarix.ui.widget.autolayout.FlowAdapter;

import java.util.List;

public class TagOperatorViewHolder extends BaseViewHolder {
    private AutoFlowLayout mAutoFlow;
    private TextView mTitle;
    /**
     * Current filter value. It starts as the tag passed in, becomes the code of the tapped entry,
     * and returns to "all" on reset.
     */
    private String tagText;
    /**
     * Last tapped tag view, kept so reset can clear its selected state; it is null until the first
     * tap.
     */
    private View selectView;

    public TagOperatorViewHolder(View itemView, String label, String tag, List<QueryConditionsEntity.OperatorBean> tags) {
        super(itemView);
        this.tagText = tag;
        mAutoFlow = (AutoFlowLayout) itemView.findViewById(R.id.auto_flow);
        mTitle = (TextView) itemView.findViewById(R.id.tv_title);
        initHolder(itemView, label, tags);
    }

    public static TagOperatorViewHolder createTagViewHolder(ViewGroup parent, String label, String tag, List<QueryConditionsEntity.OperatorBean> tags) {
        View inflate = View.inflate(parent.getContext(), R.layout.auto_flow_tag_item, null);
        // The row is attached to the parent here, so callers must not add itemView to a parent
        // again, since Android rejects a view that already has one.
        parent.addView(inflate);
        return new TagOperatorViewHolder(inflate, label, tag, tags);
    }
    private void initHolder(View parent, String label, List<QueryConditionsEntity.OperatorBean> tags) {
        mTitle.setText(label);
        FlowAdapter adapter = new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_text_layout, null);
                TextView textView = (TextView) inflate.findViewById(R.id.text);
                // Each tag view shows the entry's name, while the click handler below records the
                // entry's code instead.
                textView.setText(tags.get(position).getName());
                return inflate;
            }
        };
        mAutoFlow.setAdapter(adapter);
        mAutoFlow.setOnItemClickListener((int position, View view) -> {
            selectView = view;
            tagText = tags.get(position).getCode();
        });
    }

    public String getTagString() {
        return tagText;
    }

    /**
     * Returns this so margins can be chained onto the factory call.
     */
    public TagOperatorViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * Both branches set the value to "all"; the selected state is cleared only when a tag was
     * tapped before.
     */
    public void reset() {
        if (selectView == null) {
            tagText = "all";
        } else {
            selectView.setSelected(false);
            tagText = "all";
        }
    }
}
