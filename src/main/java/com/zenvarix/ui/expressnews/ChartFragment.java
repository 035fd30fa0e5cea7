/*
 * Shows a chart screen on the date-range base, titled by the integer KEY_TYPE from the hosting
 * activity's intent: 0 is new terminal analysis, 1 terminal visit rate, 2 visit-plan completion.
 * It adds the three-spinner row while the base runs initView.
 */
package com.zenvarix.ui.expressnews;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavivia.app.R;

public class ChartFragment extends BaseSearchExpressNewFragment {

    public static final int TYPE_NEW_TERMINAL_ANALYZE = 0;
    public static final int TYPE_TERMINAL_VISIT_RATE = 1;
    public static final int TYPE_VISIT_PLAN_FINISH_RATE = 2;
    private int type;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs inside super.onViewCreated and needs the type
        type = getActivity().getIntent().getIntExtra("KEY_TYPE", 0);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initView();
    }

    private void initView() {
        // This inflates directly into the fragment's own view, so the spinner row is attached right away.
        mInflater.inflate(R.layout.item_line_3_spinner, (ViewGroup) getView());
        // A missing extra defaults to 0 and shows the new-terminal title; any other value leaves
        // the title untouched.
        switch (type) {
            case TYPE_NEW_TERMINAL_ANALYZE:
                setTitle(R.string.title_new_terminal_channel);
                break;
            case TYPE_TERMINAL_VISIT_RATE:
                setTitle(R.string.title_terminal_see_cover);
                break;
            case TYPE_VISIT_PLAN_FINISH_RATE:
                setTitle(R.string.title_see_plan_complete);
                break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void dataNotify() {

    }

}
