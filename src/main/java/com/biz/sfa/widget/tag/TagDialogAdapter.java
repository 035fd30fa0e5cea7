/*
 * Adapter for the tag picker dialog, holding the full source list plus the ids already chosen.
 * setSelected turns those ids into item positions and passes them to the base adapter as the
 * initial selection. Tags show only their label, and the close button is always hidden.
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
import com.biz.widget.tag.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagDialogAdapter extends com.biz.widget.tag.TagAdapter<Ason> {

    private String sourceIdTitle;
    private String sourceShowTitle;

    /**
     * Ids chosen before the dialog opened; getSelectedList returns this list as given and does not
     * reflect later taps.
     */
    private List<String> selectedList;

    public TagDialogAdapter(List<Ason> datas, List<String> selected, String showTitle, String idTitle) {
        super(datas);
        sourceIdTitle = idTitle;
        sourceShowTitle = showTitle;
        selectedList = selected;
    }

    public List<String> getSelectedList() {
        return selectedList;
    }


    /**
     * Must run before the adapter is attached to a layout if the chosen ids should show as
     * pre-selected. Example: ids ["a","c"] over items a, b, c mark positions {0, 2}. An empty or
     * null list sets no selection at all.
     */
    public void setSelected() {
        if (selectedList == null || selectedList.size() == 0) {
            return;
        }
        Set<Integer> set = new HashSet<>();
        for (int i = 0; i < getCount(); i++) {
            Ason ason = getItem(i);
            if (ason != null && isChecked(ason.get(sourceIdTitle, ""))) {
                set.add(i);
            }
        }
        setSelectedList(set);
    }

    /**
     * Linear scan of the chosen ids; an empty id never matches.
     */
    private boolean isChecked(String id) {

        if (selectedList == null || selectedList.size() == 0 || TextUtils.isEmpty(id)) {
            return false;
        }

        for (String item : selectedList) {
            if (id.equals(item)) {
                return true;
            }
        }

        return false;
    }

    public View inflater(int resId, ViewGroup root) {
        Context context = root.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(resId, root, false);
    }

    @Override
    public View getView(FlowLayout parent, int position, Ason ason) {
        View view = inflater(R.layout.tag_item, parent);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
        TextView close = (TextView) view.findViewById(R.id.close);
        close.setVisibility(View.GONE);

        if (ason != null && !TextUtils.isEmpty(sourceShowTitle)) {
            tvTag.setText(ason.get(sourceShowTitle, ""));
        }
        return view;
    }


}
