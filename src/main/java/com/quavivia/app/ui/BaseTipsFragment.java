/*
 * Fragment base that puts a tips banner above a list. Its content view comes from the tips layout,
 * and onViewCreated appends a recycler view built in code to that layout. Each onResume counts the
 * untreated entries in the offline queue. While entries remain, the banner is shown in red and
 * opens the offline action on tap; when none remain, it is hidden.
 */
package com.quavivia.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;

public class BaseTipsFragment extends BaseListToolbarFragment {
    private LinearLayout mLayout;
    protected TextView mTvTips;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View rootView =
                inflater.inflate(R.layout.fragment_base_tips_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayout = (LinearLayout) findViewById(R.id.layout);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        // Puts a right-arrow vector drawable on the right side of the tips text.
        Utils.setTextViewVectorDrawable(getActivity(), mTvTips, R.drawable.ic_arrow_right_white,
                Utils.Direction.right);
        // The list is built in code with a linear layout manager and added as the last child of
        // the LinearLayout, rather than coming from XML.
        mRecyclerView = RecyclerViewHelper.Builder(view.getContext()).linearLayoutManager().build();
        mLayout.addView(mRecyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkOfflineQueue();
    }

    private void checkOfflineQueue() {
        // The count is re-queried on every resume, so the banner follows entries handled while the
        // fragment was away. For example, 3 pending entries show the banner and 0 hide it.
        int counter = QueueDaoHelper.getInstance().queryUntreateList().size();
        if (counter > 0) {
            mTvTips.setVisibility(View.VISIBLE);
            mTvTips.setText(getString(R.string.text_offline_queue_tips));
            mTvTips.setBackgroundColor(getResources().getColor(R.color.color_FF4E50));
            // A tap builds an action of type "offLine" and starts it through SFAIntentBuilder with
            // this fragment as the source.
            bindUi(RxUtil.click(mTvTips), aVoid -> {
                SFAActionEntity actionEntity = new SFAActionEntity();
                actionEntity.actionType = "offLine";
                SFAIntentBuilder.startAction(this, actionEntity);
            });
        } else {
            mTvTips.setVisibility(View.GONE);
        }
    }
}
