/*
 * Builds a titled row of selectable tags for scan info entries, filling the tags after
 * construction rather than in it. The factory inflates the row and adds it to the parent. Callers
 * then chain setTagList or setAdapter to fill the flow layout, and setOnTagClickListener to start
 * tracking taps. A tap stores the tapped entry's code as the current value, and reset puts it back
 * to "0".
 */
package com.zenvarix.ui.scancode.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavivia.app.R;
import com.zenvarix.ui.scancode.model.ScanCodeTotalEntity;
import com.zenvarix.ui.widget.autolayout.AutoFlowLayout;
import com.zenvarix.ui.widget.autolayout.FlowAdapter;

import java.util.List;

public class TagScanInfoViewHolder extends BaseViewHolder {
    private AutoFlowLayout mAutoFlow;
    private TextView mTitle;
    private String tagText;
    private View selectView;

    /**
     * Starts as an empty list so setAdapter and the click handler have something to read before
     * setTagList replaces it.
     */
    private List<ScanCodeTotalEntity.ScanInfoBean> tags = Lists.newArrayList();

    public TagScanInfoViewHolder(View itemView, String label, String tag) {
        super(itemView);
        this.tagText = tag;
        mAutoFlow = (AutoFlowLayout) itemView.findViewById(R.id.auto_flow);
        mTitle = (TextView) itemView.findViewById(R.id.tv_title);
        initHolder(itemView, label);
    }

    public static TagScanInfoViewHolder createTagViewHolder(ViewGroup parent, String label, String tag, List<ScanCodeTotalEntity.ScanInfoBean> tags) {
        View inflate = View.inflate(parent.getContext(), R.layout.auto_flow_tag_item, null);
        // The row is attached to the parent here, so the returned holder's itemView must not be
        // added again.
        parent.addView(inflate);
        return new TagScanInfoViewHolder(inflate, label, tag);

    }

    private void initHolder(View parent, String label) {
        mTitle.setText(label);
    }

    /**
     * Stores the list for the click handler and builds an adapter over it. This adapter's getView
     * reads the list passed in here rather than the field.
     */
    public TagScanInfoViewHolder setTagList(List<ScanCodeTotalEntity.ScanInfoBean> tags) {
        this.tags = tags;
        FlowAdapter adapter = new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                View inflate = LayoutInflater.from(BMapManager.getContext()).inflate(R.layout.item_rating_text_layout, null);
                TextView textView = (TextView) inflate.findViewById(R.id.text);
                textView.setText(tags.get(position).getName());
                return inflate;
            }
        };
        mAutoFlow.setAdapter(adapter);
        return this;
    }

    public TagScanInfoViewHolder setOnTagClickListener() {
        // The field is read at tap time, so a tap at position i looks up the list most recently
        // stored by setTagList.
        mAutoFlow.setOnItemClickListener((int position, View view) -> {
            selectView = view;
            tagText = tags.get(position).getCode();
        });
        return this;
    }

    /**
     * Rebuilds the adapter over the stored field. Each getView reads the field at call time, so
     * names come from the latest list.
     */
    public TagScanInfoViewHolder setAdapter() {
        FlowAdapter adapter = new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                View inflate = LayoutInflater.from(BMapManager.getContext()).inflate(R.layout.item_rating_text_layout, null);
                TextView textView = (TextView) inflate.findViewById(R.id.text);
                textView.setText(TagScanInfoViewHolder.this.tags.get(position).getName());
                return inflate;
            }
        };
        mAutoFlow.setAdapter(adapter);
        return this;
    }

    public String getTagString() {
        return tagText;
    }

    public TagScanInfoViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * Sets the value back to "0" either way; the selected state is cleared only if a tag was
     * tapped.
     */
    public void reset() {
        if (selectView == null) {
            tagText = "0";
        } else {
            selectView.setSelected(false);
            tagText = "0";
        }

    }
}
