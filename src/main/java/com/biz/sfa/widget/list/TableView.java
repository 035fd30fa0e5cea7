/*
 * Shows a scrollable table whose header row sits outside the RecyclerView. setJson builds a
 * TableAdapter from the title keys and display names and binds its header into a
 * HorizontalScrollView above the list. It then loads any dataSource rows through setValue. A
 * scroll listener copies each sideways scroll of the list onto that header so the columns stay
 * lined up. setJson must run before setValue, since rows go to the adapter it creates.
 */
package com.biz.sfa.widget.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.widget.recyclerview.TableLayoutManager;

import java.util.List;

/**
 * Table widget: column titles ("tableTitlesName") over the rows of the JSON's dataSource, each row
 * showing the values of the "tableTitles" keys; the title row follows the table's sideways scroll.
 */
public class TableView extends BaseSFAView {

    private static final String SFA_JSON_NAME_TABLE_TITLES = "tableTitles";
    private static final String SFA_JSON_NAME_TABLE_TITLES_NAME = "tableTitlesName";

    private LinearLayout mLayout;
    private RecyclerView mRecyclerView;
    private HorizontalScrollView mHeaderView;
    private TableAdapter mAdapter;

    public TableView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTextTitle = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mTextTitle.setPadding(padding, padding, padding, padding);
        mLayout.addView(mTextTitle);
        mHeaderView = new HorizontalScrollView(context);
        mHeaderView.setHorizontalScrollBarEnabled(false);
        mHeaderView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLayout.addView(mHeaderView);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(new TableLayoutManager());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only dx is passed on, so vertical scrolling leaves the header where it is.
                mHeaderView.scrollBy(dx, 0);
            }
        });
        mLayout.addView(mRecyclerView);
        addView(mLayout);
        mView = this;
        mViewWidget = mRecyclerView;
    }

    @Override
    protected void setJson(Ason ason) {
        if (ason == null) {
            return;
        }
        // Each setJson call makes a fresh adapter, so rows loaded earlier are dropped.
        mAdapter = new TableAdapter(getContext(), ason.getList(SFA_JSON_NAME_TABLE_TITLES, String.class),
                ason.getList(SFA_JSON_NAME_TABLE_TITLES_NAME, String.class));
        mAdapter.setClickable(false);
        mRecyclerView.setAdapter(mAdapter);
        // The header is created and bound by hand rather than as a list row, so it stays above the
        // list instead of scrolling away with the rows.
        RecyclerView.ViewHolder header = mAdapter.onCreateHeaderViewHolder(mHeaderView);
        mAdapter.onBindHeaderViewHolder(header, 0);
        // A HorizontalScrollView may hold only one child, so a header from an earlier setJson call
        // is removed first.
        mHeaderView.removeAllViews();
        mHeaderView.addView(header.itemView);
        if (ason.has(SFA_JSON_DATA_SOURCE)) {
            setValue(Ason.deserializeList(ason.getJsonArray(SFA_JSON_DATA_SOURCE), Ason.class));
        }
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        // Rows that arrive before setJson has made an adapter are ignored, as is any value that is
        // not a List.
        if (mAdapter != null && value instanceof List) {
            mAdapter.setList((List<Ason>) value);
        }
    }
}
