/*
 * Renders a configured list of visit steps as rows, optionally headed by one summary row whose
 * lines pair a title with a value looked up by key. Each row's Ason item is read for its title,
 * its visitType (which picks the row layout and icon) and its visitName, and that name is matched
 * against a status set of completed steps to show a check mark. Clicks run two gates before
 * reaching the listener: a repeat gate for items marked onlyOnce, then a gate on a required
 * earlier step. Positions shift by one whenever the head row is shown.
 */
package com.quavivia.app.ui.date;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.list.TableAdapter;
import com.biz.sfa.widget.text.ExpandTextView;
import com.biz.sfa.widget.text.SingleTextSFAView;
import com.biz.util.DialogUtil;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAConfigureDataManager;

import java.util.List;
import java.util.Set;

public class VisitAdapter extends BaseRecyclerViewAdapter<Ason> {

    /**
     * Keys read from each item: onlyOnce and visitName drive the repeat gate; the message keys
     * hold optional dialog text for the two gates.
     */
    public static final String SFA_JSON_NAME_ONLY_ONCE = "onlyOnce";
    public static final String SFA_JSON_NAME_VISIT_NAME = "visitName";

    public static final String SFA_JSON_NAME_ONLY_ONCE_MESSAGE = "onlyOnceMessage";
    public static final String SFA_JSON_CHECK_VISIT_NAME_MESSAGE = "checkVisitNameMessage";
    public static final String SFA_JSON_CHECK_VISIT_NAME = "checkVisitName";

    public static final String SFA_JSON_NAME_VISIT_TYPE = "visitType";
    public static final String SFA_JSON_NAME_SOURCE_KEY = "sourceKey";
    public static final String SFA_JSON_NAME_SOURCE_TITLE = "sourceTitle";

    /**
     * Values read from an item's visitType, except TYPE_VISIT_HEAD, which is only used as the view
     * type of the head row.
     */
    public static final int VISIT_TYPE_NOTICE = 0;
    public static final int VISIT_TYPE_CHILD_ARROW = 1;
    public static final int VISIT_TYPE_CHILD = 2;
    public static final int TYPE_VISIT_HEAD = 9;

    /**
     * Names of completed steps; a null or empty set means no row is checked and no gate sees a
     * completed step.
     */
    private Set<String> statusMap;
    private TableAdapter.ItemOnClickListener itemOnClickListener;
    private SFAConfigureDataManager sfaConfigureDataManager;
    /**
     * When true, adapter position 0 is the head row and data items start at position 1.
     */
    private boolean isShowHead = false;
    private List<String> headTitles;
    private List<String> headKeys;


    public void setSfaConfigureDataManager(SFAConfigureDataManager sfaConfigureDataManager) {
        this.sfaConfigureDataManager = sfaConfigureDataManager;
    }

    public void setItemOnClickListener(TableAdapter.ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Redraws every row because any row's check mark may change with the new set.
     */
    public void setStatusMap(Set<String> stringMap) {
        statusMap = stringMap;
        notifyDataSetChanged();
    }

    /**
     * Returns false for an empty key, for no status yet, or if the lookup throws.
     */
    public boolean isChecked(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (statusMap == null || statusMap.size() == 0) {
            return false;
        }
        try {
            return statusMap.contains(key);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the head row, e.g. 4 items give 5 positions.
        if (isShowHead) {
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowHead && position == 0) {
            return TYPE_VISIT_HEAD;
        }
        // A missing visitType defaults to "0", so such items also get the expandable layout.
        Ason ason = getItem(getItemPosition(position));
        // notice items are shown as expandable text rows
        if (ason != null && Utils.getInteger(ason.get(SFA_JSON_NAME_VISIT_TYPE, "0")) == VISIT_TYPE_NOTICE) {
            return VISIT_TYPE_CHILD_ARROW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Maps an adapter position to a data index, e.g. position 3 becomes index 2 while the head is
     * shown.
     */
    private int getItemPosition(int position) {
        if (isShowHead) {
            return position - 1;
        }
        return position;
    }

    /**
     * The head is kept only when it is requested and has at least one key, e.g. setHead(true,
     * empty list, titles) leaves it hidden, so onCreateViewHolder never builds a head with zero
     * columns.
     */
    public void setHead(boolean isShowHead, List<String> headKeys, List<String> headTitles) {
        this.isShowHead = isShowHead;
        if (isShowHead) {
            if (headKeys == null || headKeys.size() == 0) {
                this.isShowHead = false;
            }
        } else {
            this.isShowHead = isShowHead;
        }
        this.headKeys = headKeys;
        this.headTitles = headTitles;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VISIT_TYPE_CHILD_ARROW) {
            return new BaseViewHolder(new ExpandTextView(parent.getContext()));
        }
        if (viewType == TYPE_VISIT_HEAD) {
            // Builds one text line per head key; binding later fills the same number.
            return createHeadLayout(parent, headKeys.size());
        }
        return new BaseViewHolder(new SingleTextSFAView(parent.getContext()));
    }

    private View createColumn(ViewGroup linearLayout) {
        TextView textView = new TextView(linearLayout.getContext());
        textView.setMaxLines(1);
        textView.setTextColor(getColor(R.color.color_262626));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(28)));
        linearLayout.addView(textView);
        return textView;
    }

    /**
     * An index past the created lines gives a null child, and the text is skipped.
     */
    private void setHeadText(View root, int poiint, CharSequence contet) {
        LinearLayout layout = (LinearLayout) root.findViewById(R.id.layout);
        TextView textView = (TextView) layout.getChildAt(poiint);
        if (textView == null) {
            return;
        }
        textView.setText(contet);
    }

    private BaseViewHolder createHeadLayout(ViewGroup parent, int size) {
        // The shared multi-column layout has an arrow that the head row does not use.
        View view = inflater(R.layout.item_multiple_layout, parent);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        View arrow = view.findViewById(R.id.arrow);
        if (arrow != null) {
            arrow.setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            createColumn(layout);
        }
        return new BaseViewHolder(view);
    }

    /**
     * A title list shorter than the key list gives an empty title for the extra keys.
     */
    private String getHeadTitle(int position) {
        if (headTitles.size() <= position) {
            return "";
        }
        return headTitles.get(position);
    }

    /**
     * A missing manager or a failed lookup throws inside the try and yields an empty string.
     */
    private String getHeadValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return sfaConfigureDataManager.getValue(key);
        } catch (Exception e) {

        }
        return "";
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each head line is title plus looked-up value, e.g. title "Name: " and value "X" give
        // "Name: X".
        if (getItemViewType(position) == TYPE_VISIT_HEAD) {
            for (int i = 0; i < headKeys.size(); i++) {
                setHeadText(holder.itemView, i, getHeadTitle(i) + getHeadValue(headKeys.get(i)));
            }
        } else if (getItemViewType(position) == VISIT_TYPE_CHILD_ARROW) {
            Ason ason = getItem(getItemPosition(position));
            ExpandTextView textSingleLayout = (ExpandTextView) holder.itemView;
            // The value comes from the configuration manager when sourceKey is set, otherwise from
            // the item's fixed sourceTitle; with a key but no manager, setValue is not called and
            // the view keeps its earlier value.
            textSingleLayout.setTitle(ason.get("title", ""));
            String key = ason.get(SFA_JSON_NAME_SOURCE_KEY, "");
            if (!TextUtils.isEmpty(key)) {
                if (sfaConfigureDataManager != null) {
                    textSingleLayout.setValue(sfaConfigureDataManager.getValue(key));
                }
            } else {
                textSingleLayout.setValue(ason.get(SFA_JSON_NAME_SOURCE_TITLE, ""));
            }
        } else {
            Ason ason = getItem(getItemPosition(position));
            if (ason != null) {
                SingleTextSFAView textSingleLayout = (SingleTextSFAView) holder.itemView;
                // The item is stored on the inner text view so a click handler can read it back.
                textSingleLayout.getTextView().setTag(ason);
                textSingleLayout.setText(ason.get("title", ""));
                // Sets the right icon by type: an arrow for type 1, none for type 2, untouched for
                // type 0 and other values.
                int visitType = Utils.getInteger(ason.get(SFA_JSON_NAME_VISIT_TYPE, "0"));
                switch (visitType) {
                    case VISIT_TYPE_NOTICE:
                        break;
                    case VISIT_TYPE_CHILD_ARROW:
                        textSingleLayout.setDrawableRight(R.drawable.ic_arrow_right);
                        break;
                    case VISIT_TYPE_CHILD:
                        textSingleLayout.setDrawableNull();
                        break;
                }
                // A completed step overrides the type icon; clearing first removes any arrow
                // before the check mark is drawn.
                if (isChecked(ason.get(SFA_JSON_NAME_VISIT_NAME, ""))) {
                    textSingleLayout.setDrawableNull();
                    textSingleLayout.setDrawableRight(R.drawable.vector_right);
                }
            }
            // The listener reads the item from the clicked view's tag and runs the repeat gate
            // before the required-step gate; a blocked click shows its message only when one is
            // configured and never reaches the listener.
            holder.itemView.setOnClickListener(view -> {
                if (itemOnClickListener != null) {
                    if (view.getTag() != null && view.getTag() instanceof Ason) {
                        Ason action = (Ason) view.getTag();
                        if (action != null) {
                            boolean onlyOnce = Utils.getBoolean(action.get(SFA_JSON_NAME_ONLY_ONCE, "false"));
                            String visitName = action.get(SFA_JSON_NAME_VISIT_NAME, "");
                            // E.g. onlyOnce "true" with visitName "A" already in the status set
                            // blocks a second entry into step A.
                            if (onlyOnce && isChecked(visitName)) {
                                String message = action.get(SFA_JSON_NAME_ONLY_ONCE_MESSAGE, "");
                                if (!TextUtils.isEmpty(message)) {
                                    DialogUtil.createDialogView(view.getContext(), message);
                                }
                                return;
                            }
                            String checkVisitName = action.get(SFA_JSON_CHECK_VISIT_NAME, "");
                            // E.g. checkVisitName "SIGNIN" blocks this row until "SIGNIN" is in
                            // the status set.
                            if (!TextUtils.isEmpty(checkVisitName) && !isChecked(checkVisitName)) {
                                String message = action.get(SFA_JSON_CHECK_VISIT_NAME_MESSAGE, "");
                                if (!TextUtils.isEmpty(message)) {
                                    DialogUtil.createDialogView(view.getContext(), message);
                                }
                                return;
                            }
                        }
                        // Passes the tagged item to the fragment, which applies its own check
                        // before starting the action.
                        itemOnClickListener.onClick(action);
                    }
                }
            });
        }
    }
}
