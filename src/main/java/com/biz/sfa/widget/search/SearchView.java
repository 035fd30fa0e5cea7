/*
 * Builds a search bar whose layout is chosen at runtime and collects what the user entered as a
 * single Ason value. switchType must be called first: it inflates one of four layouts and caches
 * whichever child views that layout has, and every later setter quietly skips views that layout
 * lacks. Date fields open a year-month-day picker that writes the chosen day into the field and
 * the millisecond value into startTime or endTime. The filter variant shows a popup list of Ason
 * items, reading each item's label and id through the key names given to setFilter. getValue then
 * combines keyword, dates and the chosen filter id.
 */
package com.biz.sfa.widget.search;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.bigkoo.pickerview.TimePickerView;
import com.biz.base.BaseArrayListAdapter;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.sfa.widget.text.SingleTextSFAView;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;

import java.util.List;

public class SearchView extends BaseSFAView {

    /**
     * Key names of the Ason object built by getValue.
     */
    public static final String JSON_KEY_KEY_WORD = "keyWord";

    public static final String JSON_KEY_START_TIME = "startTime";

    public static final String JSON_KEY_END_TIME = "endTime";

    public static final String JSON_KEY_FIELD = "field";

    /**
     * Set only through switchType; any code it does not handle is stored as TYPE_NONE.
     */
    private int searchType = SearchType.TYPE_NONE;

    private EditText mSearchEdit;

    private EditText mDateStartEdit;

    private EditText mDateEndEdit;

    private ImageView mSearchBtn;

    /**
     * Milliseconds of the picked start day, or 0 until a start date is picked; isCheck compares it
     * with endTime.
     */
    private long startTime;

    private long endTime;

    /**
     * Id of the chosen filter item, read from that item under filterIdTitle; it starts as the
     * defaultField passed to setFilter.
     */
    private String field;

    TextView mFilterText;

    private ListPopupWindow popupWindow;

    private FilterAdapter filterAdapter;

    private List<Ason> filterList;

    protected TimePickerView mPickerView;

    /**
     * Key names used to read an id (filterIdTitle) and a display label (filterShowTitle) from each
     * filter item.
     */
    private String filterIdTitle;

    private String filterShowTitle;

    /**
     * Only when this is true does setFilterItemClickListener replace the popup's item listener.
     */
    private boolean isFilterSearch;

    private List<Ason> filterData;


    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    /**
     * Each handled case inflates into this view and assigns only the child fields its layout
     * contains, so fields from other types stay null. An unknown code inflates nothing and leaves
     * the view empty.
     */
    public void switchType(int type) {
        this.searchType = type;
        switch (searchType) {
            case SearchType.TYPE_SEARCH:
                initSearch();
                break;
            case SearchType.TYPE_SEARCH_WITH_ALL:
                initSearchAll();
                break;
            case SearchType.TYPE_SEARCH_WITH_DATE:
                initSearchWithDate();
                break;
            case SearchType.TYPE_SEARCH_DATE:
                initSearchDate();
                break;
            default:
                searchType = SearchType.TYPE_NONE;
                break;
        }
    }

    public void setFilterList(List<Ason> list) {
        this.filterList = list;
    }


    public void setPlaceholder(String hint) {
        if (hint == null) {
            hint = "";
        }
        // TYPE_SEARCH_DATE and TYPE_NONE fall through with no effect because those layouts have no
        // keyword field.
        switch (searchType) {
            case SearchType.TYPE_SEARCH:
                if (mSearchEdit != null) {
                    mSearchEdit.setHint(hint);
                }
                break;
            case SearchType.TYPE_SEARCH_WITH_ALL:
                if (mSearchEdit != null) {
                    mSearchEdit.setHint(hint);
                }
                break;
            case SearchType.TYPE_SEARCH_WITH_DATE:
                if (mSearchEdit != null) {
                    mSearchEdit.setHint(hint);
                }
                break;
        }
    }

    private void initSearch() {
        mView = inflate(getContext(), R.layout.item_search_layout, this);
        mSearchEdit = (EditText) getView(R.id.edit_search);
        mSearchBtn = (ImageView) getView(R.id.search_button);
    }

    private void initSearchAll() {
        mView = inflate(getContext(), R.layout.item_search_all_layout, this);
        mFilterText = (TextView) getView(R.id.text_filter);
        Utils.setTextViewVectorDrawable(getContext(), mFilterText, R.drawable.ic_arrow_drop_down_black_24dp, Utils.Direction.right);
        mSearchEdit = (EditText) getView(R.id.edit_search);
        mSearchBtn = (ImageView) getView(R.id.search_button);
    }

    private void initSearchDate() {
        mView = inflate(getContext(), R.layout.item_search_date_layout, this);
        mSearchBtn = (ImageView) getView(R.id.search_button);
        mDateStartEdit = (EditText) getView(R.id.edit_start);
        // Not focusable in touch mode, so a tap triggers the click listener and opens the picker
        // instead of the keyboard.
        mDateStartEdit.setFocusableInTouchMode(false);
        mDateEndEdit = (EditText) getView(R.id.edit_end);
        mDateEndEdit.setFocusableInTouchMode(false);
        mDateStartEdit.setOnClickListener(v -> createSingleListDialog(mDateStartEdit, true).show());
        mDateEndEdit.setOnClickListener(v -> createSingleListDialog(mDateEndEdit, false).show());
    }

    private void initSearchWithDate() {
        mView = inflate(getContext(), R.layout.item_search_with_date_layout, this);
        mSearchEdit = (EditText) getView(R.id.edit_search);
        mSearchBtn = (ImageView) getView(R.id.search_button);
        mDateStartEdit = (EditText) getView(R.id.edit_start);
        mDateStartEdit.setFocusableInTouchMode(false);
        mDateEndEdit = (EditText) getView(R.id.edit_end);
        mDateEndEdit.setFocusableInTouchMode(false);
        mDateStartEdit.setOnClickListener(v -> createSingleListDialog(mDateStartEdit, true).show());
        mDateEndEdit.setOnClickListener(v -> createSingleListDialog(mDateEndEdit, false).show());
    }

    /**
     * Each call builds a new picker and keeps it in mPickerView. The edit text's hint is used as
     * the picker title, so the field must have a hint set. Picking a day shows it as yyyy-MM-dd
     * and stores its milliseconds as the start or end time.
     */
    protected TimePickerView createSingleListDialog(final EditText text, boolean isStart) {
        TimePickerView.Builder builder = new TimePickerView.Builder(getContext(), (date, v) -> {
            text.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
            if (isStart) {
                startTime = date.getTime();
            } else {
                endTime = date.getTime();
            }
        });

        builder.setTitleText(text.getHint().toString());
        builder.setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("年", "月", "日", "时", "分", "秒");
        mPickerView = builder.build();
        // Looks up the picker's view with id "second" and hides it, so only year, month and day
        // are shown.
        mPickerView.findViewById(R.id.second).setVisibility(GONE);
        return mPickerView;
    }


    public void setSearchOnClickListener(View.OnClickListener listener) {
        if (mSearchBtn != null) {
            mSearchBtn.setOnClickListener(listener);
        }
    }

    public void setOnFilterTextClickListener(View.OnClickListener listener) {
        if (mFilterText != null) {
            mFilterText.setOnClickListener(listener);
        }
    }

    /**
     * popWindow creates a new popup on every call, so a listener set here applies only to the
     * current popup and is lost when it is reopened.
     */
    public void setFilterItemClickListener(AdapterView.OnItemClickListener listener) {
        if (isFilterSearch && popupWindow != null) {
            popupWindow.getListView().setOnItemClickListener(listener);
        }
    }

    /**
     * mFilterText must exist, so this needs the TYPE_SEARCH_WITH_ALL layout; it applies the item
     * at position the same way a tap in the popup does.
     */
    public void setFilterValue(int position) {
        mFilterText.setText(getFilterName(position));
        setFilterId(position);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showPopWindow(View view) {
        popWindow(view);
    }


    @Override
    protected void setJson(Ason json) {

    }

    /**
     * keyWord appears only when the layout has a search field. Times are sent as strings, so a
     * date that was never picked becomes "0". field may be null if setFilter was never called.
     */
    @Override
    public Object getValue() {
        Ason ason = new Ason();
        if (mSearchEdit != null) {
            ason.put(JSON_KEY_KEY_WORD, mSearchEdit.getText().toString());
        }
        ason.put(JSON_KEY_START_TIME, startTime + "");
        ason.put(JSON_KEY_END_TIME, endTime + "");
        ason.put(JSON_KEY_FIELD, field);
        return ason;
    }

    @Override
    public void setValue(Object value) {

    }


    /**
     * The check passes when no start date is set, or when start is not after end. Example: start
     * picked (>0) but end never picked (0) gives startTime <= endTime false, so the check fails.
     */
    @Override
    public boolean isCheck() {
        return startTime <= 0 || startTime <= endTime;
    }


    /**
     * A new popup and a new FilterAdapter are built on each call, and the adapter is stored in
     * filterAdapter. Any list stored earlier by setFilter or setFilterList is loaded into it
     * before showing.
     */
    private void popWindow(View view) {
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAdapter(filterAdapter = new FilterAdapter(getContext()));
        popupWindow.setOnItemClickListener((parent, view1, position, id) -> {
            mFilterText.setText(getFilterName(position));
            setFilterId(position);
            popupWindow.dismiss();
        });

        if (filterList != null) {
            filterAdapter.setList(filterList);
        }
        popupWindow.setAnchorView(view);
        popupWindow.show();
    }


    /**
     * filterList is assigned before filterAdapter.setList is called. If no popup has been opened
     * yet, filterAdapter is null and the exception is swallowed, but the stored list still loads
     * the next time the popup opens.
     */
    public void setFilter(AsonArray<Ason> json, String idTitle, String showTitle, String defaultField, String title, boolean filter) {
        filterIdTitle = idTitle;
        filterShowTitle = showTitle;
        field = defaultField;
        isFilterSearch = filter;

        if (mFilterText != null && !TextUtils.isEmpty(title)) {
            mFilterText.setText(title);
        }
        try {
            filterList = Ason.deserializeList(json, Ason.class);
            filterAdapter.setList(filterList);
        } catch (Exception e) {
        }
    }


    /**
     * A bad position or a missing list leaves field unchanged, because the exception is swallowed.
     */
    private void setFilterId(int position) {
        try {
            Ason ason = filterList.get(position);
            if (ason != null && !TextUtils.isEmpty(filterIdTitle)) {
                field = ason.get(filterIdTitle, "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" when the position is out of range, the list is missing or no label key is set.
     */
    private String getFilterName(int position) {
        try {
            Ason ason = filterList.get(position);
            return ason != null && !TextUtils.isEmpty(filterShowTitle) ? ason.get(filterShowTitle, "") : "";
        } catch (Exception e) {
        }
        return "";
    }

    private class FilterAdapter extends BaseArrayListAdapter<Ason> {


        public FilterAdapter(Context context) {
            super(context);
        }

        /**
         * Builds a new single-text view for every row without reusing convertView. The label comes
         * from filterShowTitle, and the right drawable is set to a transparent colour resource.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SingleTextSFAView view = new SingleTextSFAView(parent.getContext());
            Ason ason = getItem(position);
            if (ason != null && !TextUtils.isEmpty(filterShowTitle)) {
                view.setText(ason.get(filterShowTitle, ""));
            }
            view.setDrawableRight(R.color.color_transparent);
            return view;
        }
    }

}
