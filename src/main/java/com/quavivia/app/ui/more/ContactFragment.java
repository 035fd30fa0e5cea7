/*
 * Shows a searchable contact list. A ContactViewModel, or whatever getViewModel returns, loads
 * ContactEntity records; setList fills ContactAdapter and builds a letter-to-index table, and a
 * WaveSideBar scrolls to the first entry of the chosen letter. The adapter puts a search box at
 * position 0, groups rows under sticky headers by their prefix, and filters the rows on each
 * keystroke against a full copy of the loaded list. The view model must be set before the adapter
 * is built, because the adapter's constructor reads the view model's type.
 */
package com.quavivia.app.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.DrawableHelper;
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.biz.widget.WaveSideBar;
import com.quavivia.app.R;
import com.quavivia.app.model.entity.ContactEntity;
import com.quavivia.app.ui.BaseListFragment;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * 通信录界面
 */
public class ContactFragment extends BaseListFragment {

    protected ContactAdapter mAdapter;
    protected ContactViewModel mViewModel;
    /**
     * Maps an upper-cased prefix to the list index of its first entry; setList fills it and the
     * side bar listener reads it.
     */
    HashMap<String, Integer> mLetters = new HashMap<>();
    protected WaveSideBar mSideBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The view model is stored before the adapter is constructed, because ContactAdapter
        // decides isClient from mViewModel.
        initViewModel(mViewModel = getViewModel());
        mAdapter = new ContactAdapter();
    }

    protected ContactViewModel getViewModel() {
        // Reuses an existing view model. Subclasses can override this method to supply a different
        // ContactViewModel type.
        return mViewModel == null ? new ContactViewModel(this) : mViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_contact_layout, container, false);
        mRecyclerView = (RecyclerView) getView(view, R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(1)
                .color(0xffcccccc)
                .showLastDivider()
                .build()
        );
        mSideBar = (WaveSideBar) getView(view, R.id.side_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setProgressVisible(true);
        // A new adapter replaces the one built in onAttach; mViewModel is already set, so isClient
        // resolves the same way.
        setAdapter(mAdapter = new ContactAdapter());

        // The loaded list arrives through setList, which also hides the progress indicator.
        getViewModel().request(this::setList);
        mSideBar.setOnSelectIndexItemListener(s -> {
            if (mLetters.containsKey(s.toUpperCase())) {
                // The stored value is a list index, and adding 1 skips the search row. For
                // example, entries A, A, B store B at 2, so choosing B scrolls to position 3.
                mRecyclerView.scrollToPosition(mLetters.get(s.toUpperCase()) + 1);
            }
        });
    }

    @Override
    protected void setList(List list) {
        setProgressVisible(false);
        // An empty result stops here after hiding the progress, leaving the adapter and the letter
        // table unchanged.
        if (Lists.isEmpty(list)) return;

        super.setList(list);
        int start = 0;
        StickyRecyclerHeadersDecoration headDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headDecoration);
        //设置索引表
        ArrayList<ContactEntity> entities = new ArrayList<>((List<ContactEntity>) list);
        // start always equals i here. Because an existing key is never overwritten, each letter
        // keeps the index of its first entry.
        for (int i = 0; i < entities.size(); i++) {
            String letter = entities.get(i).getPrefix().toUpperCase();

            if (!mLetters.containsKey(letter)) {
                mLetters.put(letter, start);
            }
            start++;
        }
    }

    /**
     * Position 0 is the search row and every later position is a contact, so adapter and list
     * positions differ by one. filterList holds the full loaded list, while mList holds the rows
     * currently shown.
     */
    private class ContactAdapter extends BaseRecyclerViewAdapter<ContactEntity> implements StickyRecyclerHeadersAdapter, Filterable, TextWatcher {

        private List<ContactEntity> filterList;
        private Filter mFilter;
        private boolean isClient = false;

        ContactAdapter() {
            // With a ClientViewModel, each row gets a second line showing the contact's name under
            // the username and mobile.
            isClient = mViewModel instanceof ClientViewModel;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 1;
            return super.getItemViewType(position);
        }

        @Override
        public void setList(List<ContactEntity> list) {
            // The copy keeps the unfiltered list for ContactFilter, while publishResults replaces
            // the contents of mList.
            filterList = new ArrayList<>(list);
            super.setList(list);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) return new BaseViewHolder(inflater(R.layout.item_search_layout, parent));
            // Client rows get two stacked TextViews and other rows one; the only call passes
            // false, so rows get no clickable background.
            return createViewHolder(parent, isClient ? 2 : 1, false);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                EditText editText = (EditText) holder.getView(R.id.edit_search);
                holder.itemView.setFocusableInTouchMode(false);
                holder.itemView.setFocusable(false);
                // Removing the watcher before adding it keeps the adapter registered once per
                // EditText when the search row is rebound.
                editText.removeTextChangedListener(this);
                editText.addTextChangedListener(this);
                // 搜索通讯录
            } else {
                ContactEntity entity = getRelativeItem(position);
                // Column 0 always gets the username and mobile. Column 1 exists only for clients,
                // matching the column count chosen in onCreateViewHolder.
                setText(holder.itemView, 0, getHtmlString(entity.username, entity.mobile));
                if (isClient) {
                    TextView textView = setText(holder.itemView, 1, entity.name);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setTextColor(getColor(R.color.color_666666));
                }
            }
        }

        private View createColumn(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setMaxLines(1);
            view.setTextColor(getColor(R.color.color_262626));
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

            int width = 28;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(width)));
            parent.addView(view);
            return view;
        }

        private CharSequence getHtmlString(String username, String mobile) {
            // The run of &nbsp; entities keeps a wide gap between username and mobile, which plain
            // spaces would collapse to one in HTML.
            return Html.fromHtml("<font color='#333333'>" + username + "</font>"
                    + "     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + "   <font color='#333333'>" + mobile + "</font>");
        }

        private TextView setText(View view, int index, CharSequence text) {
            // index selects a column by the order in which createColumn added it, so it must be
            // below the row's column count.
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(index);
            textView.setText(text);
            return textView;
        }

        private BaseViewHolder createViewHolder(ViewGroup parent, int support, boolean clickable) {
            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int line = 8;
            int a = Utils.dip2px(line);
            int b = a * 2;
            // Horizontal padding is twice the vertical: 8dp top and bottom, 16dp left and right.
            linearLayout.setPadding(b, a, b, a);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            if (clickable) linearLayout.setBackgroundResource(DrawableHelper.getDefaultBackground(parent.getContext()));
            for (int i = 0; i < support; i++) {
                createColumn(linearLayout);
            }
            return new BaseViewHolder(linearLayout);
        }

        @Override
        public long getHeaderId(int position) {
            // A negative id tells the sticky header decoration that the search row has no header.
            if (position == 0) return -1;
            ContactEntity contactEntity = getRelativeItem(position);
            // The first character of the prefix becomes the id, so rows sharing that character
            // share one header; 'A' gives 65.
            return contactEntity.getPrefix().charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return new BaseViewHolder(inflater(R.layout.item_single_text_header_layout, parent));
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) ContactFragment.this.getView(holder.itemView, R.id.text);
            textView.setText(getRelativeItem(position).getPrefix());
        }

        @Override
        public Filter getFilter() {
            // The filter is built once and reused, so every keystroke goes through the same
            // ContactFilter.
            return mFilter == null ? (mFilter = new ContactAdapter.ContactFilter()) : mFilter;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each text change starts a new filter pass over the full list.
            getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        private class ContactFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case: both the query and the entity fields are lower-cased
                // before contains().
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();

                // A non-empty query yields a new list of matches; an empty one returns filterList
                // itself, restoring all rows.
                if (constraint.toString().length() > 0) {
                    final ArrayList<ContactEntity> list = new ArrayList<>();
                    ArrayList<ContactEntity> tempList = new ArrayList<>();
                    // Filter runs performFiltering on a worker thread, so filterList is copied
                    // under the filter's lock before it is iterated.
                    synchronized (this) {
                        tempList.addAll(filterList);
                    }
                    // Observable.from emits synchronously here, so list is complete when subscribe
                    // returns.
                    Observable.from(tempList)
                            .filter(entity -> filter(filterString, entity))
                            .subscribe(list::add);
                    results.values = list;
                    results.count = list.size();
                } else {
                    synchronized (this) {
                        results.values = filterList;
                        results.count = filterList.size();
                    }
                }

                return results;
            }

            private boolean filter(String filterString, ContactEntity entity) {
                // When name is null, an entity matches on mobile or username. When username or
                // mobile is null, it never matches. Otherwise any of the three fields may contain
                // the query; for example, query 138 matches any mobile containing 138.
                if (entity.username == null || entity.mobile == null || entity.name == null) {
                    if (entity.username == null || entity.mobile == null) return false;
                    if (!entity.mobile.toLowerCase().contains(filterString) && !entity.username.toLowerCase().contains(filterString)) {
                        return false;
                    }
                } else {
                    if (!entity.mobile.toLowerCase().contains(filterString)
                            && !entity.username.toLowerCase().contains(filterString)
                            && !entity.name.toLowerCase().contains(filterString)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<ContactEntity> newList = (ArrayList<ContactEntity>) results.values;
                // publishResults runs back on the UI thread. The shown list is cleared and
                // refilled in place, and a null result leaves it empty.
                if (mList == null) return;
                mList.clear();
                if (newList != null) mList.addAll(newList);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getListPosition(int position) {
            // Subtracts the search row, so adapter position 1 is list index 0.
            return position - 1;
        }
    }

}
