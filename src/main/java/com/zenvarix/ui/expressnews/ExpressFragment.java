/*
 * Shows an express ranking for one role level chosen by the KEY_TYPE intent extra (0 employee, 1
 * supervisor, 2 chief, 3 minister). It sets the title, shows the company-name column only for
 * employees, and lists entries in an XRecyclerView. setAdapterData builds a fresh
 * ExpressListAdapter from an AsonArray, and dataNotify refreshes whichever adapter was last
 * attached.
 */
package com.zenvarix.ui.expressnews;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;

public class ExpressFragment extends BaseSearchExpressNewFragment {

    public static final int TYPE_EMPLOY = 0;
    public static final int TYPE_SUPERVISOR = 1;
    public static final int TYPE_CHIEF = 2;
    public static final int TYPE_MINISTER = 3;

    private XRecyclerView mRecyclerView;
    protected ExpressListAdapter mAdapter;
    private int type;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs inside super.onViewCreated and needs the type
        type = getActivity().getIntent().getIntExtra("KEY_TYPE", 0);
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated has built the view; a type outside 0 to 3 leaves the
        // title untouched.
        initTitle();
    }

    private void initTitle() {
        switch (type) {
            case TYPE_EMPLOY:
                setTitle(R.string.title_employer_rank_express);
                break;
            case TYPE_SUPERVISOR:
                setTitle(R.string.title_supervisor_express);
                break;
            case TYPE_CHIEF:
                setTitle(R.string.title_chief_express);
                break;
            case TYPE_MINISTER:
                setTitle(R.string.title_minister_express);
                break;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Only the employee ranking reveals the company-name column.
        if (type == TYPE_EMPLOY) {
            findViewById(R.id.tv_company_name).setVisibility(View.VISIBLE);
        }
        mRecyclerView = (XRecyclerView) getView(view, R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void dataNotify() {
        // Nothing to notify until setAdapterData has run, since mAdapter is assigned nowhere else.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapterData(AsonArray<Ason> data, int type) {
        // Each call replaces the adapter, so dataNotify refreshes the newest one; the type
        // argument goes to the adapter, not to the field.
        mAdapter = new ExpressListAdapter(data, type);
        mRecyclerView.setAdapter(mAdapter);
    }
}
