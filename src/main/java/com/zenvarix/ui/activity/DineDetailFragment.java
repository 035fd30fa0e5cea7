/*
 * Lists the meal entries of a record passed in as a JSON argument and opens a detail screen for
 * the tapped entry. onAttach parses the "KEY_FIELD" argument and reads the "KEY_BOOLEAN" flag, and
 * onViewCreated sets up the list before initAdapter fills it from the "meals" array. The flag is
 * forwarded unchanged to every detail screen it opens.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.adapter.VisitorDetailAdapter;

/*
宴席单详情
 */
public class DineDetailFragment extends BaseFragment {
    private XRecyclerView mXRecyclerView;
    private VisitorDetailAdapter mAdapter;
    /**
     * Parsed record; while it is null, initAdapter leaves the list untouched.
     */
    private Ason mAsonDetail;
    /**
     * Taken from the arguments, false when absent, and passed on as "KEY_BOOLEAN" on each item
     * tap.
     */
    private boolean isSupervise;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() is dereferenced here, so arguments must be set before the fragment
        // attaches.
        mAsonDetail = Ason.deserialize(getArguments().getString("KEY_FIELD"), Ason.class);
        isSupervise = getArguments().getBoolean("KEY_BOOLEAN", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_xrecyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mXRecyclerView = findViewById(R.id.list);
        mAdapter = new VisitorDetailAdapter();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // The adapter must already be attached to the list before initAdapter loads data into it.
        initAdapter();
    }

    private void initAdapter() {
        // With no record, or an absent or empty meals array, it returns before the data, empty
        // view and click listener are set.
        if (mAsonDetail == null) {
            return;
        }
        AsonArray meals = mAsonDetail.getJsonArray("meals");
        if (meals == null || mAsonDetail.getJsonArray("meals").size() == 0) {
            return;
        }
        mAdapter.setNewData(Ason.deserializeList(mAsonDetail.getJsonArray("meals"), Ason.class));
        mAdapter.setEmptyView(R.layout.item_empty_list_layout,
                (ViewGroup) getActivity().getWindow().getDecorView());
        // Each tap turns the tapped meal back into a JSON string and opens VisitorContentFragment
        // in TYPE_DINE_DETAIL mode.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", VisitorContentFragment.TYPE_DINE_DETAIL)
                    .putExtra("KEY_VALUE", mAdapter.getItem(position).toString())
                    .putExtra("KEY_BOOLEAN", isSupervise)
                    .startParentActivity(getActivity(), VisitorContentFragment.class);
        });
    }

}
