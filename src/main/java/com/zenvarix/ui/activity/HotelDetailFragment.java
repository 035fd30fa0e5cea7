/*
 * Shows the entries of a JSON object passed in the fragment arguments as a list, and opens a
 * detail screen for a tapped entry. onAttach reads the object and a flag, onViewCreated builds the
 * list and adapter, then initAdapter fills it from the "alcohols" array and wires item clicks.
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

public class HotelDetailFragment extends BaseFragment {

    private VisitorDetailAdapter mAdapter;

    private XRecyclerView mXRecyclerView;

    private Ason mAsonDetail;
    private boolean isSupervise;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments must hold the serialized object under "KEY_FIELD"; it is parsed once here
        // and kept for initAdapter.
        mAsonDetail = Ason.deserialize(getArguments().getString("KEY_FIELD"), Ason.class);
        // The flag defaults to false when absent and is forwarded unchanged on each item click.
        isSupervise = getArguments().getBoolean("KEY_BOOLEAN", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_xrecyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mAdapter = new VisitorDetailAdapter();

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // Must follow setAdapter, because initAdapter writes into mAdapter.
        initAdapter();

    }

    private void initAdapter() {
        if (mAsonDetail == null) {
            return;
        }
        AsonArray array = mAsonDetail.getJsonArray("alcohols");
        // A missing or empty array returns before the empty view and click listener are set, so
        // the list stays blank.
        if (array == null || array.size() == 0)
            return;
        mAdapter.setNewData(Ason.deserializeList(mAsonDetail.getJsonArray("alcohols"), Ason.class));
        mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        // Each item's toString gives its JSON text, which the opened VisitorContentFragment
        // receives under "KEY_VALUE".
        mAdapter.setOnItemClickListener((adapter, view, position) -> IntentBuilder.Builder()
                .putExtra("KEY_TYPE", VisitorContentFragment.TYPE_HOTEL_DETAIL)
                .putExtra("KEY_VALUE", mAdapter.getItem(position).toString())
                .putExtra("KEY_BOOLEAN", isSupervise)
                .startParentActivity(getActivity(), VisitorContentFragment.class));
    }
}
