/*
 * Reuses the table search page but shows rows as a list: initAdapter builds an InfoAdapter for
 * special items, or a MultipleAdapter with optional sticky headers, instead of the parent's table.
 * onViewCreated reads the page's configuration again and, when its actionButton names one of two
 * map actions, replaces the toolbar menu with a single map entry. That entry opens MapActivity
 * with "KEY_VALUE" set to 2 or 3, depending on the action.
 */
package com.quavivia.app.ui.configure;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.ason.Ason;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.widget.list.MultipleAdapter;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.zenvarix.ui.map.MapActivity;

/**
 * 功能列表查询,由SearchTableFragment衍生
 */
public class SearchListFragment extends SearchTableFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any failure loading or parsing the config, or a missing actionName, is swallowed and
        // leaves the toolbar as the parent set it up.
        try {
            String configName = getConfigName();
            String json = SFAConfigManager.getInstance().getSfaConfig(configName);
            Ason ason = Ason.deserialize(json, Ason.class);

            if (null != ason.getJsonObject("actionButton")
                    && ason.getJsonObject("actionButton")
                    .getString("actionName").equals("inspectByTerminalMap")) {
                // Clearing first leaves the map item as the only toolbar entry; the click handler
                // returns false after starting the activity.
                mToolbar.getMenu().clear();
                mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.text_map)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mToolbar.setOnMenuItemClickListener(item -> {
                    IntentBuilder.Builder(getActivity(), MapActivity.class).putExtra("KEY_VALUE", 2).startActivity();
                    return false;
                });
            } else if (null != ason.getJsonObject("actionButton")
                    && ason.getJsonObject("actionButton")
                    .getString("actionName").equals("activityByTerminalMap")) {
                mToolbar.getMenu().clear();
                mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.text_map)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mToolbar.setOnMenuItemClickListener(item -> {
                    IntentBuilder.Builder(getActivity(), MapActivity.class).putExtra("KEY_VALUE", 3).startActivity();
                    return false;
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initAdapter() {
        // Built once; later searches call this again and keep the same adapter, so style, keys and
        // titles are read only on the first result.
        if (mAdapter == null) {
            if (mViewModel.isSpecialItem()) {
                // Special items use the configured item style, with row clicks sent to the
                // inherited itemClickListener.
                InfoAdapter infoAdapter = new InfoAdapter(getContext(), mViewModel.getDataKeys(), mViewModel.getDataTitles());
                infoAdapter.setItemStyle(mViewModel.getItemStyle());
                infoAdapter.setIteOnClickListener(this::itemClickListener);
                setAdapter(infoAdapter);
            } else {
                MultipleAdapter adapter = new MultipleAdapter(getContext(), mViewModel.getDataKeys(), mViewModel.getDataTitles());
                if (mViewModel.isHead()) {
                    adapter.setHeadKey(mViewModel.getHeadKey());
                    // The decoration takes the adapter, so its headers follow the adapter's head
                    // key data.
                    StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
                    mRecyclerView.addItemDecoration(decoration);
                }
                adapter.setArrow(mViewModel.isItemStyle1Arrow());
                adapter.setItemOnClickListener(this::itemClickListener);
                adapter.setClickable(mViewModel.isItemClick());
                setAdapter(adapter);
            }
        }
    }
}
