/*
 * Shows a table in a RecyclerView with a header row that stays above the list and follows its
 * horizontal scrolling. init creates the TableAdapter from the column and row titles, installs the
 * table layout manager and dividers, builds the header from the adapter inside a separate
 * HorizontalScrollView placed in the outer layout, and forwards each horizontal scroll step of the
 * list to that header. setData then hands the rows to the adapter, so init has to run before
 * setData.
 */
package com.zenvarix.ui.date.visit.last;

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

public class LastTableViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;
    public LinearLayout mLayout;

    private TableAdapter adapter;

    public LastTableViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        mLayout = (LinearLayout) itemView.findViewById(R.id.layout);
    }

    public static LastTableViewHolder inflateViewHolder(ViewGroup parent) {
        LastTableViewHolder holder = new LastTableViewHolder(inflater(parent, R.layout.layout_last_recyclerview));
        parent.addView(holder.itemView);
        return holder;
    }


    /**
     * Order matters: init creates the adapter that setData fills, so calling setData first would
     * drop the rows while the adapter is still null.
     */
    public static LastTableViewHolder inflateViewHolder(ViewGroup parent, List<String> head_title, List<String> left_title, List<Ason> data) {
        LastTableViewHolder holder = inflateViewHolder(parent);
        holder.init(head_title, left_title);
        holder.setData(data);
        FullyLinearLayoutManager.initRecyclerView(holder.recyclerView);
        return holder;
    }

    public void init(List<String> head_title, List<String> left_title) {
        // Without the recycler view nothing is set up, adapter stays null and setData does
        // nothing.
        if (recyclerView == null)
            return;

        recyclerView.setHorizontalFadingEdgeEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new TableAdapter(recyclerView.getContext(), head_title, left_title);
        adapter.setClickable(false);
        recyclerView.setAdapter(adapter);

        TableLayoutManager layoutManager = new TableLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        // Draws a one-pixel opaque grey divider under each row, including the last one because of
        // showLastDivider.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                .size(1)
                .color(0xffcccccc)
                .showLastDivider()
                .build();
        recyclerView.addItemDecoration(itemDecoration);

        // The header lives outside the recycler so it does not scroll away vertically; its scroll
        // bars are hidden because it only moves when the list moves.
        final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(recyclerView.getContext());
        horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        // The adapter builds its header view for this scroll view and binds it at position 0, and
        // the header is then wrapped in the scroll view.
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(horizontalScrollView);
        adapter.onBindHeaderViewHolder(holder, 0);
        horizontalScrollView.addView(holder.itemView);
        // Inserts the header at index 1 when the layout's first child is a SearchView, placing it
        // below the search box, and otherwise at index 0, the top.
        mLayout.addView(horizontalScrollView, mLayout.getChildAt(0) instanceof SearchView ? 1 : 0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the horizontal step is forwarded: if the list scrolls 40 px to the right,
                // the header scrolls 40 px too and the columns stay aligned, while vertical steps
                // are ignored.
                horizontalScrollView.scrollBy(dx, 0);
            }
        });
    }

    /**
     * Before init, or when init returned early, the adapter is null and the rows are dropped.
     */
    public void setData(List<Ason> data) {
        if (adapter != null)
            adapter.setList(data);
    }
}
