/*
 * Scrollable table built on a RecyclerView with TableAdapter and TableLayoutManager. Its header
 * row is drawn separately, in a HorizontalScrollView placed inside mLayout above the list. The
 * factory runs init first, which creates the adapter from the left (row) and top (column) labels
 * and builds the header. It then passes the row data to setData. A scroll listener mirrors the
 * list's horizontal movement onto the header, so the column titles stay over their cells.
 */
package com.zenvarix.ui.businessletters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.list.TableAdapter;
import com.biz.sfa.widget.search.SearchView;
import com.biz.widget.fully.FullyLinearLayoutManager;
import com.biz.widget.recyclerview.TableLayoutManager;
import com.quavivia.app.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class TableViewHolder extends BaseViewHolder {

    public RecyclerView recyclerView;
    public LinearLayout mLayout;
    /**
     * Created in init; until then setData does nothing.
     */
    private TableAdapter adapter;

    public TableViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        mLayout = (LinearLayout) itemView.findViewById(R.id.layout);
    }

    public static TableViewHolder inflateViewHolder(ViewGroup mContainer) {
        View rootView = inflater(mContainer, R.layout.layout_last_recyclerview);
        TableViewHolder viewHolder = new TableViewHolder(rootView);
        mContainer.addView(viewHolder.itemView);
        return viewHolder;
    }

    public static TableViewHolder inflateViewHolder(ViewGroup mContainer, List<String> lefts, List<String> tops, List<Ason> data) {
        TableViewHolder viewHolder = inflateViewHolder(mContainer);
        // Must come before setData, because setData only reaches an adapter that init has created.
        viewHolder.init(lefts, tops);
        viewHolder.setData(data);
        FullyLinearLayoutManager.initRecyclerView(viewHolder.recyclerView);
        return viewHolder;
    }

    public void init(List<String> mLefts, List<String> mTops) {
        // Without the recyclerview id nothing is set up, and the header is not added either.
        if (recyclerView == null) {
            return;
        }

        recyclerView.setHorizontalFadingEdgeEnabled(false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        adapter = new TableAdapter(recyclerView.getContext(), mLefts, mTops);
        // Table cells do not respond to taps.
        adapter.setClickable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new TableLayoutManager());
        // Draws a 1-pixel light gray line between rows, and also after the last row.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                .size(1).color(Color.LTGRAY).showLastDivider().build());

        // The header has no scroll bars and no overscroll, so it moves only when the listener
        // below scrolls it.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(recyclerView.getContext());
        horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        // The adapter builds and binds its header at position 0, detached from the RecyclerView.
        final RecyclerView.ViewHolder viewHolder = adapter.onCreateHeaderViewHolder(horizontalScrollView);
        adapter.onBindHeaderViewHolder(viewHolder, 0);
        horizontalScrollView.addView(viewHolder.itemView);

        // Index 1 places the header below a SearchView that is already first in mLayout; otherwise
        // index 0 places it at the top.
        mLayout.addView(horizontalScrollView,
                (mLayout.getChildAt(0) instanceof SearchView) ? 1 : 0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Applies the list's dx to the header and ignores dy. For example, a 40px sideways
                // scroll of the cells moves the titles by 40px as well.
                horizontalScrollView.scrollBy(dx, 0);
            }
        });
    }

    public void setData(List<Ason> data) {
        if (adapter != null) {
            adapter.setList(data);
        }
    }
}
