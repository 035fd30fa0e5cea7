/*
 * Shows the top-level media menu: eleven tappable rows, one per media category, plus an add-new
 * toolbar action. onViewCreated adds the toolbar item, finds the container, creates the rows in
 * initView and only then binds clicks in setListener, because binding needs the row views. A row
 * tap opens MediaListFragment with that row's label and a fixed type code. The toolbar action
 * opens AddOrEditMediaFragment with KEY_BOOLEAN true, which is the add mode; MediaDetailFragment
 * passes false when editing.
 */
package com.zenvarix.ui.media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.text.SingleTextSFAView;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.util.HorizontalViewHolder;

public class MediaFragment extends BaseFragment {

    private LinearLayout mLayout;
    /**
     * One row per media category, each filled by initView and appended to mLayout.
     */
    private SingleTextSFAView tvMediaTv, tvMediaRadio, tvMediaPaper, tvMediaNet, tvMediaEvent, tvMediaTraffic,
            tvMediaHighWay, tvMediaCity, tvMediaTerminal, tvMediaFilm, tvMediaScheme;


    @Override
    public void onAttach(Context context) {
        // No view model or data request is set up; this screen only holds static rows.
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_media);
        // Menu item id 0, always shown as an action on the toolbar.
        mToolbar.getMenu().add(Menu.NONE, 0, Menu.NONE, getString(R.string.text_add_new)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            // Started without a request code, so this screen receives no result from the editor.
            IntentBuilder.Builder()
                    .putExtra("KEY_BOOLEAN", true)
                    .startParentActivity(getActivity(), AddOrEditMediaFragment.class);
            // Returning false leaves the click unconsumed by this listener.
            return false;
        });
        // mLayout must be found before initView, because every row is appended to it.
        mLayout = (LinearLayout) findViewById(R.id.linearlayout);
        initView();
        setListener();
    }

    private void setListener() {
        // Each row sends its own label plus a fixed type code. For example, the TV row sends "TV",
        // and the terminal row sends "TERMINALPRODUCTION".
        bindUi(RxUtil.click(tvMediaTv), o -> {
            startAction(getString(R.string.media_tv), "TV");
        });
        bindUi(RxUtil.click(tvMediaRadio), o -> {
            startAction(getString(R.string.media_radio), "BROADCAST");
        });
        bindUi(RxUtil.click(tvMediaPaper), o -> {
            startAction(getString(R.string.media_paper), "PAPER_MEDIA");
        });
        bindUi(RxUtil.click(tvMediaNet), o -> {
            startAction(getString(R.string.media_net), "NETWORK");
        });
        bindUi(RxUtil.click(tvMediaEvent), o -> {
            startAction(getString(R.string.media_event), "EVENT");
        });
        bindUi(RxUtil.click(tvMediaTraffic), o -> {
            startAction(getString(R.string.media_traffic), "TRANSPORT");
        });
        bindUi(RxUtil.click(tvMediaHighWay), o -> {
            startAction(getString(R.string.media_high_way), "HIGH_SPEED_OUTDOOR");
        });
        bindUi(RxUtil.click(tvMediaCity), o -> {
            startAction(getString(R.string.media_city), "URBAN_OUTDOOR");
        });
        bindUi(RxUtil.click(tvMediaTerminal), o -> {
            startAction(getString(R.string.media_terminal), "TERMINALPRODUCTION");
        });
        bindUi(RxUtil.click(tvMediaFilm), o -> {
            startAction(getString(R.string.media_film), "CINEMA");
        });
        bindUi(RxUtil.click(tvMediaScheme), o -> {
            startAction(getString(R.string.media_scheme), "PLAN_MAKING");
        });

    }

    private void initView() {
        // The order of these calls is the on-screen order of the rows, from top to bottom.
        tvMediaTv = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_tv), mLayout);
        tvMediaRadio = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_radio), mLayout);
        tvMediaPaper = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_paper), mLayout);
        tvMediaNet = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_net), mLayout);
        tvMediaEvent = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_event), mLayout);
        tvMediaTraffic = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_traffic), mLayout);
        tvMediaHighWay = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_high_way), mLayout);
        tvMediaCity = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_city), mLayout);
        tvMediaTerminal = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_terminal), mLayout);
        tvMediaFilm = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_film), mLayout);
        tvMediaScheme = HorizontalViewHolder.addSingleTextSFAView(getActivity(), getString(R.string.media_scheme), mLayout);
    }

    /**
     * Passes the display label under KEY_VALUE_NAME and the category code under KEY_TYPE to
     * MediaListFragment. No request code is set, so no result comes back here.
     */
    private void startAction(String valueName, String key) {
        IntentBuilder.Builder()
                .putExtra("KEY_VALUE_NAME", valueName)
                .putExtra("KEY_TYPE", key)
                .startParentActivity(getActivity(), MediaListFragment.class);
    }
}
