/*
 * Tag adapter for the tag list view: each Ason item is shown as a tag whose label is read under
 * sourceShowTitle. When edit mode is on, the item's id (read under sourceIdTitle) is attached to
 * its close button. Tapping close removes the item with that id and refreshes the layout, and
 * getSelectedList reports the ids of all items that are still shown.
 */
package com.biz.sfa.widget.tag;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.R;
import com.biz.util.Lists;
import com.biz.widget.tag.FlowLayout;

import java.util.List;

public class TagAdapter extends com.biz.widget.tag.TagAdapter<Ason> {

    private String sourceIdTitle;
    private String sourceShowTitle;

    /**
     * True by default, so close buttons show until setEdit(false) is called.
     */
    private boolean isEdit = true;

    public TagAdapter(List<Ason> datas) {
        super(datas);
    }

    public void setSourceTitle(String id, String title) {
        this.sourceIdTitle = id;
        this.sourceShowTitle = title;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public View inflater(int resId, ViewGroup root) {
        Context context = root.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(resId, root, false);
    }

    /**
     * Every item counts as selected regardless of tag selection state; an item without the id key
     * adds "".
     */
    public List<String> getSelectedList() {
        List<String> list = Lists.newArrayList();
        for (int i = 0; i < getCount(); i++) {
            Ason ason = getItem(i);
            list.add(ason.get(sourceIdTitle, ""));
        }
        return list;
    }


    @Override
    public View getView(FlowLayout parent, int position, Ason ason) {
        View view = inflater(R.layout.tag_item, parent);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
        TextView close = (TextView) view.findViewById(R.id.close);
        if (isEdit) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }
        view.setBackgroundResource(R.color.color_transparent);
        // The id comes from the button's tag, which is set below only when both key names are
        // non-empty; otherwise the tag is null and removeItem returns without change.
        close.setOnClickListener(v -> {
            removeItem((String) v.getTag());
            notifyDataChanged();
        });

        if (ason != null && !TextUtils.isEmpty(sourceIdTitle) && !TextUtils.isEmpty(sourceShowTitle)) {
            close.setTag(ason.get(sourceIdTitle, ""));
            tvTag.setText(ason.get(sourceShowTitle, ""));
        }
        return view;
    }

    /**
     * Removes only the first item whose id matches, so a duplicate id stays in the list.
     */
    private void removeItem(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        for (int i = 0; i < getCount(); i++) {
            Ason ason = getItem(i);
            if (id.equals(ason.get(sourceIdTitle, ""))) {
                removeItem(i);
                break;
            }
        }
    }


}
